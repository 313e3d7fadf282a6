/*
 * Stateless rx Action1 that hands each Throwable it receives to the static
 * DiagnosticsFragment._lambda$getArrowZijinData$1.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import rx.functions.Action1;

final class DiagnosticsFragment$$Lambda$2 implements Action1 {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final DiagnosticsFragment$$Lambda$2 instance = new DiagnosticsFragment$$Lambda$2();

    private DiagnosticsFragment$$Lambda$2() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        DiagnosticsFragment._lambda$getArrowZijinData$1((Throwable) obj);
    }
}
