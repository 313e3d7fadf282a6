/*
 * Connection state that sends a certificate verification packet built from the Android context,
 * keeps the client random number that packet produced, and creates the handler for the server's
 * reply with that number.
 */
package com.android.thinkive.framework.network.socket.state;

import android.content.Context;

import com.android.thinkive.framework.network.packet.CertificateVerifyPacket;
import com.android.thinkive.framework.network.packet.handler.CertificateVerifyPacketHandler;
import com.android.thinkive.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.socket.ConnectManager;

/**
 * 证书验证
 *
 */
public class VerifyCertificateState extends BaseConnectState {
	/** 证书验证包处理器 */
	private CertificateVerifyPacketHandler certificatePacketHandler;
	/** 客户端产生的随机数 */
	private String clientRandNum;
	/**
	 * The same context builds the packet and is passed on to the handler.
	 */
	private Context context;

	public VerifyCertificateState(Context context) {
		this.context=context;
	}
	@Override
	public IPacketHandler getPacketHandler() {
		return certificatePacketHandler;
	}

	@Override
	public void request(ConnectManager connectManager) throws Exception{
		CertificateVerifyPacket certificateVerifyPacket = new CertificateVerifyPacket(context);
		certificateVerifyPacket.sendPacket(connectManager.getOutputStream());
		// Read from the packet after it has been sent, then handed to the handler together with
		// the context and manager.
		clientRandNum = certificateVerifyPacket.getClientRandNum();
		certificatePacketHandler = new CertificateVerifyPacketHandler(context,clientRandNum,connectManager);
	}
}
