/*
 * Runnable that calls _lambda$onEvent$10 on the NewKMALineFragment given to lambdaFactory$.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import java.lang.invoke.LambdaForm$Hidden;

final class NewKMALineFragment$$Lambda$11 implements Runnable {
    private final NewKMALineFragment arg$1;

    private NewKMALineFragment$$Lambda$11(NewKMALineFragment newKMALineFragment) {
        this.arg$1 = newKMALineFragment;
    }

    /**
     * Returns a new Runnable on each call. The method runs on whatever thread runs the Runnable.
     */
    public static Runnable lambdaFactory$(NewKMALineFragment newKMALineFragment) {
        return new NewKMALineFragment$$Lambda$11(newKMALineFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onEvent$10();
    }
}
