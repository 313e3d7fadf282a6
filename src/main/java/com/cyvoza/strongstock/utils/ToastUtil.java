package com.cyvoza.strongstock.utils;

import android.content.Context;
import android.widget.Toast;

import com.cyvoza.strongstock.App;

/**
 * Short messages to the user; without a context, through the application.
 */
public class ToastUtil {

    public static void show(String text) {
        show(App.Companion.getInstance(), text);
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
