/*
 * Configures RecyclerView item touch handling so that each drag is reported to a listener, which
 * decides whether the move is accepted. Movement flags are produced only for vertical
 * LinearLayoutManager lists. Long-press dragging and swiping are both switched off, so a drag
 * starts only when the owning ItemTouchHelper's startDrag is called.
 */
package com.cyvoza.strongstock.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class RvCallBack extends ItemTouchHelper.Callback {
    public OnTouchListener onTouchListener;
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero means no movement is allowed; it is returned for any other layout manager and for
        // horizontal orientation.
        int flage=0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                flage= makeMovementFlags(dragFlags,swipeFlags);
            }
        }
        return flage;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Without a listener every move is refused. The listener gets the dragged and target
        // adapter positions, and its return value tells ItemTouchHelper whether the move took
        // place.
        if (onTouchListener!=null){
            return onTouchListener.onMove(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
    public void setOnTouchListener(OnTouchListener onTouchListener){
        this.onTouchListener = onTouchListener;
    }
    public interface OnTouchListener{
        boolean onMove(int i,int j);
    }
}
