package com.android.thinkive.framework.message.handler;

/** 消息50020: 本客户端没有它的功能. */
public class Message50020 extends UnsupportedMessage {
}
