/*
 * WebView client that swaps in bundled asset error pages when loading fails or the device is
 * offline. A failed load is redirected to a no-network page or a 404 page, depending on
 * connectivity. Any SSL error cancels the load. Links containing certain markers are intercepted
 * to exit the app or reload the launcher URL instead of being loaded.
 */
package com.alneto.adf.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.util.NetWorkUtil;
import com.alneto.adf.ui.LauncherActivity;

/**
 * 开户浏览器回调
 *
 * @文件名称：OpenWebViewClient.java
 */
public class OpenWebViewClient extends WebViewClient {
	private Context mContext;

	public OpenWebViewClient(Context context) {
		this.mContext = context;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Only the url passed on to the superclass callback is replaced; no load of the offline
		// page is started here.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			url = "file:///android_asset/errorview/nowifi.html";
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		String error = "web页面异常了：";
		switch (errorCode) {
			case WebViewClient.ERROR_AUTHENTICATION:
				break; // 服务器或代理认证失败
			case WebViewClient.ERROR_BAD_URL:
				break; // 无效的URL
			case WebViewClient.ERROR_CONNECT:
				error += "Failed to connect to the server";
				break; // 服务器错误
			case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
				break; // SSL握手失败
			case WebViewClient.ERROR_FILE_NOT_FOUND:
				error += "File not found";
				break; // 找不到文件
			case WebViewClient.ERROR_IO:
				error += "Failed to read or write to the server";
				break; // 无法读取或写入服务器资源
			case WebViewClient.ERROR_PROXY_AUTHENTICATION:
				break; // 用户认证失败
			case WebViewClient.ERROR_REDIRECT_LOOP:
				break; // 太多的重定向
			case WebViewClient.ERROR_TIMEOUT:
				error += "Connection timed out";
				break; // 连接超时
			case WebViewClient.ERROR_TOO_MANY_REQUESTS:
				break; // 页面中有太多的请求
			case WebViewClient.ERROR_UNKNOWN:
				error += "Generic error";
				break;// 通用错误
			case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
				break; // 不支持的认证方案
			case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
				break; // 不支持的URI方案
			case WebViewClient.ERROR_HOST_LOOKUP:
				error += "Server or proxy hostname lookup failed";
				break; // 服务器或代理主机名查找失败
			default:
				break;
		}
		// Connectivity alone picks the fallback page: when offline, nowifi.html is shown;
		// otherwise every error code, including those that add no message text, shows 404.html.
		try {
			if (!NetWorkUtil.isNetworkConnected(mContext)) {
				view.loadUrl("file:///android_asset/errorview/nowifi.html");
			} else {
				view.loadUrl("file:///android_asset/errorview/404.html");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
								   SslError error) {
		// Every SSL error cancels the request, so a page whose certificate fails validation never
		// loads.
		handler.cancel();// 证书无效时中止加载
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Starts true so that the three marker cases report the URL as handled; only other URLs
		// defer to the superclass decision.
		boolean res = true;
		if (url.contains("javascript:void(0)")) {
			// 空链接直接拦截
		} else if (url.contains("fxc_kh_error_back")) {
			//退出
			ThinkiveInitializer.getInstance().exit();
		} else if (url.contains("fxc_kh_error_reload")) {
			// Reloads the start URL held in LauncherActivity's static field, rather than the
			// clicked link.
			view.loadUrl(LauncherActivity.url);
		} else {
			res = super.shouldOverrideUrlLoading(view, url);
		}
		return res;
	}
}
