/*
 * A text view for previewing a pressed key's character, with its text centered both horizontally
 * and vertically.
 */
package com.android.thinkive.framework.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 按键时在键上方放大显示所按字符.
 */
public class KeyInputPreviewView extends TextView {

    public KeyInputPreviewView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
