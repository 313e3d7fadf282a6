/*
 * Hands out request serial numbers from one counter shared by the whole process; incrementAndGet
 * adds one atomically before returning, so the first call gives 1, the next 2, and concurrent
 * callers each get a distinct number.
 */
package com.android.thinkive.framework.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求流水号生成器, 从1递增.
 */
public class FlowNoGenerater {
    private static final FlowNoGenerater instance = new FlowNoGenerater();
    private final AtomicInteger flowNo = new AtomicInteger();

    public static FlowNoGenerater getInstance() {
        return instance;
    }

    public int generaterFlowNo() {
        return flowNo.incrementAndGet();
    }
}
