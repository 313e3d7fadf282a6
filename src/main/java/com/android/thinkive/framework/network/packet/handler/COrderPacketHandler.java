/*
 * Decodes response and push packets on the C_ORDER socket. A 35-byte header fills the response
 * base class fields. The body is then turned into GBK JSON according to msgType, using zlib and
 * AES with the key held by the C_ORDER socket helper. Replies with flow number -1 are also
 * broadcast within the app's own package. Every reply, parsed or not, then goes to the response
 * callback and the cache.
 */
package com.android.thinkive.framework.network.packet.handler;

import android.content.Intent;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.network.socket.COrderSocketHelper;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ZLibUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class COrderPacketHandler extends ResponsePacketHandler {
	public static final String TRADE_PUSH_INFO = "com.thinkive.trade.push.info";
	
	@Override
	public int returnHeaderLength() {
		return 35;
	}

	@Override
	public void parseHeaderData(byte[] headerData) {
		// Header layout: byte 4 is msgType, 5..9 is the body length, 9..13 the original length,
		// 15..19 funcNo, 19..23 flowNo and 23..27 the response code. Bytes 0..4, 13..15 and 27..35
		// are not read.
		msgType = ArrayUtil.cutArray(headerData, 4, 5)[0];
		dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 5, 9));
		origDataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 9, 13));
		funcNo = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 15, 19));
		flowNo = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 19, 23));
		responseCode = ByteUtil.bytesToInt(ArrayUtil.cutArray(headerData, 23, 27));
		
		Log.e("td packet funcNo = " + funcNo +  " msgType = " + msgType + " dataLen = " + dataLen + " origDataLen = " + origDataLen + " responseCode = " + responseCode + " flowNo = " + flowNo);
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
			if (msgType == 0) {//不压缩不加密
				decryptDataTrim = new String(bodyByteArray, "GBK");
				content = new JSONObject(decryptDataTrim.trim());
			} else if (msgType == 2) {//只压缩
				decompressData = ZLibUtil.decompress(bodyByteArray);
				decryptDataTrim = new String(decompressData, "GBK");
				content = new JSONObject(decryptDataTrim.trim());
			} else if (msgType == 1) {//只加密
				byte[] aesBytes = AESUtil.decrypt(bodyByteArray, COrderSocketHelper.getInstance().getAESKey().getBytes());
				decryptDataTrim = new String(aesBytes, "GBK");
				content = new JSONObject(decryptDataTrim.trim());
			} else if (msgType == 3) {//即压缩又加密
				decompressData = ZLibUtil.decompress(bodyByteArray);
				byte[] aesBytes = AESUtil.decrypt(decompressData, COrderSocketHelper.getInstance().getAESKey().getBytes());
				decryptDataTrim = new String(aesBytes, "GBK");
				content = new JSONObject(decryptDataTrim.trim());
			}
			
			Log.i("msgType = " + msgType + " decrypt trade response  = " + decryptDataTrim.trim());
			
			// Flow number -1 marks a server push. The broadcast carries funcNo and the JSON text,
			// and setPackage keeps it inside this app's package.
			if (flowNo == -1) {//推送消息
				String pushMsg = content.toString();
				Log.i("推送消息，funcNo ＝ " + funcNo +  " content = " + pushMsg);
				if (pushMsg != null) {
					//推送消息通过广播通知
					Intent intent = new Intent(TRADE_PUSH_INFO);
					intent.setPackage(ThinkiveInitializer.getInstance().getContext().getPackageName());
					intent.putExtra("funcNo", funcNo);
					intent.putExtra("content", pushMsg.toString());
					ThinkiveInitializer.getInstance().getContext().sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If msgType is outside 0..3 or parsing throws, content stays null, and the callback and
		// cache still run with the header's response code.
		this.responseCallBack(socketRequestBean, content, responseCode);
		super.cacheData(content, socketRequestBean);
	}

}
