/*
 * Read-only holder for shareholder-count data. getData returns a Data node whose Obj-keyed groups
 * list InData rows. Every value in a row, counts and ratios included, is a string, so parsing
 * numbers is left to callers.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10HolderNum extends DzhResp implements Serializable {

    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10HolderNum.Data getData() {
        return Data;
    }

    public final static class Data {

        public int Id;
        public List<RepDataF10GdjcGdhsOutput> RepDataF10GdjcGdhsOutput;

        public static class RepDataF10GdjcGdhsOutput {

            public String Obj;
            public List<InData> Data;

            public static class InData {
                public String Hbbh; //货币代码
                public String Gdzhs; //股东总数
                public String Hbzj; //户均持股比例
                public String Rjcg; //户均持股比例
                public String date; //报告期
            }
        }
    }
}
