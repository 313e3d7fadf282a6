/*
 * Serializable record of a collected news flash that exposes its id, title, summary, release time
 * and type through getters only.
 */
package com.cyvoza.strongstock.bean;

import java.io.Serializable;

/**
 * A collected news flash.
 */
public class CollectListInfo implements Serializable {
    String _id;
    String title;
    String summary;
    long releaseDate;
    int type;

    public String get_id() {
        return _id;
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

    public int getType() {
        return type;
    }
}
