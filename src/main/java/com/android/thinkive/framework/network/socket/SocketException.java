/*
 * Exception for socket failures, optionally tagged with an ExceptionType and a server response
 * code.
 */
package com.android.thinkive.framework.network.socket;

public class SocketException extends Exception {
	
	public static enum ExceptionType{DATA, NETWORK, IO}
	private ExceptionType exceptionType;
	/**
	 * Stays -1 unless setResponseCode is called. exceptionType is set only by the (String,
	 * ExceptionType) constructor and is null otherwise.
	 */
	private int responseCode = -1;
	
	public SocketException(String detailMessage) {
		super(detailMessage);
	}
	
	public SocketException(String detailMessage, ExceptionType exceptionType) {
		super(detailMessage);
		this.exceptionType = exceptionType;
	}

	public SocketException(Throwable throwable) {
		super(throwable);
	}

	public SocketException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ExceptionType getExceptionType(){
		return exceptionType;
	}
	
	public int getResponseCode(){
		return responseCode;
	}
	
	public void setResponseCode(int responseCode){
		this.responseCode = responseCode;
	}

}
