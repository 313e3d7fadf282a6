/*
 * Process-wide singleton holding one MemberCache, created eagerly at class load and returned by
 * getCache.
 */
package com.alneto.adf.core.cache;

/**
 * 全局数据缓存.
 */
public class DataCache {
    private static final DataCache sInstance = new DataCache();
    private final MemberCache mCache = new MemberCache();

    public static DataCache getInstance() {
        return sInstance;
    }

    public MemberCache getCache() {
        return mCache;
    }
}
