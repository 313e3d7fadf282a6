package com.android.thinkive.framework.message.handler;

/** 消息50001: 本客户端没有它的功能. */
public class Message50001 extends UnsupportedMessage {
}
