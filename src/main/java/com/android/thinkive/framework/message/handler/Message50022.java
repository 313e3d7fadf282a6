package com.android.thinkive.framework.message.handler;

/** 消息50022: 本客户端没有它的功能. */
public class Message50022 extends UnsupportedMessage {
}
