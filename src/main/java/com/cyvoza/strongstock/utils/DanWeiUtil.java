/*
 * Converts density-independent sizes to pixels using the application instance's display metrics.
 */
package com.cyvoza.strongstock.utils;

import android.util.TypedValue;

import com.cyvoza.strongstock.App;

public class DanWeiUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(int dp) {

        // The int cast truncates the float result: at density 1.5, 3 dp gives 4.5, which is stored
        // as 4.
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.Companion.getInstance().getResources().getDisplayMetrics());

        return value;
    }
}
