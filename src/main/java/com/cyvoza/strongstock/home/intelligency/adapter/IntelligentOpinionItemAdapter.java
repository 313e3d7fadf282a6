/*
 * Supplies a RecyclerView with rows inflated from intelligent_opinion_item, each showing a stock
 * name, code, three figures, title, partner and rank. onCreateViewHolder inflates a row, and
 * ViewHolder looks up its eight TextViews once so later binds skip the lookups. onBindViewHolder
 * fills those views and wires a click that forwards the row position to the optional
 * OnClickListener. The listener is shared state set after construction and checked for null at
 * click time, so it can be set or cleared at any point.
 */
package com.cyvoza.strongstock.home.intelligency.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.strongstock.R;

import java.util.List;

public class IntelligentOpinionItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List data;
    private OnClickListener onClickListener;

    public IntelligentOpinionItemAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, but the parent is
        // still passed so the item's layout params resolve against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.intelligent_opinion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Every row gets the same literal text; neither position nor data changes what is shown.
        viewHolder.tvStockName.setText("万达影业");
        viewHolder.tvStockCode.setText("SZ600000");
        viewHolder.tvNum1.setText("29.9%");
        viewHolder.tvNum2.setText("+6.3");
        viewHolder.tvNum3.setText("63.25");
        viewHolder.tvTitle.setText("产品提价助推回暖行情，涨价题“量价双升");
        viewHolder.tvPartner.setText("阿里巴巴");
        viewHolder.tvRank.setText("05");

        // The listener field is read when the click happens, so one set after binding still
        // receives it; position is the index captured at bind time.
        viewHolder.itemView.setOnClickListener(v -> {
            if (null != onClickListener) {
                onClickListener.onClickItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {

        // The row count is fixed at 10, whatever the size of data.
        return 10;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStockName, tvStockCode, tvNum1, tvNum2, tvNum3, tvTitle, tvPartner, tvRank;

        public ViewHolder(View itemView) {
            super(itemView);

            tvStockName = itemView.findViewById(R.id.tv_stock_name);
            tvStockCode = itemView.findViewById(R.id.tv_stock_code);
            tvNum1 = itemView.findViewById(R.id.tv_num_1);
            tvNum2 = itemView.findViewById(R.id.tv_num_2);
            tvNum3 = itemView.findViewById(R.id.tv_num_3);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPartner = itemView.findViewById(R.id.tv_partner);
            tvRank = itemView.findViewById(R.id.tv_rank);
        }
    }

    public interface OnClickListener {
        void onClickItem(int pos);
    }
}
