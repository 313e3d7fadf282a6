/*
 * Action1 that casts each received object to Throwable and hands it to the static
 * _lambda$initData$1 of NewKMALineFragment.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class NewKMALineFragment$$Lambda$2 implements Action1 {
    /**
     * Captures no state, so every lambdaFactory$ call returns this one shared instance.
     */
    private static final NewKMALineFragment$$Lambda$2 instance = new NewKMALineFragment$$Lambda$2();

    private NewKMALineFragment$$Lambda$2() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        NewKMALineFragment._lambda$initData$1((Throwable) obj);
    }
}
