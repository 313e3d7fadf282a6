/*
 * Lists mobile network carriers as constants, each holding a fixed Chinese display name that
 * getDescription returns unchanged.
 */
package com.android.thinkive.framework.network;

/**
 * 运营商
 * 
 */
public enum NetWorkAgent {
	CHINA_MOBILE("中国移动"), CHINA_UNICOM("中国联通"), CHINA_TELECOM("中国电信"), CHINA_RAILCOM(
			"中国铁通"), UN_KNOW("未知");

	private String description;

	private NetWorkAgent(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

}
