/*
 * Serializable profile of the signed-in user. Getters cover every field except accessToken, which
 * has only a setter; setters exist for the picture, nickname, WeChat image and name, openid and
 * access token, so those can be updated locally.
 */
package com.cyvoza.strongstock.bean;

import java.io.Serializable;

/**
 * The signed-in user; tokenInfo is the app token the backend hands out at sign-in, level 1 is a member.
 */
public class UserInfo implements Serializable {
    String userId;
    /**
     * An int field defaults to 0 when never filled in, which is not the member value 1.
     */
    int level;
    String picture;
    String nickName;
    String weixinImgUrl;
    String weixinName;
    String invatorCode;
    String openid;
    String accessToken;
    /**
     * The app token the backend issued at sign-in; the class offers a getter but no setter for it.
     */
    String tokenInfo;

    public String getUserId() {
        return userId;
    }

    public int getLevel() {
        return level;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWeixinImgUrl() {
        return weixinImgUrl;
    }

    public void setWeixinImgUrl(String weixinImgUrl) {
        this.weixinImgUrl = weixinImgUrl;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public String getInvatorCode() {
        return invatorCode;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenInfo() {
        return tokenInfo;
    }
}
