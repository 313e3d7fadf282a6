/*
 * Holds one series: an Id and a list of MacdData points, each pairing a ShiJian value with three
 * floats named dif, dea and m. Every field has a plain getter and setter, and the list passed to
 * setData is the one getData returns.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.util.List;

public class Macd {
    long  Id ;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public List<MacdData> getData() {
        return Data;
    }

    public void setData(List<MacdData> data) {
        Data = data;
    }

    List<MacdData> Data ;

        public static  class MacdData {
        long  ShiJian;

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public float getDif() {
            return dif;
        }

        public void setDif(float dif) {
            this.dif = dif;
        }

        public float getDea() {
            return dea;
        }

        public void setDea(float dea) {
            this.dea = dea;
        }

        public float getM() {
            return m;
        }

        public void setM(float m) {
            this.m = m;
        }

        /**
         * The three values default to 0 until set.
         */
        float  dif ;
        float  dea ;
        float  m ;

    }

}
