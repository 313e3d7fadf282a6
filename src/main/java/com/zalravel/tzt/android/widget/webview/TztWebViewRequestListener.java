/*
 * Local values for page requests: all methods except getLocalData take a certificate type, and all
 * except getSignatureAddParam return a single string.
 */
package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

/**
 * 页面请求本地数据（签名、证书信息）的监听
 */
public interface TztWebViewRequestListener {
	String getSignature(String beforeSign, String tztCertType);

	String getLocalData(String strKey);

	Map<String, String> getSignatureAddParam(String tztCertType);

	String getCertSN(String tztCertType);

	String getCertDN(String tztCertType);

	String getPubKey(String tztCertType);
}
