/*
 * Plain data holder for an account-opening entry. It has ten public String fields that can be read
 * and written directly or through their getters, plus four int and two String private fields that
 * are reachable only through accessors. Every getter returns its field unchanged and every setter
 * overwrites it with no checks, so nulls, empty strings and any int value are kept exactly as
 * given. Because it implements Serializable and every field is a String or int, a whole instance
 * can go through Java serialization as one object.
 */
package com.cyvoza.strongstock.home.transaction.bean;

import java.io.Serializable;

public class OpenAccountInfo implements Serializable {
    /**
     * These public fields are the same storage their getters and setters use, so a direct write
     * and a setter call have the same effect.
     */
    public String name;
    public String url;
    public String slogan;
    public String mobile;
    public String image;
    public String blackImage;
    public String keys;
    public String awardImage;
    public String navColor;
    public String icon;
    /**
     * The private int fields read as 0 until their setter runs, and no range is enforced on any of
     * them.
     */
    private int tradeStatus;
    private int status2;
    private int iconActivity;
    private String tradeUrl;
    private String activityImageUrl;
    private int statusV3;

    /**
     * Only this accessor pair reads and writes iconActivity; the public String fields above have
     * no such restriction.
     */
    public int getIconActivity() {
        return iconActivity;
    }

    public void setIconActivity(int iconActivity) {
        this.iconActivity = iconActivity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBlackImage() {
        return blackImage;
    }

    public void setBlackImage(String blackImage) {
        this.blackImage = blackImage;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getAwardImage() {
        return awardImage;
    }

    public void setAwardImage(String awardImage) {
        this.awardImage = awardImage;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public int getStatus2() {
        return status2;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    public void setTradeUrl(String tradeUrl) {
        this.tradeUrl = tradeUrl;
    }

    public String getActivityImageUrl() {
        return activityImageUrl;
    }

    public void setActivityImageUrl(String activityImageUrl) {
        this.activityImageUrl = activityImageUrl;
    }

    public int getStatusV3() {
        return statusV3;
    }

    public void setStatusV3(int statusV3) {
        this.statusV3 = statusV3;
    }
}
