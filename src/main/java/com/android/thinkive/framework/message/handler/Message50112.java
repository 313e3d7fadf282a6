package com.android.thinkive.framework.message.handler;

/** 消息50112: 本客户端没有它的功能. */
public class Message50112 extends UnsupportedMessage {
}
