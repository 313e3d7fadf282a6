package com.cyvoza.strongstock.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alneto.adf.widget.BaseViewPager;

/**
 * The tab pager, whose swiping can be turned off (BaseViewPager); pages then change only through
 * setCurrentItem.
 */
public class CustomViewPager extends BaseViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        setCanScroll(enabled);
    }
}
