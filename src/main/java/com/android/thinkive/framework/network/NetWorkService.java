/*
 * Holds cookies per URL and in-memory maps of cached responses, one map per cache type, in a
 * single shared instance. Writes lock on that instance; buildCacheKey uses no shared state and
 * takes no lock.
 */
package com.android.thinkive.framework.network;

import com.android.thinkive.framework.cache.Cache;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络服务: 保存各地址的cookie与响应缓存.
 */
public class NetWorkService {
    private static final NetWorkService sInstance = new NetWorkService();

    /**
     * Keyed by URL; setting a cookie for the same URL replaces the previous one.
     */
    private final Map<String, String> mCookies = new HashMap<String, String>();
    /**
     * Each inner map is created on the first put for its cache type.
     */
    private final Map<CacheType, Map<String, Cache.Entry>> mCaches = new HashMap<CacheType, Map<String, Cache.Entry>>();

    public static NetWorkService getInstance() {
        return sInstance;
    }

    public synchronized void setCookie(String url, String cookie) {
        mCookies.put(url, cookie);
    }

    /** 地址加按名排序的参数作为缓存键. */
    public String buildCacheKey(String url, HashMap<String, String> param) {
        // A null URL becomes the text "null" rather than failing.
        StringBuilder key = new StringBuilder(String.valueOf(url));
        if (param != null) {
            // Sorting by parameter name makes the key independent of map order: URL u with b=2 and
            // a=1 gives u&a=1&b=2.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(param).entrySet()) {
                key.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return key.toString();
    }

    public synchronized void putCache(String key, Cache.Entry entry, CacheType cacheType) {
        Map<String, Cache.Entry> cache = mCaches.get(cacheType);
        // The first entry for a cache type creates that type's map.
        if (cache == null) {
            cache = new HashMap<String, Cache.Entry>();
            mCaches.put(cacheType, cache);
        }
        // An entry with an existing key overwrites the earlier one.
        cache.put(key, entry);
    }
}
