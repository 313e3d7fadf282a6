/*
 * Shows an InfoDialog with the content's title and text. Display work is posted to the
 * initializer's handler and code 1 is replied immediately, or -5011001 when content is empty. The
 * dialog attaches to the top activity when the initializer knows it, and otherwise to the given
 * context as a system-alert window. Request values go into instance fields that the posted
 * Runnable reads when it runs, not when it was posted.
 */
package com.android.thinkive.framework.message.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.CommonUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.view.InfoDialog;

import org.json.JSONObject;

/**
 * 显示提示信息
 * 
 */
public class Message50110 implements IMessageHandler {

	/**
	 * Set by handlerMessage and read by the posted Runnable. dialog holds the most recently
	 * created dialog.
	 */
	String moduleName;
	String title;
	String content;
	String type;
	String flag;
	InfoDialog dialog;

	@Override
	public String handlerMessage(final Context context, AppMessage appMessage) {
		String msgReturn = null;

		// 获取请求消息json
		JSONObject json = appMessage.getContent();
		moduleName = appMessage.getContent().optString("moduleName");
		title = json.optString("title");
		content = json.optString("content");
		type = json.optString("type");
		flag = json.optString("flag");
		String width = json.optString("width");
		String height = json.optString("height");

		if (TextUtils.isEmpty(content)) {
			msgReturn = MessageManager.getInstance(context).buildMessageReturn(-5011001,
					"内容不能为空", null);
		} else {
			ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
					// The top activity's name is resolved to a live Activity through the
					// initializer, which may know no such activity.
					String currentActivityName = CommonUtil.getTopActivity(context);
					Activity currentActivity = ThinkiveInitializer.getInstance().getActivity(currentActivityName);
					Log.d("50110 currentActivityName = " + currentActivityName + " currentActivity = "
							+ currentActivity);

					if (currentActivity != null) {
						dialog = new InfoDialog(currentActivity);
					} else {
						dialog = new InfoDialog(context);
						// The system-alert window type lets the dialog appear without an activity
						// window to attach to.
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}

					if (!TextUtils.isEmpty(title)) {
						dialog.setTitle(title);
					}

					dialog.setContent(content);

					// Only type "0" hides the cancel button, and any other or missing value keeps
					// it.
					if ("0".equals(type)) {
						dialog.setCancelBtnVisible(false);
					}
					dialog.setFlag(flag);
					dialog.setSourceModule(moduleName);
					dialog.show();

				}
			});

			// Code 1 here means only that the dialog was scheduled.
			msgReturn = MessageManager.getInstance(context).buildMessageReturn(1, null, null);
		}

		return msgReturn;
	}
}
