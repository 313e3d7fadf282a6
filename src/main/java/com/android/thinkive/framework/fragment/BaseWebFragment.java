/*
 * Base Fragment that hosts a MyWebView and stays registered with ModuleManager under its module
 * name while its view exists. Incoming messages are forwarded on the main thread to the page's
 * JavaScript callMessage. Messages that arrive before the page reports load complete are queued
 * and replayed from onLoadComplete. Subclasses supply the module name and URL, and may supply
 * their own WebViewClient.
 */
package com.android.thinkive.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 承载H5页面的Fragment, 以模块名注册为模块: 发给该模块的消息经callMessage送入页面;
 * 页面加载完成(50100)前发来的消息先保存, 完成后依次送入.
 */
public abstract class BaseWebFragment extends Fragment implements IModule, MyWebView.OnLoadCompleteListener {
    protected MyWebView mWebView;
    /**
     * Messages waiting for the page to load, in arrival order.
     */
    private final List<AppMessage> mPendingMessages = new ArrayList<AppMessage>();

    /** 模块名, 也是WebView的名字. */
    protected abstract String getModuleName();

    /** 要加载的页面地址. */
    protected abstract String getUrl();

    protected WebViewClient createWebViewClient() {
        return new WebViewClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new MyWebView(getActivity());
        mWebView.setWebViewName(getModuleName());
        mWebView.setWebViewClient(createWebViewClient());
        mWebView.addListener(this);
        // Registering before loading means messages sent during the load are accepted and queued.
        ModuleManager.getInstance().registerModule(getModuleName(), this);
        mWebView.loadUrl(getUrl());
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops new messages from being routed to a view that is about to be
        // destroyed.
        ModuleManager.getInstance().unregisterModule(getModuleName(), this);
        mWebView.destroy();
        super.onDestroyView();
    }

    public MyWebView getWebView() {
        return mWebView;
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        sendMessageToH5(appMessage);
        // Replies with code 1 right away, before the page has handled the message, because
        // delivery is only posted. Falls back to the framework context when the fragment is
        // detached.
        return MessageManager.getInstance(getActivity() != null ? getActivity() : ThinkiveInitializer.getInstance().getContext())
                .buildMessageReturn(1, null, null);
    }

    /** 把消息(带上funcNo)送入页面的callMessage. */
    public void sendMessageToH5(final AppMessage appMessage) {
        // Posting to the main-thread Handler keeps WebView calls and the pending list on the main
        // thread, whichever thread delivered the message.
        ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // While the page is not ready, the message is queued unchanged; funcNo is added
                // only when it is finally sent.
                if (mWebView == null || !mWebView.isLoadComplete()) {
                    mPendingMessages.add(appMessage);
                    return;
                }
                // A message without content still sends an object that holds just funcNo.
                JSONObject json = appMessage.getContent() == null ? new JSONObject() : appMessage.getContent();
                try {
                    json.put("funcNo", appMessage.getMsgId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.loadUrl("javascript:callMessage(" + json.toString() + ")");
            }
        });
    }

    @Override
    public void onLoadComplete(MyWebView webView) {
        // The list is copied and cleared before the replay because each resend is only posted. If
        // the page is still not ready when that runs, the message is queued again instead of being
        // lost.
        List<AppMessage> pending = new ArrayList<AppMessage>(mPendingMessages);
        mPendingMessages.clear();
        for (AppMessage message : pending) {
            sendMessageToH5(message);
        }
    }
}
