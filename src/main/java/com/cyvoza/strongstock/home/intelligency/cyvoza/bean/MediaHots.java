package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

/**
 * Media heat of one day: data is the day as yyyyMMdd, effect the value as text.
 */
public class MediaHots implements Serializable {
    String data;
    String date;
    String effect;
    int mediaType;

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEffect() {
        return effect;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
