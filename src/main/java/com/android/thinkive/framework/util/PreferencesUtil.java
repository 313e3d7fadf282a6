/*
 * Reads and writes boolean and string values in one private SharedPreferences file that every
 * caller shares; each call looks the file up again by its fixed name.
 */
package com.android.thinkive.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static final String NAME = "thinkive_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a read
     * straight after already sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
