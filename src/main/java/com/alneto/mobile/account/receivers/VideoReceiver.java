/*
 * Forwards the video result broadcast's data extra to the open page under FUNCTION_VIDEO as
 * {"videoFlag": ...}.
 */
package com.alneto.mobile.account.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alneto.adf.common.Constant;
import com.alneto.adf.tools.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频见证结果(广播 com.alneto.mobile.video, data 为坐席的结论)交给开户页面,
 * 以发起见证的消息号60005回给页面 {videoFlag}. 已在关闭的页面不再转发.
 */
public class VideoReceiver extends BroadcastReceiver {
	public static final int FUNCTION_VIDEO = 60005;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only an Activity context can be checked; any other context always forwards.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			// A missing extra is a null value, which JSONObject.put treats as removing the key, so
			// the page gets an empty object.
			json.put("videoFlag", intent.getStringExtra("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Utilities.sendH5Message(context, Constant.OPEN_MODEL_NAME, FUNCTION_VIDEO, json);
	}
}
