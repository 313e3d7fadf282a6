/*
 * Builds a two-line pull-to-refresh header in code: a label for the pull state and a smaller line
 * for the last refresh time. The refresh library calls reset, pull, refreshing and complete to
 * change the label.
 */
package com.cyvoza.strongstock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.IRefreshHeader;

/**
 * The pull-to-refresh header of the app's lists: the state of the pull, and the time the page was
 * last refreshed (setRefreshTime).
 */
public class EasyRefreshHeaderView extends LinearLayout implements IRefreshHeader {
    private final TextView tvState;
    private final TextView tvTime;
    private String refreshTime = "";

    public EasyRefreshHeaderView(Context context) {
        this(context, null);
    }

    public EasyRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // This is 10dp of vertical padding converted to pixels; at density 3.0 it comes to 30px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        tvState = new TextView(context);
        tvState.setTextColor(Color.DKGRAY);
        addView(tvState);
        tvTime = new TextView(context);
        tvTime.setTextColor(Color.GRAY);
        tvTime.setTextSize(12);
        addView(tvTime);
        // Puts the label in its idle text before the first pull.
        reset();
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(String time) {
        // A null time becomes empty, and an empty time hides the second line rather than showing
        // the prefix with nothing after it.
        refreshTime = time == null ? "" : time;
        tvTime.setText("上次更新：" + refreshTime);
        tvTime.setVisibility(refreshTime.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void reset() {
        tvState.setText("下拉刷新");
    }

    @Override
    public void pull() {
        tvState.setText("释放立即刷新");
    }

    @Override
    public void refreshing() {
        tvState.setText("正在刷新…");
    }

    @Override
    public void complete() {
        tvState.setText("刷新完成");
    }
}
