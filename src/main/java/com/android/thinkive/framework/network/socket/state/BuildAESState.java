/*
 * Connection state that sends an AES packet built for the manager's socket type, then creates the
 * handler that parses the server's reply.
 */
package com.android.thinkive.framework.network.socket.state;

import com.android.thinkive.framework.network.packet.AESPacket;
import com.android.thinkive.framework.network.packet.handler.AESPacketHandler;
import com.android.thinkive.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.socket.ConnectManager;

public class BuildAESState extends BaseConnectState {
	private AESPacketHandler aesPacketHandler;
	/**
	 * The connection manager argument is not stored; request() receives it again.
	 */
	public BuildAESState(ConnectManager connectManager){
	}
	@Override
	public IPacketHandler getPacketHandler() {
		// Null until request() has run, so request() must come before the inherited header and
		// body reads.
		return aesPacketHandler;
	}

	@Override
	public void request(ConnectManager connectManager) throws Exception{
		AESPacket aesPacket = new AESPacket(connectManager.getSocketType());
		aesPacket.sendPacket(connectManager.getOutputStream());
		aesPacketHandler = new AESPacketHandler(connectManager);
	}
}
