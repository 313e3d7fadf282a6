/*
 * Listens for incoming SMS broadcasts and, when a message comes from the configured sender,
 * extracts a four-digit verification code and pushes it to the H5 page as message 60060. onReceive
 * turns the raw PDUs into SmsMessage objects through getMessagesFromIntent, then unregisters
 * itself once a matching message has been handled.
 */
package com.alneto.mobile.account.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.tools.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSReceiver extends BroadcastReceiver
{
	public static final String TAG = "SMSReceiver";
	private String verifyCode = "";
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Read once when the receiver is created; a sender matches if its address appears anywhere
	 * inside this string.
	 */
	private String mSmsChannel = ConfigStore.getConfigValue( "business", "SMS_CHANNEL" );

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 收到短信
		if ( intent.getAction().equals( SMS_RECEIVED_ACTION ) )
		{
			SmsMessage[] messages = getMessagesFromIntent( intent );
			if ( messages != null )
			{
				for ( SmsMessage smsMessage : messages )
				{
					if ( smsMessage != null )
					{
						Log.i( TAG, smsMessage.getOriginatingAddress() + " : " + smsMessage.getDisplayOriginatingAddress() + " : " + smsMessage.getTimestampMillis() );
					}
					if ( smsMessage != null && mSmsChannel.contains( smsMessage.getDisplayOriginatingAddress() ) )
					{
						String smsContent = smsMessage.getDisplayMessageBody();
						// 只取数字
						String regEx = "[^0-9]";
						Pattern p = Pattern.compile( regEx );
						Matcher m = p.matcher( smsContent.toString() );
						String content = m.replaceAll( "" ).trim().toString();
						if ( content != null && content.length() >= 4 && !"95579".equals( content ) )
						{
							String validCode = content.substring( 0, 4 ); // 获取验证码

							JSONObject jsonObj = new JSONObject();
							try
							{
								jsonObj.put( "smsCode", validCode );
							}
							catch ( JSONException e )
							{
								e.printStackTrace();
							}
							//刷新输入框
							Utilities.sendH5Message( context, "open", 60060, jsonObj );

						}
						// Runs for every matching sender even when no code was found; the catch
						// covers a receiver not registered through this context, where
						// unregistering throws.
						try
						{
							// 取消已注册的广播
							context.unregisterReceiver(this);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}

			}
		}
	}

	/**
	 * 接收短信消息
	 */
	public final SmsMessage[] getMessagesFromIntent( Intent intent )
	{
		Object messages[] = (Object[]) intent.getSerializableExtra( "pdus" );
		if ( messages == null )
		{
			return null;
		}
		// Entries whose PDU fails to parse stay null, which is why onReceive checks each message
		// for null.
		SmsMessage msgs[] = new SmsMessage[messages.length];
		for ( int i = 0; i < messages.length; i++ )
		{
			try
			{
				msgs[i] = SmsMessage.createFromPdu( (byte[]) messages[i] );
			}
			catch ( Exception e )
			{
				Log.e( TAG, "SMSBroadcastReceiver read sms failed", e );
			}
			catch ( OutOfMemoryError oom )
			{
				Log.e( TAG, "SMSBroadcastReceiver caused OOM =_=!", oom );
				System.gc();// 主动通知虚拟机进行垃圾回收
			}
		}
		return msgs;
	}
}
