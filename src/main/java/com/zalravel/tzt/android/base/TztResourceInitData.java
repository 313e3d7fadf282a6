/*
 * Holds the process-wide configuration and shared objects behind one lazily created instance.
 * onInit must run before most instance methods, because it sets the application context and fills
 * the TztHashMap from the two string-array resources. The request Link and the local page server
 * are built on first use. The static fields hold shared session data such as the phone number, the
 * photo size limit and the password keypad input, which any class can reach without the instance.
 */
package com.zalravel.tzt.android.base;

import TztNetWork.Link;

import android.content.Context;
import android.provider.Settings;

import com.zalravel.tzt.android.widget.struct.deal.TztHashMap;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 程序配置与公共数据：系统设置（res/values/arrays_tzt.xml 的 tzt_syssetting 与 tzt_hrefurl，KEY=VALUE），
 * 券商服务器连接，本地页面服务器。券商服务器地址取Java系统属性 tzt.broker（host:port，可用逗号列出多个，
 * 由均衡选择），缺省为本机 127.0.0.1:17710。
 */
public class TztResourceInitData {
	public static final String BROKER_SETTING = "tzt.broker";
	public static final String BROKER_DEFAULT = "127.0.0.1:17710";
	private static final String PREFS = "tztconfig";

	/** 当前用户手机号 */
	public static String MOBILECODE = "";
	/** 照片大小上限（KB），超过时重新压缩保存 */
	public static int PICVOLUME = 200;
	/** 券商自有页面类所在的包 */
	public static String TztQsSelfFiles = "com.zalravel.zxsckh";
	public static int m_nGPSX = 0;
	public static int m_nGPSY = 0;
	public static final TztHardNo HARDNO = new TztHardNo();
	/** 密码键盘输入的内容（pwd1..pwd4） */
	public static final Map<String, String> msWidgetMap = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Created by getInstance and never replaced, so every screen shares the same settings, Link
	 * and page server.
	 */
	private static TztResourceInitData instance;

	public String mUpVersion = "";
	public boolean b10061SetTitle = false;
	/** 启动画面已显示的次数 */
	public int m_nCount = 0;
	/** 启动画面各页（图片资源名） */
	public Object[] pViewFlowViews;
	public boolean bShowViewFlowPoint = true;

	private Context m_pContext;
	private TztHashMap m_pHashMap;
	private Link m_pLink;
	private TztWebHttpServer m_pHttpServer;

	public static synchronized TztResourceInitData getInstance() {
		if (instance == null) {
			instance = new TztResourceInitData();
		}
		return instance;
	}

	/** 首次调用时读取设置与保存的配置 */
	public synchronized void onInit(Context context) {
		if (m_pContext != null) {
			return;
		}
		// Stores the application context rather than the calling screen, so the singleton does not
		// keep a screen alive after it closes.
		m_pContext = context.getApplicationContext();
		m_pHashMap = new TztHashMap();
		loadSetting("tzt_syssetting", m_pHashMap.m_MapSysSetting);
		loadSetting("tzt_hrefurl", m_pHashMap.m_MapUrl);
		mUpVersion = getSystemSettingValue("tztupversion", 0);
		b10061SetTitle = "1".equals(getSystemSettingValue("tzt10061settitle", 0));
		String views = getSystemSettingValue("tztviewflowviews", 0);
		// Page names are separated by "|", so "a|b" gives ["a", "b"], and an empty setting gives
		// null.
		pViewFlowViews = views.length() > 0 ? views.split("\\|") : null;
		m_nCount = m_pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("m_nCount", 0);
	}

	private void loadSetting(String arrayName, Map<String, String> map) {
		// Looks the array up by name at run time. Entries are split at the first '=', the key is
		// trimmed and upper-cased, and the value is trimmed, so " tztcfrom = x " is stored as
		// TZTCFROM -> "x". Entries with no '=' or with '=' first are skipped.
		int id = m_pContext.getResources().getIdentifier(arrayName, "array", m_pContext.getPackageName());
		for (String item : m_pContext.getResources().getStringArray(id)) {
			int eq = item.indexOf('=');
			if (eq > 0) {
				map.put(item.substring(0, eq).trim().toUpperCase(), item.substring(eq + 1).trim());
			}
		}
	}

	public Context getContext() {
		return m_pContext;
	}

	/** 券商服务器地址列表（host:port） */
	public String[] getServerList() {
		// Entries are not trimmed here, so callers trim each "host:port" themselves.
		return System.getProperty(BROKER_SETTING, BROKER_DEFAULT).split(",");
	}

	public synchronized Link getLink() {
		if (m_pLink == null) {
			String[] addr = getServerList()[0].trim().split(":");
			m_pLink = new Link(addr[0], Integer.parseInt(addr[1]));
		}
		return m_pLink;
	}

	/** 本地页面服务器，首次使用时启动 */
	public synchronized TztWebHttpServer getHttpServer() {
		if (m_pHttpServer == null) {
			m_pHttpServer = new TztWebHttpServer(m_pContext, null, true);
		}
		return m_pHttpServer;
	}

	public TztHashMap getHashMap() {
		return m_pHashMap;
	}

	public String getSystemSettingValue(String strKey, int nHashMapType) {
		// m_pHashMap is null until onInit has run, so this call needs onInit first.
		return m_pHashMap.get(strKey, nHashMapType);
	}

	public void onSaveConfig() {
		// commit writes synchronously, so the count is on disk when this returns.
		m_pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("m_nCount", m_nCount).commit();
	}

	/**
	 * 设备编号
	 */
	public static class TztHardNo {
		public String get_HardNo() {
			// Before onInit, or when ANDROID_ID is unavailable, the device id is "".
			Context context = getInstance().m_pContext;
			String id = context == null ? null
					: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		}
	}
}
