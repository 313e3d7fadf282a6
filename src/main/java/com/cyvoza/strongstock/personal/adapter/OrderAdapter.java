/*
 * Binds order records to rv_order rows, showing the plan length label, list price, coupon
 * deduction, amount paid, VIP start and end times and payment channel. Rows come from the
 * OrderBean list passed in, and a tap on any row reports its position to the click listener when
 * one is set.
 */
package com.cyvoza.strongstock.personal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.CommonAdapter;
import com.cyvoza.strongstock.personal.bean.OrderBean;
import com.cyvoza.strongstock.utils.DateUtil;
import com.cyvoza.strongstock.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class OrderAdapter extends CommonAdapter {
    private Context context;
    private List<OrderBean> data;

    public OrderAdapter(Context context, List<OrderBean> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderBean bean = data.get(position);
        ViewHolder Holder = (ViewHolder)holder;
        // A product period of exactly "30" gets the monthly label; any other period, or missing
        // product info, falls back to the yearly label.
        if (bean.getProductInfo() != null) {
            if("30".equals(bean.getProductInfo().getProductPeriod()))
                Holder.tv_left_1.setText("包月");
            else
                Holder.tv_left_1.setText("包年");
        }else{
            Holder.tv_left_1.setText("包年");
        }
        Holder.tvPrice.setText("¥" + bean.getProductAmount());
        // Coupon and payment amounts go through StringUtils.str2Float before display, while the
        // list price is shown as the raw string.
        Holder.tvDiscount.setText("-¥" + StringUtils.str2Float(bean.getConponAmount()));
        Holder.tvPayment.setText("¥" + StringUtils.str2Float(bean.getPayment()));
        // start and end dates are epoch seconds
        if (!TextUtils.isEmpty(bean.getStartDate()))
            Holder.tvStartDate.setText(DateUtil.date2Str(new Date(StringUtils.str2Int(bean.getStartDate()) * 1000L), "yyyy-MM-dd HH:mm:ss"));
        // A blank end date skips setText; the 1000L factor makes the millisecond product a long,
        // so 1600000000 seconds becomes 1600000000000 ms instead of overflowing an int.
        if (!TextUtils.isEmpty(bean.getEndDate()))
            Holder.tvEndDate.setText(DateUtil.date2Str(new Date(StringUtils.str2Int(bean.getEndDate())*1000L), "yyyy-MM-dd HH:mm:ss"));
        // Only the exact value "alPay" maps to the Alipay label; any other mode, including null,
        // shows the WeChat label.
        Holder.tvMode.setText("alPay".equals(bean.getMode())? "支付宝":"微信");
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_left_1, tvPrice, tvDiscount, tvPayment, tvStartDate, tvEndDate, tvMode;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_left_1 = itemView.findViewById(R.id.tv_left_1);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            tvPayment = itemView.findViewById(R.id.tv_payment);
            tvStartDate = itemView.findViewById(R.id.tv_start_date);
            tvEndDate = itemView.findViewById(R.id.tv_end_date);
            tvMode = itemView.findViewById(R.id.tv_mode);
        }
    }
}
