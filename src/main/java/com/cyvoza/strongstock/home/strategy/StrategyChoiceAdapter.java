/*
 * Binds each strategy entry to a row inflated from rv_strategy_choice, copying six text fields
 * from the entry into that row's text views. Row taps are passed on as positions to the listener
 * held by the base adapter. The list belongs to the caller and is read on every bind and count, so
 * the caller's changes appear once it calls notifyDataSetChanged.
 */
package com.cyvoza.strongstock.home.strategy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.CommonAdapter;
import com.cyvoza.strongstock.home.strategy.bean.StrategyChoiceBean;

import java.util.List;

public class StrategyChoiceAdapter extends CommonAdapter {
    private Context context;
    private List<StrategyChoiceBean> data;

    public StrategyChoiceAdapter(Context context, List<StrategyChoiceBean> data) {
        this.context = context;
        // The caller's list is kept as the same object, not a copy, so edits made to it by the
        // activity are what this adapter shows.
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_strategy_choice, parent, false);
        return new StrategyChoiceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StrategyChoiceBean bean = data.get(position);
        StrategyChoiceAdapter.ViewHolder viewHolder = (StrategyChoiceAdapter.ViewHolder) holder;
        viewHolder.tv_rate.setText(bean.getRate());
        viewHolder.tv_note.setText(bean.getNote());
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_intro.setText(bean.getIntro());
        viewHolder.tv_price.setText(bean.getPrice());
        viewHolder.tv_discount.setText(bean.getDiscount());
        // The listener is set on each bind with that row's position. It is checked when the tap
        // happens, so a listener set after binding still receives taps.
        viewHolder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it changes as soon as the activity clears or
        // refills that list.
        return data.size();
    }

    //    在这里面直接实例化每一个组件
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_rate;
        TextView tv_note;
        TextView tv_name;
        TextView tv_intro;
        TextView tv_price;
        TextView tv_discount;

        /**
         * The six views are looked up once for each inflated row, so binding only sets text and
         * does not search the view tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_rate = itemView.findViewById(R.id.tv_rate);
            tv_note = itemView.findViewById(R.id.tv_note);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_intro = itemView.findViewById(R.id.tv_intro);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_discount = itemView.findViewById(R.id.tv_discount);
        }
    }
}
