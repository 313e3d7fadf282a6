/*
 * Handles a message by queuing work on the framework handler that adds the message id to the
 * message's JSON content and passes it to the message's WebView as a javascript: URL. The method
 * returns a code-1 result at once, before that queued work runs.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;
import android.webkit.WebView;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards the message content, tagged with its funcNo, to the page's callMessage function.
 */
public class Message50251 implements IMessageHandler{
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        Log.d("50251 appMessage content = " + appMessage.getContent());
        final WebView webView = appMessage.getWebView();
        ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                JSONObject responseObj = appMessage.getContent();
                // Nothing is sent to the page if either the content or the WebView is null.
                if (responseObj != null && webView != null){
                    try {
                        // If the put fails, the error is only printed and the page is still called
                        // without funcNo.
                        responseObj.put("funcNo",appMessage.getMsgId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    webView.loadUrl("javascript:callMessage(" + responseObj.toString() + ")");
                }
            }

        });

        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
