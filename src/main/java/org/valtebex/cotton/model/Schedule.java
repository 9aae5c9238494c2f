package org.valtebex.cotton.model;

import java.util.Date;

/**
 * One day of a field's irrigation schedule. Values the server leaves out stay null.
 */
public class Schedule {

    private Integer scheduleId;
    private Date date;
    private Integer gdd;
    private Double eto;
    private Double kc;
    private Double awc;
    private Double rootingDepth;
    private Double irrigationApplied;
    private Double rainObserved;
    private Double rainObservedYesterday;
    private Double rainObservedUser;
    private Double waterDeficit;
    private Double waterDeficitPer;
    private Double newBalance;
    private Double newRootZoneDeficit;
    private Double accumulatedEtc;
    private Double nextAccumulatedEtc;
    private Double accumulatedRain;
    private Date accumulatedEtcDate;
    private Date accumulatedRainDate;
    private String source;

    public Integer getScheduleId() {
        return scheduleId;
    }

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

    public Double getEto() {
        return eto;
    }

    public void setEto(Double eto) {
        this.eto = eto;
    }

    public Double getKc() {
        return kc;
    }

    public void setKc(Double kc) {
        this.kc = kc;
    }

    public Double getAwc() {
        return awc;
    }

    public void setAwc(Double awc) {
        this.awc = awc;
    }

    public Double getRootingDepth() {
        return rootingDepth;
    }

    public void setRootingDepth(Double rootingDepth) {
        this.rootingDepth = rootingDepth;
    }

    public Double getIrrigationApplied() {
        return irrigationApplied;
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

    public Double getRainObservedYesterday() {
        return rainObservedYesterday;
    }

    public void setRainObservedYesterday(Double rainObservedYesterday) {
        this.rainObservedYesterday = rainObservedYesterday;
    }

    public Double getRainObservedUser() {
        return rainObservedUser;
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

    public Double getWaterDeficitPer() {
        return waterDeficitPer;
    }

    public void setWaterDeficitPer(Double waterDeficitPer) {
        this.waterDeficitPer = waterDeficitPer;
    }

    public Double getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(Double newBalance) {
        this.newBalance = newBalance;
    }

    public Double getNewRootZoneDeficit() {
        return newRootZoneDeficit;
    }

    public void setNewRootZoneDeficit(Double newRootZoneDeficit) {
        this.newRootZoneDeficit = newRootZoneDeficit;
    }

    public Double getAccumulatedEtc() {
        return accumulatedEtc;
    }

    public void setAccumulatedEtc(Double accumulatedEtc) {
        this.accumulatedEtc = accumulatedEtc;
    }

    public Double getNextAccumulatedEtc() {
        return nextAccumulatedEtc;
    }

    public void setNextAccumulatedEtc(Double nextAccumulatedEtc) {
        this.nextAccumulatedEtc = nextAccumulatedEtc;
    }

    public Double getAccumulatedRain() {
        return accumulatedRain;
    }

    public void setAccumulatedRain(Double accumulatedRain) {
        this.accumulatedRain = accumulatedRain;
    }

    public Date getAccumulatedEtcDate() {
        return accumulatedEtcDate;
    }

    public void setAccumulatedEtcDate(Date accumulatedEtcDate) {
        this.accumulatedEtcDate = accumulatedEtcDate;
    }

    public Date getAccumulatedRainDate() {
        return accumulatedRainDate;
    }

    public void setAccumulatedRainDate(Date accumulatedRainDate) {
        this.accumulatedRainDate = accumulatedRainDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
