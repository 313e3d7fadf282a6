// Stand-in for FlexibleAdapter's FlexibleViewHolder (eu.davidea.viewholders): a RecyclerView holder that knows its adapter.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final FlexibleAdapter adapter;
    private View dragHandle;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }

    /** Keeps the handle; dragging by it needs isHandleDragEnabled, which this stand-in never turns on. */
    public void setDragHandleView(View view) {
        dragHandle = view;
    }

    @Override
    public void onClick(View view) {
    }
}
