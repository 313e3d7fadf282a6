/*
 * Writes framework messages to the Android log under one fixed tag; debug and info lines appear
 * only while the public isDebug switch is true, while error lines are written every time.
 */
package com.android.thinkive.framework.util;

/**
 * 框架日志, 只在调试模式输出.
 */
public class Log {
    private static final String TAG = "thinkive";
    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            android.util.Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
