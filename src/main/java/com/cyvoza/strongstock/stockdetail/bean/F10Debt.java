/*
 * Read-only holder for a balance-sheet style response. getData returns a Data node with an Id and
 * output groups keyed by an Obj string. Each group lists InData rows that pair a date and unit
 * string with four double totals.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Debt extends DzhResp implements Serializable{
    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10Debt.Data getData() {
        return Data;
    }

    public final static class Data {

        public int Id;
        public List<RepDataF10CwtsZcfzbzyOutput> RepDataF10CwtsZcfzbzyOutput;

        public static class RepDataF10CwtsZcfzbzyOutput {

            public String Obj;
            public List<InData> Data;

            public static class InData {
                public String date;     //报告期
                public String dw;       //单位

                public double gdqy;     //股东权益
                public double zbgjj;    //资本公积金
                public double zfz;      //负债
                public double zzc;      //资产总计
            }
        }
    }
}
