/*
 * Connection state that sends a packet built from the client and server random numbers, takes the
 * AES key that packet produces, and creates the handler for the server's reply from the client
 * number and that key.
 */
package com.android.thinkive.framework.network.socket.state;

import com.android.thinkive.framework.network.packet.VerifyRandNumPacket;
import com.android.thinkive.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.packet.handler.VerifyRandNumPacketHandler;
import com.android.thinkive.framework.network.socket.ConnectManager;

/**
 * 随机数验证
 *
 */
public class VerifyRandNumState extends BaseConnectState {
	/** 客户端随机数 */
	private String clientRandNum;
	/** 服务端随机数 */
	private String serverRandNum;
	/** AESKey */
	private String aesKey;
	/** 验证随机数包处理器 */
	private VerifyRandNumPacketHandler verifyRandNumPacketHandler;

	/**
	 * Both numbers are kept until request() builds the packet; nothing is sent by the constructor.
	 */
	public VerifyRandNumState(String clientRandNum, String serverRandNum) {
		this.clientRandNum = clientRandNum;
		this.serverRandNum = serverRandNum;
	}
	@Override
	public IPacketHandler getPacketHandler() {
		return verifyRandNumPacketHandler;
	}

	@Override
	public void request(ConnectManager connectManager) throws Exception{
		VerifyRandNumPacket verifyRandNumPacket = new VerifyRandNumPacket(clientRandNum, serverRandNum, connectManager);
		verifyRandNumPacket.sendPacket(connectManager.getOutputStream());
		// The key is read from the packet after sending, so the handler, and with it
		// getPacketHandler(), is only set once request() has run.
		aesKey = verifyRandNumPacket.getAesKey();
		verifyRandNumPacketHandler = new VerifyRandNumPacketHandler(connectManager, clientRandNum, aesKey);
	}
}
