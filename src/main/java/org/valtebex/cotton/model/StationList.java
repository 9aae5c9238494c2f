package org.valtebex.cotton.model;

/**
 * A station with its distance from a field. The index is the station's position in
 * AppDelegate's station list.
 */
public class StationList {

    private String description;
    private Double distance;
    private Station station;
    private Integer index;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
