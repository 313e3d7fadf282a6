/*
 * Serializable holder for one point with a time, a ziJin amount and an isEmpty flag; the flag is
 * set on its own and is not derived from the other fields.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;

public class ZijinBean implements Serializable {
    private long time;
    private long ziJin;
    private boolean isEmpty;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getZiJin() {
        return ziJin;
    }

    public void setZiJin(long ziJin) {
        this.ziJin = ziJin;
    }

    public boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }
}
