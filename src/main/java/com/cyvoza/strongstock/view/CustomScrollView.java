package com.cyvoza.strongstock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

/**
 * The stock page's scroll view; while a chart in it is dragged (setTouchMode(false)) it leaves the
 * touches to the chart.
 */
public class CustomScrollView extends ObservableScrollView {
    private boolean touchMode = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchMode ? super.onTouchEvent(ev) : false;
    }
}
