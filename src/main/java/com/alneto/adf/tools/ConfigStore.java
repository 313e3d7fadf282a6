/*
 * Holds the sectioned configuration read from an XML resource and answers lookups by section and
 * key. initialize must run before any lookup; until then every section is missing, so
 * getConfigValue returns null and getIntConfigValue returns 0.
 */
package com.alneto.adf.tools;

import android.content.res.XmlResourceParser;

import com.android.thinkive.framework.config.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 开户配置, 读自res/xml/configuration.xml 的各节(system, logger, threadpool, business, servlet).
 * 值中的 {server} 换成服务地址设置(系统属性 thinkive.server, 缺省本机).
 */
public class ConfigStore {
    private static Map<String, Map<String, String>> sSections = new HashMap<String, Map<String, String>>();

    /** servlet 节: 各视频服务站点的地址与名称. */
    public static String[] servletAddr = new String[0];
    public static String[] servletName = new String[0];

    /**
     * A read error is logged and leaves the previous sections in place; the parser is closed
     * either way, so callers must not reuse it.
     */
    public static void initialize(XmlResourceParser parser) {
        try {
            sSections = ConfigManager.readSections(parser, null);
        } catch (Exception e) {
            android.util.Log.e("ConfigStore", "read configuration error", e);
        } finally {
            parser.close();
        }
        Map<String, String> servlets = sSections.get("servlet");
        if (servlets != null) {
            servletName = servlets.keySet().toArray(new String[0]);
            servletAddr = new ArrayList<String>(servlets.values()).toArray(new String[0]);
        }
    }

    public static String getServerUrl() {
        return System.getProperty("thinkive.server", "http://127.0.0.1:9190");
    }

    public static String getConfigValue(String section, String key) {
        Map<String, String> values = sSections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? null : value.replace("{server}", getServerUrl());
    }

    public static int getIntConfigValue(String section, String key) {
        try {
            // A missing key gives null, which parseInt rejects with NumberFormatException, so it
            // yields 0 just like text such as "5a".
            return Integer.parseInt(getConfigValue(section, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
