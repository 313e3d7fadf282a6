/*
 * Watches a list's scrolling, and once the last row is in view it marks itself as loading, adds
 * the footer and calls the listener's onLoadMore. The caller must then call setLoading(false) when
 * the page arrives; otherwise no further page is ever requested. Both public constructors end in
 * the private one, which installs this handler as the list's scroll listener and so replaces any
 * listener set before.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter;

/**
 * Asks the listener for the next page when a list is scrolled to its last row, showing the footer
 * view under the rows until setLoading(false).
 */
public class LoadMoreHandler implements AbsListView.OnScrollListener {
    /**
     * While mListener is null, onScroll never starts a load.
     */
    protected OnLoadMoreListener mListener;
    private final ListView listView;
    private final View footer;
    private boolean loading;

    public interface OnLoadMoreListener {
        void onLoadMore();

        boolean canLoadMore();
    }

    public LoadMoreHandler(ExpandableListView lv, BaseExpandableListAdapter adapter, View footer) {
        // ExpandableListView is a subclass of ListView, so this cast always succeeds.
        this((ListView) lv, footer);
    }

    public LoadMoreHandler(ListView lv, ListAdapter adapter, View footer) {
        this(lv, footer);
    }

    private LoadMoreHandler(ListView lv, View footer) {
        this.listView = lv;
        this.footer = footer;
        lv.setOnScrollListener(this);
    }

    public void setLoading(boolean loading) {
        // A repeated call with the same value returns early, so the footer is never added twice or
        // removed when it is absent.
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        if (footer != null) {
            if (loading) {
                listView.addFooterView(footer);
            } else {
                listView.removeFooterView(footer);
            }
        }
    }

    public boolean canLoadMore() {
        return !loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 items, the first visible at 15 and 5 visible, 15 + 5 >= 20 starts a
        // load; an empty list (total 0) never does.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !loading && mListener != null && mListener.canLoadMore()) {
            // The flag is set before the listener is called, so scroll events fired during
            // onLoadMore cannot start a second request.
            setLoading(true);
            mListener.onLoadMore();
        }
    }
}
