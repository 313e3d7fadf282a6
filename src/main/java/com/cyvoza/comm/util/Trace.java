/*
 * Thin wrappers that pass the caller's tag and message straight to android.util.Log; the
 * throwable-only form logs under the fixed tag "Trace" with the throwable's message and stack
 * trace.
 */
package com.cyvoza.comm.util;

import android.util.Log;

/**
 * The app's log: every line goes to the Android log.
 */
public class Trace {
    private static final String TAG = "Trace";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns a null message into the text "null", because android.util.Log
        // rejects a null message.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
