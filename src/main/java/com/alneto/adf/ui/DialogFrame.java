/*
 * Shows wait and alert dialogs for a given context. The wait dialog is kept in a static field, so
 * at most one is tracked at a time and any instance can close it.
 */
package com.alneto.adf.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框: 等待框(全局一个, 可由另一个实例关闭)与提示框.
 */
public class DialogFrame {
    private static ProgressDialog sWaitDialog;
    private final Context mContext;

    public DialogFrame(Context context) {
        mContext = context;
    }

    public void waitDialog(String title, String message, boolean cancelable) {
        // Closes any wait dialog already open, possibly from another screen, before showing a new
        // indeterminate one.
        unWaitDialog();
        sWaitDialog = ProgressDialog.show(mContext, title, message, true, cancelable);
    }

    public void unWaitDialog() {
        if (sWaitDialog != null) {
            if (sWaitDialog.isShowing()) {
                sWaitDialog.dismiss();
            }
            sWaitDialog = null;
        }
    }

    public void alert(String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setPositiveButton("确定", listener).show();
    }
}
