/*
 * Binds a list of EffectRank entries to rows showing name, code, price and a colored percent
 * change, with a divider under every row but the last. Row taps go to an optional
 * OnItemClickListener set after construction.
 */
package com.cyvoza.strongstock.home.strategy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.bean.EffectRank;

import java.util.List;

public class StrategyChoiceDetailsItemAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; the caller must call a notify method after changing the list.
     */
    private List<EffectRank> data;
    private OnItemClickListener onItemClickListener;

    public StrategyChoiceDetailsItemAdapter(Context context, List<EffectRank> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_strategy_choice_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EffectRank bean = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvName.setText(bean.getZwName());
        viewHolder.tvCode.setText(bean.getCode());
        // The price goes into the view with id tv_discount.
        viewHolder.tvPrice.setText(bean.getcPrice());
        // The sign decides both the prefix and the background. For example 1.5 shows "+1.5%" on
        // red, -0.8 shows "-0.8%" on green, and 0 shows on gray.
        String zhang = String.valueOf(bean.getZhang());
        if (bean.getZhang() > 0) {
            viewHolder.tvZhangfu.setBackgroundColor(context.getResources().getColor(R.color.red_ff));
            zhang = "+" + zhang;
        } else if (bean.getZhang() < 0) {
            viewHolder.tvZhangfu.setBackgroundColor(context.getResources().getColor(R.color.green_65));
        } else {
            viewHolder.tvZhangfu.setBackgroundColor(context.getResources().getColor(R.color.gray_5e));
        }
        viewHolder.tvZhangfu.setText(zhang + "%");
        // Hides the divider only under the last row; recycled holders get it shown again in the
        // other branch.
        if (position == data.size() - 1) {
            viewHolder.viewDivide.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.viewDivide.setVisibility(View.VISIBLE);
        }

        // Reports the position captured at bind time; taps do nothing while no listener is set.
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvZhangfu;
        View viewDivide;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_discount);
            tvZhangfu = (TextView) itemView.findViewById(R.id.tv_zhangfu);
            viewDivide = (View) itemView.findViewById(R.id.view_divide);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
