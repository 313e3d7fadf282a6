/*
 * Action1 that passes each received Payload, together with a list fixed at creation, to
 * _lambda$getWeekOrMonthMediaHots$12 on the bound NewKMALineFragment.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import com.cyvoza.strongstock.bean.Payload;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.functions.Action1;

final class NewKMALineFragment$$Lambda$13 implements Action1 {
    private final NewKMALineFragment arg$1;
    /**
     * The list is held by reference, so changes made to it after creation are seen when call runs.
     */
    private final List arg$2;

    private NewKMALineFragment$$Lambda$13(NewKMALineFragment newKMALineFragment, List list) {
        this.arg$1 = newKMALineFragment;
        this.arg$2 = list;
    }

    public static Action1 lambdaFactory$(NewKMALineFragment newKMALineFragment, List list) {
        return new NewKMALineFragment$$Lambda$13(newKMALineFragment, list);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // The list goes first and the cast Payload second, matching the order of the target
        // method's parameters.
        this.arg$1._lambda$getWeekOrMonthMediaHots$12(this.arg$2, (Payload) obj);
    }
}
