/*
 * Serializable holder for a code, a codeName, two float values and an int day, read and written
 * only through getters and setters.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class StockPoolInfo implements Serializable {

    private String code;
    private String codeName;
    private float nPrice;
    private float zhangFu;
    private int day;

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * getNewPrice and setNewPrice read and write the field nPrice. Tools that map by field name
     * see nPrice, while bean-style access sees NewPrice.
     */
    public float getNewPrice() {
        return nPrice;
    }

    public void setNewPrice(float newPrice) {
        this.nPrice = newPrice;
    }

    public float getZhangFu() {
        return zhangFu;
    }

    public void setZhangFu(float zhangFu) {
        this.zhangFu = zhangFu;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
