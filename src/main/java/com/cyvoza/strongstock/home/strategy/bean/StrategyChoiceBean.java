package com.cyvoza.strongstock.home.strategy.bean;

import java.io.Serializable;

/**
 * One strategy: its yield rate, price and discount as shown, and the page that explains it.
 */
public class StrategyChoiceBean implements Serializable {
    String name;
    String rate;
    String type;
    String url;
    String note;
    String intro;
    String price;
    String discount;

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getNote() {
        return note;
    }

    public String getIntro() {
        return intro;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }
}
