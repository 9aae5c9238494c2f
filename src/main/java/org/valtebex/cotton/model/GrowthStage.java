/*
 * Plain holder for one crop growth stage: each value is stored by its setter and returned
 * unchanged by its getter, with no checks between fields.
 */
package org.valtebex.cotton.model;

/**
 * A growth stage of the crop, current while the growing degree days are from gddFrom to gddTo.
 */
public class GrowthStage {

    /**
     * Boxed, so it stays null until setStageId is called, and the class gives no getter for it.
     */
    private Integer stageId;
    private String name;
    private String abbrv;
    /**
     * Primitive ints default to 0, so an unset stage spans 0 to 0, and nothing checks that gddFrom
     * is not above gddTo.
     */
    private int gddFrom;
    private int gddTo;
    private int index;
    private int color;

    public void setStageId(Integer stageId) {
        this.stageId = stageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbrv() {
        return abbrv;
    }

    public void setAbbrv(String abbrv) {
        this.abbrv = abbrv;
    }

    public int getGddFrom() {
        return gddFrom;
    }

    public void setGddFrom(int gddFrom) {
        this.gddFrom = gddFrom;
    }

    public int getGddTo() {
        return gddTo;
    }

    public void setGddTo(int gddTo) {
        this.gddTo = gddTo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
