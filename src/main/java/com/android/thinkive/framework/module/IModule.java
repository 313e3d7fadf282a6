/*
 * Contract for a named module that receives routed messages and returns a result or null.
 */
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

/**
 * 模块: 接收发给它的消息, 返回处理结果(不处理返回null).
 */
public interface IModule {
    String onMessageReceive(AppMessage appMessage);
}
