/*
 * Binds a list of new-share subscription entries into rows of new_stock_choice_item. Each row
 * shows the name, code and subscription code, the buy limit turned from shares into units of ten
 * thousand shares by changeBuyLimit, and the issue price cleaned by changePrice. Each row shows
 * its divider except the last one.
 */
package com.cyvoza.strongstock.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.net.bean.DzhNewStockInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 新股申购列表adapter
 */
public class NewStockAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<DzhNewStockInfo> data;

    public NewStockAdapter(Context context, List<DzhNewStockInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.new_stock_choice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        DzhNewStockInfo bean = data.get(position);
        viewHolder.tvStockName.setText(bean.getStockName());
        viewHolder.tvStockCode.setText(bean.getStockCode());
        viewHolder.tvApplyCode.setText(bean.getBuyCode());
        viewHolder.tvApplyMax.setText(changeBuyLimit(bean.getBuyLimit()) + " 万股");
        viewHolder.tvPrice.setText(changePrice(bean.getIssuePrice()) + " 元");
        // Visibility must be set in both branches, because a recycled holder may still have the
        // divider hidden from when it was the last row.
        if (position == data.size() - 1) {
            viewHolder.viewDivide.setVisibility(View.GONE);
        } else {
            viewHolder.viewDivide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvStockName;
        private TextView tvStockCode;
        private TextView tvApplyCode;
        private TextView tvApplyMax;
        private TextView tvPrice;
        private View viewDivide;

        public ViewHolder(View itemView) {
            super(itemView);
            tvStockName = itemView.findViewById(R.id.tv_stock_name);
            tvStockCode = itemView.findViewById(R.id.tv_stock_code);
            tvApplyCode = itemView.findViewById(R.id.tv_apply_code);
            tvApplyMax = itemView.findViewById(R.id.tv_apply_max);
            // The price text goes into the view with id tv_discount.
            tvPrice = itemView.findViewById(R.id.tv_discount);
            viewDivide = itemView.findViewById(R.id.view_divide);
        }
    }

    /**
     * 单位换算（股 -> 万股）
     */
    public String changeBuyLimit(String data){

        // Placeholder returned for null or empty input.
        String s = "- -";
        if (!TextUtils.isEmpty(data)) {
            // Non-numeric text makes parseFloat throw. For "120000", dividing by 10000 and
            // rounding half-up to two places gives 12.0, shown as "12". For "125000" the result is
            // "12.5", and for "12345" it is "1.23".
            float num = Float.parseFloat(data);
            float num3 = new BigDecimal(num / 10000).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            s = String.valueOf(num3);
            if (s.endsWith("00")) {
                s = s.substring(0, s.length() - 3);
            } else if (s.endsWith("0")) {
                s = s.substring(0, s.length() - 2);
            }
        }
        return s;
    }

    public String changePrice(String data){

        // Null, empty, or exactly the tag gives "- -". A value ending in the tag loses it, so
        // "5.20(预估)" becomes "5.20". Any other text is returned unchanged.
        if (!TextUtils.isEmpty(data)) {
            String tag = "(预估)";
            if (tag.equals(data)) {
                data = "- -";
            } else if (data.endsWith(tag)) {
                data = data.substring(0, data.length() - tag.length());
            }
        } else {
            data = "- -";
        }
        return data;
    }
}
