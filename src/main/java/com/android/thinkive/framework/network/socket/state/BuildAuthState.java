/*
 * Connection state that sends an authentication packet built from an account and password, then
 * creates the handler that parses the reply.
 */
package com.android.thinkive.framework.network.socket.state;

import com.android.thinkive.framework.network.packet.AuthPacket;
import com.android.thinkive.framework.network.packet.handler.AuthPacketHandler;
import com.android.thinkive.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.socket.ConnectManager;

public class BuildAuthState extends BaseConnectState {
	private String account;
	private String password;
	private AuthPacketHandler authPacketHandler;

	/**
	 * Account and password are kept until request() builds the packet; the manager argument is not
	 * stored.
	 */
	public BuildAuthState(ConnectManager connectManager, String account, String password) {
		this.account = account;
		this.password = password;
	}
	@Override
	public IPacketHandler getPacketHandler() {
		// Null until request() has run, so the inherited reads must wait for request().
		return authPacketHandler;
	}

	@Override
	public void request(ConnectManager connectManager) throws Exception{
		AuthPacket authPacket = new AuthPacket(account, password);
		authPacket.sendPacket(connectManager.getOutputStream());
		authPacketHandler = new AuthPacketHandler(connectManager);
	}
}
