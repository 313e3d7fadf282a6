/*
 * Adapts a DiagnosticsFragment into an rx Action1. Each call casts its argument to Payload and
 * passes it to _lambda$getStockMediaHots$4 on that fragment.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import com.cyvoza.strongstock.bean.Payload;

import rx.functions.Action1;

final class DiagnosticsFragment$$Lambda$5 implements Action1 {
    private final DiagnosticsFragment arg$1;

    private DiagnosticsFragment$$Lambda$5(DiagnosticsFragment diagnosticsFragment) {
        this.arg$1 = diagnosticsFragment;
    }

    public static Action1 lambdaFactory$(DiagnosticsFragment diagnosticsFragment) {
        return new DiagnosticsFragment$$Lambda$5(diagnosticsFragment);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$getStockMediaHots$4((Payload) obj);
    }
}
