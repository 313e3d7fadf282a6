/*
 * Handles the result of a video-witness application for ApplyVideoActivityNew and ignores any
 * other context. Code 0 parses the json_object string and passes the object to onSendApplyResult.
 * Code 1 reports the error through Utilities.uploadVideoError under "501301", then either shows
 * the notice dialog for "-999" or toasts, cancels the queue request and closes the activity. Code
 * 2 toasts a network message, reports it the same way and resets the apply button on the UI
 * thread.
 */
package com.alneto.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.util.ResourceUtil;
import com.alneto.adf.tools.Utilities;
import com.alneto.mobile.video.activities.ApplyVideoActivityNew;
import com.alneto.mobile.video.constants.ActionConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyVideoActionNew implements ActionConstant {

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(final Context context, int what, Bundle data) {
				// Every cast to ApplyVideoActivityNew below relies on this check.
				if(!(context instanceof ApplyVideoActivityNew)) {
					return;
				}
				final TextView applyVideo = ((ApplyVideoActivityNew)context).getmApplyVideo();
				switch (what) {
				case 0: // 请求成功
					JSONObject jsonObject = null;
					String json_string = data.getString("json_object");
					// A malformed string leaves jsonObject null, so onSendApplyResult is skipped
					// without any message.
					try {
						jsonObject = new JSONObject(json_string);
					} catch (JSONException e) {
					}

					if(jsonObject != null){
						((ApplyVideoActivityNew)context).onSendApplyResult(jsonObject);
					}
					
					((ApplyVideoActivityNew)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					
					break;
				case 1: // 接口调用异常
					String errorCode = data.getString("error_code");
					String param = data.getString("param");
					// For example, error_code "-1" and msg "timeout" give "-1,timeout", which is
					// both uploaded and toasted.
					String errorMsg = errorCode + "," + data.getString("msg");
					Utilities.uploadVideoError(((ApplyVideoActivityNew)context),"501301",param,errorMsg);
		
					// "-999" keeps the activity open behind a dialog, while any other code ends
					// it.
					if (errorCode.equals("-999")) {
						((ApplyVideoActivityNew)context).showNoticeDialog();
					} else {
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		
						((ApplyVideoActivityNew)context).cancelQueueRequest("1");
						((ApplyVideoActivityNew)context).finish();
					}
					break;
				case 2: // 网络不佳
							// The text comes from the "poor_net" string resource, looked up by
							// name.
							Toast.makeText(context, context.getResources().getString(ResourceUtil.getResourceID(context, "string", "poor_net")), Toast.LENGTH_SHORT).show();
							// Reuses the param and errorMsg variables declared in case 1, since
							// all cases of a switch share one scope.
							param = data.getString("param");
							errorMsg = data.getString("error_code") + "," + data.getString("msg");
							Utilities.uploadVideoError(((ApplyVideoActivityNew)context),"501301",param,errorMsg);
							((ApplyVideoActivityNew)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Restores the label while making the button unclickable.
									applyVideo.setText("申请视频见证");
									((ApplyVideoActivityNew)context).getButton().setClickable(false);
				
								}
							});
					break;
				default:
					break;
				}
			}

		};
	}
}
