/*
 * Opens the camera screen for a photo. Gson maps the whole message content into an
 * IntentTransformer, and nine fields are checked in order. If one is empty, the reply is code 0
 * naming the first empty one. Otherwise a Runnable posted to the framework handler starts
 * CameraActivity with the transformer as an extra, and the reply is code 1 right away.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.google.gson.Gson;
import com.alneto.mobile.account.activitys.CameraActivity;
import com.alneto.mobile.account.activitys.takephoto.Constant;
import com.alneto.mobile.account.entity.IntentTransformer;

import org.json.JSONObject;

public class Message60013 implements IMessageHandler{

	@Override
	public String handlerMessage(final Context context, AppMessage appMessage) {
		JSONObject params = appMessage.getContent();

		String result = null;
		Gson gson = new Gson();
		// Gson fills IntentTransformer fields whose names match the JSON keys; the content is
		// round-tripped through its string form to do this.
		final IntentTransformer transformer = gson.fromJson(params.toString(),
				IntentTransformer.class);
		if(TextUtils.isEmpty(transformer.getUuid())){
			result = MessageManager.getInstance(context).buildMessageReturn(0, "uuid不能为空", null);
		} else if (TextUtils.isEmpty(transformer.getUserId())) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "userId不能为空", null);
		} else if (TextUtils.isEmpty(transformer.getR())) {
			// An empty r field is reported under the name rodam in the error message.
			result = MessageManager.getInstance(context).buildMessageReturn(0, "rodam不能为空", null);
		}else if (TextUtils.isEmpty(transformer.getImgType())){
			result = MessageManager.getInstance(context).buildMessageReturn(0, "imgType不能为空", null);
		} else if (TextUtils.isEmpty(transformer.getFuncNum())) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "funcNum不能为空", null);
		} else if (TextUtils.isEmpty(transformer.getPhotoType())) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "photoType不能为空", null);
		} else if (TextUtils.isEmpty(transformer.getAction())) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "action不能为空", null);
		} else if (TextUtils.isEmpty(transformer.getUrl())) {
			result = MessageManager.getInstance(context).buildMessageReturn(0, "url不能为空", null);
		} else if (TextUtils.isEmpty(transformer.getModuleName())){
			result = MessageManager.getInstance(context).buildMessageReturn(0, "moduleName不能为空", null);
		} else {
			ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					// The transformer (upload url and fields) goes under "intent_trans_params" to
					// CameraActivity; any imgType but "3" is also its photo type, taken with the back camera.
					intent.putExtra("intent_trans_params", transformer);
					// imgType was checked non-empty above, so equals cannot hit null here. For
					// example, "3" starts CameraActivity without PHOTO_PARAM, while "1" starts it
					// with PHOTO_PARAM set to "1".
					if(transformer.getImgType().equals("3"))
					{
						intent.setClass(context,CameraActivity.class);
					}else{
						intent.setClass(context,CameraActivity.class).putExtra(Constant.PHOTO_PARAM, transformer.getImgType());
					}
					context.startActivity(intent);
				}
			});
			// The reply is built before the posted Runnable runs, so code 1 only means the launch
			// was queued.
			result = MessageManager.getInstance(context).buildMessageReturn(1, null, null);
		}
		return result;
	}

}
