/*
 * Builds a heartbeat packet that has only a header: "TH", then a zero original length and a zero
 * data length. A zero error number is appended only for the T_TRADE and TK_SOCKET socket types.
 * sendPacket writes that header alone, and packingBody returns null.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.FlowNoGenerater;
import com.android.thinkive.framework.util.Log;

import java.io.OutputStream;

public class HeartBeatPacket implements IPacket
{
    /**
     * 心跳包请求类型
     */
    private SocketType socketType;

    public HeartBeatPacket(SocketType socketType)
    {
        this.socketType = socketType;
    }

    @Override
    public void sendPacket(OutputStream outputStream) throws Exception
    {
        byte[] headBytes = packingHeader();
        Log.e("send heart beat data len = " + headBytes.length);
        outputStream.write(headBytes);
        outputStream.flush();
    }

    @Override
    public byte[] packingHeader()
    {
        byte[] version = "TH".getBytes(); //版本 2字节
        byte[] oriDataLength = ByteUtil.intToBytes(0); //包体未加密时长度
        byte[] dataLength = ByteUtil.intToBytes(0); //包体加密后长度
        byte[] errNo = ByteUtil.intToBytes(0); //错误编号

        byte[] temp;
        temp = ArrayUtil.addArray(version, oriDataLength);
        temp = ArrayUtil.addArray(temp, dataLength);

        // Other socket types get the shorter header without the error number, so the header length
        // depends on socketType.
        if (socketType == SocketType.T_TRADE || socketType == SocketType.TK_SOCKET)
        {
            temp = ArrayUtil.addArray(temp, errNo);
        }

        return temp;
    }

    @Override
    public byte[] packingBody() throws Exception
    {
        return null;
    }

    @Override
    public int getFlowNo()
    {
        // Takes a value from FlowNoGenerater on each call instead of a stored one, so the number
        // is not fixed per packet.
        return FlowNoGenerater.getInstance().generaterFlowNo();
    }

}
