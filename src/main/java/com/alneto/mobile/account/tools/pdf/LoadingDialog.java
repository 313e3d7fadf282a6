package com.alneto.mobile.account.tools.pdf;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 文档加载中的等待框.
 */
public class LoadingDialog {

    /**
     * Creates, shows and returns a cancelable loading dialog; the caller must dismiss it.
     */
    public static ProgressDialog show(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
