/*
 * Decodes response frames of the T_TRADE socket. parseHeaderData reads fixed fields of a 60-byte
 * header into inherited fields, and parseBodyData then uses msgType and dataLen to read the body
 * and decrypt or decompress it into GBK JSON. The AES key is looked up per server address in
 * TTradeSocketHelper, where VerifyRandNumPacketHandler stores it after a successful handshake.
 * Frames with flowNo -1 become app-local broadcasts; others go to the inherited callback and
 * cache.
 */
package com.android.thinkive.framework.network.packet.handler;

import android.content.Intent;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.TTradeSocketHelper;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ZLibUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class TTradePacketHandler extends ResponsePacketHandler {
	
	public static final String TRADE_PUSH_INFO = "com.thinkive.trade.push.info";
	
	/**
	 * Its address is the lookup key for this connection's AES key.
	 */
	private ConnectManager mConnectManager;
	
	public TTradePacketHandler(ConnectManager connectManager){
		super();
		mConnectManager = connectManager;
	}
	
	@Override
	public int returnHeaderLength() {
		return 60;
	}

	@Override
	public void parseHeaderData(byte[] headerBytes) {
		
		// Header layout: byte 4 is the message type; four-byte ints follow at 5–9 (body length),
		// 9–13 (original length), 15–19 (funcNo), 35–39 (flowNo) and 39–43 (response code).
		byte[] msgTypeBytes = ArrayUtil.cutArray(headerBytes, 4, 5);
        msgType = msgTypeBytes[0];
        byte[] dataLenBytes = ArrayUtil.cutArray(headerBytes, 5, 9);
        dataLen = ByteUtil.bytesToInt(dataLenBytes);
        byte[] origDataLenBytes = ArrayUtil.cutArray(headerBytes, 9, 13);
        origDataLen = ByteUtil.bytesToInt(origDataLenBytes);
        byte[] funcNoBytes = ArrayUtil.cutArray(headerBytes, 15, 19);
        funcNo = ByteUtil.bytesToInt(funcNoBytes);
        byte[] flowNoBytes = ArrayUtil.cutArray(headerBytes, 35, 39);
        flowNo  = ByteUtil.bytesToInt(flowNoBytes);
        byte[] requestCodeBytes = ArrayUtil.cutArray(headerBytes, 39, 43);
        responseCode = ByteUtil.bytesToInt(requestCodeBytes);
        Log.e("TF packet funcNo = " + funcNo+" msgType = " + msgType + " dataLen = "+dataLen + " origDataLen = "
                + origDataLen + " responseCode = " + responseCode + " flowNo = " + flowNo);
	}

	@Override
	public void parseBodyData(ByteBuffer packetBuffer, SocketRequestBean requestBean) {
		JSONObject object = null;
		try {
			// Reads exactly dataLen bytes, so parseHeaderData must already have run for this
			// frame; a shorter buffer makes get throw, which the catch absorbs.
			byte[] dataBytes = new byte[dataLen];
			packetBuffer.get(dataBytes);
			String responseStr = "";
			//msgType原始数据消息类型：0-不加密不压缩，1-加密不压缩，2-压缩不加密，3-压缩+加密, 4-加密，压缩
			if (msgType == 0) {
				responseStr = new String(dataBytes, "GBK");
				object = new JSONObject(responseStr.trim());
			}else if (msgType == 1) {
				byte[] decrypBytes = AESUtil.decrypt(dataBytes, TTradeSocketHelper.getInstance().getAESKey(mConnectManager.getAddress()).getBytes());
				responseStr = new String(decrypBytes, "GBK");
				object = new JSONObject(responseStr.trim());
			}else if (msgType == 2) {
				byte decompreBytes[] = ZLibUtil.decompress(dataBytes);
				responseStr = new String(decompreBytes, "GBK");
				object = new JSONObject(responseStr.trim());
			}else if (msgType == 3) {
				// Type 3 decompresses before decrypting, while type 4 decrypts before
				// decompressing. Any other msgType leaves object null.
				byte decompreBytes[] = ZLibUtil.decompress(dataBytes);
				byte[] decrypBytes = AESUtil.decrypt(decompreBytes, TTradeSocketHelper.getInstance().getAESKey(mConnectManager.getAddress()).getBytes());
				responseStr = new String(decrypBytes, "GBK");
				object = new JSONObject(responseStr.trim());
			}else if (msgType == 4) {
				byte deBytes[] = AESUtil.decrypt(dataBytes, TTradeSocketHelper.getInstance().getAESKey(mConnectManager.getAddress()).getBytes());
				byte[] decompreBytes = ZLibUtil.decompress(deBytes);
				responseStr = new String(decompreBytes, "GBK");
				object = new JSONObject(responseStr.trim());
			}
			Log.i("msgType = " + msgType + " decrypt trade response  = "+responseStr.trim());
			// flowNo -1 marks a server push rather than a reply, so it is broadcast instead of
			// being matched to requestBean.
			if(flowNo == -1){
				String content = object.toString();
				Log.i("推送消息，funcNo ＝ "+funcNo + " content = " + content);
				
				if(content != null){
					//发送广播
					Intent intent = new Intent(TRADE_PUSH_INFO);
					// Restricts delivery to receivers in this app's own package.
					intent.setPackage(ThinkiveInitializer.getInstance().getContext().getPackageName());
					intent.putExtra("funcNo", funcNo);
					intent.putExtra("content", content.toString());
					ThinkiveInitializer.getInstance().getContext().sendBroadcast(intent);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Also reached after a failed decode. A push is dropped here, while a reply still reaches
		// responseCallBack with object left null and the header's responseCode.
		if (flowNo == -1) {
			return;
		}
		responseCallBack(requestBean, object, responseCode);
		cacheData(object, requestBean);
	}

}
