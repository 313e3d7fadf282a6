/*
 * Holds one top news item with its linked stocks. Only timestamp and powerData have setters, so
 * after the item is loaded a caller can adjust its time and attach power data, while the remaining
 * fields stay as filled.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import com.cyvoza.strongstock.bean.Stock;

import java.io.Serializable;
import java.util.List;

public class TopNews implements Serializable {
    String id;
    String title;
    long timestamp;
    String source;
    String content;
    String imgKey;
    List<Stock> stocks;
    Power.PowerData powerData;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public String getImgKey() {
        return imgKey;
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    public void setPowerData(Power.PowerData powerData) {
        this.powerData = powerData;
    }
}
