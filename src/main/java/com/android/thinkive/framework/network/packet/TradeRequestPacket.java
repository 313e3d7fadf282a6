/*
 * Builds a request frame tagged TD. Its header is shorter: it has no company id, system id or
 * version byte, and only 8 reserved bytes. It fills the original-length field with mDataLength.
 * packingBody encodes the JSON parameters as plain, encrypted, compressed, or encrypted then
 * compressed. The AES key comes from the trade socket helper singleton without any connection
 * address.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.TradeSocketHelper;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ZLibUtil;

import org.json.JSONObject;

/**
 * 组包类 包含头包的组建 和 主体包的处理
 */
public class TradeRequestPacket extends RequestPacket {

    private int funcNo;

    /**
     * For function number "102030", funcNo becomes 102030 and the branch id 1, taken from the
     * first character. A non-numeric string throws NumberFormatException.
     */
    public TradeRequestPacket(SocketRequestBean socketRequestBean) {
        super(socketRequestBean);
        funcNo = Integer.parseInt(mJsonFuncNo);
        mBranchId = Short.parseShort(mJsonFuncNo.substring(0, 1));
    }

    /**
     * Fields in frame order: tag, mode constant, one-byte message type, body length written twice,
     * branch id, function number, flow number, zero extension length and 8 zero bytes.
     * mOrigDataLen is not read, so this header does not depend on packingBody setting it.
     */
    @Override
    public byte[] packingHeader() {
        byte[] Bytes = "TD".getBytes();
        byte[] modeBytes = ByteUtil.intToBytes(0x00010000);
        byte[] msgTypeBytes = new byte[]{(byte) mMsgType};
        byte[] dataLengthBytes = ByteUtil.intToBytes(mDataLength);
        byte[] origDataLenBytes = ByteUtil.intToBytes(mDataLength);
        byte[] branchIdBytes = ByteUtil.shortToBytes(mBranchId);
        byte[] funcNoBytes = ByteUtil.intToBytes(funcNo);
        byte[] flowNoBytes = ByteUtil.intToBytes(mFlowNo );
        byte[] extendDataLenBytes = ByteUtil.intToBytes(0);
        byte[] retainBytes = new byte[8];
        for (int i = 0; i < retainBytes.length; i++) {
            retainBytes[i] = 0;
        }

        byte[] tempHeaderBytes = ArrayUtil.addArray(Bytes, modeBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, msgTypeBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, dataLengthBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, origDataLenBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, branchIdBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, funcNoBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, flowNoBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, extendDataLenBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, retainBytes);

        return tempHeaderBytes;
    }

    /**
     * Supports message types 0 to 3 only. Type 4 or any other value yields an empty body. Unlike
     * the TK and TF frames, this method never writes mOrigDataLen.
     */
    @Override
    public byte[] packingBody() throws Exception {
        String paramStr = new JSONObject(mParam).toString();//把json转换成字符串
        Log.d("trade paramStr = " + paramStr + " msgType = " + mMsgType);

        byte[] paramBytes = new byte[0];
        if (mMsgType == 0) {//字符串类型打包 即直接返回字符串的字节数
            paramBytes = paramStr.getBytes();
        } else if (mMsgType == 1) {//加密打包
            paramBytes = AESUtil.encrypt(paramStr.getBytes(), TradeSocketHelper.getInstance().getAESKey().getBytes());
        } else if (mMsgType == 2) {//压缩打包
            paramBytes = ZLibUtil.compress(paramStr.getBytes());
        } else if (mMsgType == 3) {//加密压缩打包
            // The JSON is encrypted and then the ciphertext is compressed, so type 3 sends
            // compressed ciphertext.
            paramBytes = AESUtil.encrypt(paramStr.getBytes(), TradeSocketHelper.getInstance().getAESKey().getBytes());
            paramBytes = ZLibUtil.compress(paramBytes);
        }

        return paramBytes;
    }
}
