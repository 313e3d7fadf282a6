/*
 * View.OnClickListener that forwards each click, with its view, to _lambda$onResume$9 on the bound
 * NewKMALineFragment.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class NewKMALineFragment$$Lambda$10 implements View.OnClickListener {
    private final NewKMALineFragment arg$1;

    private NewKMALineFragment$$Lambda$10(NewKMALineFragment newKMALineFragment) {
        this.arg$1 = newKMALineFragment;
    }

    /**
     * Each call returns a new listener that holds the given fragment for as long as the listener
     * itself is referenced.
     */
    public static View.OnClickListener lambdaFactory$(NewKMALineFragment newKMALineFragment) {
        return new NewKMALineFragment$$Lambda$10(newKMALineFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$onResume$9(view);
    }
}
