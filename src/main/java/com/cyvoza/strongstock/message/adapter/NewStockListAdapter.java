/*
 * Feeds new-stock groups into GroupListAdapter: each group's time string is its header, and its
 * DzhNewStockInfo list goes unchanged into a new NewStockAdapter for the rows.
 */
package com.cyvoza.strongstock.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cyvoza.strongstock.base.GroupListAdapter;
import com.cyvoza.strongstock.message.bean.NewStockListBean;

import java.util.List;

/**
 * The new-stock calendar by buy date: the date, then that day's subscriptions (NewStockAdapter).
 */
public class NewStockListAdapter extends GroupListAdapter<NewStockListBean> {

    public NewStockListAdapter(Context context, List<NewStockListBean> data) {
        super(context, data);
    }

    @Override
    protected String getTitle(NewStockListBean group) {
        return group.getTime();
    }

    @Override
    protected RecyclerView.Adapter<?> createItemAdapter(NewStockListBean group) {
        return new NewStockAdapter(context, group.getList());
    }
}
