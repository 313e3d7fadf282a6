package com.cyvoza.strongstock.home.strategy.bean;

import java.io.Serializable;

/**
 * A trading day on which a strategy picked stocks.
 */
public class StrategyDateBean implements Serializable {
    String date;

    public String getDate() {
        return date;
    }
}
