/*
 * Serializable header data for a flash's detail page, exposed only through getters: id, type,
 * color, strong, title, summary, release time, image and highlight.
 */
package com.cyvoza.strongstock.flash.bean;

import java.io.Serializable;

/**
 * Header of a news flash's detail page; releaseDate is epoch milliseconds.
 */
public class FlashDetailCommentInfo implements Serializable {
    String _id;
    int type;
    /**
     * The color is kept as a string; no parsing into a color value happens here.
     */
    String color;
    int strong;
    String title;
    String summary;
    long releaseDate;
    String image;
    String highlight;

    public String get_id() {
        return _id;
    }

    public int getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public int getStrong() {
        return strong;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public String getImage() {
        return image;
    }

    public String getHighlight() {
        return highlight;
    }
}
