package com.android.thinkive.framework.message.handler;

/** 消息50200: 本客户端没有它的功能. */
public class Message50200 extends UnsupportedMessage {
}
