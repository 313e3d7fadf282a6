/*
 * Loads the configuration XML once into named sections of name-value items and a table of function
 * definitions, then answers lookups from them. getInstance(Context) does the one-time load. The
 * no-argument getInstance returns the same instance loaded or not, and before the load every
 * lookup returns null. readSections is static and fills a function map supplied by the caller.
 */
package com.android.thinkive.framework.config;

import android.content.Context;

import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ResourceUtil;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 框架配置, 读自res/xml/configuration.xml:
 * 各节(system, address ...)下的 &lt;item name value/&gt;, 以及 function 节下的
 * &lt;bean funcNo byteFuncNo socketType&gt;&lt;input jsonName type length defaultValue/&gt;&lt;/bean&gt;.
 */
public class ConfigManager {
    private static final ConfigManager sInstance = new ConfigManager();

    /**
     * Replaced as a whole only when parsing succeeds; it stays empty if the resource is absent or
     * parsing throws.
     */
    private Map<String, Map<String, String>> mSections = new HashMap<String, Map<String, String>>();
    private final Map<String, FunctionBean> mFunctions = new HashMap<String, FunctionBean>();
    private boolean mLoaded;

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public static ConfigManager getInstance(Context context) {
        // Locking on the instance makes the check-and-load run at most once, even when called from
        // several threads.
        synchronized (sInstance) {
            if (!sInstance.mLoaded) {
                int id = ResourceUtil.getResourceID(context, "xml", "configuration");
                // With an id of 0 nothing is parsed, yet the instance is still marked loaded, so
                // later calls do not retry.
                if (id != 0) {
                    sInstance.load(context.getResources().getXml(id));
                }
                sInstance.mLoaded = true;
            }
        }
        return sInstance;
    }

    private void load(XmlPullParser parser) {
        try {
            mSections = readSections(parser, mFunctions);
        } catch (Exception e) {
            Log.e("read configuration error " + e.getMessage());
        }
    }

    /**
     * 读取各节的 item, function 节的 bean 放入functions(键为 funcNo@socketType).
     */
    public static Map<String, Map<String, String>> readSections(XmlPullParser parser,
            Map<String, FunctionBean> functions) throws Exception {
        Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();
        Map<String, String> section = null;
        FunctionBean bean = null;
        int depth;
        // Only start tags matter; text, end tags and other events are skipped.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            depth = parser.getDepth();
            String tag = parser.getName();
            // Each direct child of the root opens a new section, the function section included; a
            // repeated section name replaces the earlier map.
            if (depth == 2) {
                section = new HashMap<String, String>();
                sections.put(tag, section);
            } else if ("item".equals(tag) && section != null) {
                section.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
            } else if ("bean".equals(tag) && functions != null) {
                bean = new FunctionBean(parser.getAttributeValue(null, "byteFuncNo"));
                // getFunctionBean rebuilds this key from the socketType's string form, so the
                // attribute must match that text exactly.
                functions.put(parser.getAttributeValue(null, "funcNo") + "@"
                        + parser.getAttributeValue(null, "socketType"), bean);
            } else if ("input".equals(tag) && bean != null) {
                String length = parser.getAttributeValue(null, "length");
                // A missing length becomes 0. A non-numeric length throws NumberFormatException,
                // which ends parsing for the whole document.
                bean.getInputs().add(new FunctionBean.InputBean(parser.getAttributeValue(null, "jsonName"),
                        parser.getAttributeValue(null, "type"), length == null ? 0 : Integer.parseInt(length),
                        parser.getAttributeValue(null, "defaultValue")));
            }
        }
        return sections;
    }

    private String getValue(String section, String name) {
        Map<String, String> values = mSections.get(section);
        // A missing section or name gives null.
        return values == null ? null : values.get(name);
    }

    public String getSystemConfigValue(String name) {
        return getValue("system", name);
    }

    /** 地址配置: 请求名对应的服务地址. */
    public String getAddressConfigValue(String urlName) {
        return getValue("address", urlName);
    }

    public FunctionBean getFunctionBean(String funcNo, SocketType socketType) {
        return mFunctions.get(funcNo + "@" + socketType);
    }
}
