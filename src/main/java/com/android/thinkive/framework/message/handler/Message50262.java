/*
 * Delivers an app message to web code. With no WebView attached, it hands the message to the
 * module manager for a web module. Otherwise it posts a task that calls the page's callMessage
 * JavaScript function with the message content. The success reply is built and returned straight
 * away, so it never reflects whether the later JavaScript call ran.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将自定义消息转发给Web模块，或通过callMessage传给当前WebView
 */

public class Message50262 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, final AppMessage appMessage) {
        String sourceModule = appMessage.getSourceModule();
        final WebView   webView   = appMessage.getWebView();
        Log.d("50262 sourceModule = " + sourceModule + " appMessage content = " +
                              appMessage.getContent());
        if (webView == null) {
            // An empty or null source module uses the manager's overload that takes no module
            // name; otherwise the message is routed using that name.
            if (TextUtils.isEmpty(sourceModule)) {
                ModuleManager.getInstance().sendMessageByWebModule(appMessage);
            } else {
                ModuleManager.getInstance().sendMessageByWebModule(sourceModule, appMessage);
            }
        } else {
            // Posting defers the script call to the framework handler, so this method returns
            // before run executes.
            ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    JSONObject json    = appMessage.getContent();
                    // Null content means nothing is sent to the page.
                    if (json != null) {
                        try {
                            // The message id is written into the content object as funcNo. For
                            // example, content {"a":1} with id 50262 reaches the page as
                            // callMessage({"a":1,"funcNo":50262}). If the put fails, the trace is
                            // printed and the content is still sent.
                            json.put("funcNo", appMessage.getMsgId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webView.loadUrl(
                                "javascript:callMessage(" + json.toString() + ")");
                    }
                }
            });
        }
        // Status 1 with no payload, returned on both branches whatever happens afterwards.
        return MessageManager.getInstance(context)
                .buildMessageReturn(1, null, null);
    }
}
