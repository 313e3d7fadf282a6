/*
 * Wires a KeyboardView whose keys edit the given field directly. The constructor reuses a
 * KeyboardView already in the bar or adds one, installs the keys and registers itself as listener;
 * onKey and onText then change the field's text at its cursor.
 */
package com.cyvoza.strongstock.search.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cyvoza.strongstock.R;

/**
 * The stock-code keyboard of the search screen: digits and the common code prefixes, typed into
 * the search field. It sits in the bar below the list (the voice bar), which it shows and hides
 * together with itself.
 */
public class KeyboardUtil implements KeyboardView.OnKeyboardActionListener {
    private final EditText editText;
    private final RelativeLayout bar;
    private final KeyboardView keyboardView;

    public KeyboardUtil(Activity activity, EditText editText, RelativeLayout bar) {
        this.editText = editText;
        this.bar = bar;
        // If the bar holds several KeyboardViews, the last one is used; a new one is created only
        // when there is none.
        KeyboardView view = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof KeyboardView) {
                view = (KeyboardView) bar.getChildAt(i);
            }
        }
        if (view == null) {
            view = new KeyboardView(activity, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // BELOW refers to a sibling, so the new view sits under ib_hide only when ib_hide is a
            // child of bar.
            params.addRule(RelativeLayout.BELOW, R.id.ib_hide);
            bar.addView(view, params);
        }
        keyboardView = view;
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.keyboard_stock));
        // Turns off the key preview popup.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    public void showKeyboard() {
        bar.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        // Hiding the bar also hides everything else in it, not just the keys.
        keyboardView.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = editText.getText();
        // getSelectionStart returns -1 when there is no cursor; clamping to 0 makes input go to
        // the start.
        int start = Math.max(0, editText.getSelectionStart());
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Only the character before the selection start is removed, even when a range is
            // selected; at position 0 nothing happens.
            if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            // The cancel key empties the whole field.
            text.clear();
        } else if (primaryCode >= '0' && primaryCode <= '9') {
            text.insert(start, String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onText(CharSequence code) {
        // Keys that output text, such as the code prefixes, insert the whole string at the cursor.
        editText.getText().insert(Math.max(0, editText.getSelectionStart()), code);
    }

    /**
     * The remaining listener callbacks are not needed and stay empty.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
