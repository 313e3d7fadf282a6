/*
 * Serializable holder of twelve public String fields. Every value, timestamps included, is kept as
 * an unparsed string.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class StockNewsBean implements Serializable {
    public String scode;
    public String createdAt;
    public String sname;
    public String uniqueId;
    public String media;
    public String provider;
    public String _id;
    public String url;
    public String title;
    public String pubAt;
    public String updatedAt;
    public String content;
}
