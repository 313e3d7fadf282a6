/*
 * Binds each OpenAccountInfo in a list it shares with its owner to a broker row, showing the icon,
 * name and slogan and switching paired open and trade labels from two status flags. Taps on the
 * phone icon and on the can-open and can-trade labels are passed by row position to one
 * OnItemClickListener. That listener is read at click time, so it can be set after construction.
 * The owner changes the list directly and calls notifyDataSetChanged, and getItemCount reads its
 * live size.
 */
package com.cyvoza.strongstock.home.transaction;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.transaction.bean.OpenAccountInfo;

import java.util.List;

public class AgencyTransactionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OpenAccountInfo> data;
    private OnItemClickListener onItemClickListener;

    public AgencyTransactionAdapter(Context context, List<OpenAccountInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the parent passed in but not attached, so RecyclerView adds them
        // itself and the layout parameters of the parent still apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.trade_open_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OpenAccountInfo bean = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null icon sets the default drawable directly. Otherwise Glide uses that same drawable
        // as placeholder and error image, so a failed load looks the same as having no icon.
        if (bean.getIcon() != null) {
            Glide.with(context).load(bean.getIcon()).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(viewHolder.imgIcon);
        } else {
            viewHolder.imgIcon.setImageResource(R.drawable.default_head);
        }
        if (bean.getName() != null) {
            viewHolder.tvName.setText(bean.getName());
        } else {
            // Text is set to "" explicitly because a recycled holder would otherwise keep the
            // previous row's name.
            viewHolder.tvName.setText("");
        }
        if (bean.getSlogan() != null) {
            viewHolder.tvDesc.setText(bean.getSlogan());
        } else {
            viewHolder.tvDesc.setText("");
        }
        // Only the value 1 counts as open. Any other value, for example 0 or 2, shows tvNoOpen,
        // which has no click listener, so account is never sent for that row.
        if (bean.getStatusV3() == 1) {
            viewHolder.tvCanOpen.setVisibility(View.VISIBLE);
            viewHolder.tvNoOpen.setVisibility(View.GONE);
        } else {
            viewHolder.tvCanOpen.setVisibility(View.GONE);
            viewHolder.tvNoOpen.setVisibility(View.VISIBLE);
        }
        if (bean.getTradeStatus() == 1) {
            viewHolder.tvCanTrade.setVisibility(View.VISIBLE);
            viewHolder.tvNoTrade.setVisibility(View.GONE);
        } else {
            viewHolder.tvCanTrade.setVisibility(View.GONE);
            viewHolder.tvNoTrade.setVisibility(View.VISIBLE);
        }
        // Hiding the icon for a null or empty mobile means call can only fire for rows that have a
        // number.
        if (bean.getMobile() != null && bean.getMobile().length() > 0) {
            viewHolder.imgPhone.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgPhone.setVisibility(View.GONE);
        }
        // The listeners capture the position at bind time and are set again on every bind, so a
        // recycled view reports the row it currently shows.
        viewHolder.imgPhone.setOnClickListener(v -> {
            // The null check makes taps made before setOnItemClickListener do nothing.
            if (onItemClickListener != null) {
                onItemClickListener.call(position);
            }
        });
        viewHolder.tvCanTrade.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.transact(position);
            }
        });
        viewHolder.tvCanOpen.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.account(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgIcon;
        private TextView tvName;
        private TextView tvDesc;
        private ImageView imgPhone;
        private TextView tvCanOpen;
        private TextView tvNoOpen;
        private TextView tvCanTrade;
        private TextView tvNoTrade;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            imgPhone = (ImageView) itemView.findViewById(R.id.img_phone);
            tvCanOpen = (TextView) itemView.findViewById(R.id.tv_can_open);
            tvNoOpen = (TextView) itemView.findViewById(R.id.tv_no_open);
            tvCanTrade = (TextView) itemView.findViewById(R.id.tv_can_trade);
            tvNoTrade = (TextView) itemView.findViewById(R.id.tv_no_trade);
        }
    }

    /**
     * One callback per tappable view in a row, each given that row's adapter position.
     */
    public interface OnItemClickListener {
        void call(int position);

        void account(int position);

        void transact(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
