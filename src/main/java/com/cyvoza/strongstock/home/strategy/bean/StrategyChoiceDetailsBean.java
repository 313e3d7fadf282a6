/*
 * Holds one detail record: a time string, a list of code strings and a list of EffectRank entries,
 * each read and replaced through a plain getter and setter.
 */
package com.cyvoza.strongstock.home.strategy.bean;

import com.google.gson.annotations.SerializedName;
import com.cyvoza.strongstock.bean.EffectRank;

import java.util.List;

public class StrategyChoiceDetailsBean {
    /**
     * Gson fills this field from the JSON key "timeString" rather than from the field name.
     */
    @SerializedName("timeString")
    private String time;
    private List<String> eCode;
    private List<EffectRank> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> geteCode() {
        return eCode;
    }

    public void seteCode(List<String> eCode) {
        this.eCode = eCode;
    }

    public List<EffectRank> getList() {
        return list;
    }

    public void setList(List<EffectRank> list) {
        this.list = list;
    }
}
