/*
 * A builder-style wrapper around a Dialog. builder() inflates the layout, finds the title, message
 * and button views and creates the dialog, so it must be called before any setter or show, which
 * use those fields. Each setter returns this for chaining.
 */
package com.cyvoza.strongstock.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvoza.strongstock.R;

/**
 * A centred confirmation dialog with a title, a message and up to two buttons; either button runs
 * its listener and closes the dialog. Use: new IOSDialog(ctx).builder().setMsg(..).setRightButton(..).show().
 */
public class IOSDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView btnLeft;
    private TextView btnRight;

    public IOSDialog(Context context) {
        this.context = context;
    }

    public IOSDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ios_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_ios_dialog_title);
        tvMsg = (TextView) view.findViewById(R.id.tv_ios_dialog_msg);
        btnLeft = (TextView) view.findViewById(R.id.tv_ios_dialog_left);
        btnRight = (TextView) view.findViewById(R.id.tv_ios_dialog_right);
        dialog = new Dialog(context, R.style.IOSDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public IOSDialog setTitle(String title) {
        tvTitle.setText(title);
        // An empty or null title hides the title view instead of leaving a blank line.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public IOSDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    public IOSDialog setLeftButton(String text, View.OnClickListener listener) {
        bind(btnLeft, text, listener);
        return this;
    }

    public IOSDialog setRightButton(String text, View.OnClickListener listener) {
        bind(btnRight, text, listener);
        return this;
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Only the buttons that are set are made visible here; a button that is not set keeps the
        // visibility the layout gives it.
        button.setVisibility(View.VISIBLE);
        // A click runs the caller's listener first, if there is one, and then dismisses the
        // dialog, so a null listener makes a plain close button.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
    }

    public void show() {
        dialog.show();
    }
}
