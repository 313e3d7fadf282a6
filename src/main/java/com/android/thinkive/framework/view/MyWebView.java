/*
 * A WebView with JavaScript and DOM storage enabled that exposes a bridge object named "external"
 * to page scripts. Each callMessage from a page is parsed as JSON, wrapped in an AppMessage tagged
 * with this view's name and the view itself, and handed to MessageManager, whose string result
 * goes straight back to the script. Invalid JSON gets a -1 error reply instead. The view also
 * keeps a load-complete flag and a list of listeners that notifyAllListener calls in the order
 * they were added.
 */
package com.android.thinkive.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 框架的WebView: 以模块名命名, 页面经window.external.callMessage(json)把消息(funcNo为消息号)发给原生,
 * 返回值即处理结果; 页面发50100表示加载完成, 随即通知监听者.
 */
public class MyWebView extends WebView {

    public interface OnLoadCompleteListener {
        void onLoadComplete(MyWebView webView);
    }

    private String mWebViewName;
    /**
     * volatile because bridge calls arrive on a WebView background thread while UI code reads the
     * flag.
     */
    private volatile boolean mIsLoadComplete;
    /**
     * Guarded by locking on the list itself, since listeners may be added and notified from
     * different threads.
     */
    private final List<OnLoadCompleteListener> mListeners = new ArrayList<OnLoadCompleteListener>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MyWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new JsInterface(), "external");
    }

    public String getWebViewName() {
        return mWebViewName;
    }

    public void setWebViewName(String name) {
        mWebViewName = name;
    }

    public boolean isLoadComplete() {
        return mIsLoadComplete;
    }

    public void setIsLoadComplete(boolean isLoadComplete) {
        mIsLoadComplete = isLoadComplete;
    }

    public void addListener(OnLoadCompleteListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void notifyAllListener() {
        List<OnLoadCompleteListener> listeners;
        synchronized (mListeners) {
            // Iterating over a copy lets listeners run outside the lock, so a listener can
            // register another without a ConcurrentModificationException; a listener added that
            // way is first called on the next notification.
            listeners = new ArrayList<OnLoadCompleteListener>(mListeners);
        }
        for (OnLoadCompleteListener listener : listeners) {
            listener.onLoadComplete(this);
        }
    }

    /** 页面调用的桥. */
    public class JsInterface {
        /**
         * Only methods carrying this annotation are callable from scripts, and they run on a
         * WebView thread rather than the UI thread.
         */
        @JavascriptInterface
        public String callMessage(String message) {
            Log.d(mWebViewName + " callMessage " + message);
            JSONObject json;
            try {
                json = new JSONObject(message);
            } catch (JSONException e) {
                return MessageManager.getInstance(getContext()).buildMessageReturn(-1, "消息格式错误", null);
            }
            // optInt turns a missing or non-numeric funcNo into 0.
            AppMessage appMessage = new AppMessage(json.optInt("funcNo"), json);
            appMessage.setSourceModule(mWebViewName);
            appMessage.setWebView(MyWebView.this);
            return MessageManager.getInstance(getContext()).callMessage(appMessage);
        }
    }
}
