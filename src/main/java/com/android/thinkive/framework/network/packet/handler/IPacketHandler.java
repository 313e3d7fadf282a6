/*
 * Contract for parsing a socket response in two steps: first a header of returnHeaderLength bytes,
 * then a body parsed together with the request that produced it.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.SocketRequestBean;

import java.nio.ByteBuffer;

public interface IPacketHandler {
    int returnHeaderLength();

    int returnDataLength();

    void parseHeaderData(byte[] headerData);

    void parseBodyData(ByteBuffer bodyByteBuffer, SocketRequestBean socketRequestBean) throws Exception;
}
