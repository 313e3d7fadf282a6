/*
 * Holds a message number and JSON content that cannot change, plus routing data that can: the
 * source module, the target module and the originating web view. The target can be replaced after
 * construction, as callMessage does when it picks the module that should handle a page message.
 */
package com.android.thinkive.framework.message;

import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONObject;

/**
 * 模块间(及H5与原生间)传递的消息: 消息号, 内容, 来源模块, 目标模块, 发出消息的WebView.
 */
public class AppMessage {
    private final int msgId;
    private final JSONObject content;
    private String sourceModule;
    private String targetModule;
    private MyWebView webView;

    public AppMessage(String targetModule, int msgId, JSONObject content) {
        this.targetModule = targetModule;
        this.msgId = msgId;
        this.content = content;
    }

    /**
     * Leaves the target module null until it is set later, for example by callMessage.
     */
    public AppMessage(int msgId, JSONObject content) {
        this(null, msgId, content);
    }

    public int getMsgId() {
        return msgId;
    }

    public JSONObject getContent() {
        return content;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public MyWebView getWebView() {
        return webView;
    }

    /**
     * When this is set, MessageManager.onMessageReceive gives the handler this view's context
     * instead of the application context.
     */
    public void setWebView(MyWebView webView) {
        this.webView = webView;
    }
}
