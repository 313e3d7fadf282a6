/*
 * Converts between dp and px using the screen density from display metrics, and hides or toggles
 * the soft keyboard through the system InputMethodManager.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtil {
    /**
     * 将相应的dp值转换为px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, int dp) {
        // applyDimension returns dp times density, and the int cast truncates, so 3 dp at density
        // 1.5 gives 4 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * 将相应的px值按屏幕密度换算为dp
     *
     * @param context
     * @param dp
     * @return
     */
    public static float pxToDp(Context context, int dp) {
        // The dp parameter actually carries pixels here, and the result is that value divided by
        // density, so 90 at density 3 gives 30.0.
        float fPx = dp / context.getResources().getDisplayMetrics().density;
        return fPx;
    }


    /**
     * 强制软键盘的隐藏
     *
     * @param context
     */
    public static void closeInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // isActive() without arguments asks whether any view is using the input method. The hide
        // call, keyed by the given view's window token, runs only in that case.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 切换软键盘的显示
     * @param context
     * @param view
     */
    public static void toggleSoftInput(Context context, View view) {
        // Focus is requested first so the keyboard has this view to attach to. The toggle then
        // shows it if hidden or hides it if shown.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
