/*
 * Adds one child view per adapter row to a vertical LinearLayout and rebuilds all of them from
 * scratch whenever the adapter reports a change or invalidation. setAdapter moves the single
 * observer from the old adapter to the new one and then builds the rows. Each row's click handler
 * reads the listener only at click time, so setOnItemClickListener works whether it is called
 * before or after setAdapter.
 */
package com.cyvoza.strongstock.flash.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list inside a scrolling page: one child per adapter row, rebuilt whenever the
 * adapter's data changes; a click on a row goes to the OnItemClickListener.
 */
public class LinearLayoutForListView extends LinearLayout {
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Kept as one instance so the same object can be unregistered when the adapter is replaced.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindRows();
        }

        @Override
        public void onInvalidated() {
            bindRows();
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops changes in a replaced adapter from rebuilding this view's
        // rows.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // With a null adapter this just clears every row.
        bindRows();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void bindRows() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter inflates every row anew and no view is
            // reused; each data change costs one getView per row.
            View row = adapter.getView(i, null, this);
            // Each row captures its own index; because a rebuild replaces every row, these indexes
            // stay in step with the adapter's data.
            row.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            addView(row);
        }
    }
}
