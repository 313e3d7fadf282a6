/*
 * Stores the context in a LinearLayout, and only the three-argument constructor goes on to call
 * initView and then bindListener.
 */
package com.cyvoza.strongstock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class HzCenterView extends LinearLayout {
    private View rootView;
    private Context mContext;

    /**
     * Like the two-argument constructor, this passes -1 straight to the superclass instead of
     * chaining to the three-argument constructor, so neither initView nor bindListener runs from
     * here.
     */
    public HzCenterView(Context context) {
        super(context, null, -1);
        this.mContext = context;
    }

    public HzCenterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);
        this.mContext = context;
    }

    public HzCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        bindListener();
    }

    private void bindListener() {

    }

    private void initView() {

    }

    public void fitData(){

    }
}
