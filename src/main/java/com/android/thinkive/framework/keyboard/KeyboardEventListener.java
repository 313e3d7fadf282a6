/*
 * Single-method callback through which keyboard key presses are delivered as integer codes.
 */
package com.android.thinkive.framework.keyboard;

/**
 * 安全键盘按键回调, keyCode为字符码或功能键码(负数).
 */
public interface KeyboardEventListener {
    void onKeyEvent(int keyCode);
}
