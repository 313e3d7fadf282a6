// Stand-in for BaiRui AnyChat's video call event interface (the vendor SDK is not served).
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {
	void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
			String userStr);
}
