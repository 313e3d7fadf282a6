package com.cyvoza.strongstock.flash.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * The collection list, whose rows swipe open a delete menu.
 */
public class SwipedListScrollView extends SwipeMenuListView {

    public SwipedListScrollView(Context context) {
        super(context);
    }

    public SwipedListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
