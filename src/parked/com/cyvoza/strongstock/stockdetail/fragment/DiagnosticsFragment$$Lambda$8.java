/*
 * Stateless rx Action1 that hands each Throwable it receives to the static
 * DiagnosticsFragment._lambda$getDataFromNet$7.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import rx.functions.Action1;

final class DiagnosticsFragment$$Lambda$8 implements Action1 {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final DiagnosticsFragment$$Lambda$8 instance = new DiagnosticsFragment$$Lambda$8();

    private DiagnosticsFragment$$Lambda$8() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        DiagnosticsFragment._lambda$getDataFromNet$7((Throwable) obj);
    }
}
