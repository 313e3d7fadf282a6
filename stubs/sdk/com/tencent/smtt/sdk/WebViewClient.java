// Stand-in for Tencent X5's WebViewClient (com.tencent.smtt.sdk): told when a page of the X5 WebView starts and finishes.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
