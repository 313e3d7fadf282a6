/*
 * Answers every message number it is registered for with error number -1 and a text naming that
 * number.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 通用模块列出、但本客户端没有其功能的消息: 答复不支持.
 */
public class UnsupportedMessage implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        // buildMessageReturn turns the null results into an empty JSON array.
        return MessageManager.getInstance(context).buildMessageReturn(-1,
                "不支持的消息号 " + appMessage.getMsgId(), null);
    }
}
