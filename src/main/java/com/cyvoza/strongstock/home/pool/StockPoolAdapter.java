/*
 * Renders the EffectRank list prepared by the stock pool screen into rows, showing only display
 * strings computed beforehand, so binding does no formatting of its own. The list is held by
 * reference, and taps are passed by position to the onItemClickListener inherited from
 * CommonAdapter.
 */
package com.cyvoza.strongstock.home.pool;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.CommonAdapter;
import com.cyvoza.strongstock.bean.EffectRank;

import java.util.List;

public class StockPoolAdapter extends CommonAdapter {
    private Context context;
    private List<EffectRank> data;

    public StockPoolAdapter(Context context, List<EffectRank> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_stock_pool, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectRank bean = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tvName.setText(bean.getZwName());
        // Rows never enriched with quote data show whatever these fields already hold.
        viewHolder.tvCode.setText(bean.getCode());
        viewHolder.tvEffect.setText(bean.getcEffect());
        viewHolder.tvZijin.setText(bean.getcFunds());
        viewHolder.tvPrice.setText(bean.getcPrice());
        viewHolder.tvZhangfu.setText(bean.getcZhang());

        // Only the last row hides its divider, and the else branch restores it on recycled
        // holders. Because the check uses the current size, rows must be rebound after the list
        // shrinks for the new last row to drop its divider.
        if (position == data.size() - 1) {
            viewHolder.viewDivide.setVisibility(View.GONE);
        } else {
            viewHolder.viewDivide.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCode, tvEffect, tvZijin, tvPrice, tvZhangfu;
        View viewDivide;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvEffect = (TextView) itemView.findViewById(R.id.tv_effect);
            tvZijin = (TextView) itemView.findViewById(R.id.tv_zijin);
            // The price text sits in the view with id tv_discount.
            tvPrice = (TextView) itemView.findViewById(R.id.tv_discount);
            tvZhangfu = (TextView) itemView.findViewById(R.id.tv_zhangfu);
            viewDivide = itemView.findViewById(R.id.view_divide);
        }
    }
}
