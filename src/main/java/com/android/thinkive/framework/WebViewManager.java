/*
 * Singleton keeping one MyWebView per module name. Each view is created on first preload with the
 * context from ThinkiveInitializer and reused afterwards. Pool access is synchronized, and release
 * destroys every view and empties the pool.
 */
package com.android.thinkive.framework;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.view.MyWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 预加载的WebView池, 按模块名保存.
 */
public class WebViewManager {

    /** H5离线包解压状态. */
    public enum unZipState {
        STATUS_UNZIPPING, STATUS_FINISHED
    }

    private static final WebViewManager sInstance = new WebViewManager();

    private final LinkedHashMap<String, MyWebView> mWebViews = new LinkedHashMap<String, MyWebView>();
    private unZipState mUnZipState = unZipState.STATUS_UNZIPPING;

    public static WebViewManager getInstance() {
        return sInstance;
    }

    /** 配置system项isSupportH5Upgrade为true时页面来自需解压的离线包. */
    public boolean isSupportH5Upgrade() {
        // Only the exact string true enables it; a missing entry or any other text gives false.
        return "true".equals(ConfigManager.getInstance().getSystemConfigValue("isSupportH5Upgrade"));
    }

    public unZipState getH5UnZipState() {
        return mUnZipState;
    }

    public synchronized List<MyWebView> getFixedWebViewList() {
        // Returns a copy, so callers can iterate while other threads preload or release.
        return new ArrayList<MyWebView>(mWebViews.values());
    }

    /** 在模块的WebView中预先加载页面. */
    public synchronized void preLoad(String url, String moduleName, boolean isFixed) {
        MyWebView webView = mWebViews.get(moduleName);
        if (webView == null) {
            webView = new MyWebView(ThinkiveInitializer.getInstance().getContext());
            webView.setWebViewName(moduleName);
            mWebViews.put(moduleName, webView);
        }
        // An existing view for the module is reused and simply navigates to the new URL.
        webView.loadUrl(url);
    }

    public synchronized void release() {
        for (MyWebView webView : mWebViews.values()) {
            webView.destroy();
        }
        mWebViews.clear();
    }
}
