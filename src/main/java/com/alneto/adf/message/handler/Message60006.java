/*
 * Checks eight fields in order: userName, shortestTime, userId, longestTime, jsessionId, url,
 * autenticationType, moduleName. If one is empty, it replies code 0 with a message naming the
 * first empty one. Otherwise it posts a Runnable to the framework handler and replies code 1.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class Message60006 implements IMessageHandler {

	@Override
	public String handlerMessage(final Context context, AppMessage appMessage) {
		JSONObject params = appMessage.getContent();

		String result = null;

		final String userId = params.optString("userId");
		final String userName = params.optString("userName");
		// shortestTime and longestTime are kept as strings and only checked for emptiness, not
		// parsed or compared.
		String shortestTime = params.optString("shortestTime");
		String longestTime = params.optString("longestTime");
		final String jsessionId = params.optString("jsessionId");
		final String url = params.optString("url");
		final String autenticationType = params.optString("autenticationType");
		// uploadType is the only field read here without a required check.
		String uploadType = params.optString("uploadType");
		final String moduleName = params.optString("moduleName");
		
		// The check order differs from the order the fields are read. userName is checked before
		// userId, so a message missing both reports userName.
		if (TextUtils.isEmpty(userName)) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "userName不能为空", null);
		} else if (TextUtils.isEmpty(shortestTime)) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "shortestTime不能为空", null);
		} else if (TextUtils.isEmpty(userId)) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "userId不能为空", null);
		} else if (TextUtils.isEmpty(longestTime)) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "longestTime不能为空", null);
		} else if (TextUtils.isEmpty(jsessionId)) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "jsessionId不能为空", null);
		} else if (TextUtils.isEmpty(url)) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "url不能为空", null);
		} else if (TextUtils.isEmpty(autenticationType)) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "autenticationType不能为空", null);
		} else if (TextUtils.isEmpty(moduleName)) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "moduleName不能为空", null);
		} else {
			if (TextUtils.isEmpty(uploadType)) {
			}
			ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
				}
			});
			// The code 1 reply is built right after posting, so it never waits for the Runnable to
			// run.
			result = MessageManager.getInstance(context).buildMessageReturn(1, null, null);
		}
		return result;
	}

}
