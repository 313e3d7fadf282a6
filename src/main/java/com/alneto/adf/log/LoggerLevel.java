/*
 * Logging levels, each holding the matching android.util.Log priority constant, which value()
 * returns.
 */
package com.alneto.adf.log;

public enum LoggerLevel {
	INFO(android.util.Log.INFO),
	DEBUG(android.util.Log.DEBUG),
	WARN(android.util.Log.WARN),
	ERROR(android.util.Log.ERROR);
	
	private final int value;
	private LoggerLevel(final  int newValue){
		this.value=newValue;
	}
	
	public int value(){
		return this.value;
	}
}
