/*
 * Loads the string stored in MemoryStorage under the content's key and returns it as a one-element
 * JSON array holding {"value": ...} with code 1. An empty key gives -5004001. The stored string is
 * embedded as a JSON object if it parses as one, else as a JSON array if it parses as one, else as
 * plain text. The two private checks decide this by attempting a parse and catching JSONException.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.storage.MemoryStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从内存中加载数据.
 * 
 */
public class Message50041 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String msgReturn = null;

		// 获取请求消息json
		JSONObject json = appMessage.getContent();
		String key = json.optString("key");

		if (TextUtils.isEmpty(key)) {
			msgReturn = MessageManager.getInstance(context).buildMessageReturn(-5004001,
					"字段名不能为空", null);

		} else {
			String value = new MemoryStorage().loadData(key);
			JSONArray array = new JSONArray();
			JSONObject jsonData = new JSONObject();
			try {
				// For a null value, put removes the mapping, so the element is {}. An empty string
				// is kept as "value":"".
				if (!TextUtils.isEmpty(value)) {
					// Example: {"a":1} is embedded as an object, [1,2] as an array, and abc stays
					// a string.
					if (isJsonObject(value)) {
						JSONObject dataJson = new JSONObject(value);
						jsonData.put("value", dataJson);
					} else if (isJsonArray(value)) {
						JSONArray dataJson = new JSONArray(value);
						jsonData.put("value", dataJson);
					} else {
						jsonData.put("value", value);
					}
				} else {
					jsonData.put("value", value);
				}
				array.put(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			msgReturn = MessageManager.getInstance(context).buildMessageReturn(1, null, array);
		}

		return msgReturn;
	}

	/**
	 * 判断是否是Json对象
	 * 
	 * @param value
	 *            需要判断的字符串
	 * @return
	 */
	private static boolean isJsonObject(String value) {
		// True only if the whole string parses as a JSONObject. The parsed result is discarded, so
		// a match is parsed again by the caller.
		boolean result = false;
		try {
			new JSONObject(value);
			result = true;
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}

	/**
	 * 判断是否是Json数组
	 * 
	 * @param value
	 *            需要判断的字符串
	 * @return
	 */
	private static boolean isJsonArray(String value) {
		boolean result = false;
		try {
			new JSONArray(value);
			result = true;
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}
}
