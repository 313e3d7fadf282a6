/*
 * Marks the message's WebView as loaded, then notifies its listeners on the initializer's handler.
 * It returns null, so no reply body is built. The flag is set before posting, so listeners already
 * see it as true.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.util.Log;

public class Message50100 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, final AppMessage appMessage) {
		
		// Expects a message that carries a WebView. Its name and object are logged.
		Log.e("50100 webview Name = " + appMessage.getWebView().getWebViewName() + " webview object = " + appMessage.getWebView());
						
		// 设置为true.
		appMessage.getWebView().setIsLoadComplete(true);
		

		ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				// 加载完成后通知所有监听者
				appMessage.getWebView().notifyAllListener();
			}
		});

		return null;
	}
}
