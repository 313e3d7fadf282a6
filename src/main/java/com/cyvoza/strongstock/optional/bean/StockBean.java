package com.cyvoza.strongstock.optional.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The watchlist's codes (without market prefix), handed to the negative-news screen.
 */
public class StockBean implements Serializable {
    private List<String> codes;

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }
}
