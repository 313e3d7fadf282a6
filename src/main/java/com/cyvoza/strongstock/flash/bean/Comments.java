/*
 * Serializable comment record with read access to its id, type, text, like figures, update time
 * and author. Setters exist only for thumbUpUser and the two UserInfo objects, so just those can
 * change locally once the comment has been read.
 */
package com.cyvoza.strongstock.flash.bean;

import com.cyvoza.strongstock.bean.UserInfo;

import java.io.Serializable;

/**
 * A comment on a news flash ("pl") or on another comment ("kx"), with its author and the user it answers.
 */
public class Comments implements Serializable {
    String _id;
    String type;
    String content;
    int thumbUpNum;
    /**
     * An int, unlike the author id string, and the only like field with a setter.
     */
    int thumbUpUser;
    /**
     * The update time is kept as text, with no parsing done here.
     */
    String updatedAt;
    String userId;
    UserInfo userInfo;
    UserInfo beCommentUserInfo;

    public String get_id() {
        return _id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getThumbUpNum() {
        return thumbUpNum;
    }

    public int getThumbUpUser() {
        return thumbUpUser;
    }

    public void setThumbUpUser(int thumbUpUser) {
        this.thumbUpUser = thumbUpUser;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getBeCommentUserInfo() {
        return beCommentUserInfo;
    }

    public void setBeCommentUserInfo(UserInfo beCommentUserInfo) {
        this.beCommentUserInfo = beCommentUserInfo;
    }
}
