/*
 * RecyclerView adapter showing strategy cards with a name and a rate, each card's background
 * cycling through three drawables by position. A tap on a card reports its position to the
 * OnItemClickListener. setDatas replaces the backing list, and the owner must notify the adapter
 * for the change to appear.
 */
package com.cyvoza.strongstock.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.strategy.bean.StrategyChoiceBean;

import java.util.ArrayList;
import java.util.List;

public class TacticsAdapter extends RecyclerView.Adapter<TacticsAdapter.ViewHolder> {

    private List<StrategyChoiceBean> datas = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;


    public TacticsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the layout root's own layout
        // parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_tactics_item, null);
        return new ViewHolder(view);
    }

    public static final int[] bgRes = {R.drawable.home_strategy_bg_1,
            R.drawable.home_strategy_bg_2, R.drawable.home_strategy_bg_3};

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        StrategyChoiceBean bean = datas.get(position);
        holder.tv_title.setText(bean.getName());
        holder.tv_yield.setText(bean.getRate());
        // Example: position 4 gives 4 % 3 = 1, the second background, so neighbouring cards get
        // different backgrounds.
        holder.layoutRoot.setBackgroundResource(bgRes[position % bgRes.length]);

        // The lambda captures the position at bind time, so the reported position is the one the
        // card had when it was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutRoot;
        TextView tv_title;
        TextView tv_yield;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_yield = itemView.findViewById(R.id.tv_yield);
        }
    }

    public List<StrategyChoiceBean> getDatas() {
        return datas;
    }

    public void setDatas(List<StrategyChoiceBean> mdatas) {
        // The list is kept by reference; later edits to it by the caller show up on the next bind.
        this.datas = mdatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
