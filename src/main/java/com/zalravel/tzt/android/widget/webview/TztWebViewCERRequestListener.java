/*
 * Both certificate callbacks receive an action code, a URL and the parameter map, and return
 * nothing.
 */
package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

/**
 * 证书请求监听
 */
public interface TztWebViewCERRequestListener {
	void onRequestCER(int nAction, String strUrl, Map<String, String> ayUrlParam);

	void onCreateP10(int nAction, String strUrl, Map<String, String> ayUrlParam);
}
