/*
 * Same per-address key lookup as TKSocketHelper, but the map is a static field filled in by the
 * private constructor, so it exists only after getInstance() has run once.
 */
package com.android.thinkive.framework.network.socket;

import java.util.HashMap;

public class TTradeSocketHelper {
	private static TTradeSocketHelper instance;
	private static HashMap<String, String> aesKeys;
	private TTradeSocketHelper() {
		aesKeys = new HashMap<String, String>();
	}
	
	public static TTradeSocketHelper getInstance() {
		if(instance == null) {
			instance = new TTradeSocketHelper();
		}
		return instance;
	}
	
	public String getAESKey(String address) {
		return aesKeys.get(address);
	}
	
	public void setAESKey(String address, String mAESKey) {
		aesKeys.put(address,mAESKey);
	}
}
