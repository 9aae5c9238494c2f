package org.valtebex.cotton.model;

/**
 * A time zone the user can pick for an OnSet sensor.
 */
public class Timezone {

    private String zoneId;
    private String name;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name, which is what a list of time zones shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
