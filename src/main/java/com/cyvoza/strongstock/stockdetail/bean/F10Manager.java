/*
 * Holds management-staff data as Data, then groups keyed by a lowercase obj, then InData rows
 * pairing two strings with two double amounts. Unlike most sibling beans, the Data field is public
 * and the Data class is not final.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Manager extends DzhResp implements Serializable {
    public Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10Manager.Data getData() {
        return Data;
    }

    public static class Data {
        public int Id;
        public List<RepDataF10GlcOutPut> RepDataF10GlcOutPut;

        public static class RepDataF10GlcOutPut {
            public String obj;
            public List<InData> data;

            public static class InData {
                public String xm; //姓名
                public String zw; //职位
                public double xc; //薪酬
                public double qmcgs; //持股数
            }
        }
    }
}
