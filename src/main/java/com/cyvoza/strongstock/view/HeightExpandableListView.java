/*
 * Adds nothing of its own: it inherits CustomListView's measuring, so the list is as tall as all
 * its rows inside a scrolling page.
 */
package com.cyvoza.strongstock.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The AI module's full-height list (see CustomListView).
 */
public class HeightExpandableListView extends CustomListView {

    public HeightExpandableListView(Context context) {
        super(context);
    }

    public HeightExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
