package com.cyvoza.strongstock.stockdetail.manage;

import java.io.Serializable;

/**
 * One moving-average line of the K-line chart (shown or not, and its period in days), or, for the
 * adjustment setting, the DZH split mode in value. Sorted by value.
 */
public class MAConfig implements Serializable, Comparable<MAConfig> {
    /**
     * The DZH split modes in the order of the stock_split spinner: none, forward, backward.
     */
    public static final int[] SPLIT = {0, 1, 2};

    private boolean enable;
    private int value;

    public MAConfig(boolean enable, int value) {
        this.enable = enable;
        this.value = value;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int compareTo(MAConfig other) {
        return Integer.compare(value, other.value);
    }
}
