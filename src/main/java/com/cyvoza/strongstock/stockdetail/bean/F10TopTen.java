/*
 * Holds top-shareholder tables four levels deep: Data lists Obj-keyed groups, each group lists
 * InData snapshots by report Date, and each snapshot lists InInData rows of one holder's figures.
 * Every nested class implements Serializable.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10TopTen extends DzhResp implements Serializable {

    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10TopTen.Data getData() {
        return Data;
    }

    public final static class Data implements Serializable {

        public int Id;
        public List<RepDataF10GdjcSdgdOutput> RepDataF10GdjcSdgdOutput;

        public static class RepDataF10GdjcSdgdOutput implements Serializable {

            public String Obj;
            public List<InData> Data;

            public static class InData implements Serializable {
                public String Date; //报告期
                public List<InInData> Data;

                public static class InInData implements Serializable {
                    public int Xh; //编号
                    public String Gsdm; //股票代码
                    public String Gdmc; //股东名称
                    public double Cgs; //持股数
                    public String Gbxz; //股本性质
                    public int Gdrs; //持股数
                    public String Zzgs; //组织形式
                    public String Zjqk; //增减情况

                    /**
                     * Nothing in this file derives color from the other fields; it stays 0 until
                     * some caller assigns it.
                     */
                    public int color;//颜色
                }
            }
        }
    }
}
