/*
 * Models a DzhResp subtype whose Data carries an Id and a list of RepDataStkData records. Each
 * record has an Obj string, ten float fields (WeiTuoMaiRuJia1 to 5 and WeiTuoMaiChuJia1 to 5), ten
 * matching long fields (WeiTuoMaiRuLiang1 to 5 and WeiTuoMaiChuLiang1 to 5) and ZuoShou. The
 * fields are package-private with getters only, so their values can come only from code in this
 * package or from reflection. The one constructor sets just Obj.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class StkDataSell extends DzhResp implements Serializable {

    public static final class Data implements Serializable {
        /**
         * Data has no setters, so Id and RepDataStkData stay at 0 and null unless filled from
         * outside the class.
         */
        int Id;

        public int getId() {
            return Id;
        }


        public List<RepDataStkData> getRepDataStkData() {
            return RepDataStkData;
        }

        /**
         * Null when nothing filled it; getRepDataStkData returns this list itself, so changes made
         * through the returned list show here.
         */
        List<RepDataStkData> RepDataStkData;

        public static final class RepDataStkData implements Serializable {
            String Obj;
            /**
             * Fields pair by suffix: WeiTuoMaiRuJia2 goes with WeiTuoMaiRuLiang2, and
             * WeiTuoMaiChuJia2 with WeiTuoMaiChuLiang2 in the same way; suffixes run from 1 to 5.
             */
            float WeiTuoMaiRuJia1;
            float WeiTuoMaiRuJia2;
            float WeiTuoMaiRuJia3;
            float WeiTuoMaiRuJia4;
            float WeiTuoMaiRuJia5;
            float WeiTuoMaiChuJia1;
            float WeiTuoMaiChuJia2;
            float WeiTuoMaiChuJia3;
            float WeiTuoMaiChuJia4;
            float WeiTuoMaiChuJia5;
            long WeiTuoMaiRuLiang1;
            long WeiTuoMaiRuLiang2;
            long WeiTuoMaiRuLiang3;
            long WeiTuoMaiRuLiang4;
            long WeiTuoMaiRuLiang5;
            long WeiTuoMaiChuLiang1;
            long WeiTuoMaiChuLiang2;
            long WeiTuoMaiChuLiang3;
            long WeiTuoMaiChuLiang4;
            long WeiTuoMaiChuLiang5;
            /**
             * ZuoShou sits on each record rather than on Data.
             */
            float ZuoShou;

            /**
             * This is the only constructor, so the class has no no-argument one; every price and
             * amount starts at 0 and stays 0 unless written by reflection or same-package code.
             */
            public RepDataStkData(String obj) {
                Obj = obj;
            }

            public String getObj() {
                return Obj;
            }

            public void setObj(String obj) {
                this.Obj = obj;
            }

            public float getWeiTuoMaiRuJia1() {
                return WeiTuoMaiRuJia1;
            }

            public float getWeiTuoMaiRuJia2() {
                return WeiTuoMaiRuJia2;
            }

            public float getWeiTuoMaiRuJia3() {
                return WeiTuoMaiRuJia3;
            }

            public float getWeiTuoMaiRuJia4() {
                return WeiTuoMaiRuJia4;
            }

            public float getWeiTuoMaiRuJia5() {
                return WeiTuoMaiRuJia5;
            }

            public float getWeiTuoMaiChuJia1() {
                return WeiTuoMaiChuJia1;
            }

            public float getWeiTuoMaiChuJia2() {
                return WeiTuoMaiChuJia2;
            }

            public float getWeiTuoMaiChuJia3() {
                return WeiTuoMaiChuJia3;
            }

            public float getWeiTuoMaiChuJia4() {
                return WeiTuoMaiChuJia4;
            }

            public float getWeiTuoMaiChuJia5() {
                return WeiTuoMaiChuJia5;
            }

            public long getWeiTuoMaiRuLiang1() {
                return WeiTuoMaiRuLiang1;
            }

            public long getWeiTuoMaiRuLiang2() {
                return WeiTuoMaiRuLiang2;
            }

            public long getWeiTuoMaiRuLiang3() {
                return WeiTuoMaiRuLiang3;
            }

            public long getWeiTuoMaiRuLiang4() {
                return WeiTuoMaiRuLiang4;
            }

            public long getWeiTuoMaiRuLiang5() {
                return WeiTuoMaiRuLiang5;
            }

            public long getWeiTuoMaiChuLiang1() {
                return WeiTuoMaiChuLiang1;
            }

            public long getWeiTuoMaiChuLiang2() {
                return WeiTuoMaiChuLiang2;
            }

            public long getWeiTuoMaiChuLiang3() {
                return WeiTuoMaiChuLiang3;
            }

            public long getWeiTuoMaiChuLiang4() {
                return WeiTuoMaiChuLiang4;
            }

            public long getWeiTuoMaiChuLiang5() {
                return WeiTuoMaiChuLiang5;
            }

            public float getZuoShou() {
                return ZuoShou;
            }
        }
    }

    /**
     * Shares its name with the nested type; getData returns this field, which is null until
     * setData is called.
     */
    Data Data;

    public StkDataSell.Data getData() {
        return Data;
    }

    public void setData(StkDataSell.Data data) {
        Data = data;
    }
}
