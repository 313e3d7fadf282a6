/*
 * Holds one price series: Obj names the series, Data is its ordered list of FiveDayData rows, and
 * sumChenJiao is a separate total. FiveDayBean in this package writes the package-private Data
 * field directly and appends rows through getData. Because getData returns the stored reference,
 * the list given to setData is the one later appends go into. Each FiveDayData row keeps time,
 * prices and volumes behind plain getters and setters.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.util.List;

public class FiveDay {
    String Obj;

    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    List<FiveDayData> Data;

    public List<FiveDayData> getData() {
        return Data;
    }

    public void setData(List<FiveDayData> data) {
        Data = data;
    }
    public void setSumChenJiao(long sumChenJiao) {
        this.sumChenJiao = sumChenJiao;
    }

    public long getSumChenJiao() {
        return sumChenJiao;
    }

    /**
     * Only setSumChenJiao changes this total; FiveDayBean's parse never touches it, so it stays 0
     * unless a caller sets it.
     */
    private long  sumChenJiao; //5根线的成交量


    /**
     * FiveDayBean.parseKLine fills time, open, high, low, close, volume and amount. The
     * futures-only fields, ChengJiaoDanBiShu, ChengJiaoJia and ZhangFu keep their default 0 unless
     * other code sets them.
     */
    public static class FiveDayData {
        /**
         * ShiJian is the row key: FiveDayBean.addData merges a new row into the last one when both
         * share this value.
         */
        long ShiJian;//时间
        long ChengJiaoLiang;//成交量
        long ChengJiaoE;// 成交额
        long ChengJiaoDanBiShu;//成交单笔数
        float KaiPanJia ;// 开盘价
        float ZuiGaoJia; //最高价
        float ZuiDiJia ;// 最低价
        float ShouPanJia;//收盘价
        long ChiCang ;// 持仓(只期货)
        long ZengCang;//增仓(只期货)
        float JieSuanJia ;// 结算价(只期货)
        /**
         * ZuoShou has a getter but no setter, so outside this package it can only be read; it
         * stays 0 unless package code writes the field.
         */
        float ZuoShou ;// 昨收(昨结算价)(只期货)


        public float getZuoShou() {
            return ZuoShou;
        }

        public float getChengJiaoJia() {

            return ChengJiaoJia;
        }


        public void setChengJiaoJia(float chengJiaoJia) {
            ChengJiaoJia = chengJiaoJia;
        }
        float ChengJiaoJia; //成交均价

        public float getZhangFu() {
            return ZhangFu;
        }

        public void setZhangFu(float zhangFu) {
            ZhangFu = zhangFu;
        }

        float ZhangFu;//涨幅的


        public long getShiJian() {
            return ShiJian;
        }

        public long getChengJiaoLiang() {
            return ChengJiaoLiang;
        }

        public long getChengJiaoE() {
            return ChengJiaoE;
        }

        public long getChengJiaoDanBiShu() {
            return ChengJiaoDanBiShu;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public void setChengJiaoLiang(long chengJiaoLiang) {
            ChengJiaoLiang = chengJiaoLiang;
        }

        public void setChengJiaoE(long chengJiaoE) {
            ChengJiaoE = chengJiaoE;
        }

        public void setChengJiaoDanBiShu(long chengJiaoDanBiShu) {
            ChengJiaoDanBiShu = chengJiaoDanBiShu;
        }

        public float getKaiPanJia() {
            return KaiPanJia;
        }

        public void setKaiPanJia(float kaiPanJia) {
            KaiPanJia = kaiPanJia;
        }

        public float getZuiGaoJia() {
            return ZuiGaoJia;
        }

        public void setZuiGaoJia(float zuiGaoJia) {
            ZuiGaoJia = zuiGaoJia;
        }

        public float getZuiDiJia() {
            return ZuiDiJia;
        }

        public void setZuiDiJia(float zuiDiJia) {
            ZuiDiJia = zuiDiJia;
        }

        public float getShouPanJia() {
            return ShouPanJia;
        }

        public void setShouPanJia(float shouPanJia) {
            ShouPanJia = shouPanJia;
        }

        public long getChiCang() {
            return ChiCang;
        }

        public void setChiCang(long chiCang) {
            ChiCang = chiCang;
        }

        public long getZengCang() {
            return ZengCang;
        }

        public void setZengCang(long zengCang) {
            ZengCang = zengCang;
        }

        public float getJieSuanJia() {
            return JieSuanJia;
        }

        public void setJieSuanJia(float jieSuanJia) {
            JieSuanJia = jieSuanJia;
        }
    }


}
