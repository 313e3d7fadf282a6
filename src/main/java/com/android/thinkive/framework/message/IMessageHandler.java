/*
 * Contract for code that handles one message number in a given context and returns a JSON result
 * string.
 */
package com.android.thinkive.framework.message;

import android.content.Context;

/**
 * 消息处理器: 处理一个消息号, 返回MessageManager.buildMessageReturn构造的结果.
 */
public interface IMessageHandler {
    String handlerMessage(Context context, AppMessage appMessage);
}
