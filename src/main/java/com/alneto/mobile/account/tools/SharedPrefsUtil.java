/*
 * Reads and writes one private preferences file. The boolean pair takes the caller's context,
 * while the string pair uses the context stored by ThinkiveInitializer, so initialze must have run
 * before they are called.
 */
package com.alneto.mobile.account.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.thinkive.framework.ThinkiveInitializer;

/**
 * 开户模块的偏好设置; 不带上下文的方法用框架保存的应用上下文.
 */
public class SharedPrefsUtil {
    private static final String NAME = "cjekh_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as the empty string, not null.
        return get(ThinkiveInitializer.getInstance().getContext()).getString(key, "");
    }

    public static void putString(String key, String value) {
        get(ThinkiveInitializer.getInstance().getContext()).edit().putString(key, value).apply();
    }
}
