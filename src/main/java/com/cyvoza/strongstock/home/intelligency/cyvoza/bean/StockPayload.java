/*
 * Holds a quote's change, trading-halt flag and selection state; with no setters, its values can
 * only be filled from outside the class.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

/**
 * Quote state shared by stocks and themes.
 */
public class StockPayload implements Serializable {
    float zhangFu;
    int shiFouTingPai;
    boolean selected;

    public float getZhangFu() {
        return zhangFu;
    }

    public int getShiFouTingPai() {
        return shiFouTingPai;
    }

    public boolean isSelected() {
        return selected;
    }
}
