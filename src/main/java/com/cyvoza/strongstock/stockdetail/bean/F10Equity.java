/*
 * Read-only holder of share-capital changes. getData returns a Data node whose output groups,
 * keyed by an Obj string, list InData rows pairing a change-date string with two double share
 * counts.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Equity extends DzhResp implements Serializable {

    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10Equity.Data getData() {
        return Data;
    }

    public final static class Data {

        public int Id;
        public List<RepDataF10GbfhGbjgOutput> RepDataF10GbfhGbjgOutput;

        public static class RepDataF10GbfhGbjgOutput {
            public String Obj;

            public List<InData> Data;
            public static class InData {
                public String Date; //变更日期
                public double Ltgf; //流通股份
                public double Zgb;  //总股本
            }
        }
    }
}
