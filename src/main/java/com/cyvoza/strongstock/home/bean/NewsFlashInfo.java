/*
 * Holds one news flash. Only collect has a setter (and is public), so it is the one field meant to
 * change after the object is filled; all others are set from outside the class, for example by
 * deserialization. readNum is kept as text while commentCount is an int, so the read count is
 * shown as received, without number formatting.
 */
package com.cyvoza.strongstock.home.bean;

import java.io.Serializable;

/**
 * A news flash; releaseDate holds epoch milliseconds as text, highlight is "code/name,code/name".
 */
public class NewsFlashInfo implements Serializable {
    String _id;
    int type;
    String title;
    String summary;
    String releaseDate;
    String image;
    String color;
    int strong;
    String readNum;
    int commentCount;
    String highlight;
    String voice;
    public boolean collect;

    public String get_id() {
        return _id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getsummary() {
        return summary;
    }

    public String getreleaseDate() {
        return releaseDate;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public int getStrong() {
        return strong;
    }

    public String getreadNum() {
        return readNum;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getVoice() {
        return voice;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
