package com.alneto.adf.core.cache;

/**
 * 客户会话期间的缓存.
 */
public class MemberCache {
}
