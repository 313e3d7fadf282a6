/*
 * Builds a trade request packet from a SocketRequestBean. The constructor turns the JSON function
 * number string into an int function number and uses its first character as the branch id.
 * packingHeader lays the header fields out in a fixed order. packingBody serialises mParam as JSON
 * text and, depending on mMsgType, leaves it plain, AES-encrypts it with the key from
 * COrderSocketHelper, zlib-compresses it, or encrypts and then compresses it. mDataLength, mFlowNo
 * and mMsgType come from RequestPacket, so the header holds whatever values they have when
 * packingHeader runs.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.network.socket.COrderSocketHelper;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ZLibUtil;

import org.json.JSONObject;

public class COrderRequestPacket extends RequestPacket
{
    /**
     * 功能编号 转为int之后的值（协议中 头部用4个字节表示功能编号）
     */
    private int intFuncNo;

    public COrderRequestPacket(SocketRequestBean socketRequestBean)
    {
        super(socketRequestBean);
        // Example: "301501" gives intFuncNo 301501 and branch id 3. A non-numeric string makes
        // parseInt throw, so construction fails.
        intFuncNo = Integer.parseInt(mJsonFuncNo);
        mBranchId = Short.parseShort(mJsonFuncNo.substring(0, 1));
    }

    /**
     * 构造数据包头部字节数组
     */
    @Override
    public byte[] packingHeader()
    {
        byte[] version = "TD".getBytes(); //版本 2字节
        byte[] headLen = ByteUtil.intToBytes(65536); //可扩展头长度
        byte[] msgType = new byte[1];
        msgType[0] = (byte) mMsgType; //数据包消息类型
        byte[] dataLen = ByteUtil.intToBytes(mDataLength); //数据长度
        byte[] oriDatalen = ByteUtil.intToBytes(mDataLength); //数据原始长度
        byte[] branchId = ByteUtil.shortToBytes(mBranchId); //交易功能分支
        byte[] functionNo = ByteUtil.intToBytes(intFuncNo); //功能编号
        byte[] messageNo = ByteUtil.intToBytes(mFlowNo); //消息序号
        byte[] errorNo = ByteUtil.intToBytes(0); //错误编号
        byte[] extend = new byte[8]; //扩展字段
        // 扩展字段现在不填
        for (int i = 0; i < extend.length; i++)
        {
            extend[i] = 0x00;
        }
        // The append order is the wire order: version, extended header length, message type, data
        // length, original length, branch id, function number, message number, error number,
        // extension. The receiver reads fields by position, so any reordering breaks parsing.
        byte[] temp;
        temp = ArrayUtil.addArray(version, headLen);
        temp = ArrayUtil.addArray(temp, msgType);
        temp = ArrayUtil.addArray(temp, dataLen);
        temp = ArrayUtil.addArray(temp, oriDatalen);
        temp = ArrayUtil.addArray(temp, branchId);
        temp = ArrayUtil.addArray(temp, functionNo);
        temp = ArrayUtil.addArray(temp, messageNo);
        temp = ArrayUtil.addArray(temp, errorNo);
        temp = ArrayUtil.addArray(temp, extend);
        return temp;
    }

    /**
     * 构造数据包数据部分字节数组
     */
    @Override
    public byte[] packingBody() throws Exception
    {
        JSONObject jsonObject = new JSONObject(mParam);
        String paramStr = jsonObject.toString();
        Log.d("trade paramStr = " + paramStr + " msgType = " + mMsgType);
        // If mMsgType is not 0 to 3, this empty array is sent as the body.
        byte[] body = new byte[0];
        //数据包消息类型0（未加密未压缩） 1（加密） 2（压缩）3（加密后再压缩）
        if (mMsgType == 0)
        {
            body = paramStr.getBytes();
        }
        else if (mMsgType == 1)
        {
            body = AESUtil.encrypt(paramStr.getBytes(), COrderSocketHelper.getInstance().getAESKey().getBytes());
        }
        else if (mMsgType == 2)
        {
            body = ZLibUtil.compress(paramStr.getBytes());
        }
        else if (mMsgType == 3)
        {
            // Compression is applied to the ciphertext, so the receiver has to decompress first
            // and then decrypt.
            body = ZLibUtil.compress(AESUtil.encrypt(paramStr.getBytes(), COrderSocketHelper.getInstance().getAESKey().getBytes()));
        }

        return body;
    }
}
