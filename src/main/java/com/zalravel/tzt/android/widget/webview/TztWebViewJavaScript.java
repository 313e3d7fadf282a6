/*
 * Bridge whose methods page scripts can call: one forwards an address to the owning layout's URL
 * handler, the other passes page content to the layout's stored callback.
 */
package com.zalravel.tzt.android.widget.webview;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * 脚本回调
 */
public class TztWebViewJavaScript {
	/**异步Handler类*/
	private Handler handler = new Handler();

	/**
	 * 构造函数
	 */
	public TztWebViewJavaScript(TztWebView webView) {
		m_vCurWebView = webView;
	}

	/**当前页面*/
	private TztWebView m_vCurWebView;
	/**
	 * 网页回调处理方法
	 * @param url 网页地址
	 */
	@JavascriptInterface
	public void onJsOverrideUrlLoading(final String url) {
		// Bridge calls arrive off the main thread, so the address is posted to the handler of the
		// creating thread; getContent below calls back directly instead.
		handler.post(new Runnable() {
			public void run() {
				if (null != m_vCurWebView) {
					m_vCurWebView.getTztWebViewDealUrlData().onWebClientUrlLis(url);
				}
			}
		});
	}
	/**
	 * 页面内容获取
	 * @param object 对接内容对象
	 */
	@JavascriptInterface
	public void getContent(String object) {
		if (null != m_vCurWebView && null != m_vCurWebView.getTztWebViewJavaScriptCallBack()) {
			m_vCurWebView.getTztWebViewJavaScriptCallBack().OnCallBack(object);
		}		
	}
}
