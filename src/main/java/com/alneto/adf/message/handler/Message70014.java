/*
 * Ensures a dictionary is downloaded and reports its state to the H5 page as message 60057
 * carrying a status field. The status is 0 when a stored flag says the dictionary is already
 * present, 1 after a successful download and -1 after a failure. The synchronous return only says
 * whether a download was started (code 1) or not (code 0), with an array holding one empty object.
 * The outcome arrives later through the shared downloadListener, which runs on the UI thread and
 * needs the context to be an Activity.
 */
package com.alneto.adf.message.handler;

import android.app.Activity;
import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.tools.Utilities;
import com.alneto.mobile.account.tools.FileUtil;
import com.alneto.mobile.account.tools.SharedPrefsUtil;
import com.alneto.mobile.account.tools.download.DownloadProgressListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message70014 implements IMessageHandler {
	@Override
	public String handlerMessage(final Context context, AppMessage appMessage) {
		JSONArray jsonArray = new JSONArray();
		final JSONObject status = new JSONObject();
		jsonArray.put(status);
		JSONObject paramContent = appMessage.getContent();
		String message = null;
		boolean isHasDic = SharedPrefsUtil.getBoolean(context, "hasDic", false);
		// Already downloaded: no new download starts, status 0 is sent on the UI thread and code 0
		// is returned.
		if (isHasDic) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendStatus(context, 0);
				}
			});
			message = MessageManager.getInstance(context).buildMessageReturn(0, (String) null,
					jsonArray);
		} else {
			try {
				FileUtil.downLoadDict(context,downloadListener);
				message = MessageManager.getInstance(context).buildMessageReturn(1, (String) null,
						jsonArray);
			} catch (Exception e) {
				message = MessageManager.getInstance(context).buildMessageReturn(0, (String) null,
						jsonArray);
			}
		}
		return message;
	}
	DownloadProgressListener downloadListener = new DownloadProgressListener() {
		@Override
		public void onDownloadSize(Context context, int size) {
		}
		
		@Override
		public void onDownloadSuccess(final Context context ) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The flag is set only on success, so a failed download is tried again on the
					// next call.
					SharedPrefsUtil.putBoolean(context, "hasDic", true);
					sendStatus(context, 1);
				}
			});
		}
		
		@Override
		public void onDownloadFailed(final Context context ) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendStatus(context, -1);
				}
			});
		}
	};

	private void sendStatus(Context context, int status) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Utilities.sendH5Message(context, "open", 60057,jsonObj);
	}

}
