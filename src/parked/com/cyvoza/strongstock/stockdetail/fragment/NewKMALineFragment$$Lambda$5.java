/*
 * Action1 that passes a String fixed at creation, together with each received JsonObject, to
 * _lambda$getArrowData$4 on the bound NewKMALineFragment.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import com.google.gson.JsonObject;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class NewKMALineFragment$$Lambda$5 implements Action1 {
    private final NewKMALineFragment arg$1;
    /**
     * The String is fixed for the life of the wrapper and is passed before the cast JsonObject.
     */
    private final String arg$2;

    private NewKMALineFragment$$Lambda$5(NewKMALineFragment newKMALineFragment, String str) {
        this.arg$1 = newKMALineFragment;
        this.arg$2 = str;
    }

    public static Action1 lambdaFactory$(NewKMALineFragment newKMALineFragment, String str) {
        return new NewKMALineFragment$$Lambda$5(newKMALineFragment, str);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$getArrowData$4(this.arg$2, (JsonObject) obj);
    }
}
