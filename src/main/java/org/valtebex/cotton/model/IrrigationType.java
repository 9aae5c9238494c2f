/*
 * Plain holder for one irrigation type, filled through setters. Every value is a boxed type, so
 * each stays null until set, and unboxing an unset one throws NullPointerException.
 */
package org.valtebex.cotton.model;

/**
 * An irrigation type with its rate and efficiency ranges. The index is its position in
 * AppDelegate's irrigation type list.
 */
public class IrrigationType {

    private Integer irrTypeId;
    private String name;
    private String descr;
    /**
     * The rate bounds and default are kept apart without checks, so minRate 1.0, maxRate 0.5 and
     * defRate 3.0 are stored as given; callers that rely on min not above default and default not
     * above max must check it themselves.
     */
    private Double minRate;
    private Double maxRate;
    private Double defRate;
    /**
     * The efficiency values follow the same rule as the rate values: no order or range between
     * minEf, maxEf and defEf is enforced here.
     */
    private Double minEf;
    private Double maxEf;
    private Double defEf;
    private String rateUnit;
    private Integer index;

    public Integer getIrrTypeId() {
        return irrTypeId;
    }

    public void setIrrTypeId(Integer irrTypeId) {
        this.irrTypeId = irrTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Double getMinRate() {
        return minRate;
    }

    public void setMinRate(Double minRate) {
        this.minRate = minRate;
    }

    public Double getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(Double maxRate) {
        this.maxRate = maxRate;
    }

    public Double getDefRate() {
        return defRate;
    }

    public void setDefRate(Double defRate) {
        this.defRate = defRate;
    }

    public Double getMinEf() {
        return minEf;
    }

    public void setMinEf(Double minEf) {
        this.minEf = minEf;
    }

    public Double getMaxEf() {
        return maxEf;
    }

    public void setMaxEf(Double maxEf) {
        this.maxEf = maxEf;
    }

    public Double getDefEf() {
        return defEf;
    }

    public void setDefEf(Double defEf) {
        this.defEf = defEf;
    }

    public void setRateUnit(String rateUnit) {
        this.rateUnit = rateUnit;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
