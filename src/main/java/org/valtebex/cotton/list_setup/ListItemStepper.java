/*
 * Keeps a stepper row's current value, its limits, its step and its decimal pattern beside
 * ListItem's texts. The setters store what they are given without checking one value against
 * another.
 */
package org.valtebex.cotton.list_setup;

import org.valtebex.cotton.R;

/**
 * A number with -/+ buttons, its range and step, and the decimal pattern it is typed with.
 */
public class ListItemStepper extends ListItem {

    /**
     * This is a boxed Double, so null means no value is set yet, and unboxing a null value throws
     * a NullPointerException.
     */
    private Double value;
    /**
     * Like the value, each limit stays null until its setter runs.
     */
    private Double minimumValue;
    private Double maximumValue;
    private Double stepValue;
    private String decimals;

    @Override
    public int getType() {
        return R.integer.list_item_stepper;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(Double minimumValue) {
        this.minimumValue = minimumValue;
    }

    public Double getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(Double maximumValue) {
        this.maximumValue = maximumValue;
    }

    public void setStepValue(Double stepValue) {
        this.stepValue = stepValue;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }
}
