/*
 * Holds a series of TickData records under one Obj string. Each record carries ShiJian,
 * ChengJiaoJia, ChengJiaoLiang, ChengJiaoLiangE, ChengJiaoE, ChengJiaoDanBiShu and
 * MaiMaiFangXiang, each with a plain getter and setter.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;
import java.util.List;

public class Tick implements Serializable {
    String Obj;
    /**
     * Null until setData is called; setData stores the given list as is, with no copy.
     */
    List<TickData> Data;


    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    public List<TickData> getData() {
        return Data;
    }

    public void setData(List<TickData> data) {
        Data = data;
    }

    /**
     * Static and Serializable, so records can be built without a Tick instance.
     */
    public static class TickData implements Serializable {
        long ShiJian;
        float ChengJiaoJia;
        long ChengJiaoLiang;
        /**
         * A separate long from ChengJiaoE, with its own getter and setter.
         */
        long ChengJiaoLiangE;
        long ChengJiaoE;
        long ChengJiaoDanBiShu;
        /**
         * Same name and int type as the field in SellBean; nothing here copies it across.
         */
        int MaiMaiFangXiang;

        public long getShiJian() {
            return ShiJian;
        }

        public float getChengJiaoJia() {
            return ChengJiaoJia;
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

        public void setChengJiaoJia(float chengJiaoJia) {
            ChengJiaoJia = chengJiaoJia;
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

        public long getChengJiaoLiangE() {
            return ChengJiaoLiangE;
        }

        public void setChengJiaoLiangE(long chengJiaoLiangE) {
            ChengJiaoLiangE = chengJiaoLiangE;
        }

        public int getMaiMaiFangXiang() {
            return MaiMaiFangXiang;
        }

        public void setMaiMaiFangXiang(int maiMaiFangXiang) {
            MaiMaiFangXiang = maiMaiFangXiang;
        }
    }


}
