/*
 * View.OnTouchListener that returns whatever the static _lambda$initView$8 returns for the view
 * and event. Under Android's contract, true marks the touch as consumed.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.view.MotionEvent;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class NewKMALineFragment$$Lambda$9 implements View.OnTouchListener {
    /**
     * Holds no fragment, so a single shared instance serves every caller.
     */
    private static final NewKMALineFragment$$Lambda$9 instance = new NewKMALineFragment$$Lambda$9();

    private NewKMALineFragment$$Lambda$9() {
    }

    public static View.OnTouchListener lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return NewKMALineFragment._lambda$initView$8(view, motionEvent);
    }
}
