/*
 * Plain holder for one Metos rain gauge: its network id and display name, both null until their
 * setters run.
 */
package org.valtebex.cotton.model;

/**
 * A rain gauge of the Metos network.
 */
public class MetosSensor {

    private String metosId;
    private String name;

    public String getMetosId() {
        return metosId;
    }

    public void setMetosId(String metosId) {
        this.metosId = metosId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
