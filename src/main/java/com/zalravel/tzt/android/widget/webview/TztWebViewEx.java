/*
 * Web view that runs one page for a TztWebView. It turns on scripts and DOM storage, exposes the
 * owner's script object, hands every navigation to the owner and reports page start and finish to
 * the owner's progress listener. It also records whether a stylesheet or script failed during the
 * current load.
 */
package com.zalravel.tzt.android.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * TztWebView中的单个页面：脚本对象以MyWebView注册，页面内跳转交给TztWebView处理，
 * 加载进度通知TztWebView的进度监听。css/js加载失败时，触摸页面重新加载。
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
public class TztWebViewEx extends WebView {
	private final TztWebView m_vTztWebView;
	private boolean m_bCssJsFaildTouchReload = false;

	public TztWebViewEx(Context context, TztWebView vTztWebView) {
		super(context);
		m_vTztWebView = vTztWebView;
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Added before any load, since an injected object is visible only to pages loaded after it
		// is added.
		addJavascriptInterface(vTztWebView.getJavaScriptObject(), "MyWebView");
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				m_vTztWebView.AP_reqaction(url);
				// Returning true stops the view from loading the URL itself; AP_reqaction decides
				// what happens instead.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Cleared at every start, so the flag describes only the current load.
				m_bCssJsFaildTouchReload = false;
				TztWebViewProgressListener listener = m_vTztWebView.getTztWebViewProgressListener();
				if (listener != null) {
					listener.StartPageProgress();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				TztWebViewProgressListener listener = m_vTztWebView.getTztWebViewProgressListener();
				if (listener != null) {
					listener.StopPageProgress();
				}
			}

			@Override
			@TargetApi(23)
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only paths ending in .css or .js set the flag, and other failures are ignored;
				// this form of the callback is called only from API 23.
				String path = request.getUrl().getPath();
				if (path != null && (path.endsWith(".css") || path.endsWith(".js"))) {
					m_bCssJsFaildTouchReload = true;
				}
			}
		});
	}

	public boolean getCssJsFaildTouchReload() {
		return m_bCssJsFaildTouchReload;
	}

	public void cancelCssJsFaildTouchReload() {
		m_bCssJsFaildTouchReload = false;
	}
}
