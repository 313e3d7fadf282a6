/*
 * Shows coupons in a RecyclerView, one rv_discount row per DiscountBean, with either a use button
 * or a used marker depending on the coupon's status. The host registers an OnItemClickListener,
 * and a tap on the use button passes the row position, discount text and coupon id back to it.
 */
package com.cyvoza.strongstock.personal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.personal.bean.DiscountBean;

import java.util.List;

public class DiscontListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DiscountBean> data;

    /**
     * Keeps the caller's list reference as given, so the caller can change its contents and call
     * notifyDataSetChanged to refresh the rows.
     */
    public DiscontListAdapter(Context context, List data){
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_discount, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DiscountBean bean = data.get(position);
        ViewHolder Holder = (ViewHolder)holder;
        Holder.tvDiscount.setText(bean.getDiscount());
        // A useStatus of 0 shows the use button and hides the used marker; any other value does
        // the reverse, so a bound row shows exactly one of the two.
        if(bean.getUseStatus() == 0){
            Holder.tvUsing.setVisibility(View.VISIBLE);
            Holder.tvUsed.setVisibility(View.GONE);
        }else {
            Holder.tvUsing.setVisibility(View.GONE);
            Holder.tvUsed.setVisibility(View.VISIBLE);
        }
        // The listener field is read at click time, so taps made before setOnItemClickListener is
        // called do nothing, and the reported position is the one captured at bind time.
        Holder.tvUsing.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.using(position,bean.getDiscount(),bean.get_id());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDiscount, tvUsing, tvUsed;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            tvUsing = itemView.findViewById(R.id.tv_using);
            tvUsed = itemView.findViewById(R.id.tv_used);
        }
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void using(int position,String discount,String couponId);
    }
}
