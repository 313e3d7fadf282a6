/*
 * Stateless rx Action1 that hands each Throwable it receives to the static
 * DiagnosticsFragment._lambda$getStockMediaHots$5.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import rx.functions.Action1;

final class DiagnosticsFragment$$Lambda$6 implements Action1 {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final DiagnosticsFragment$$Lambda$6 instance = new DiagnosticsFragment$$Lambda$6();

    private DiagnosticsFragment$$Lambda$6() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        DiagnosticsFragment._lambda$getStockMediaHots$5((Throwable) obj);
    }
}
