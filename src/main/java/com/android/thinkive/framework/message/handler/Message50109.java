/*
 * Opens the content's url through a VIEW intent in the browsable category and replies with code 1.
 * An empty url and a url no activity can handle both give -5010901, each with its own message.
 */
package com.android.thinkive.framework.message.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 打开网页
 * 
 */
public class Message50109 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String msgReturn = null;

		// 获取请求消息json
		JSONObject json = appMessage.getContent();
		String url = json.optString("url");

		if (TextUtils.isEmpty(url)) {
			msgReturn = MessageManager.getInstance(context).buildMessageReturn(-5010901, "网页地址不能为空",
					null);
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Uri.parse does not reject malformed text, so a bad url shows up only as no matching
			// activity.
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// NEW_TASK is required when startActivity is called from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				// Code 1 means an activity was launched, not that the page loaded.
				msgReturn = MessageManager.getInstance(context).buildMessageReturn(1, null, null);
			} catch (ActivityNotFoundException e) {
				msgReturn = MessageManager.getInstance(context).buildMessageReturn(-5010901, "无法打开该网页地址",
						null);
			}
		}

		return msgReturn;
	}
}
