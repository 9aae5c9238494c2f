/*
 * Plain holder for one schedule day: setters fill the water-balance values, and the class does no
 * arithmetic between them. Only date, gdd, rainObserved and waterDeficit can be read back through
 * getters; the rest are stored by setters alone.
 */
package org.valtebex.cotton.model;

import java.util.Date;

/**
 * One day of a field's irrigation schedule. Values the server leaves out stay null.
 */
public class Schedule {

    private Integer scheduleId;
    /**
     * java.util.Date is mutable, and getDate returns the stored object itself, so changing the
     * returned Date also changes this schedule's date.
     */
    private Date date;
    /**
     * Boxed Integer, so getGdd may return null, and assigning that to an int throws
     * NullPointerException.
     */
    private Integer gdd;
    private Double eto;
    private Double kc;
    private Double awc;
    private Double rootingDepth;
    private Double irrigationApplied;
    /**
     * Rain is kept in three separate fields, rainObserved, rainObservedYesterday and
     * rainObservedUser; setting one never changes the others or what getRainObserved returns.
     */
    private Double rainObserved;
    private Double rainObservedYesterday;
    private Double rainObservedUser;
    /**
     * waterDeficit and waterDeficitPer are set independently, and nothing keeps one in step with
     * the other.
     */
    private Double waterDeficit;
    private Double waterDeficitPer;
    private Double newBalance;
    private Double newRootZoneDeficit;
    /**
     * The accumulated values and their dates are set independently too, so an accumulatedEtc may
     * sit beside a null accumulatedEtcDate.
     */
    private Double accumulatedEtc;
    private Double nextAccumulatedEtc;
    private Double accumulatedRain;
    private Date accumulatedEtcDate;
    private Date accumulatedRainDate;
    /**
     * source is free text; no set of allowed values is checked here.
     */
    private String source;

    public void setScheduleId(Integer scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getGdd() {
        return gdd;
    }

    public void setGdd(Integer gdd) {
        this.gdd = gdd;
    }

    public void setEto(Double eto) {
        this.eto = eto;
    }

    public void setKc(Double kc) {
        this.kc = kc;
    }

    public void setAwc(Double awc) {
        this.awc = awc;
    }

    public void setRootingDepth(Double rootingDepth) {
        this.rootingDepth = rootingDepth;
    }

    public void setIrrigationApplied(Double irrigationApplied) {
        this.irrigationApplied = irrigationApplied;
    }

    public Double getRainObserved() {
        return rainObserved;
    }

    public void setRainObserved(Double rainObserved) {
        this.rainObserved = rainObserved;
    }

    public void setRainObservedYesterday(Double rainObservedYesterday) {
        this.rainObservedYesterday = rainObservedYesterday;
    }

    public void setRainObservedUser(Double rainObservedUser) {
        this.rainObservedUser = rainObservedUser;
    }

    public Double getWaterDeficit() {
        return waterDeficit;
    }

    public void setWaterDeficit(Double waterDeficit) {
        this.waterDeficit = waterDeficit;
    }

    public void setWaterDeficitPer(Double waterDeficitPer) {
        this.waterDeficitPer = waterDeficitPer;
    }

    public void setNewBalance(Double newBalance) {
        this.newBalance = newBalance;
    }

    public void setNewRootZoneDeficit(Double newRootZoneDeficit) {
        this.newRootZoneDeficit = newRootZoneDeficit;
    }

    public void setAccumulatedEtc(Double accumulatedEtc) {
        this.accumulatedEtc = accumulatedEtc;
    }

    public void setNextAccumulatedEtc(Double nextAccumulatedEtc) {
        this.nextAccumulatedEtc = nextAccumulatedEtc;
    }

    public void setAccumulatedRain(Double accumulatedRain) {
        this.accumulatedRain = accumulatedRain;
    }

    public void setAccumulatedEtcDate(Date accumulatedEtcDate) {
        this.accumulatedEtcDate = accumulatedEtcDate;
    }

    public void setAccumulatedRainDate(Date accumulatedRainDate) {
        this.accumulatedRainDate = accumulatedRainDate;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
