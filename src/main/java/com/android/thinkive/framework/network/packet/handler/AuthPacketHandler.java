/*
 * Handles the authentication reply on a socket connection. An 8-byte header gives the body length.
 * Trade and C_ORDER sockets read the result code from the end of the body, and the same body
 * carries AES key parts that go to the matching helper. Other socket types read the result from
 * the whole body. On success, trade and C_ORDER sockets move to an AES-building state, while the
 * others go straight to connect-success and are marked authenticated.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.thinkive.framework.network.socket.COrderSocketHelper;
import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.network.socket.TradeSocketHelper;
import com.android.thinkive.framework.network.socket.state.BuildAESState;
import com.android.thinkive.framework.network.socket.state.ConnectSuccessState;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;

import java.nio.ByteBuffer;

public class AuthPacketHandler implements IPacketHandler {
	private ConnectManager connectManager;
	private SocketType socketType;
	private int dataLen;

	public AuthPacketHandler(ConnectManager connectManager) {
		this.connectManager = connectManager;
		// The socket type is read once here, and it decides both the body layout and the next
		// state for every reply.
		socketType = connectManager.getSocketType();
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

		Log.d("socket auth response packet msgType = " + msgType + " dataLen = "
				+ dataLen);

	}

	@Override
	public void parseBodyData(ByteBuffer bodyByteBuffer, SocketRequestBean socketRequestBean) throws Exception {
		byte[] bodyByteArray = new byte[dataLen];
		bodyByteBuffer.get(bodyByteArray);

		int authResultCode = 0;
		if (SocketType.TRADE == socketType || SocketType.C_ORDER == socketType) {
			// For trade and C_ORDER sockets, offsets count back from the end of the body: the code
			// is length-405..length-401, the 256-byte key middle part is length-261..length-5, and
			// the suffix is the last 5 bytes. For a 1000-byte body that gives 595..599, 739..995
			// and 995..1000.
			authResultCode = ByteUtil.bytesToInt(ArrayUtil.cutArray(bodyByteArray, bodyByteArray.length - 405, bodyByteArray.length - 401));
			String aesKeyMiddlePart = new String(ArrayUtil.cutArray(bodyByteArray, bodyByteArray.length - 261, bodyByteArray.length - 5));
			String aesKeySuffixPart = new String(ArrayUtil.cutArray(bodyByteArray, bodyByteArray.length - 5, bodyByteArray.length));
			
			// Key parts reach the helper before the result code is checked, so they are handed
			// over even when authentication then fails.
			if (SocketType.TRADE == socketType) {
				TradeSocketHelper.getInstance().buildAESKey(aesKeyMiddlePart, aesKeySuffixPart);
			} else if (SocketType.C_ORDER == socketType) {
				COrderSocketHelper.getInstance().buildAESKey(aesKeyMiddlePart, aesKeySuffixPart);
			}
		} else {
			authResultCode = ByteUtil.bytesToInt(bodyByteArray);
		}
		
		if (authResultCode != 0) {
			throw new Exception("认证失败!");
		}
		
		//TRADE、C_ORDER 类型认证通过后再建立AES密码通道
		if (SocketType.TRADE == socketType || SocketType.C_ORDER == socketType) {
			BuildAESState buildAESKeyState = new BuildAESState(connectManager);
			connectManager.setState(buildAESKeyState);
			buildAESKeyState.request(connectManager);//进行AES约定
		} else {
			ConnectSuccessState successState = new ConnectSuccessState(connectManager);
			connectManager.setState(successState);
			connectManager.setIsAuthed(true);
			successState.request(connectManager);
		}
	}
}
