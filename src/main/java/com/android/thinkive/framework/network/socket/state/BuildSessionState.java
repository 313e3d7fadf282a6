/*
 * Connection state that sends nothing and only reads the server's packet, with its handler built
 * in the constructor so reading can start at once.
 */
package com.android.thinkive.framework.network.socket.state;

import com.android.thinkive.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.packet.handler.SessionPacketHandler;
import com.android.thinkive.framework.network.socket.ConnectManager;

public class BuildSessionState extends BaseConnectState {
	private SessionPacketHandler sessionPacketHandler;

	public BuildSessionState(ConnectManager connectManager) {
		sessionPacketHandler = new SessionPacketHandler(connectManager);
	}

	@Override
	public IPacketHandler getPacketHandler() {
		return sessionPacketHandler;
	}

	/**
	 * Empty because this state only waits for the server to send; the inherited methods do the
	 * reading.
	 */
	@Override
	public void request(ConnectManager connectManager) throws Exception {
	}
}
