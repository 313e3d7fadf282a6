/*
 * BeginReqXml receives the request; EndReqXml receives a request with its HS2013 answer.
 */
package com.zalravel.tzt.android.widget.webserver;

import TztNetWork.HS2013;
import TztNetWork.Request;

/**
 * 页面转发请求的开始、结束通知
 */
public interface TztWebHttpReqXmlFunction {
	void BeginReqXml(Request pReq);

	void EndReqXml(Request pReq, HS2013 Ans);
}
