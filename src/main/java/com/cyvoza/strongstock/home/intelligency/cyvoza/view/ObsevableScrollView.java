package com.cyvoza.strongstock.home.intelligency.cyvoza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling card of the AI module's stock and theme pages.
 */
public class ObsevableScrollView extends ScrollView {

    public ObsevableScrollView(Context context) {
        super(context);
    }

    public ObsevableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
