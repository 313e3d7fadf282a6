// Stand-in for Umeng push's notification click path (com.umeng.message): a tapped push notification reaches the click handler (PushAgent registers it).
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {

    static final String ACTION = "com.umeng.message.NOTIFICATION_CLICK";
    static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE)));
            PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
