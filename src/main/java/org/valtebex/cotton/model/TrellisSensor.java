/*
 * Plain holder for one Trellis rain gauge: its network id and display name, each null until its
 * setter runs.
 */
package org.valtebex.cotton.model;

/**
 * A rain gauge of the Trellis network.
 */
public class TrellisSensor {

    private String trellisId;
    private String name;

    public String getTrellisId() {
        return trellisId;
    }

    public void setTrellisId(String trellisId) {
        this.trellisId = trellisId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
