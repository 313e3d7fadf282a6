/*
 * Holds ten string maps filled by outside code through the public fields, and reads them by key.
 * get picks the map from a type constant. Each getSys* method upper-cases the key, so entries must
 * be stored under upper-case keys. The default comes back when the map is null or empty, the key
 * is absent or its value is null. Type HashMap_SystemToolBarAll searches the fund, other, stock
 * and rzrq toolbar maps in that order.
 */
package com.zalravel.tzt.android.widget.struct.deal;

import java.util.HashMap;

public class TztHashMap {

	public HashMap<String, String> m_MapSysSetting = new HashMap<String, String>(); // 系统的设置如不是，是否等值..
	public HashMap<String, String> m_MapUrl = new HashMap<String, String>(); // 告知交易url列表
	public HashMap<String, String> m_MapGridOrList = new HashMap<String, String>();
	public HashMap<String, String> m_MapToolBarOther = new HashMap<String, String>();
	public HashMap<String, String> m_MapToolBarStockTrade = new HashMap<String, String>(); // 股票交易toolbar
	public HashMap<String, String> m_MapToolBarFundTrade = new HashMap<String, String>(); // 基金交易toolbar
	public HashMap<String, String> m_MapToolBarRzrqTrade = new HashMap<String, String>(); // 融资融券交易toolbar
	public HashMap<String, String> m_MapToolBarMoreMenu = new HashMap<String, String>(); // 更多显示的菜单列表menulistmore
	public HashMap<String, String> m_MapToolBarFuturesTrade = new HashMap<String, String>();
	public HashMap<String, String> m_MapTrendOrTech = new HashMap<String, String>();

	/**
	 * Type codes for get: 0 to 8 and 10 each select one map, 9 searches four toolbar maps, and any
	 * other code returns "" or the given default.
	 */
	public static final int HashMap_SystemSetting = 0;
	public static final int HashMap_SystemHrefUrl = 1;
	public static final int HashMap_SystemGridOrList = 2;
	public static final int HashMap_SystemToolBarOther = 3;
	public static final int HashMap_SystemToolBarStockTrade = 4;
	public static final int HashMap_SystemToolBarFundTrade = 5;
	public static final int HashMap_SystemToolBarRzrqTrade = 6;
	public static final int HashMap_SystemToolBarMoreMenu = 7;
	public static final int HashMap_SystemTrendOrTech = 8;
	public static final int HashMap_SystemToolBarAll = 9;
	public static final int HashMap_SystemToolBarFuturesTrade = 10;

	/**
	 * Uses "" as the default, so a missing key or an unknown type gives "".
	 */
	public String get(String strKey, int nHashMapType) {
		String strRet = "";
		switch (nHashMapType) {
		case HashMap_SystemSetting: {
			strRet = getSysSetting(strKey, "");
			break;
		}
		case HashMap_SystemHrefUrl: {
			strRet = getSysHrefUrl(strKey, "");
			break;
		}
		case HashMap_SystemGridOrList: {
			strRet = getSysGridOrList(strKey, "");
			break;
		}
		case HashMap_SystemToolBarOther: {
			strRet = getSysToolBarOther(strKey, "");
			break;
		}
		case HashMap_SystemToolBarStockTrade: {
			strRet = getSysToolBarStockTrade(strKey, "");
			break;
		}
		case HashMap_SystemToolBarFundTrade: {
			strRet = getSysToolBarFundTrade(strKey, "");
			break;
		}
		case HashMap_SystemToolBarRzrqTrade: {
			strRet = getSysToolbarRzrqTrade(strKey, "");
			break;
		}
		case HashMap_SystemToolBarMoreMenu: {
			strRet = getSysToolBarMoreMenu(strKey, "");
			break;
		}
		case HashMap_SystemTrendOrTech: {
			strRet = getSysTrendOrTech(strKey, "");
			break;
		}
		case HashMap_SystemToolBarAll: {
			// The first test always passes; each later lookup runs only while the previous one
			// returned empty, so the first non-empty value in fund, other, stock, rzrq order wins,
			// and a key stored with an empty value counts as absent.
			strRet = "";
			if (strRet == null || strRet.length() <= 0)
				strRet = getSysToolBarFundTrade(strKey, "");
			if (strRet == null || strRet.length() <= 0)
				strRet = getSysToolBarOther(strKey, "");
			if (strRet == null || strRet.length() <= 0)
				strRet = getSysToolBarStockTrade(strKey, "");
			if (strRet == null || strRet.length() <= 0)
				strRet = getSysToolbarRzrqTrade(strKey, "");
			break;
		}
		case HashMap_SystemToolBarFuturesTrade: {
			strRet = getSysToolbarFuturesTrade(strKey, "");
			break;
		}
		}
		return strRet;
	}

