package com.android.thinkive.framework.message.handler;

/** 消息50232: 本客户端没有它的功能. */
public class Message50232 extends UnsupportedMessage {
}
