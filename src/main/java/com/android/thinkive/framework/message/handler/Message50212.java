package com.android.thinkive.framework.message.handler;

/** 消息50212: 本客户端没有它的功能. */
public class Message50212 extends UnsupportedMessage {
}
