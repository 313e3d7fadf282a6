/*
 * TztWebViewEx calls the Page pair at each page start and finish.
 */
package com.zalravel.tzt.android.widget.webview;

/**
 * 页面加载进度监听
 */
public interface TztWebViewProgressListener {
	void StartProgress();

	void StartPageProgress();

	void StopProgress();

	void StopPageProgress();
}
