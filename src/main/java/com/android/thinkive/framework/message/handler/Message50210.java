package com.android.thinkive.framework.message.handler;

/** 消息50210: 本客户端没有它的功能. */
public class Message50210 extends UnsupportedMessage {
}
