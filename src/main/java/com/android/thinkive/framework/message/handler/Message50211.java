/*
 * Handles a message by posting a request to hide the shared keyboard, when one exists, to the
 * framework's handler, then returns a result built with code 1 and no other data.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

public class Message50211 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        final KeyboardManager keyboardManager = KeyboardManager.getInstance();
        if (keyboardManager != null) {
            // The dismissal is posted, not run inline, so the return below happens before the
            // keyboard is hidden.
            ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    keyboardManager.dismiss();
                }
            });
        }
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
