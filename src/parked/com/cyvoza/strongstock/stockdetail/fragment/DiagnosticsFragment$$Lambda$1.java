/*
 * Adapts a DiagnosticsFragment into an rx Action1. Each call casts its argument to JsonObject and
 * passes it to _lambda$getArrowZijinData$0 on that fragment.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import com.google.gson.JsonObject;

import rx.functions.Action1;

final class DiagnosticsFragment$$Lambda$1 implements Action1 {
    private final DiagnosticsFragment arg$1;

    private DiagnosticsFragment$$Lambda$1(DiagnosticsFragment diagnosticsFragment) {
        this.arg$1 = diagnosticsFragment;
    }

    public static Action1 lambdaFactory$(DiagnosticsFragment diagnosticsFragment) {
        return new DiagnosticsFragment$$Lambda$1(diagnosticsFragment);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$getArrowZijinData$0((JsonObject) obj);
    }
}
