/*
 * Builds and writes the packet that sends the RSA-encrypted AES key. The packet is an 8-byte
 * header holding message type 3 and the body length, followed by the body. The body comes from the
 * trade helper for TRADE connections and from the conditional-order helper for every other type.
 * Header and body are joined, written in one call and flushed.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.network.socket.COrderSocketHelper;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.network.socket.TradeSocketHelper;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.FlowNoGenerater;

import java.io.OutputStream;

/**
 * AES约定包: 包头为消息类型与包体长度(各4字节), 包体为用服务端RSA公钥加密的AES密钥.
 */
public class AESPacket implements IPacket {
    public static final int MSG_TYPE_AES = 3;

    private final SocketType socketType;

    public AESPacket(SocketType socketType) {
        this.socketType = socketType;
    }

    @Override
    public void sendPacket(OutputStream outputStream) throws Exception {
        outputStream.write(ArrayUtil.addArray(packingHeader(), packingBody()));
        outputStream.flush();
    }

    @Override
    public byte[] packingHeader() {
        // packingBody runs again here, so the key is fetched once for the length and once for the
        // body; both results must have the same length.
        return ArrayUtil.addArray(ByteUtil.intToBytes(MSG_TYPE_AES), ByteUtil.intToBytes(packingBody().length));
    }

    @Override
    public byte[] packingBody() {
        // Only TRADE selects the trade helper; every other socket type uses the conditional-order
        // helper.
        COrderSocketHelper helper = socketType == SocketType.TRADE ? TradeSocketHelper.getInstance()
                : COrderSocketHelper.getInstance();
        return helper.getRSAEncryAESKEY();
    }

    @Override
    public int getFlowNo() {
        // Each call draws a fresh number from the generator rather than returning a stored one.
        return FlowNoGenerater.getInstance().generaterFlowNo();
    }
}
