/*
 * Extends DzhResp with a Data block whose Id and list of RepDataF10GsgkOutput records hold a
 * company's profile details as public strings. The Data field itself is package-private and
 * reached through getData.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

/*
股票的基本信息
 */
public class F10Brief extends DzhResp implements Serializable {
    Data Data;

    public F10Brief.Data getData() {
        return Data;
    }

    /**
     * Static nested with public fields, so instances can be built and filled without an enclosing
     * F10Brief.
     */
    public final static  class Data {
        public int Id;
        public List<RepDataF10GsgkOutput> RepDataF10GsgkOutput;

        public int getId() {
            return Id;
        }

        public List<RepDataF10GsgkOutput> getRepDataF10GsgkOutput() {
            return RepDataF10GsgkOutput;
        }

        /**
         * Each record is one company profile; every field is a String and stays null if absent.
         */
        public final static class RepDataF10GsgkOutput {
            public String dh;       //电话
            public String dm;       //代码
            public String dmdzyx;   //电子邮箱
            public String dsz;      //董事长
            public String gsmc;     //公司名称
            public String gswz;     //公司网址
            public String sshy;     //所属行业
            public String ssrq;     //上市日期
            public String zcdz;     //注册地址
            public String zyfw;     //主营范围

        }


    }
}
