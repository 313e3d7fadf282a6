/*
 * Holds one row with ChengJiaoJia, ChengJiaoLiang and ZuoShou, plus either a sell label or a
 * ShiJian; type records which constructor filled it.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;

public class SellBean implements Serializable {
    long ShiJian;
    float ChengJiaoJia;
    long ChengJiaoLiang;
    float ZuoShou;
    String sell;
    /**
     * 0 when built with the String constructor and 1 with the long one; the field that the other
     * constructor would set stays null or 0.
     */
    int type;
    /**
     * Both constructors start it false; only setValid changes it.
     */
    boolean valid;
    /**
     * Neither constructor sets it, so it is 0 until setMaiMaiFangXiang is called.
     */
    int MaiMaiFangXiang;


    public SellBean(String sell, float chengJiaoJia, long chengJiaoLiang, float zuoShou) {
        type = 0;
        this.sell = sell;
        this.ChengJiaoJia = chengJiaoJia;
        this.ChengJiaoLiang = chengJiaoLiang;
        this. ZuoShou = zuoShou;
        valid = false;
    }

    /**
     * An int first argument widens to long and picks this overload, giving type 1 and leaving sell
     * null.
     */
    public SellBean(long shiJian, float chengJiaoJia, long chengJiaoLiang, float zuoShou) {
        type = 1;
        this.ShiJian = shiJian;
        this.ChengJiaoJia = chengJiaoJia;
        this.ChengJiaoLiang = chengJiaoLiang;
        this. ZuoShou = zuoShou;
        valid = false;
    }

    public long getShiJian() {
        return ShiJian;
    }

    public void setShiJian(long shiJian) {
        ShiJian = shiJian;
    }

    public float getChengJiaoJia() {
        return ChengJiaoJia;
    }

    public void setChengJiaoJia(float chengJiaoJia) {
        ChengJiaoJia = chengJiaoJia;
    }

    public long getChengJiaoLiang() {
        return ChengJiaoLiang;
    }

    public void setChengJiaoLiang(long chengJiaoLiang) {
        ChengJiaoLiang = chengJiaoLiang;
    }

    public float getZuoShou() {
        return ZuoShou;
    }

    public void setZuoShou(float zuoShou) {
        ZuoShou = zuoShou;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }


    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getMaiMaiFangXiang() {
        return MaiMaiFangXiang;
    }

    public void setMaiMaiFangXiang(int maiMaiFangXiang) {
        MaiMaiFangXiang = maiMaiFangXiang;
    }
}
