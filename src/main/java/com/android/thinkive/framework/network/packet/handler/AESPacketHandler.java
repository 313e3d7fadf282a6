/*
 * Handles the reply to the AES agreement step of a socket connection. An 8-byte header gives the
 * body length, and a zero integer in the body means success. On success the connect manager moves
 * to a connect-success state, is marked authenticated, and issues that state's request.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.state.ConnectSuccessState;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;

import java.nio.ByteBuffer;

public class AESPacketHandler implements IPacketHandler {
	private ConnectManager connectManager;
	/**
	 * Body length comes from header bytes 4..8, set by parseHeaderData; parseBodyData reads
	 * exactly this many bytes, so the header must be parsed first.
	 */
	private int dataLen;

	public AESPacketHandler(ConnectManager connectManager) {
		this.connectManager = connectManager;
	}

	@Override
	public int returnHeaderLength() {
		return 8;
	}

	@Override
	public int returnDataLength() {
		return dataLen;
	}

	@Override
	public void parseHeaderData(byte[] headerData) {
		int msgType = ByteUtil
				.bytesToInt(ArrayUtil.cutArray(headerData, 0, 4));
		dataLen = ByteUtil
				.bytesToInt(ArrayUtil.cutArray(headerData, 4, 8));

		Log.d("socket aes response packet msgType = " + msgType + " dataLen = "
				+ dataLen);
	}

	@Override
	public void parseBodyData(ByteBuffer bodyByteBuffer, SocketRequestBean socketRequestBean) throws Exception {
		byte[] bodyByteArray = new byte[dataLen];
		bodyByteBuffer.get(bodyByteArray);
		
		// A non-zero result throws before any state change.
		if (ByteUtil.bytesToInt(bodyByteArray) != 0) {
			throw new Exception("AES 约定失败");
		}
		
		ConnectSuccessState successState = new ConnectSuccessState(connectManager);
		connectManager.setState(successState);
		connectManager.setIsAuthed(true);
		successState.request(connectManager);
		
	}

}
