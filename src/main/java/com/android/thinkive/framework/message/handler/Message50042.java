/*
 * Stores the content's key and value in DatabaseStorage built on the given context, passing the
 * isEncrypt string through. It replies with code 1, or -5004201 when key is empty.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONObject;

/**
 * 保存数据到DatabaseStorage.
 * 
 */
public class Message50042 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String msgReturn = null;

		// 获取请求消息json
		JSONObject json = appMessage.getContent();
		// Missing fields come back from optString as "", so an absent value is saved as an empty
		// string.
		String key = json.optString("key");
		String value = json.optString("value");
		String isEncrypt = json.optString("isEncrypt");

		if (TextUtils.isEmpty(key)) {
			msgReturn = MessageManager.getInstance(context).buildMessageReturn(-5004201,
					"字段名不能为空", null);

		} else {
			new DatabaseStorage(context).saveData(key, value, isEncrypt);
			msgReturn = MessageManager.getInstance(context).buildMessageReturn(1, null, null);
		}

		return msgReturn;
	}

}
