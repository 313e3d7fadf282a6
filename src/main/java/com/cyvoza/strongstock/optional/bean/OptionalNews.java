/*
 * Read-only holder for a DZH news reply: getData leads to the Data wrapper, and its list gives one
 * RepDataMobileNews per news item; no field has an initialiser or setter, so each one stays null
 * unless the reply filled it.
 */
package com.cyvoza.strongstock.optional.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

/**
 * DZH stock/news reply: news items of the requested codes.
 */
public class OptionalNews extends DzhResp {
    /**
     * The field has the same name as its type, so inside this class Data used as an expression
     * means the field and Data used as a type means the nested class.
     */
    Data Data;

    public Data getData() {
        return Data;
    }

    public static class Data implements Serializable {
        List<RepDataMobileNews> RepDataMobileNews;

        public List<RepDataMobileNews> getRepDataMobileNews() {
            return RepDataMobileNews;
        }
    }

    public static class RepDataMobileNews implements Serializable {
        String title;
        String source;
        /**
         * The time is kept as the text received; nothing here parses or formats it.
         */
        String otime;
        String summary;
        String stockname;
        String stockcode;

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getOtime() {
            return otime;
        }

        public String getSummary() {
            return summary;
        }

        public String getStockname() {
            return stockname;
        }

        public String getStockcode() {
            return stockcode;
        }
    }
}
