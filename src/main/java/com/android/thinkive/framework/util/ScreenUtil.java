/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.android.thinkive.framework.util;

import android.content.Context;

public class ScreenUtil {

    public static float dpToPx(Context context, float dp) {
        // The result is not rounded: with density 2.0, 8 dp gives 16.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
