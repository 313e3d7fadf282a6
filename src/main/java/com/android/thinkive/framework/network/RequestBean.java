/*
 * Holds the settings of one network request: protocol, URL name, parameters, headers, caching,
 * priority, tag, sequence number, and signing and encryption options. The constructor takes its
 * signing and encryption defaults from the ConfigManager system config, so each new instance
 * reflects the config at the moment it is created. Callers then adjust fields through the setters.
 * Instances compare by sequence, so sorted collections order them by ascending sequence number.
 */
package com.android.thinkive.framework.network;

import android.text.TextUtils;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.volley.Request;

import java.util.HashMap;

/**
 * 该类定义了json请求中对json请求内容的封装，包括请求协议，地址，请求方法以及请求内容
 *
 */
public class RequestBean implements Comparable<RequestBean> {
	
	/**
	 * The setter stores the caller's map itself rather than a copy, so later changes to that map
	 * show through this bean; header behaves the same way.
	 */
	private HashMap<String, String> param;
	private ProtocolType protocolType;
	private String urlName;
	private long cacheTimeout;
	private CacheType cacheType;
	private boolean shouldCache;
	private HashMap<String, String> header;
	private Request.Priority priority;
	private String tag;
	private long startTime;// 记录启动时间
	private boolean shouldSign;//请求是否签名
	private String signKey;
	private boolean shouldEncrypt;//请求是否加密
	private String encryptMode;//加密算法
	private String encryptKey;
	/**
	 * Ordering key read by compareTo; it is 0 until setSequence is called.
	 */
	private int sequence;//请求的序号
	/**
	 * Starts as HTTP with the disk cache type, caching off and NORMAL priority, then reads the
	 * config keys. A missing or empty shouldSign or shouldEncrypt gives false. Otherwise
	 * Boolean.parseBoolean decides, so only a case-insensitive "true" turns the option on; for
	 * example "yes" gives false.
	 */
	public RequestBean() {
		protocolType = ProtocolType.HTTP;
		cacheType = CacheType.DISK;
		shouldCache = false;
		priority = Request.Priority.NORMAL;
		String config = ConfigManager.getInstance()
				.getSystemConfigValue("shouldSign");
		if (TextUtils.isEmpty(config)) {
			shouldSign = false;
		} else {
			shouldSign = Boolean.parseBoolean(config);
		}
		signKey = ConfigManager.getInstance().getSystemConfigValue(
				"signKey");
		encryptMode = ConfigManager.getInstance().getSystemConfigValue(
				"encryptMode");
		// An empty or missing encryptMode falls back to "aes"; any other value is lower-cased, so
		// "AES" becomes "aes".
		if(!TextUtils.isEmpty(encryptMode)){
			encryptMode = encryptMode.toLowerCase();
		} else {
			encryptMode = "aes";
		}
		
		config = ConfigManager.getInstance()
				.getSystemConfigValue("shouldEncrypt");
		if (TextUtils.isEmpty(config)) {
			shouldEncrypt = false;
		} else {
			shouldEncrypt = Boolean.parseBoolean(config);
		}
		encryptKey = ConfigManager.getInstance().getSystemConfigValue(
				"encryptKey");
	}
	
	public HashMap<String, String> getParam() {
		return param;
	}

	public void setParam(HashMap<String, String> param) {
		this.param = param;
	}

	public ProtocolType getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(ProtocolType protocolType) {
		this.protocolType = protocolType;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public long getCacheTimeout() {
		return cacheTimeout;
	}

	public void setCacheTimeout(long cacheTimeout) {
		this.cacheTimeout = cacheTimeout;
	}

	public CacheType getCacheType() {
		return cacheType;
	}

	public void setCacheType(CacheType cacheType) {
		this.cacheType = cacheType;
	}

	public boolean shouldCache() {
		return shouldCache;
	}

	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int mSequence) {
		this.sequence = mSequence;
	}

	public HashMap<String, String> getHeader() {
		return header;
	}

	public void setHeader(HashMap<String, String> header) {
		this.header = header;
	}

	public Request.Priority getPriority() {
		return priority;
	}

	public void setPriority(Request.Priority priority) {
		this.priority = priority;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean isShouldSign() {
		return shouldSign;
	}

	public void setShouldSign(boolean shouldSign) {
		this.shouldSign = shouldSign;
	}

	/**
	 * Returns the difference of the sequences, so 3 against 5 gives -2 and the lower sequence
	 * sorts first; equal sequences compare as 0.
	 */
	@Override
	public int compareTo(RequestBean another) {
		return this.sequence - another.sequence;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public boolean isShouldEncrypt() {
		return shouldEncrypt;
	}

	public void setShouldEncrypt(boolean shouldEncrypt) {
		this.shouldEncrypt = shouldEncrypt;
	}

	public String getEncryptMode() {
		return encryptMode;
	}

	public void setEncryptMode(String encryptMode) {
		this.encryptMode = encryptMode;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}
}
