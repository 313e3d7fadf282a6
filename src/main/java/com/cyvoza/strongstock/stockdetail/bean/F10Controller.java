/*
 * Read-only holder whose Data node carries an Id and a list of output records. Each record is just
 * three strings: an obj value plus the name and explanation text noted on the fields.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Controller extends DzhResp implements Serializable {

    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.F10Controller.Data getData() {
        return Data;
    }

    public final static class Data {

        public int Id;
        public List<RepDataF10GdjcSjkzrOutPut> RepDataF10GdjcSjkzrOutPut;

        public static class RepDataF10GdjcSjkzrOutPut{

            public String obj;
            public String sm;   //说明
            public String mc;   //名称
        }
    }
}
