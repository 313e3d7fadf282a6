package com.cyvoza.strongstock.stockdetail.manage;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvoza.strongstock.view.HomeGridView;

/**
 * The analysts' rating grid: a full-height grid (see HomeGridView).
 */
public class TargetGridView extends HomeGridView {

    public TargetGridView(Context context) {
        super(context);
    }

    public TargetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
