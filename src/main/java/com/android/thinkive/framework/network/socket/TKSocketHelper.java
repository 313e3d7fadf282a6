/*
 * Holds one process-wide map from a server address to its AES key string, created on the first
 * getInstance() call. Setting an address again replaces its key, and an address never set returns
 * null.
 */
package com.android.thinkive.framework.network.socket;

import java.util.HashMap;

public class TKSocketHelper {
	private static TKSocketHelper instance;
	private HashMap<String, String> AESKeys = new HashMap<String, String>();
	private TKSocketHelper() {
		
	}
	
	public static TKSocketHelper getInstance() {
		if(instance == null) {
			instance = new TKSocketHelper();
		}
		return instance;
	}
	
	public String getAESKey(String address) {
		return AESKeys.get(address);
	}
	
	public void setAESKey(String address, String mAESKey) {
		AESKeys.put(address,mAESKey);
	}
}
