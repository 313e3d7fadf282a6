/*
 * A WebChromeClient subclass whose three openFileChooser overloads and three activity-result
 * methods all have empty bodies. onShowFileChooser returns true without using its arguments. Under
 * the WebChromeClient contract, true tells the WebView that the client has taken the chooser
 * request. The callback it receives is not called here.
 */
package com.cyvoza.comm.util.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseWebChromeClient extends WebChromeClient {

    public static final int FILECHOOSER_RESULTCODE = 10000;

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    public void onActivityResult(int resultCode, Intent intent) {

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {

    }


    public void onActivityResultInternal(int resultCode, Intent intent) {
    }
}
