/*
 * Parses packets on the long-lived connection. A 60-byte header gives the body format, lengths,
 * function number, flow number and response code. The body is then decoded according to msgType:
 * plain, AES-encrypted, zlib-compressed, or both in either order, then read as GBK text and parsed
 * into JSON. Flow number -1 marks a push, which is broadcast inside the app; any other packet goes
 * to the request's listener and, on success, into the cache. Decoding errors are caught and leave
 * the JSON null, which responseCallBack reports as an error.
 */
package com.android.thinkive.framework.network.packet.handler;

import android.content.Intent;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.TKSocketHelper;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ZLibUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * TK数据包解析，后台长连接数据解析
 */
public class TKSocketPacketHandler extends ResponsePacketHandler {

    /**
     * This is the broadcast action for pushes, which carry the extras funcNo and content.
     */
    public static final String TRADE_PUSH_INFO = "com.thinkive.trade.push.info";
    private ConnectManager connectManager;

    public TKSocketPacketHandler(ConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    public int returnHeaderLength() {
        return 60;
    }

    public void parseHeaderData(byte[] headData) {
        // Header offsets: byte 4 holds the body format, bytes 5 to 8 the body length, 9 to 12 the
        // original length (only logged), 15 to 18 funcNo, 35 to 38 flowNo and 39 to 42 the
        // response code. The remaining header bytes are not read.
        msgType = ArrayUtil.cutArray(headData, 4, 5)[0];
        dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headData, 5, 9));
        origDataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headData, 9, 13));
        funcNo = ByteUtil.bytesToInt(ArrayUtil.cutArray(headData, 15, 19));
        flowNo = ByteUtil.bytesToInt(ArrayUtil.cutArray(headData, 35, 39));
        responseCode = ByteUtil.bytesToInt(ArrayUtil.cutArray(headData, 39, 43));
        Log.e("TK packet funcNo = " + funcNo + " msgType = " + msgType + " dataLen = " + dataLen + " origDataLen = "
                + origDataLen + " responseCode = " + responseCode + " flowNo = " + flowNo);
    }

    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean socketRequestBean) {
        JSONObject dataJson = null;
        // The empty default keeps the log line below working when no branch matches.
        String resultStr = "";
        try {
            if (dataLen < 0 || dataLen > byteBuffer.remaining()) {
                // This is thrown inside the try block, so it is handled like any decode failure,
                // and the body bytes are left unread.
                throw new BufferUnderflowException();
            }
            byte[] data = new byte[dataLen];
            byteBuffer.get(data);
            byte[] decryData;

            // 0 means plain, 1 AES only, 2 zlib only, 3 decompress then decrypt, and 4 decrypt
            // then decompress. The AES key is looked up by this connection's address. Any other
            // value leaves dataJson null.
            if( msgType == 0 ) {
                //未压缩、未解密
                resultStr = new String(data, "GBK");
                // Whitespace is trimmed from the decoded text before JSON parsing.
                dataJson = new JSONObject(resultStr.trim());
            } else if( msgType == 1 ) {
                // 未压缩、加密
                decryData = AESUtil.decrypt(data, TKSocketHelper.getInstance().getAESKey(connectManager.getAddress()).getBytes());
                resultStr  = new String(decryData, "GBK");
                dataJson = new JSONObject(resultStr.trim());
            } else if( msgType == 2 ) {
                //已压缩、不加密
                decryData = ZLibUtil.decompress(data);
                resultStr  = new String(decryData, "GBK");
                dataJson = new JSONObject(resultStr.trim());
            } else if( msgType == 3 ) {
                //已压缩、已加密
                decryData = ZLibUtil.decompress(data);
                decryData = AESUtil.decrypt(decryData, TKSocketHelper.getInstance().getAESKey(connectManager.getAddress()).getBytes());
                resultStr  = new String(decryData, "GBK");
                dataJson = new JSONObject(resultStr.trim());
            } else if( msgType == 4) {
                //已加密、已压缩
                decryData = AESUtil.decrypt(data, TKSocketHelper.getInstance().getAESKey(connectManager.getAddress()).getBytes());
                decryData = ZLibUtil.decompress(decryData);
                resultStr  = new String(decryData, "GBK");
                dataJson = new JSONObject(resultStr.trim());
            }


            Log.i("msgType = " + msgType + " decrypt trade response  = " + resultStr.trim());

            //流水号是 -1 为推送消息，推送消息通过广播发出
            if (flowNo == -1) {
                // If dataJson is null here, this throws, the catch block handles it, and the check
                // below ends the method.
                String responseStr = dataJson.toString();

                Log.i("推送消息，funcNo ＝ " + funcNo + " content = " + responseStr);

                if (responseStr != null) {
                    Intent intent = new Intent(TRADE_PUSH_INFO);
                    // Limiting the broadcast to the app's own package keeps the push inside the
                    // app.
                    intent.setPackage(ThinkiveInitializer.getInstance().getContext().getPackageName());
                    intent.putExtra("funcNo", funcNo);
                    intent.putExtra("content", responseStr.toString());
                    ThinkiveInitializer.getInstance().getContext().sendBroadcast(intent);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A push ends here even after a failed decode, so it never reaches a listener or the
        // cache.
        if (flowNo == -1) {
            return;
        }
        // The listener is called before caching. cacheData itself skips pushes, nonzero codes and
        // null JSON.
        responseCallBack(socketRequestBean, dataJson, responseCode);
        cacheData(dataJson, socketRequestBean);
    }

}
