/*
 * Holds user profile fields and key-name constants. A shared instance is created eagerly when the
 * class loads and returned by getInstance. The implicit constructor stays public, so other
 * instances can still be made.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class UserInfo {
    public static final String KEY = "_username";
    public static final String NAME = "_user";
    public boolean isNewCreated;
    public static final String KEY1 = "_alarm";
    public String _id;//id
    public String updatedAt;//时间
    public String createdAt;//创建时间
    public String invitationCode;//邀请码
    public int level;
    public boolean alarmDisabled;
    public String mobile;//手机号码
    public String token;
    public String validAt;//有效时间
    /**
     * The pattern yyyy-MM-dd is ten characters long, the same length that getValidTime keeps from
     * validAt.
     */
    final transient SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    long lastLiveTime = -1;
    boolean isValid = false;

    /**
     * Ignores zero or negative times, so lastLiveTime keeps its previous value, which is -1 at the
     * start.
     */
    public void updateTime(long time) {
        if (time > 0)
            lastLiveTime = time;
    }
    public static UserInfo getInstance() {
        return ourInstance;
    }

    private static UserInfo ourInstance = new UserInfo();

    /**
     * Returns isValid, which starts as false and is not changed anywhere in this class.
     */
    public boolean checkVip() {
        return isValid;
    }

    /**
     * Returns "" for a null or empty validAt and otherwise its first ten characters. A non-empty
     * validAt must therefore be at least ten characters long.
     */
    public String getValidTime() {
        return TextUtils.isEmpty(validAt) ? "" : validAt.substring(0, 10);
    }
}
