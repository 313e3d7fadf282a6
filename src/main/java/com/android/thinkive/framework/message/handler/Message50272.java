package com.android.thinkive.framework.message.handler;

/** 消息50272: 本客户端没有它的功能. */
public class Message50272 extends UnsupportedMessage {
}
