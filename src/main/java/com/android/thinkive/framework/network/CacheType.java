/*
 * The two storage kinds that select which response cache map an entry goes into.
 */
package com.android.thinkive.framework.network;

public enum CacheType {
    MEMORY, DISK
}
