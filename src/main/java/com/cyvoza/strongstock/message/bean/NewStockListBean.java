/*
 * Mutable holder that pairs one buy-date string with its new stocks; NewStockListAdapter shows
 * time as the group header and list as the rows.
 */
package com.cyvoza.strongstock.message.bean;

import com.cyvoza.strongstock.net.bean.DzhNewStockInfo;

import java.util.List;

/**
 * The new stocks to subscribe on one buy date.
 */
public class NewStockListBean {
    private String time;
    private List<DzhNewStockInfo> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<DzhNewStockInfo> getList() {
        return list;
    }

    public void setList(List<DzhNewStockInfo> list) {
        this.list = list;
    }
}
