/*
 * Holds a dividend response as Data, then Obj-keyed output groups, then InData rows. All seven row
 * values, dates and per-share amounts alike, are kept as strings, and every nested level
 * implements Serializable.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Dividend extends DzhResp implements Serializable {

    /**
     * Unlike most sibling beans, this field is public, so it can be read or replaced without
     * getData.
     */
    public Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10Dividend.Data getData() {
        return Data;
    }

    public final static class Data implements Serializable {

        public int Id;
        public List<RepDataF10GbfhFhkgOutput> RepDataF10GbfhFhkgOutput;

        public static final class RepDataF10GbfhFhkgOutput implements Serializable {

            public String Obj;
            public List<InData> Data;

            public static class InData implements Serializable {
                public String Cqcxr; //除权除息日
                public String Date; //报告期
                public String Gqdjr; //股权登记日
                public String Mgfh; //分红金额
                public String Mgp; //送股
                public String Mgsg; //转增
                public String Mgzz; //每股股利
            }
        }
    }
}
