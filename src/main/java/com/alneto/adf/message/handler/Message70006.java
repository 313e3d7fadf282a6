/*
 * Stores the oa and name strings from the message content into OpenMainActivity's private activity
 * preferences, where Message70005 reads them back. The reply is status 1 in every case, including
 * when the context is another type or a key is missing.
 */
package com.alneto.adf.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.ui.OpenMainActivity;

import org.json.JSONObject;

/**
 * 向SharedPreferences存储oa和name
 * 
 * @Title: Message70006.java
 * @Description: 向SharedPreferences存储oa和name
 */
public class Message70006 implements IMessageHandler {

	/**
	 * 向SharedPreferences存储oa和name
	 */
	@Override
	public String handlerMessage(Context context, AppMessage message) {

		JSONObject jsonObj = message.getContent();
		if (context instanceof OpenMainActivity) {
			try {
				SharedPreferences settings = ((OpenMainActivity) context)
						.getPreferences(Activity.MODE_PRIVATE);
				// getString throws when a key is absent, so a missing oa or name skips the write
				// and neither value is stored.
				String oa = jsonObj.getString("oa");
				String name = jsonObj.getString("name");
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("oa", oa);
				editor.putString("name", name);
				editor.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return MessageManager.getInstance(context).buildMessageReturn(1, null,
				null);
	}
}
