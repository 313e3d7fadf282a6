/*
 * Reads the oa and name strings saved in OpenMainActivity's private activity preferences and
 * returns them as one object inside a results array with status 1. When the context is another
 * type, or reading fails, the reply is still status 1 but with an empty results array.
 */
package com.alneto.adf.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.ui.OpenMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从SharedPreferences取oa和name
 * 
 * @Title: Message70005.java
 * @Description: 从SharedPreferences取oa和name
 */
public class Message70005 implements IMessageHandler {

	/**
	 * 从SharedPreferences取oa和name
	 */
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONArray results = new JSONArray();
		JSONObject temp = new JSONObject();
		if (context instanceof OpenMainActivity) {
			try {
				// Uses the activity's own preferences file, the same one Message70006 writes to.
				SharedPreferences settings = ((OpenMainActivity) context)
						.getPreferences(Activity.MODE_PRIVATE);
				// Missing keys fall back to the given default instead of throwing.
				String oa = settings.getString("oa", "");
				String name = settings.getString("name", "");
				temp.put("oa", oa);
				temp.put("name", name);
				results.put(temp);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return MessageManager.getInstance(context).buildMessageReturn(1, (String) null,
				results);
	}
}
