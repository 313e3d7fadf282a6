/*
 * Extends Result with a list of TopNews items held in payload, exposed through a plain getter and
 * setter.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.util.List;

public class NewsActionPayload extends Result {
    List<TopNews> payload;

    public List<TopNews> getPayload() {
        return payload;
    }

    public void setPayload(List<TopNews> payload) {
        this.payload = payload;
    }

}
