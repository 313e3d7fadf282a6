/*
 * Read-only holder for per-share financial indicators. getData returns a Data node whose Obj-keyed
 * groups list InData rows. The report date and all six indicator values are stored as strings
 * rather than numbers.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Target extends DzhResp implements Serializable {

    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10Target.Data getData() {
        return Data;
    }

    public final static class Data {

        public int Id;
        public List<RepDataF10CwtsZycwzbOutput> RepDataF10CwtsZycwzbOutput;

        public static class RepDataF10CwtsZycwzbOutput {

            public String Obj;
            public List<InData> Data;

            /**
             * Because every value is a String, comparing or charting them needs a parse step by
             * the caller.
             */
            public static class InData {
                public String date; //报告期
                public String jbmgsy; //基本每股收益
                public String jqjzcsyl; //净权加权收益率
                public String mggjj; //每股公积金
                public String mgjyxjll; //每股经营性现金流
                public String mgjzc;   //每股净资产
                public String mgwfplr;//每股未分配利润
            }
        }
    }
}
