/*
 * Builds the authentication packet: an 8-byte header holding message type 2 and the body length,
 * followed by the body account|password, written and flushed in one call.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.FlowNoGenerater;

import java.io.OutputStream;

/**
 * 认证包: 包头为消息类型与包体长度(各4字节), 包体为"账号|加密后的密码".
 */
public class AuthPacket implements IPacket {
    public static final int MSG_TYPE_AUTH = 2;

    private final String account;
    private final String password;

    public AuthPacket(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public void sendPacket(OutputStream outputStream) throws Exception {
        outputStream.write(ArrayUtil.addArray(packingHeader(), packingBody()));
        outputStream.flush();
    }

    @Override
    public byte[] packingHeader() {
        // Example: account "u1" and password "p" give the 4-byte body "u1|p", so the header bytes
        // are 00 00 00 02 00 00 00 04.
        return ArrayUtil.addArray(ByteUtil.intToBytes(MSG_TYPE_AUTH), ByteUtil.intToBytes(packingBody().length));
    }

    @Override
    public byte[] packingBody() {
        // Uses the platform default charset; a null field becomes the text "null".
        return (account + "|" + password).getBytes();
    }

    @Override
    public int getFlowNo() {
        // Each call gives a new flow number.
        return FlowNoGenerater.getInstance().generaterFlowNo();
    }
}
