/*
 * Binds a DiagnosticsFragment and a String into an rx Action1. Each call forwards that String,
 * together with the JsonObject argument, to _lambda$getArrowData$2.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import com.google.gson.JsonObject;

import rx.functions.Action1;

final class DiagnosticsFragment$$Lambda$3 implements Action1 {
    private final DiagnosticsFragment arg$1;
    /**
     * Captured once at creation and passed unchanged on every call.
     */
    private final String arg$2;

    private DiagnosticsFragment$$Lambda$3(DiagnosticsFragment diagnosticsFragment, String str) {
        this.arg$1 = diagnosticsFragment;
        this.arg$2 = str;
    }

    public static Action1 lambdaFactory$(DiagnosticsFragment diagnosticsFragment, String str) {
        return new DiagnosticsFragment$$Lambda$3(diagnosticsFragment, str);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$getArrowData$2(this.arg$2, (JsonObject) obj);
    }
}
