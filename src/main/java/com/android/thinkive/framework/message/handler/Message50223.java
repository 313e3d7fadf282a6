package com.android.thinkive.framework.message.handler;

/** 消息50223: 本客户端没有它的功能. */
public class Message50223 extends UnsupportedMessage {
}
