/*
 * Builds a non-cancelable alert whose positive button opens this app's system details screen. The
 * nested Builder wraps an AlertDialog.Builder, build creates the dialog once, and the outer object
 * only shows it.
 */
package com.alneto.mobile.account.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 缺少权限时的提示: 确定按钮打开本应用的系统设置页.
 */
public class AppSettingsDialog {
    private final AlertDialog mDialog;

    private AppSettingsDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public void show() {
        mDialog.show();
    }

    public static class Builder {
        private final Activity mActivity;
        private final AlertDialog.Builder mBuilder;

        public Builder(Activity activity, String rationale) {
            mActivity = activity;
            // Not cancelable, so back and outside taps do not close it and only the buttons do.
            mBuilder = new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setPositiveButton(String text) {
            mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The URI is package: followed by this app's package name, which the settings
                    // action uses to open this app's page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", mActivity.getPackageName(), null));
                    mActivity.startActivity(intent);
                }
            });
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            // The listener may be null, and then the button only dismisses the dialog.
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public AppSettingsDialog build() {
            // Configure the builder before calling this, since the dialog is created from its
            // settings here.
            return new AppSettingsDialog(mBuilder.create());
        }
    }
}
