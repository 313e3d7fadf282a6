/*
 * Acknowledges any message by returning a status-1 reply from MessageManager, without reading the
 * message content.
 */
package com.alneto.adf.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * @Title: Message70004.java
 */
public class Message70004 implements IMessageHandler {
	String url = "http://www.app-vendor.example/";
	String title;
	String content;
	String imageUrl = "http://www.app-vendor.example/front/images/ykh_img03.jpg";
	
	@Override
	public String handlerMessage(Context context, AppMessage message) {
		// The reply carries no message text and no results.
		return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
	}
}
