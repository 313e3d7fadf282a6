/*
 * Forwards page-behaviour events from the message content to the Countly analytics SDK and always
 * replies with status 1. Nothing is recorded, and no phone number is set, unless frompage is
 * non-empty.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import ly.count.android.sdk.Countly;

import org.json.JSONObject;

/**
 * 
 * @Title: Message70001.java 
 * @Description: Countly
 */
public class Message70001 implements IMessageHandler {

	/**
	 * 行为统计
	 */
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONObject content = appMessage.getContent();
		
		String eventId = content.optString("eventId");
		String frompage = content.optString("frompage");
		String topage = content.optString("topage");
		String phone = content.optString("phone");
		String errorInfo = content.optString("errorInfo");
			
		//记录事件
		if(!TextUtils.isEmpty(frompage)){
			// A changePage event sends both pages; any other event adds topage and errorInfo only
			// when errorInfo is present, and otherwise sends frompage alone.
			if("changePage".equals(eventId)){
				Countly.sharedInstance().recordEvent(eventId, frompage,topage);
			}else{
				if(!TextUtils.isEmpty(errorInfo)){
					Countly.sharedInstance().recordEvent(eventId, frompage,topage,errorInfo);
				}else{
					Countly.sharedInstance().recordEvent(eventId, frompage);
				}
			}
			//设置手机号
			if(!TextUtils.isEmpty(phone)){
				// The phone number is only forwarded on a call that also records an event.
				Countly.sharedInstance().setPhoneNum(phone);
			}
		}
		return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
	}

}
