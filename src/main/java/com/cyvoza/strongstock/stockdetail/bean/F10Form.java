/*
 * Read-only holder nested three levels deep. Data lists RepDataF10ZygcOutput groups keyed by Obj,
 * each group lists dated InData entries, and each entry lists InInData rows with an hy string, a
 * zysr double and a zysrzb string.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Form extends DzhResp implements Serializable{

    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10Form.Data getData() {
        return Data;
    }

    public final static class Data {

        public int Id;
        public java.util.List<RepDataF10ZygcOutput> RepDataF10ZygcOutput;

        /**
         * Among the nested classes, only Data has getters, for Id and the group list; the inner
         * levels expose public fields only.
         */
        public int getId() {
            return Id;
        }

        public java.util.List<RepDataF10ZygcOutput> getRepDataF10ZygcOutput() {
            return RepDataF10ZygcOutput;
        }

        public static final class RepDataF10ZygcOutput {
            public java.util.List<InData> Data;
            public String Obj;
            public static final class InData {
                public java.util.List<InInData> data;
                public String date;
                public static final class InInData {
                    public String hy;
                    public double zysr;
                    public String zysrzb;
                }
            }
        }
    }
}
