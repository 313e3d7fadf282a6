/*
 * Declares the cache entry type, which pairs cached bytes with an expiry time in milliseconds.
 */
package com.android.thinkive.framework.cache;

/**
 * 响应缓存.
 */
public interface Cache {

    /** 缓存项: 数据与过期时刻(毫秒). */
    class Entry {
        public byte[] data;
        public long ttl;
    }
}
