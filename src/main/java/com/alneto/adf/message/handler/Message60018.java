/*
 * Handles a copy request: reads copyText from the message content, puts it on the system
 * clipboard, shows a short toast and replies with status 1. An empty or absent copyText replies
 * with status 0 and a message instead, and the clipboard is left untouched.
 */
package com.alneto.adf.message.handler;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * @Title: Message60018.java
 * @Description: copy
 */
public class Message60018 implements IMessageHandler {
	
	/**
	 * 复制
	 */
	@Override
	public String handlerMessage(Context context, AppMessage message) {
		JSONObject content = message.getContent();
		// optString gives an empty string for a missing key, so absence and an empty value both
		// take the status-0 branch.
		String copyText = content.optString("copyText");
		String result = null;
		
		if (TextUtils.isEmpty(copyText)) {
			result = MessageManager.getInstance(context).buildMessageReturn(0,
					"复制的文本内容为空", null);
		} else {
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(copyText);
			Toast.makeText(context, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
			result = MessageManager.getInstance(context).buildMessageReturn(1,
					null, null);
		}
		return result;
	}
}
