/*
 * Serves as a base RecyclerView adapter that stores an item-click callback and a Context in
 * protected fields, so subclasses can report a clicked position to whatever listener outside code
 * sets.
 */
package com.cyvoza.strongstock.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public abstract class CommonAdapter extends RecyclerView.Adapter {
    protected OnItemClickListener onItemClickListener;
    protected Context context;

    /**
     * 对外的Item点击事件
     */
    public interface OnItemClickListener { void onItemClick(int position); }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
