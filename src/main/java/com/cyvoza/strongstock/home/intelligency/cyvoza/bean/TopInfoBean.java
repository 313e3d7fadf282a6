/*
 * Serializable record of five public strings, with publishedAt kept as an unparsed string.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class TopInfoBean implements Serializable {
    public String _id;
    public String source;
    public String publishedAt;
    public String title;
    public String content;
}
