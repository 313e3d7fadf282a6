/*
 * Outer list adapter in which every group gets a holder inflated from one layout, containing a
 * title and a nested vertical RecyclerView. Binding asks the subclass for the group's title and a
 * new inner adapter for its rows. The data list is kept by reference, so changes to it only show
 * after the matching notify call.
 */
package com.cyvoza.strongstock.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.strongstock.R;

import java.util.List;

/**
 * A list of groups: each group shows its title (a date) and, below it, its own rows.
 */
public abstract class GroupListAdapter<T> extends RecyclerView.Adapter<GroupListAdapter.GroupHolder> {
    protected final Context context;
    private final List<T> data;

    public GroupListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Text placed in the group's header.
     */
    protected abstract String getTitle(T group);

    /**
     * Called on every bind, so it should build an adapter for this group only.
     */
    protected abstract RecyclerView.Adapter<?> createItemAdapter(T group);

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_mainapp_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        T group = data.get(position);
        holder.tvTitle.setText(getTitle(group));
        // A new inner adapter on every bind ensures a recycled holder shows the rows of its new
        // group and not the previous one.
        holder.rvItems.setAdapter(createItemAdapter(group));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final RecyclerView rvItems;

        GroupHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_mainapp_group_title);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_mainapp_group_items);
            // Each nested list gets its own vertical layout manager once, when the holder is
            // created.
            rvItems.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // With nested scrolling off, the inner list does not take scroll gestures and the
            // outer list scrolls as one.
            rvItems.setNestedScrollingEnabled(false);
        }
    }
}
