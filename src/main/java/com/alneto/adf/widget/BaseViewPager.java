/*
 * A ViewPager whose swipe paging can be switched off at runtime. While the flag is false, touch
 * interception, touch handling and horizontal scroll queries all return false, so swipes go to
 * other views and the pager stays on its page. While it is true, each of these calls defers to
 * ViewPager.
 */
package com.alneto.adf.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description: 可禁止左右滑动的viewpager
 */

public class BaseViewPager extends ViewPager {

    /**
     * Starts true, so a new pager swipes like a plain ViewPager until setCanScroll(false) is
     * called.
     */
    private boolean isCanScroll = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {	//设置ViewPager是否可以滑动
        isCanScroll = canScroll;
    }

    public boolean isCanScroll() {
        return isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Returning false tells parent views that this pager cannot scroll in either direction, so
        // they may take the gesture.
        if (isCanScroll) {
            return super.canScrollHorizontally(direction);
        }
        return false;
    }
}
