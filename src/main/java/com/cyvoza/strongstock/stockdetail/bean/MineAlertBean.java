/*
 * Holds one reminder record for a stock code, with every value kept as a String behind plain
 * getters and setters; nothing here parses or checks the values.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;

public class MineAlertBean implements Serializable{

    /**
     * code : 300667
     * dayDownZhangfu : 0
     * dayUpZhangfu : 0
     * downPrice : 0
     * upMediaHot : 0
     * upPrice : 0
     */

    private String code;

    /**
     * _id and remindType do not appear in the sample above; every field stays null until set.
     */
    private String _id;
    /**
     * The threshold fields are text, so callers must parse them as numbers before comparing; the
     * sample shows 0 for each.
     */
    private String dayDownZhangfu;
    private String dayUpZhangfu;
    private String downPrice;
    private String upMediaHot;
    private String upPrice;
    /**
     * Free text, with no fixed set of values enforced here.
     */
    private String remindType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDayDownZhangfu() {
        return dayDownZhangfu;
    }

    public void setDayDownZhangfu(String dayDownZhangfu) {
        this.dayDownZhangfu = dayDownZhangfu;
    }

    public String getDayUpZhangfu() {
        return dayUpZhangfu;
    }

    public void setDayUpZhangfu(String dayUpZhangfu) {
        this.dayUpZhangfu = dayUpZhangfu;
    }

    public String getDownPrice() {
        return downPrice;
    }

    public void setDownPrice(String downPrice) {
        this.downPrice = downPrice;
    }

    public String getUpMediaHot() {
        return upMediaHot;
    }

    public void setUpMediaHot(String upMediaHot) {
        this.upMediaHot = upMediaHot;
    }

    public String getUpPrice() {
        return upPrice;
    }

    public void setUpPrice(String upPrice) {
        this.upPrice = upPrice;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }
}
