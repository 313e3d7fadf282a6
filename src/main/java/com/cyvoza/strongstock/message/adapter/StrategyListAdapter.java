/*
 * Shows strategy alerts grouped by day through GroupListAdapter. Each group's Date is formatted as
 * yyyy-MM-dd for its header, and its StrategyBean list goes to an inner AlertAdapter that binds
 * one item_mainapp_strategy_alert row per alert. AlertAdapter is a non-static inner class, so it
 * can use the outer adapter's context to inflate rows and look up colors.
 */
package com.cyvoza.strongstock.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.GroupListAdapter;
import com.cyvoza.strongstock.message.bean.StrategyBean;
import com.cyvoza.strongstock.message.bean.StrategyListBean;
import com.cyvoza.strongstock.utils.DateUtil;

import java.util.List;

/**
 * Strategy alerts by day: the date, then each alert's stock, price and signal (buy red, sell green).
 */
public class StrategyListAdapter extends GroupListAdapter<StrategyListBean> {

    public StrategyListAdapter(Context context, List<StrategyListBean> data) {
        super(context, data);
    }

    @Override
    protected String getTitle(StrategyListBean group) {
        // Only the calendar day is formatted, so the time of day in the Date does not appear in
        // the header.
        return DateUtil.date2Str(group.getDate(), "yyyy-MM-dd");
    }

    @Override
    protected RecyclerView.Adapter<?> createItemAdapter(StrategyListBean group) {
        return new AlertAdapter(group.getList());
    }

    class AlertAdapter extends RecyclerView.Adapter<AlertHolder> {
        private final List<StrategyBean> alerts;

        AlertAdapter(List<StrategyBean> alerts) {
            this.alerts = alerts;
        }

        @Override
        public AlertHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so RecyclerView can add the row itself, while parent still
            // supplies the layout params.
            return new AlertHolder(LayoutInflater.from(context).inflate(R.layout.item_mainapp_strategy_alert, parent, false));
        }

        @Override
        public void onBindViewHolder(AlertHolder holder, int position) {
            StrategyBean alert = alerts.get(position);
            holder.tvName.setText(alert.getStockName());
            holder.tvCode.setText(alert.getStockCode());
            holder.tvPrice.setText(alert.getPrice());
            // Only the exact string "1" counts as a buy; any other value, including "2" or null,
            // shows the sell text and color.
            boolean buy = "1".equals(alert.getType());
            holder.tvType.setText(buy ? "买入信号" : "卖出信号");
            // The background color follows the same buy flag as the text, so the label and its
            // color always agree.
            holder.tvType.setBackgroundColor(context.getResources().getColor(buy ? R.color.mainapp_buy : R.color.mainapp_sell));
        }

        @Override
        public int getItemCount() {
            // A null alert list shows as an empty group instead of throwing.
            return alerts == null ? 0 : alerts.size();
        }
    }

    /**
     * Looks up the four text views once per holder, so binding a recycled row does not repeat the
     * findViewById calls.
     */
    static class AlertHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvCode;
        final TextView tvPrice;
        final TextView tvType;

        AlertHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_mainapp_alert_name);
            tvCode = (TextView) itemView.findViewById(R.id.tv_mainapp_alert_code);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_mainapp_alert_price);
            tvType = (TextView) itemView.findViewById(R.id.tv_mainapp_alert_type);
        }
    }
}
