/*
 * Callbacks for recording start, elapsed seconds, stop, and error messages.
 */
package com.zalravel.anychat;

/**
 * 视频录制事件
 */
public interface TztAnyChatMediaRecorderListener {
	void OnErrorMsg(String strMsg);

	void OnStartRecording();

	/** 已录制的秒数 */
	void OnRecordTime(int nTime);

	void OnStopRecording(int nTime);
}
