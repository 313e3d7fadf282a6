/*
 * Starts SMS listening when called from OpenMainActivity by registering a content observer on the
 * SMS provider and an SMSReceiver for the SMS_RECEIVED broadcast. The reply is status 1 in every
 * case; other contexts get it with nothing registered.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.ui.OpenMainActivity;
import com.alneto.mobile.account.receivers.SMSObserver;
import com.alneto.mobile.account.receivers.SMSReceiver;

/**
 * 
 * @Title: Message70002.java 
 * @Description: observerSMS receiverMSM
 */
public class Message70002 implements IMessageHandler {
	
	/**
	 * Static, so the observer from the latest call is reachable elsewhere; each call from
	 * OpenMainActivity replaces it.
	 */
	public static SMSObserver observer;
	public static boolean sIsReceived = false;
	
	/**
	 * 监听短信
	 */
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		
		if (context instanceof OpenMainActivity) {
			observer = new SMSObserver(((OpenMainActivity) context), new Handler());
			context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
			
			//接收短信
			sIsReceived = false;
			//动态注册短信接收者
		    IntentFilter filter = new IntentFilter()  ;
		    filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		    context.registerReceiver(new SMSReceiver(), filter);
		}
	 
		return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
	}

}
