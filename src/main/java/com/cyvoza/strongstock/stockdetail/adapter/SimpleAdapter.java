/*
 * Binds a list to RecyclerView rows through a caller-supplied Creator, which builds each row's
 * holder, usually inflating its layout with getView. onBindViewHolder hands the row's item to the
 * holder's setData and sets a click listener that reports the row's current adapter position.
 * setData swaps the list without any notify call, so the caller must tell the RecyclerView to
 * refresh.
 */
package com.cyvoza.strongstock.stockdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: the Creator makes each row's holder, the holder's setData
 * fills it, and a click on a row goes to the OnItemClickListener.
 */
public class SimpleAdapter<T> extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder<T>> {
    private final LayoutInflater inflater;
    private final Creator<T> creator;
    /**
     * Never null: setData turns null into an empty list, so getItemCount then gives 0.
     */
    private List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface Creator<T> {
        SimpleViewHolder<T> createViewHolder(SimpleAdapter<T> adapter, ViewGroup parent, int type);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class SimpleViewHolder<T> extends RecyclerView.ViewHolder {

        public SimpleViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(View view, T data, int position) {
        }
    }

    public SimpleAdapter(Context context, Creator<T> creator) {
        this.inflater = LayoutInflater.from(context);
        this.creator = creator;
    }

    public View getView(int layoutRes, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        return inflater.inflate(layoutRes, parent, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public SimpleViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return creator.createViewHolder(this, parent, viewType);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder<T> holder, int position) {
        holder.setData(holder.itemView, data.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Read at click time rather than using the bound position, since rows can move
                // after binding; it may be -1 (NO_POSITION) while a layout is pending.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
