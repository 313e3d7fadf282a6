package com.android.thinkive.framework.message.handler;

/** 消息50250: 本客户端没有它的功能. */
public class Message50250 extends UnsupportedMessage {
}
