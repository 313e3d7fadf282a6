/*
 * Forwards a message either to modules or into a WebView's JavaScript. Without a WebView it calls
 * sendMessageByWebModule, passing the source module name when one is given. With a WebView, the
 * content gains a funcNo field set to the message id and is passed to the page's callMessage
 * function on the initializer's handler. The reply is code 1 in both cases, built before the
 * posted script runs.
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
 * 消息通道.
 * 
 */
public class Message50111 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, final AppMessage appMessage) {
		String msgReturn = null;

		final String sourceModule = appMessage.getSourceModule();
		final WebView webView = appMessage.getWebView();

		Log.d("50111 sourceModule = " + sourceModule + " appMessage content = " + appMessage.getContent());

		// Module的WebView请求.
		if (webView == null) {
			if (TextUtils.isEmpty(sourceModule)) {
				ModuleManager.getInstance().sendMessageByWebModule(appMessage);
			} else {
				ModuleManager.getInstance().sendMessageByWebModule(sourceModule, appMessage);
			}

		} else {
			// WebView请求.
			ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
					JSONObject msgJSON = appMessage.getContent();
					// Null content means nothing is sent to the page.
					if (msgJSON != null) {
						try {
							// put changes the message's own content object, so funcNo remains in
							// it afterwards. Example: content {"a":1} with id 60001 becomes
							// javascript:callMessage({"a":1,"funcNo":60001}).
							msgJSON.put("funcNo", appMessage.getMsgId());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String javascript = msgJSON.toString();
						javascript = "javascript:callMessage(" + javascript + ")";
						// Posting runs loadUrl on the handler's thread rather than the caller's.
						webView.loadUrl(javascript);
					}

				}
			});

		}

		msgReturn = MessageManager.getInstance(context).buildMessageReturn(1, null, null);

		return msgReturn;
	}

}
