/*
 * Builds a request frame tagged TF. Its header layout and body encodings match the TK request
 * frame, but the AES key comes from the trade socket helper singleton, keyed by this connection's
 * address. The constructor reads the function number, branch id, company id and system id from the
 * request bean. packingBody encodes the JSON parameters and sets mOrigDataLen, and packingHeader
 * reads that value, so the body has to be packed before the header.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.TTradeSocketHelper;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ZLibUtil;

import org.json.JSONObject;

public class TTradeRequestPacket extends RequestPacket {
    /**
     * Its address picks which AES key the trade socket helper returns.
     */
    private ConnectManager connectManager;

    private int funcNo;

    private String companyId;

    private String systemId;

    /**
     * The branch id is the first digit of the function number string, so "201500" gives funcNo
     * 201500 and branch id 2. A non-digit string throws NumberFormatException. A null companyId or
     * systemId is not rejected here and only fails in packingHeader.
     */
    public TTradeRequestPacket(ConnectManager connectManager, SocketRequestBean socketRequestBean) {
        super(socketRequestBean);
        this.connectManager = connectManager;
        funcNo = Integer.parseInt(mJsonFuncNo);
        mBranchId = Short.parseShort(mJsonFuncNo.substring(0, 1));
        companyId = (String) socketRequestBean.getHeader().get("companyId");
        systemId = (String) socketRequestBean.getHeader().get("systemId");
    }

    /**
     * Writes the fields in this fixed order: tag, mode constant, one-byte message type, body
     * length, original length, branch id, function number, 8-byte company id, 8-byte system id,
     * flow number, zero extension length, version byte 1 and 16 zero bytes.
     */
    @Override
    public byte[] packingHeader() {
        byte[] Bytes = "TF".getBytes();
        byte[] modeBytes = ByteUtil.intToBytes(16777216);
        byte[] msgTypeBytes = new byte[]{(byte) mMsgType};
        byte[] dataLengthBytes = ByteUtil.intToBytes(mDataLength);
        byte[] origDataLenBytes = ByteUtil.intToBytes(mOrigDataLen);
        byte[] branchIdBytes = ByteUtil.shortToBytes(mBranchId);
        byte[] funcNoBytes = ByteUtil.intToBytes(funcNo);
        // A company id shorter than 8 bytes is padded with zeros. A longer one makes arraycopy
        // throw IndexOutOfBoundsException.
        byte[] companyIdBytes = new byte[8];
        System.arraycopy(companyId.getBytes(), 0, companyIdBytes, 0, companyId.getBytes().length);
        byte[] systemIdBytes = new byte[8];
        System.arraycopy(systemId.getBytes(), 0, systemIdBytes, 0, systemId.getBytes().length);
        byte[] flowNoBytes = ByteUtil.intToBytes(mFlowNo);
        byte[] extendDataLenBytes = ByteUtil.intToBytes(0);
        byte[] versionBytes = new byte[]{1};

        byte[] retainBytes = new byte[16];
        for (int i = 0; i < retainBytes.length; i++) {
            retainBytes[i] = 0;
        }

        byte[] tempHeaderBytes = ArrayUtil.addArray(Bytes, modeBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, msgTypeBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, dataLengthBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, origDataLenBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, branchIdBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, funcNoBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, companyIdBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, systemIdBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, flowNoBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, extendDataLenBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, versionBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, retainBytes);

        return tempHeaderBytes;
    }

    /**
     * Encodes the JSON by mMsgType: 0 plain, 1 encrypted, 2 compressed, 3 encrypted then
     * compressed, 4 compressed then encrypted. mOrigDataLen holds the JSON length except for type
     * 3, where it holds the ciphertext length. Other types give an empty body.
     */
    @Override
    public byte[] packingBody() throws Exception {
        String paramStr = new JSONObject(mParam).toString();//把json转换成字符串
        Log.d("trade paramStr = " + paramStr + " msgType = " + mMsgType);

        byte[] paramBytes = new byte[0];
        if (mMsgType == 0) {//字符串类型打包 即直接返回字符串的字节数
            paramBytes = paramStr.getBytes();
            mOrigDataLen = paramBytes.length;
        } else if (mMsgType == 1) {//加密打包
            paramBytes = AESUtil.encrypt(paramStr.getBytes(),TTradeSocketHelper.getInstance().getAESKey(connectManager.getAddress()).getBytes());
            mOrigDataLen = paramStr.getBytes().length;
        } else if (mMsgType == 2) {//压缩打包
            paramBytes = ZLibUtil.compress(paramStr.getBytes());
            mOrigDataLen = paramStr.getBytes().length;
        } else if (mMsgType == 3) {//加密压缩打包
            // The key is looked up once for each AES call, so types 3 and 4 each make one lookup.
            paramBytes = AESUtil.encrypt(paramStr.getBytes(), TTradeSocketHelper.getInstance().getAESKey(connectManager.getAddress()).getBytes());
            mOrigDataLen = paramBytes.length;
            paramBytes = ZLibUtil.compress(paramBytes);
        } else if (mMsgType == 4){ //压缩后加密打包
            mOrigDataLen = paramStr.getBytes().length;
            paramBytes = ZLibUtil.compress(paramStr.getBytes());
            paramBytes = AESUtil.encrypt(paramBytes, TTradeSocketHelper.getInstance().getAESKey(connectManager.getAddress()).getBytes());
        }
        return paramBytes;
    }
}
