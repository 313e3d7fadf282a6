// Stand-in for BaiRui AnyChat's recording/snapshot event interface (the vendor SDK is not served).
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {
	void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags,
			int dwParam, String userStr);

	void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam,
			String userStr);
}
