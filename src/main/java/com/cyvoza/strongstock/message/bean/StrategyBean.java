/*
 * Mutable holder for one displayed alert. StrategyListAdapter binds stockName, stockCode, price
 * and type to a row. Price is a string, so it is shown exactly as set, with no formatting. That
 * adapter treats any type other than "1" as a sell signal.
 */
package com.cyvoza.strongstock.message.bean;

import java.util.Date;

/**
 * One strategy alert as shown: type "1" is a buy signal, "2" a sell signal.
 */
public class StrategyBean {
    private String stockName;
    private String stockCode;
    private String price;
    private Date date;
    private String type;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
