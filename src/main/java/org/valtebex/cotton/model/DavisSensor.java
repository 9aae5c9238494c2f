/*
 * Holds a Davis gauge's id, name and timezone as plain strings, each null until set.
 */
package org.valtebex.cotton.model;

/**
 * A rain gauge of the Davis network.
 */
public class DavisSensor {

    private String davisId;
    private String name;
    /**
     * The timezone stays text; this class neither parses nor checks it.
     */
    private String timezone;

    public String getDavisId() {
        return davisId;
    }

    public void setDavisId(String davisId) {
        this.davisId = davisId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
