package com.cyvoza.strongstock.home.bean;

/**
 * The custom content of a push message: its type ("stockRemin" for a price alert) and the stock
 * code it is about.
 */
public class PushRecommendInfo {
    private String type;
    private String code;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
