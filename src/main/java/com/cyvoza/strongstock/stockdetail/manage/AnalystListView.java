package com.cyvoza.strongstock.stockdetail.manage;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvoza.strongstock.view.CustomListView;

/**
 * The diagnosis rating table: a full-height list (see CustomListView).
 */
public class AnalystListView extends CustomListView {

    public AnalystListView(Context context) {
        super(context);
    }

    public AnalystListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