	/**
	 * An unknown type returns strDef unchanged.
	 */
	public String get(String strKey, String strDef, int nHashMapType) {
		String strRet = strDef;
		switch (nHashMapType) {
		case HashMap_SystemSetting: {
			strRet = getSysSetting(strKey, strDef);
			break;
		}
		case HashMap_SystemHrefUrl: {
			strRet = getSysHrefUrl(strKey, strDef);
			break;
		}
		case HashMap_SystemGridOrList: {
			strRet = getSysGridOrList(strKey, strDef);
			break;
		}
		case HashMap_SystemToolBarOther: {
			strRet = getSysToolBarOther(strKey, strDef);
			break;
		}
		case HashMap_SystemToolBarStockTrade: {
			strRet = getSysToolBarStockTrade(strKey, strDef);
			break;
		}
		case HashMap_SystemToolBarFundTrade: {
			strRet = getSysToolBarFundTrade(strKey, strDef);
			break;
		}
		case HashMap_SystemToolBarRzrqTrade: {
			strRet = getSysToolbarRzrqTrade(strKey, strDef);
			break;
		}
		case HashMap_SystemToolBarMoreMenu: {
			strRet = getSysToolBarMoreMenu(strKey, strDef);
			break;
		}
		case HashMap_SystemTrendOrTech: {
			strRet = getSysTrendOrTech(strKey, strDef);
			break;
		}
		case HashMap_SystemToolBarAll: {

			// With a non-empty strDef, the fund lookup returns strDef for a missing key, so the
			// other three maps are searched only when strDef is empty; e.g. key "BUY" only in the
			// stock map with strDef "x" returns "x".
			strRet = "";
			if (strRet == null || strRet.length() <= 0)
				strRet = getSysToolBarFundTrade(strKey, strDef);
			if (strRet == null || strRet.length() <= 0)
				strRet = getSysToolBarOther(strKey, strDef);
			if (strRet == null || strRet.length() <= 0)
				strRet = getSysToolBarStockTrade(strKey, strDef);
			if (strRet == null || strRet.length() <= 0)
				strRet = getSysToolbarRzrqTrade(strKey, strDef);

			break;
		}
		case HashMap_SystemToolBarFuturesTrade: {
			strRet = getSysToolbarFuturesTrade(strKey, strDef);
			break;
		}
		}
		return strRet;
	}

