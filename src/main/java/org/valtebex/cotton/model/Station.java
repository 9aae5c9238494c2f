/*
 * Plain holder for one weather station with its position, elevation and network. getDescription
 * gives the same string as getName, so a station whose name was never set describes itself as
 * null.
 */
package org.valtebex.cotton.model;

/**
 * A weather station. Its description is its name.
 */
public class Station {

    private Integer stationId;
    private String name;
    /**
     * Coordinates and elevation are boxed Doubles, null until set, and are not range-checked.
     */
    private Double latitude;
    private Double longitude;
    private Double elevation;
    /**
     * The WeatherSource can be set, but the class offers no getter for it.
     */
    private WeatherSource wsource;

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The text shown for the station, which is its name.
     */
    public String getDescription() {
        return name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getElevation() {
        return elevation;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    public void setWsource(WeatherSource wsource) {
        this.wsource = wsource;
    }
}
