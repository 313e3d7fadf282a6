/*
 * Action1 that casts each received object to JsonObject and passes it to
 * _lambda$setKlineAndSellData$6 on the bound NewKMALineFragment.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import com.google.gson.JsonObject;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class NewKMALineFragment$$Lambda$7 implements Action1 {
    private final NewKMALineFragment arg$1;

    private NewKMALineFragment$$Lambda$7(NewKMALineFragment newKMALineFragment) {
        this.arg$1 = newKMALineFragment;
    }

    /**
     * Returns a new wrapper on each call, bound to the given fragment. A value that is not a
     * JsonObject fails the cast.
     */
    public static Action1 lambdaFactory$(NewKMALineFragment newKMALineFragment) {
        return new NewKMALineFragment$$Lambda$7(newKMALineFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$setKlineAndSellData$6((JsonObject) obj);
    }
}
