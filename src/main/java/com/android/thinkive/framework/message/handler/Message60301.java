package com.android.thinkive.framework.message.handler;

/** 消息60301: 本客户端没有它的功能. */
public class Message60301 extends UnsupportedMessage {
}
