/*
 * Plain holder for one soil type. The five numeric and two text values are stored as given, and
 * all start null.
 */
package org.valtebex.cotton.model;

/**
 * A soil type. Its SWHC is field capacity minus wilting point, and the index is its position in
 * AppDelegate's soil type list.
 */
public class SoilType {

    private Integer soilId;
    private String name;
    private String description;
    private Double fieldCapacity;
    private Double wiltingPoint;
    /**
     * swhc is stored, not worked out. Setting fieldCapacity to 0.30 and wiltingPoint to 0.12
     * leaves swhc as it was, so whoever fills the object must also call setSwhc with 0.18 to keep
     * the rule in the class comment.
     */
    private Double swhc;
    private Integer index;

    public Integer getSoilId() {
        return soilId;
    }

    public void setSoilId(Integer soilId) {
        this.soilId = soilId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getFieldCapacity() {
        return fieldCapacity;
    }

    public void setFieldCapacity(Double fieldCapacity) {
        this.fieldCapacity = fieldCapacity;
    }

    public Double getWiltingPoint() {
        return wiltingPoint;
    }

    public void setWiltingPoint(Double wiltingPoint) {
        this.wiltingPoint = wiltingPoint;
    }

    public Double getSwhc() {
        return swhc;
    }

    public void setSwhc(Double swhc) {
        this.swhc = swhc;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
