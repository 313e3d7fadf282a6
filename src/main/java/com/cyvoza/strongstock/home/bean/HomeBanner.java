package com.cyvoza.strongstock.home.bean;

import java.io.Serializable;

/**
 * A home banner: url is the image, linkUrl the page it opens.
 */
public class HomeBanner implements Serializable {
    String url;
    String linkUrl;
    String name;
    String type;

    public String getUrl() {
        return url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
