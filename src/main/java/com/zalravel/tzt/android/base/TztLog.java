/*
 * Writes error log lines through android.util.Log.
 */
package com.zalravel.tzt.android.base;

import android.util.Log;

/**
 * 日志
 */
public class TztLog {
	public static void e(String tag, String msg) {
		// String.valueOf turns a null message into "null", so Log.e never receives null.
		Log.e(tag, String.valueOf(msg));
	}
}
