/*
 * Plain holder for one station network, an id and an abbreviation, each null until set; Station
 * keeps one through setWsource.
 */
package org.valtebex.cotton.model;

/**
 * The network a weather station belongs to.
 */
public class WeatherSource {

    private Integer wsourceId;
    private String abbrv;

    public Integer getWsourceId() {
        return wsourceId;
    }

    public void setWsourceId(Integer wsourceId) {
        this.wsourceId = wsourceId;
    }

    public String getAbbrv() {
        return abbrv;
    }

    public void setAbbrv(String abbrv) {
        this.abbrv = abbrv;
    }
}
