/*
 * Opens the video screen from a message. It first checks six required fields and replies code 0
 * naming the first empty one. Otherwise it registers a VideoReceiver and posts a Runnable to the
 * framework handler that starts ApplyVideoActivityNew with the values as extras. The handler
 * replies code 1 at once, without waiting for the activity. A non-empty videoSetting in the
 * message overwrites the static field, which keeps its last value across calls and instances.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.mobile.account.receivers.VideoReceiver;
import com.alneto.mobile.video.activities.ApplyVideoActivityNew;

import org.json.JSONObject;

public class Message60005 implements IMessageHandler {
    /**
     * Static, so one value is shared by every instance and starts as "1" until a message supplies
     * another.
     */
    public static String videoSetting = "1";

    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {
        JSONObject params = appMessage.getContent();

        String result = null;
        // Only a non-empty value replaces the setting; an absent or empty videoSetting leaves the
        // previous one in place.
        if (!TextUtils.isEmpty(params.optString("videoSetting"))) {
            videoSetting = params.optString("videoSetting");
        }

        final String userId = params.optString("userId");
        final String userName = params.optString("userName");
        final String orgId = params.optString("orgId");
        final String jsessionId = params.optString("jsessionId");
        final String netWorkStatus = params.optString("netWorkStatus");
        final String url = params.optString("url");
        final String userType = params.optString("userType");
        final String moduleName = params.optString("moduleName");
        // bizType falls back to "1" when the key is absent. netWorkStatus, userType and bizType
        // have no required check.
        final String bizType = params.optString("bizType", "1");
        // The required fields are checked in the order userId, userName, orgId, jsessionId, url,
        // moduleName, and every failure uses code 0.
        if (TextUtils.isEmpty(userId)) {
            result = MessageManager.getInstance(context).buildMessageReturn(0, "userId不能为空", null);
        } else if (TextUtils.isEmpty(userName)) {
            result = MessageManager.getInstance(context).buildMessageReturn(0, "userName不能为空", null);
        } else if (TextUtils.isEmpty(orgId)) {
            result = MessageManager.getInstance(context).buildMessageReturn(0, "orgId不能为空", null);
        } else if (TextUtils.isEmpty(jsessionId)) {
            result = MessageManager.getInstance(context).buildMessageReturn(0, "jsessionId不能为空", null);
        } else if (TextUtils.isEmpty(url)) {
            result = MessageManager.getInstance(context).buildMessageReturn(0, "url不能为空", null);
        } else if (TextUtils.isEmpty(moduleName)) {
            result = MessageManager.getInstance(context).buildMessageReturn(0, "moduleName不能为空", null);
        } else  {
            // The receiver is registered for the "com.alneto.mobile.video" action before the
            // launch is posted.
            final VideoReceiver videoReceiver = new VideoReceiver();
            final IntentFilter intentFilter = new IntentFilter("com.alneto.mobile.video");
            context.registerReceiver(videoReceiver, intentFilter);
            // The Runnable runs later on the handler's thread and reads the final locals it
            // captured, so the reply below is built before the activity starts.
            ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context,ApplyVideoActivityNew.class);
                    // userName goes into the intent twice, under both "username" and "user_name".
                    intent.putExtra("username",userName);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("org_id", orgId);
                    intent.putExtra("jsessionid", jsessionId);
                    intent.putExtra("url", url);
                    intent.putExtra("netWorkStatus",netWorkStatus);
                    context.startActivity(intent);
                }
            });
                // Success is reported as soon as the launch is queued, whether or not the activity
                // later starts.
                result = MessageManager.getInstance(context).buildMessageReturn(1, null, null);
        }
        return result;
    }
}
