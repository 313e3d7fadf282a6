/*
 * Request data for a socket connection: it adds a target address, a response listener and a socket
 * type to the general request fields it inherits.
 */
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.network.RequestBean;

public class SocketRequestBean extends RequestBean {
	/** 请求地址 */
	private String urlAddress;
	/** 请求的监听事件 */
	private SocketResponseListener listener;
	/** 请求的JavaSocket类型 */
	private SocketType socketType;
	
	public SocketRequestBean(){}
	
	/**
	 * Copies the inherited fields (cache timeout and type, params, sequence, protocol type, URL
	 * name, cache flag, start time, header) from a general request; urlAddress, listener and
	 * socketType stay null until their setters are called.
	 */
	public SocketRequestBean(RequestBean requestBean){
		this.setCacheTimeout(requestBean.getCacheTimeout());
		this.setParam(requestBean.getParam());
		this.setCacheType(requestBean.getCacheType());
		this.setSequence(requestBean.getSequence());
		this.setProtocolType(requestBean.getProtocolType());
		this.setUrlName(requestBean.getUrlName());
		this.setShouldCache(requestBean.shouldCache());
		this.setStartTime(requestBean.getStartTime());
		this.setHeader(requestBean.getHeader());
	}

	public String getUrlAddress() {
		return urlAddress;
	}

	public void setUrlAddress(String urlAddress) {
		this.urlAddress = urlAddress;
	}
	
	/**
	 * SocketRequest reports send failures through this listener, including failures to build the
	 * packet.
	 */
	public SocketResponseListener getListener() {
		return listener;
	}
	public void setListener(SocketResponseListener listener) {
		this.listener = listener;
	}
	public SocketType getSocketType() {
		return socketType;
	}
	public void setSocketType(SocketType socketType) {
		this.socketType = socketType;
	}
}
