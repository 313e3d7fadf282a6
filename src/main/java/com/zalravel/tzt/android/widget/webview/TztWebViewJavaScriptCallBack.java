/*
 * One callback whose single argument is an untyped Object from the page.
 */
package com.zalravel.tzt.android.widget.webview;

/**
 * 页面内容回调
 */
public interface TztWebViewJavaScriptCallBack {
	void OnCallBack(Object object);
}
