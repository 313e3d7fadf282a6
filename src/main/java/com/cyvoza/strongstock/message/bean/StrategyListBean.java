/*
 * Mutable holder for one day group: StrategyListAdapter formats date as the header and binds list
 * as the rows, showing no rows when list is null.
 */
package com.cyvoza.strongstock.message.bean;

import java.util.Date;
import java.util.List;

/**
 * The strategy alerts of one day.
 */
public class StrategyListBean {
    private Date date;
    private List<StrategyBean> list;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<StrategyBean> getList() {
        return list;
    }

    public void setList(List<StrategyBean> list) {
        this.list = list;
    }
}
