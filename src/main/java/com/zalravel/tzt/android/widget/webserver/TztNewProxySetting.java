/*
 * Sets the process-wide http.proxyHost and http.proxyPort system properties, or clears both when
 * the host is null or empty.
 */
package com.zalravel.tzt.android.widget.webserver;

import android.webkit.WebView;

/**
 * WebView代理设置：WebView读取进程的http代理属性，host为空时取消代理
 */
public class TztNewProxySetting {
	public static void setProxy(WebView webView, String host, int port) {
		if (host == null || host.length() <= 0) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		} else {
			System.setProperty("http.proxyHost", host);
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}
}
