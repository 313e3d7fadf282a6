/*
 * Contract for an outgoing packet that can build its header and body bytes, write itself and
 * report a flow number.
 */
package com.android.thinkive.framework.network.packet;

import java.io.OutputStream;

public interface IPacket {
    void sendPacket(OutputStream outputStream) throws Exception;

    byte[] packingHeader();

    byte[] packingBody() throws Exception;

    int getFlowNo();
}
