/*
 * Native hooks for page media and sharing actions: the five action methods each get an action
 * code, a URL parameter string and a parameter map, and getUpLoadImageAddParam turns image bytes
 * into string pairs.
 */
package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

/**
 * 拍照、视频、分享的监听，返回true表示已处理
 */
public interface TztWebViewAudioListener {
	boolean onPhotograph(int nAction, String strUrlParam, Map<String, String> ayUrlParam);

	boolean onOpenVideo(int nAction, String strUrlParam, Map<String, String> ayUrlParam);

	boolean onShareWeiXin(int nAction, String strUrlParam, Map<String, String> ayUrlParam);

	boolean onShareSinaWeiBo(int nAction, String strUrlParam, Map<String, String> ayUrlParam);

	boolean onShareQQSpace(int nAction, String strUrlParam, Map<String, String> ayUrlParam);

	Map<String, String> getUpLoadImageAddParam(byte[] bData);
}
