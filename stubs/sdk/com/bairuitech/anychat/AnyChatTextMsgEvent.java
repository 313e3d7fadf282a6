// Stand-in for BaiRui AnyChat's text message event interface (the vendor SDK is not served).
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {
	void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}
