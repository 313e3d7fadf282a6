/*
 * Moves a ViewPager one page at a time on a main-thread timer. The next runnable reschedules
 * itself after each step, and start and stop add or remove it. A touch that lands while scrolling
 * is on stops it, and lifting the finger restarts it.
 */
package com.cyvoza.strongstock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home banner: moves to the next page every interval while started; with cycle on, the last
 * page is followed by the first. A touch holds the scrolling until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 3000;
    private boolean cycle = true;
    private boolean autoScroll;
    private boolean heldByTouch;

    /**
     * Each run advances one page and posts itself again after interval, so a single pending
     * callback keeps the loop alive. With 3 pages on item 2, the next index 3 jumps to 0 without
     * animation when cycle is on; when cycle is off, the loop ends there.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // With zero or one page nothing moves, but the runnable still reposts, so scrolling
            // begins once the adapter has more pages.
            if (count > 1) {
                int item = getCurrentItem() + 1;
                if (item >= count) {
                    if (!cycle) {
                        return;
                    }
                    setCurrentItem(0, false);
                } else {
                    setCurrentItem(item, true);
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        startAutoScroll(interval);
    }

    public void startAutoScroll(long delay) {
        autoScroll = true;
        // Removing the callback first keeps only one pending runnable, so calling start twice does
        // not double the speed.
        handler.removeCallbacks(next);
        handler.postDelayed(next, delay);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // heldByTouch records that this touch paused scrolling. Lifting the finger then restarts
        // scrolling only if it was running when the finger went down.
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            heldByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && heldByTouch) {
            heldByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step so the handler stops moving a detached view; autoScroll is left
        // as it was.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
