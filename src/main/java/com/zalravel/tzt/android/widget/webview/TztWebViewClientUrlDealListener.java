/*
 * Native hooks for the page's URL handling, each returning a flag; six of the eight take a
 * parameter map, OnActionStock takes a code and a name, and OnFinishCurrentView takes nothing.
 */
package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

/**
 * 页面地址处理监听，返回true表示已处理
 */
public interface TztWebViewClientUrlDealListener {
	boolean OnReturenBack(Map<String, String> urlParamMap);

	boolean OnLoadingUrl(String url, Map<String, String> urlParamMap);

	boolean OnFinishCurrentView();

	boolean OnActionStock(String strCode, String strName);

	boolean OnActionPageType(int nAction, String urlParam, Map<String, String> urlParamMap);

	boolean OnActionCall(String url, Map<String, String> urlParamMap);

	boolean OnLoad10061(String url, Map<String, String> urlParamMap);

	boolean OnLoad10060(String url, Map<String, String> urlParamMap);
}
