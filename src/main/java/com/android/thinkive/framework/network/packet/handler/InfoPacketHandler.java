/*
 * Decodes responses on the information socket. The 35-byte header is read with the same offsets as
 * the C_ORDER handler to fill the response base class fields. The body is read as GBK JSON and is
 * zlib-decompressed first when msgType is 1.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ZLibUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class InfoPacketHandler extends ResponsePacketHandler {

	@Override
	public int returnHeaderLength() {
		return 35;
	}

	@Override
	public void parseHeaderData(byte[] headerData) {
		// msgType is the single byte at offset 4; the other fields are 4-byte integers at offsets
		// 5, 9, 15, 19 and 23.
		msgType = ArrayUtil.cutArray(headerData, 4, 5)[0];
		dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 5, 9));
		origDataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 9, 13));
		funcNo = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 15, 19));
		flowNo = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 19, 23));
		responseCode = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 23, 27));
		
		Log.e("tn packet funcNo = " + funcNo +  " msgType = " + msgType + " dataLen = " + dataLen + " origDataLen = " + origDataLen + " responseCode = " + responseCode + " flowNo = " + flowNo);
	}

	@Override
	public void parseBodyData(ByteBuffer bodyByteBuffer, SocketRequestBean socketRequestBean) {
		JSONObject content = null;
		byte[] bodyByteArray = null;
		byte[] decompressData = null;
		try {
			bodyByteArray = new byte[dataLen];
			bodyByteBuffer.get(bodyByteArray);
			
			String decryptDataTrim = "";
			// Only msgType 0 and 1 are decoded. Any other value, or a caught parse failure, leaves
			// content null, and the callback and cache still run with the header's response code.
			if (msgType == 0) {//不压缩不加密
				decryptDataTrim = new String(bodyByteArray, "GBK");
				content = new JSONObject(decryptDataTrim.trim());
			} else if (msgType == 1) {//只压缩
				decompressData = ZLibUtil.decompress(bodyByteArray);
				decryptDataTrim = new String(decompressData, "GBK");
				content = new JSONObject(decryptDataTrim.trim());
			}
			Log.i("msgType = " + msgType + " info response  = " + decryptDataTrim.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		this.responseCallBack(socketRequestBean, content, responseCode);
		super.cacheData(content, socketRequestBean);
	}

}
