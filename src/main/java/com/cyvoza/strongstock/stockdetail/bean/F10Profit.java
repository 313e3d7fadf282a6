/*
 * Read-only holder for income-statement data. getData returns a Data node with an Id and Obj-keyed
 * groups. Each group lists per-period InData rows carrying a date string, a unit string and seven
 * double amounts.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Profit extends DzhResp implements Serializable {

    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10Profit.Data getData() {
        return Data;
    }

    public final static class Data {

        public int Id;
        public List<RepDataF10CwtsLrfpbzyOutput> RepDataF10CwtsLrfpbzyOutput;

        public static class RepDataF10CwtsLrfpbzyOutput {

            public String Obj;
            public List<InData> Data;

            /**
             * The doubles themselves carry no unit; dw is the only unit information in a row.
             */
            public static class InData {
                public String date; //报告期
                public String dw;   //单位

                public double jlr;   //净利润
                public double lrze;  //利润总额
                public double tzsy;  //投资收益
                public double yycb;  //营业成本
                public double yylr;  //营业利润
                public double yysr;  //营业收入
                public double yywszje;  //营业外收支净额
            }
        }
    }
}
