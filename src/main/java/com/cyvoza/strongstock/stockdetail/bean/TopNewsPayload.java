/*
 * Response type that extends Result with a list of TopNews items in the payload field, and is
 * Serializable so it can be passed between components.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews;
import com.cyvoza.strongstock.net.bean.Result;

import java.io.Serializable;
import java.util.List;

public class TopNewsPayload extends Result implements Serializable {
    List<TopNews> payload;

    public List<TopNews> getPayload() {
        return payload;
    }

    public void setPayload(List<TopNews> payload) {
        this.payload = payload;
    }
}
