/*
 * Builds the handshake frame tagged TH. It derives an AES key from the local and server random
 * numbers and sends the server random number encrypted under that key. sendPacket calls
 * packingBody before packingHeader because the header carries keyLength and encryptedLength, which
 * only packingBody sets. getAesKey returns null until the body has been packed.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.EncryptUtil;
import com.android.thinkive.framework.util.Log;

import java.io.OutputStream;

public class VerifyRandNumPacket implements IPacket {
    private String localRandNum;

    private String serverRandNum;

    private String aesKey;// 随机数加密后的AES的key

    private ConnectManager connectManager;

    /**
     * Set by packingBody and written into the header's data-length slot.
     */
    private int keyLength;

    /**
     * Ciphertext length, set by packingBody and written into the header's original-length slot.
     */
    private int encryptedLength;

    public VerifyRandNumPacket(String localRandNum, String serverRandNum, ConnectManager connectManager) {
        this.localRandNum = localRandNum;
        this.serverRandNum = serverRandNum;
        this.connectManager = connectManager;
        Log.e("mLocalRandNum length = " + String.valueOf(this.localRandNum).length() + " mServerRandNum length = " + String.valueOf(this.serverRandNum).length());
    }

    @Override
    public void sendPacket(OutputStream outputstream) throws Exception {
        // Must run before packingHeader, or both header lengths would still be 0.
        byte[] bodyBytes = packingBody();
        byte[] packet = ArrayUtil.addArray(packingHeader(), bodyBytes);
        Log.d("send packet two packet  length = " + packet.length + " oriDatalength = " + keyLength + " dataLen = " + encryptedLength);
        outputstream.write(packet);
        outputstream.flush();
    }

    /**
     * Four fields only: tag, the mode value 6, keyLength and encryptedLength, in that order.
     */
    @Override
    public byte[] packingHeader() {
        byte[] Bytes = "TH".getBytes();
        byte[] modeBytes = ByteUtil.intToBytes(6);
        byte[] dataLengthBytes = ByteUtil.intToBytes(keyLength);
        byte[] origDataLenBytes = ByteUtil.intToBytes(encryptedLength);

        byte[] tempHeaderBytes = ArrayUtil.addArray(Bytes, modeBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, dataLengthBytes);
        tempHeaderBytes = ArrayUtil.addArray(tempHeaderBytes, origDataLenBytes);

        return tempHeaderBytes;
    }

    /**
     * The key prefix defaults to TF and becomes TK only for TK_SOCKET connections. The MD5 string
     * loses its first and last characters, so a 32-character digest gives a 30-character middle
     * and a 32-character key.
     */
    @Override
    public byte[] packingBody() throws Exception {
        //获得成员变量连接后MD5 得到16进制字符串
        String strKeyMd5 = EncryptUtil.encryptToMD5(localRandNum + serverRandNum + "1111");
        String strKeyPrefix = "TF";
        if (SocketType.T_TRADE == connectManager.getSocketType()) {//交易
            strKeyPrefix = "TF";
        } else if (SocketType.TK_SOCKET == connectManager.getSocketType()) {//行情
            strKeyPrefix = "TK";
        }
        //连接上面字符串和部分MD5值为AKY
        aesKey = strKeyPrefix + strKeyMd5.substring(1, strKeyMd5.length() - 1);
        Log.d("strKeyMd5 length = " + strKeyMd5.length() + " strAESKey length = " + aesKey.length());
        keyLength = aesKey.length();

        //主体是服务器传来的随机数
        byte[] bodyBytes = AESUtil.encrypt(serverRandNum.getBytes(), aesKey.getBytes());
        encryptedLength = bodyBytes.length;
        return bodyBytes;
    }

    /**
     * Always 0, so this frame carries no flow number to match against a response.
     */
    @Override
    public int getFlowNo() {
        return 0;
    }

    public String getAesKey() {
        return aesKey;
    }
}
