/*
 * Tracks one popup keyboard window and can report whether it is visible or hide it; getInstance
 * only returns the stored static field and never creates one.
 */
package com.android.thinkive.framework.keyboard;

import android.widget.PopupWindow;

/**
 * 安全键盘管理: 持有当前弹出的键盘窗口; 尚无键盘时getInstance为null.
 */
public class KeyboardManager {
    /** 键盘高度(dp). */
    public static final int KEYBOARD_HEIGHT = 220;

    private static KeyboardManager sInstance;
    private PopupWindow mKeyboardWindow;

    public static KeyboardManager getInstance() {
        return sInstance;
    }

    /**
     * False when no window has been set, so callers need no null check.
     */
    public boolean isShowing() {
        return mKeyboardWindow != null && mKeyboardWindow.isShowing();
    }

    /**
     * Goes through isShowing first, so nothing happens when the window is null or already hidden.
     */
    public void dismiss() {
        if (isShowing()) {
            mKeyboardWindow.dismiss();
        }
    }
}
