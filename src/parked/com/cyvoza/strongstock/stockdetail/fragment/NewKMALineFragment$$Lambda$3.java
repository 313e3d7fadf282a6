/*
 * Action1 that passes an int fixed at creation, together with each received JsonObject, to
 * _lambda$getArrowZijinData$2 on the bound NewKMALineFragment.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import com.google.gson.JsonObject;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class NewKMALineFragment$$Lambda$3 implements Action1 {
    private final NewKMALineFragment arg$1;
    /**
     * The int is copied when the wrapper is built, so later changes to the caller's variable never
     * reach call.
     */
    private final int arg$2;

    private NewKMALineFragment$$Lambda$3(NewKMALineFragment newKMALineFragment, int i) {
        this.arg$1 = newKMALineFragment;
        this.arg$2 = i;
    }

    public static Action1 lambdaFactory$(NewKMALineFragment newKMALineFragment, int i) {
        return new NewKMALineFragment$$Lambda$3(newKMALineFragment, i);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$getArrowZijinData$2(this.arg$2, (JsonObject) obj);
    }
}
