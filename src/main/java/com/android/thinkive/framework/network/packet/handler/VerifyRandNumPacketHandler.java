/*
 * Checks the server's answer in the connection handshake: the body, decrypted with aesKey, must
 * equal clientRandNum given to the constructor. parseHeaderData reads three four-byte ints from a
 * 12-byte header and keeps dataLen for parseBodyData to consume. On a match the connection moves
 * to ConnectSuccessState, is flagged authenticated and, for T_TRADE or TK_SOCKET, has its key
 * registered by address; a mismatch throws.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.network.socket.TKSocketHelper;
import com.android.thinkive.framework.network.socket.TTradeSocketHelper;
import com.android.thinkive.framework.network.socket.state.ConnectSuccessState;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;

import java.nio.ByteBuffer;

public class VerifyRandNumPacketHandler implements IPacketHandler {
	
	private String clientRandNum;
	private String aesKey;
	private ConnectManager connectManager;
	private int origDataLen;
	private int dataLen;
	
	public VerifyRandNumPacketHandler(ConnectManager connectManager, String clientRandNum, String aesKey){
		this.clientRandNum = clientRandNum;
		this.aesKey = aesKey;
		this.connectManager = connectManager;
		Log.d("mClientRandNum = " + clientRandNum);
	}
			
	@Override
	public int returnHeaderLength() {
		return 12;
	}

	@Override
	public int returnDataLength() {
		return dataLen;
	}

	@Override
	public void parseHeaderData(byte[] headerBytes) {
		// Layout: msgType at 0–4, origDataLen at 4–8, dataLen at 8–12. msgType is only logged, so
		// every body is decrypted the same way.
		byte[] bMsgType = ArrayUtil.cutArray(headerBytes, 0, 4);
        int msgType = ByteUtil.bytesToInt(bMsgType);
        byte[] bOrigDataLen = ArrayUtil.cutArray(headerBytes, 4, 8);
        origDataLen = ByteUtil.bytesToInt(bOrigDataLen);
        byte[] bDataLen = ArrayUtil.cutArray(headerBytes, 8, 12);
        dataLen = ByteUtil.bytesToInt(bDataLen);
        Log.e("msgType = " + msgType + " origDataLen = " + origDataLen + " dataLen = " + dataLen);
	}

	@Override
	public void parseBodyData(ByteBuffer packetBuffer, SocketRequestBean requestBean) throws Exception {
		byte[] dataBytes = new byte[dataLen];
		packetBuffer.get(dataBytes);
        byte[] decryptAVBytes = AESUtil.decrypt(dataBytes, aesKey.getBytes());
        // Trimmed before comparison, so surrounding spaces or NUL padding after decryption do not
        // break the match.
        String randNumStr = new String(decryptAVBytes, "utf-8");
        randNumStr = randNumStr.trim();
        Log.e("randNumStr = " + randNumStr +" mClientRandNum = "+clientRandNum);
        if (clientRandNum.equals(randNumStr)) {
        	Log.d("socket connect success!!!");
        	ConnectSuccessState state = new ConnectSuccessState(connectManager);
        	connectManager.setState(state);
        	// The authenticated flag ends the loop in ReconnectionThread. The key is stored by
        	// address before state.request runs, so a lookup such as the one in
        	// TTradePacketHandler already finds it. Other socket types get no key stored.
        	connectManager.setIsAuthed(true);
        	if(SocketType.T_TRADE == connectManager.getSocketType()){
        		TTradeSocketHelper.getInstance().setAESKey(connectManager.getAddress(), aesKey);
        	} else if(SocketType.TK_SOCKET == connectManager.getSocketType()){
        		TKSocketHelper.getInstance().setAESKey(connectManager.getAddress(), aesKey);
        	}
        	state.request(connectManager);
        } else {
            // Propagates to the caller of parseBodyData; no state, flag or key is changed on this
            // path.
            throw new Exception("随机数校验失败!");
        }
	}

}
