/*
 * One step of the connection's handshake or session: request sends that step's packet, and the two
 * handler methods read and process each incoming packet's header and body, returning -1 when the
 * stream has ended.
 */
package com.android.thinkive.framework.network.socket.state;

import com.android.thinkive.framework.network.socket.ConnectManager;

/**
 * 连接状态: 发出本状态的请求, 读取应答的包头与包体(返回-1表示流已结束).
 */
public interface IConnectState {
	int handlerPacketHeader(String tagValue, ConnectManager connectManager) throws Exception;

	int handlerPacketBody(ConnectManager connectManager) throws Exception;

	void request(ConnectManager connectManager) throws Exception;
}
