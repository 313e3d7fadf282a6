/*
 * Opens BankScanActivity from the calling context, passing the message's username value as the
 * username extra. It returns status 1 as soon as the activity is started and does not wait for any
 * scan result.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.mobile.account.activitys.BankScanActivity;

import org.json.JSONObject;

/**
 * @Title: Message70007.java
 * @Description: 调用银行扫描
 */
public class Message70007 implements IMessageHandler {
	
	/**
	 * 跳转到银行卡扫描
	 */
	@Override
	public String handlerMessage(Context context, AppMessage message) {
		JSONObject content = message.getContent();
		// optString gives an empty string for a missing username, so the extra is always put.
		String  title = content.optString("username");
		Class<BankScanActivity> bankScanActivity = BankScanActivity.class;
		Intent scannerIntent = new Intent(context,bankScanActivity);
		scannerIntent.putExtra("username", title);
		context.startActivity(scannerIntent);
		
		return MessageManager.getInstance(context).buildMessageReturn(1, null,
				null);
	}
}
