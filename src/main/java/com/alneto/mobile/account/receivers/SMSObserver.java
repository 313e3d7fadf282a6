/*
 * Watches the SMS inbox and forwards a verification code to the open page once. On each change it
 * reads only the newest inbox row. The shared Message70002.sIsReceived flag stops further
 * processing once a code has been sent, and the observer also unregisters itself.
 */
package com.alneto.mobile.account.receivers;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.alneto.adf.message.handler.Message70002;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.tools.Utilities;
import com.alneto.adf.ui.OpenMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信库变化时读最新一条收件: 发件人属于短信通道(SMS_CHANNEL)时取正文前4位数字为验证码,
 * 以60060发给开户页面, 一次监听只发一次.
 */
public class SMSObserver extends ContentObserver {
	private final OpenMainActivity mActivity;

	public SMSObserver(OpenMainActivity activity, Handler handler) {
		super(handler);
		mActivity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (Message70002.sIsReceived) {
			return;
		}
		Cursor cursor = mActivity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[]{"address", "body"}, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			String address = cursor.getString(0);
			String digits = cursor.getString(1).replaceAll("[^0-9]", "");
			String channel = ConfigStore.getConfigValue("business", "SMS_CHANNEL");
			// channel.contains is a substring test, so a channel value such as "106900,106901"
			// matches the address "106900".
			if (address != null && channel != null && channel.contains(address) && digits.length() >= 4) {
				JSONObject json = new JSONObject();
				// Digits come from the whole body in order: "code 4821, valid 5 min" gives
				// "48215", so the code sent is "4821"; bodies with fewer than four digits are
				// ignored.
				json.put("smsCode", digits.substring(0, 4));
				// Set before sending, so a change notification that arrives meanwhile returns
				// early.
				Message70002.sIsReceived = true;
				mActivity.getContentResolver().unregisterContentObserver(this);
				Utilities.sendH5Message(mActivity, "open", 60060, json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
	}
}
