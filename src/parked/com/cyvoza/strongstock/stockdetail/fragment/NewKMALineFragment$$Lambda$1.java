/*
 * Action1 that casts each received object to Indicator and passes it to _lambda$initData$0 on the
 * NewKMALineFragment it was built with.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import com.cyvoza.strongstock.stockdetail.bean.Indicator;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class NewKMALineFragment$$Lambda$1 implements Action1 {
    private final NewKMALineFragment arg$1;

    private NewKMALineFragment$$Lambda$1(NewKMALineFragment newKMALineFragment) {
        this.arg$1 = newKMALineFragment;
    }

    /**
     * Returns a new wrapper on each call, bound to the given fragment. A value that is not an
     * Indicator fails the cast with ClassCastException.
     */
    public static Action1 lambdaFactory$(NewKMALineFragment newKMALineFragment) {
        return new NewKMALineFragment$$Lambda$1(newKMALineFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$initData$0((Indicator) obj);
    }
}
