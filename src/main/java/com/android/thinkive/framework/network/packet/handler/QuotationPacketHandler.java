/*
 * Parses quotation responses. A fixed 35-byte header gives the attribute, the lengths, the
 * function number, the flow number and the error number. The body is then read, decompressed when
 * the attribute is 1, decoded as GBK JSON, passed to the request's callback and cached.
 * parseBodyData uses the header values stored in base-class fields, so the header must be parsed
 * first.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.ZLibUtil;

import org.json.JSONObject;

import java.nio.ByteBuffer;

/**
 * 行情应答: 35字节包头(TK, 扩展头长度, 属性, 长度, 原始长度, 分支与功能号各2字节, 流水号, 错误号, 扩展),
 * 包体为GBK的JSON, 属性1为压缩.
 */
public class QuotationPacketHandler extends ResponsePacketHandler {

    @Override
    public int returnHeaderLength() {
        return 35;
    }

    @Override
    public void parseHeaderData(byte[] headerData) {
        // Byte 6 is the attribute; 1 means the body is compressed.
        msgType = headerData[6];
        // Bytes 7 to 10, read big-endian, give the length of the body as sent.
        dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 7, 11));
        origDataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 11, 15));
        // Bytes 17 and 18 are read as an unsigned 16-bit number: 0x01 and 0x2C give 300.
        funcNo = ((headerData[17] & 0xff) << 8) | (headerData[18] & 0xff);
        flowNo = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 19, 23));
        // Bytes 23 to 26 hold the error number that is passed to the callback.
        responseCode = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 23, 27));
    }

    @Override
    public void parseBodyData(ByteBuffer bodyByteBuffer, SocketRequestBean socketRequestBean) throws Exception {
        byte[] body = new byte[dataLen];
        // The buffer must hold at least dataLen bytes, otherwise get throws.
        bodyByteBuffer.get(body);
        if (msgType == 1) {
            body = ZLibUtil.decompress(body);
        }
        // Decoded as GBK, with leading and trailing whitespace removed before JSON parsing.
        JSONObject content = new JSONObject(new String(body, "GBK").trim());
        responseCallBack(socketRequestBean, content, responseCode);
        cacheData(content, socketRequestBean);
    }
}
