/*
 * Feeds strategy pick groups into GroupListAdapter. Each group's time string becomes its header,
 * and a new StrategyChoiceDetailsItemAdapter is built for its rows. That item adapter's click
 * callback opens StockActivity with the clicked pick's Chinese name and prefixed code.
 */
package com.cyvoza.strongstock.home.strategy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cyvoza.strongstock.base.GroupListAdapter;
import com.cyvoza.strongstock.bean.EffectRank;
import com.cyvoza.strongstock.home.strategy.bean.StrategyChoiceDetailsBean;
import com.cyvoza.strongstock.stockdetail.StockActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A strategy's picks by date: the date, then that day's picks (StrategyChoiceDetailsItemAdapter);
 * a pick opens its stock page.
 */
public class StrategyChoiceDetailsAdapter extends GroupListAdapter<StrategyChoiceDetailsBean> {

    public StrategyChoiceDetailsAdapter(Context context, List<StrategyChoiceDetailsBean> data) {
        super(context, data);
    }

    @Override
    protected String getTitle(StrategyChoiceDetailsBean group) {
        return group.getTime();
    }

    @Override
    protected RecyclerView.Adapter<?> createItemAdapter(StrategyChoiceDetailsBean group) {
        // A null pick list is replaced by an empty one, so neither the item adapter nor the click
        // handler ever sees null.
        final List<EffectRank> picks = group.getList() == null ? new ArrayList<EffectRank>() : group.getList();
        StrategyChoiceDetailsItemAdapter adapter = new StrategyChoiceDetailsItemAdapter(context, picks);
        // The lambda captures the same list the item adapter shows, so the clicked index maps
        // directly to its pick; context is the field inherited from GroupListAdapter.
        adapter.setOnItemClickListener(index ->
                StockActivity.start(context, picks.get(index).getZwName(), picks.get(index).getPreCode()));
        return adapter;
    }
}
