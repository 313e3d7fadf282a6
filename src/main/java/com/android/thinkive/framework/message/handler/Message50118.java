package com.android.thinkive.framework.message.handler;

/** 消息50118: 本客户端没有它的功能. */
public class Message50118 extends UnsupportedMessage {
}
