/*
 * A callback interface for a video-witness session: connecting, login, room entry, the witness
 * arriving and leaving, and the online user list each arrive through one method.
 */
package com.zalravel.anychat;

/**
 * 视频见证事件（由TztAnyChatSDK从AnyChat事件转来）
 */
public interface TztAnyChatEventListener {
	/** 连接视频服务器的结果 */
	void OnVideoConnect(boolean bSuccess);

	/** 与视频服务器的连接断开 */
	void OnVideoConnectDis(int nErrorCode);

	void OnVideoLogin(int nUserID, boolean bSuccess);

	/** 进入视频房间的结果 */
	void OnVideoBegin(int nVideoID, int nErrorNo);

	/** 见证人进入房间 */
	void OnVideoCheck(int nCheckUserID);

	/** 房间内在线用户 */
	void OnVideoOnLine(int[] nUserID, int nVideoID);

	/** 见证人离开房间 */
	void OnVideoCheckLeave(int nCheckLeaveUserID);
}
