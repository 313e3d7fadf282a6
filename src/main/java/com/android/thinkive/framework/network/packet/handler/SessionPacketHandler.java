/*
 * Handles the server's reply to session setup. An 8-byte header holds two ints, a message type and
 * a body length. The body is read as the session key, encrypted with the app key and secret, and
 * handed to a new BuildAuthState, which is installed on the ConnectManager and then sends its
 * request at once. parseHeaderData must run before parseBodyData, because the body read depends on
 * dataLen.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.state.BuildAuthState;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.EncryptUtil;
import com.android.thinkive.framework.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 建立session后的授权应答报文解析类
 */
public class SessionPacketHandler implements IPacketHandler {

    private int dataLen;
    private static String appKey = "YOUR_APP_KEY";
    private static String appSecret = "YOUR_APP_SECRET";
    private ConnectManager connectManager;

    public SessionPacketHandler(ConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    @Override
    public int returnHeaderLength() {
        // Bytes 0 to 3 hold the message type and bytes 4 to 7 hold the body length.
        return 8;
    }

    public int returnDataLength() {
        return dataLen;
    }

    public void parseHeaderData(byte[] headData) {
        // The message type is only logged and is not kept.
        int msgType = ByteUtil.bytesToInt(ArrayUtil.cutArray(headData, 0, 4));
        dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headData, 4, 8));
        Log.d("socket session response packet msgType = " + msgType + " dataLen = " + dataLen);
    }

    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean socketRequestBean) throws Exception {
        //读取并处理session-key后加密返回
        if (dataLen < 0 || dataLen > byteBuffer.remaining()) {
            // This rejects a negative length or one longer than the buffered bytes before
            // allocating, so nothing is read past the buffer.
            throw new BufferUnderflowException();
        }
        byte[] bodyData = new byte[dataLen];
        byteBuffer.get(bodyData);
        // The platform default charset decodes the key.
        String sessionKey = new String(bodyData);
        Log.d("build session success");
        String encryPwd = EncryptUtil.encryptPwd(sessionKey, appKey, appSecret);
        BuildAuthState buildAuthState = new BuildAuthState(connectManager, appKey, encryPwd);
        // The state is installed before its request goes out, so the manager is already in the
        // auth state when the request is sent.
        connectManager.setState(buildAuthState);
        buildAuthState.request(connectManager);

    }
}
