/*
 * Base class for request packets built from a SocketRequestBean. The constructor reads the
 * function number, socket type and encryption flag, and reserves one flow number. Subclasses
 * supply packingHeader and packingBody. sendPacket builds the body first, records its length, and
 * then builds the header.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.FlowNoGenerater;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * 请求包: 参数里的funcNo为功能号; 先打包体(得到长度)再打包头, 一起写出.
 */
public abstract class RequestPacket implements IPacket {
    protected String mJsonFuncNo;
    protected short mBranchId;
    protected int mMsgType;
    protected int mDataLength;
    protected int mOrigDataLen;
    protected int mFlowNo;
    protected HashMap<String, String> mParam;
    protected SocketType mSocketType;

    public RequestPacket(SocketRequestBean socketRequestBean) {
        mParam = socketRequestBean.getParam();
        // The bean's parameter map must be non-null; funcNo is null when the map has no such
        // entry.
        mJsonFuncNo = mParam.get("funcNo");
        mSocketType = socketRequestBean.getSocketType();
        // Message type 1 marks an encrypted request and 0 a plain one.
        mMsgType = socketRequestBean.isShouldEncrypt() ? 1 : 0;
        // Drawn once, so getFlowNo returns the same value for the whole life of the packet.
        mFlowNo = FlowNoGenerater.getInstance().generaterFlowNo();
    }

    @Override
    public void sendPacket(OutputStream outputStream) throws Exception {
        byte[] body = packingBody();
        // Must be set before packingHeader runs on the next line, because the header can read the
        // body length from this field.
        mDataLength = body.length;
        outputStream.write(ArrayUtil.addArray(packingHeader(), body));
        outputStream.flush();
    }

    @Override
    public int getFlowNo() {
        return mFlowNo;
    }
}
