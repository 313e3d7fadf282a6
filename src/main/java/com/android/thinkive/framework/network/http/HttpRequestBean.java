/*
 * Extends the generic request settings with HTTP-specific values: timeout, retry count, request
 * method and a concrete URL address. One constructor sets the HTTP defaults. The other builds an
 * instance from an existing RequestBean by copying its fields.
 */
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.network.RequestBean;

/**
 * 该类定义了json请求中对json请求内容的封装，包括请求协议，地址，请求方法以及请求内容
 *
 */
public class HttpRequestBean extends RequestBean {

	private int timeOut;
	private RequestMethod requestMethod;
	private int reTryCount;
	private String urlAddress;

	/**
	 * Defaults are a timeout of 30000, no retries and POST.
	 */
	public HttpRequestBean() {
		timeOut = 30000;
		reTryCount = 0;
		requestMethod = RequestMethod.POST;
	}

	/**
	 * The implicit super() runs first, so fields not copied here (header, priority, tag,
	 * startTime, encryptKey) keep the base constructor's values. timeOut, reTryCount and
	 * requestMethod keep the Java defaults 0, 0 and null.
	 */
	public HttpRequestBean(RequestBean request) {
		setCacheTimeout(request.getCacheTimeout());
		setParam(request.getParam());
		setCacheType(request.getCacheType());
		setSequence(request.getSequence());
		setProtocolType(request.getProtocolType());
		setUrlName(request.getUrlName());
		setShouldCache(request.shouldCache());
		setShouldSign(request.isShouldSign());
		setSignKey(request.getSignKey());
		setEncryptMode(request.getEncryptMode());
		setShouldEncrypt(request.isShouldEncrypt());
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(RequestMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	public int getReTryCount() {
		return reTryCount;
	}

	public void setReTryCount(int reTryCount) {
		this.reTryCount = reTryCount;
	}

	public String getUrlAddress() {
		return urlAddress;
	}

	public void setUrlAddress(String urlAddress) {
		this.urlAddress = urlAddress;
	}
}
