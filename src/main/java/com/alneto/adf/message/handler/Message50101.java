/*
 * Handles the exit-client message. It posts a task to the framework handler that releases web
 * views, clears the activity stack and finishes the calling activity, then returns code 1 at once,
 * before that task runs.
 */
package com.alneto.adf.message.handler;

import android.app.Activity;
import android.content.Context;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;

/**
 * 退出客户端
 */
public class Message50101 implements IMessageHandler {
    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {
        // The cast inside the task requires context to be an Activity.
        ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                WebViewManager.getInstance().release();
                ThinkiveInitializer.getInstance().clearActivityStack();
                ((Activity)context).finish();
            }
        });
        return MessageManager.getInstance(context).buildMessageReturn(1,
                (String) null, (JSONArray) null);
    }
}
