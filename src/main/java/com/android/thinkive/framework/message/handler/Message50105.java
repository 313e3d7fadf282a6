/*
 * Posts the framework exit to the initializer's handler and returns null at once, so the exit runs
 * after this call has returned.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;

public class Message50105 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				ThinkiveInitializer.getInstance().exit();			
			}

		});

		return null;
	}
}
