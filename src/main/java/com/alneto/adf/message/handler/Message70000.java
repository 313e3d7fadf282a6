/*
 * Acknowledges a message without reading it: the content is ignored and a status-1 reply with no
 * message text and no results is built by MessageManager.
 */
package com.alneto.adf.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 
 * @Title: Message70000.java 
 */
public class Message70000 implements IMessageHandler {

	/**
	 * 直接返回成功
	 */
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		return MessageManager.getInstance(context).buildMessageReturn(1, null,
				null);
	}

}
