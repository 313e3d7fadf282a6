/*
 * Extends StockPayload with an id, two codes, a name, a pinyinF string and a creation time. Both
 * constructors stamp the creation time with System.currentTimeMillis(), and setCreateTime can
 * replace it. id and pinyinF have no setter here, and createTime and pinyinF have no getter.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class Theme extends StockPayload implements Serializable {
    int id;
    String iCode;
    String eCode;
    String name;
    long createTime;
    String pinyinF;

    public Theme() {
        this.createTime = System.currentTimeMillis();
    }

    public Theme(String iCode, String eCode, String name) {
        this.iCode = iCode;
        this.eCode = eCode;
        this.name = name;
        this.createTime = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public String getiCode() {
        return iCode;
    }

    public String geteCode() {
        return eCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