	/**
	 * The size check skips the lookup on an empty map, so a null key returns strDef there but
	 * throws NullPointerException from toUpperCase once the map has entries.
	 */
	public String getSysSetting(String strKey, String strDef) {
		if (sizeOfSysMap() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapSysSetting.containsKey(strKey)) {
				strRet = m_MapSysSetting.get(strKey);
				// A key stored with a null value also yields strDef.
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Same lookup against m_MapUrl, reached through type HashMap_SystemHrefUrl.
	 */
	public String getSysHrefUrl(String strKey, String strDef) {
		if (sizeOfSysHrefUrl() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapUrl.containsKey(strKey)) {
				strRet = m_MapUrl.get(strKey);
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Same lookup against m_MapGridOrList, for type HashMap_SystemGridOrList.
	 */
	public String getSysGridOrList(String strKey, String strDef) {
		if (sizeOfSysGridOrList() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapGridOrList.containsKey(strKey)) {
				strRet = m_MapGridOrList.get(strKey);
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Same lookup against m_MapToolBarOther; also the second map tried by
	 * HashMap_SystemToolBarAll.
	 */
	public String getSysToolBarOther(String strKey, String strDef) {
		if (sizeOfSysToolBarOther() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapToolBarOther.containsKey(strKey)) {
				strRet = m_MapToolBarOther.get(strKey);
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Same lookup against m_MapToolBarStockTrade; also the third map tried by
	 * HashMap_SystemToolBarAll.
	 */
	public String getSysToolBarStockTrade(String strKey, String strDef) {
		if (sizeOfSysToolBarStockTrade() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapToolBarStockTrade.containsKey(strKey)) {
				strRet = m_MapToolBarStockTrade.get(strKey);
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Same lookup against m_MapToolBarFundTrade; also the first map tried by
	 * HashMap_SystemToolBarAll.
	 */
	public String getSysToolBarFundTrade(String strKey, String strDef) {
		if (sizeOfSysToolBarFundTrade() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapToolBarFundTrade.containsKey(strKey)) {
				strRet = m_MapToolBarFundTrade.get(strKey);
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Same lookup against m_MapToolBarFuturesTrade, which HashMap_SystemToolBarAll does not
	 * search.
	 */
	public String getSysToolbarFuturesTrade(String strKey, String strDef) {
		if (sizeOfSysToolBarFuturesTrade() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapToolBarFuturesTrade.containsKey(strKey)) {
				strRet = m_MapToolBarFuturesTrade.get(strKey);
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Same lookup against m_MapToolBarRzrqTrade; also the last map tried by
	 * HashMap_SystemToolBarAll.
	 */
	public String getSysToolbarRzrqTrade(String strKey, String strDef) {
		if (sizeOfSysToolBarRzrqTrade() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapToolBarRzrqTrade.containsKey(strKey)) {
				strRet = m_MapToolBarRzrqTrade.get(strKey);
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Same lookup against m_MapToolBarMoreMenu, for type HashMap_SystemToolBarMoreMenu only.
	 */
	public String getSysToolBarMoreMenu(String strKey, String strDef) {
		if (sizeOfSysToolBarMoreMenu() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapToolBarMoreMenu.containsKey(strKey)) {
				strRet = m_MapToolBarMoreMenu.get(strKey);
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Same lookup against m_MapTrendOrTech, for type HashMap_SystemTrendOrTech.
	 */
	public String getSysTrendOrTech(String strKey, String strDef) {
		if (sizeOfSysTrendOrTech() > 0) {
			String strRet = "";
			strKey = strKey.toUpperCase();
			if (m_MapTrendOrTech.containsKey(strKey)) {
				strRet = m_MapTrendOrTech.get(strKey);
				if (strRet != null)
					strDef = strRet;
			}
		}
		return strDef;
	}

	/**
	 * Returns 0 for a null or empty map and the entry count otherwise; the null check matters
	 * because the public fields can be reassigned to null. The other sizeOf* methods follow the
	 * same rule for their own map.
	 */
	public int sizeOfSysMap() {
		if (m_MapSysSetting == null || m_MapSysSetting.size() <= 0)
			return 0;
		return m_MapSysSetting.size();
	}

	public int sizeOfSysGridOrList() {
		if (m_MapGridOrList == null || m_MapGridOrList.size() <= 0)
			return 0;
		return m_MapGridOrList.size();
	}

	public int sizeOfSysHrefUrl() {
		if (m_MapUrl == null || m_MapUrl.size() <= 0)
			return 0;
		return m_MapUrl.size();
	}

	public int sizeOfSysToolBarOther() {
		if (m_MapToolBarOther == null || m_MapToolBarOther.size() <= 0)
			return 0;
		return m_MapToolBarOther.size();
	}

	public int sizeOfSysToolBarStockTrade() {
		if (m_MapToolBarStockTrade == null || m_MapToolBarStockTrade.size() <= 0)
			return 0;
		return m_MapToolBarStockTrade.size();
	}

	public int sizeOfSysToolBarFundTrade() {
		if (m_MapToolBarFundTrade == null || m_MapToolBarFundTrade.size() <= 0)
			return 0;
		return m_MapToolBarFundTrade.size();
	}

	public int sizeOfSysToolBarFuturesTrade() {
		if (m_MapToolBarFuturesTrade == null
				|| m_MapToolBarFuturesTrade.size() <= 0)
			return 0;
		return m_MapToolBarFuturesTrade.size();
	}

	public int sizeOfSysToolBarRzrqTrade() {
		if (m_MapToolBarRzrqTrade == null || m_MapToolBarRzrqTrade.size() <= 0)
			return 0;
		return m_MapToolBarRzrqTrade.size();
	}

	public int sizeOfSysToolBarMoreMenu() {
		if (m_MapToolBarMoreMenu == null || m_MapToolBarMoreMenu.size() <= 0)
			return 0;
		return m_MapToolBarMoreMenu.size();
	}

	public int sizeOfSysTrendOrTech() {
		if (m_MapTrendOrTech == null || m_MapTrendOrTech.size() <= 0)
			return 0;
		return m_MapTrendOrTech.size();
	}

}
