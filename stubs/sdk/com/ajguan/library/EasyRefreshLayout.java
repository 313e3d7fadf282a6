// Stand-in for EasyRefreshLayout (com.ajguan.library): hosts one content view; a pull down refreshes, a pull up at the end loads more.
package com.ajguan.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, no default header or load-more footer is added: without setRefreshHeadView
 * nothing shows above the content, and onLoadMore fires only when an upward pull past the touch
 * slop is released, after which the content slides back.
 */
public class EasyRefreshLayout extends FrameLayout {

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int RESET = 0, PULL = 1, REFRESHING = 2, COMPLETE = 3;
    private final List<EasyEvent> events = new ArrayList<>();
    private final int touchSlop;
    private View header;
    private boolean enablePullToRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private float downX, downY;
    private int dragging; // 0 none, 1 pulling down, -1 pulling up
    private float offset;
    private ValueAnimator slide;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public void setRefreshHeadView(View headerView) {
        if (header != null) removeView(header);
        header = headerView;
        if (header != null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            header(RESET);
            place(offset);
        }
    }

    public void setEnablePullToRefresh(boolean enable) {
        enablePullToRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    /** Shows the header and runs the refresh listeners, as a pull would. */
    public void autoRefresh() {
        if (refreshing || !enablePullToRefresh) return;
        startRefresh();
    }

    /** Ends a refresh: the header reports completion and slides back. */
    public void refreshComplete() {
        if (!refreshing) return;
        refreshing = false;
        header(COMPLETE);
        slideTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == 0) {
            startDrag(ev);
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDrag(ev);
                } else {
                    float dy = (ev.getY() - downY) * DRAG_RATE;
                    place(dragging > 0 ? Math.max(0, dy) : Math.min(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int was = dragging;
                dragging = 0;
                if (was > 0 && offset >= headerHeight()) {
                    startRefresh();
                } else {
                    if (was < 0 && -offset >= touchSlop) {
                        for (EasyEvent e : new ArrayList<>(events)) e.onLoadMore();
                    }
                    slideTo(0);
                }
                return true;
        }
        return true; // ACTION_DOWN that no child took: keep the gesture
    }

    /** A vertical move past the slop starts a pull down (content at its top) or a pull up (content at its end). */
    private void startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (refreshing || Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) return;
        View content = content();
        if (dy > 0 && enablePullToRefresh && (content == null || !content.canScrollVertically(-1))) {
            dragging = 1;
            header(PULL);
        } else if (dy < 0 && enableLoadMore && content != null && !content.canScrollVertically(1)) {
            dragging = -1;
        }
        if (dragging != 0) downY = ev.getY();
    }

    private void startRefresh() {
        refreshing = true;
        header(REFRESHING);
        slideTo(headerHeight());
        for (EasyEvent e : new ArrayList<>(events)) e.onRefreshing();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    private int headerHeight() {
        int h = header == null ? 0 : header.getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** Puts the content {@code y} pixels down (up when negative), the header just above it. */
    private void place(float y) {
        offset = y;
        View content = content();
        if (content != null) content.setTranslationY(y);
        if (header != null) header.setTranslationY(Math.max(0, y) - headerHeight());
    }

    private void slideTo(final float y) {
        if (slide != null) {
            slide.removeAllListeners();
            slide.cancel();
        }
        final float from = offset;
        slide = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        slide.addUpdateListener(a -> place(from + (y - from) * a.getAnimatedFraction()));
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                place(y);
                if (y == 0 && !refreshing) header(RESET);
            }
        });
        slide.start();
    }

    private void header(int state) {
        if (!(header instanceof IRefreshHeader)) return;
        IRefreshHeader h = (IRefreshHeader) header;
        if (state == RESET) h.reset();
        else if (state == PULL) h.pull();
        else if (state == REFRESHING) h.refreshing();
        else h.complete();
    }
}
