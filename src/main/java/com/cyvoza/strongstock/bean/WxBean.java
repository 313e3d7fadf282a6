package com.cyvoza.strongstock.bean;

/**
 * The WeChat account the share SDK's WeChat sign-in hands back: its access token, openid (userId),
 * nickname and head image.
 */
public class WxBean {
    private String token;
    private String userId;
    private String userName;
    private String userIcon;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
