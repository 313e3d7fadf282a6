/*
 * Groups a stock, a theme, power data and a LingZhangGu string in one serializable object. The
 * constructors set stock and theme, or theme only, and the setters fill the rest later. Java
 * serialization of an instance also writes every non-null field, so Stock, Theme and
 * Power.PowerData objects must be serializable, or writing throws NotSerializableException.
 */
package com.cyvoza.strongstock.net.bean;

import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Power;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Theme;

import java.io.Serializable;

public class ThemePayload implements Serializable {
    Stock stock;
    Theme theme;
    Power.PowerData power;
    String LingZhangGu;


    public ThemePayload(Stock stock, Theme theme) {

        this.stock = stock;
        this.theme = theme;

    }

    public ThemePayload(Theme theme) {
        this.theme = theme;
    }

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public ThemePayload() {
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public Power.PowerData getPower() {
        return power;
    }

    public void setPower(Power.PowerData power) {
        this.power = power;
    }

    public String getLingZhangGu() {
        return LingZhangGu;
    }

    public void setLingZhangGu(String lingZhangGu) {
        LingZhangGu = lingZhangGu;
    }
}
