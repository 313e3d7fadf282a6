/*
 * Serializable record of one news item: public string fields for ids, dates, content, source and
 * links, plus one boolean showFlag, with no behaviour.
 */
package com.cyvoza.strongstock.home.bean;

import java.io.Serializable;

public class NegativeNewsInfo implements Serializable {

    public String _id;
    public String createdAt;
    public String updatedAt;
    public String __v;
    public String content;
    public String mediaName;
    public String releaseDate;
    public String scode;
    public String sname;
    public String title;
    public String url;
    public String categoryId;
    public boolean showFlag;
}
