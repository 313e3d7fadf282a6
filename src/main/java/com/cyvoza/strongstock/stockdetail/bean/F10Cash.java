/*
 * Read-only holder for a cash-flow response. getData returns a Data node with an Id and a list of
 * output groups. Each group is tagged by an Obj string and carries per-period InData rows: four
 * double amounts plus a date and a unit string.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Cash extends DzhResp implements Serializable {
    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10Cash.Data getData() {
        return Data;
    }

    public final static class Data {

        public int Id;
        public List<RepDataF10CwtsXjllbzyOutput> RepDataF10CwtsXjllbzyOutput;

        public static class RepDataF10CwtsXjllbzyOutput {

            public String Obj;
            public List<InData> Data;

            public static class InData {
                public String date; //报告期
                public String dw;   //单位

                public double czxjje; //筹资净现金额
                public double jyxjje; //经营净现金额
                public double tzxjje; //投资净现金额
                public double xjjzje; //现金净增加额
            }
        }
    }
}
