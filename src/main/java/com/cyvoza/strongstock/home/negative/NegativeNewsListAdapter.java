/*
 * Binds a list of negative-news records into RecyclerView rows, one row per element of the list
 * passed to the constructor, which is held by reference rather than copied. onBindViewHolder fills
 * each row's title, source, code and name, converts the release timestamp through getDate, and
 * shows the category icon only when a category id is present. Row taps are forwarded as adapter
 * positions to a listener registered through setOnItemClickListener; with none set, taps do
 * nothing.
 */
package com.cyvoza.strongstock.home.negative;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.bean.NegativeNewsInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NegativeNewsListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NegativeNewsInfo> data;
    private OnItemClickListener onItemClickListener;

    public NegativeNewsListAdapter(Context context, List<NegativeNewsInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_negative_news_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NegativeNewsInfo bean = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tvTitle.setText(bean.title);
        viewHolder.tvTime.setText(getDate(bean.releaseDate));
        viewHolder.tvFrom.setText(bean.mediaName);
        viewHolder.tvScode.setText(bean.scode);
        viewHolder.tvSname.setText(bean.sname);
        // A null category id hides the icon with GONE, so it takes no space; the VISIBLE branch is
        // needed because recycled holders keep the previous row's state.
        if (bean.categoryId != null) {
            viewHolder.ivCategroy.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivCategroy.setVisibility(View.GONE);
        }
        // The lambda captures the position from this bind, so the listener receives the index the
        // row had when it was last bound.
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
        TextView tvTitle, tvTime, tvFrom, tvScode, tvSname;
        ImageView ivCategroy;
        LinearLayout llStock;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            tvScode = (TextView) itemView.findViewById(R.id.tv_scode);
            tvSname = (TextView) itemView.findViewById(R.id.tv_sname);
            ivCategroy = (ImageView) itemView.findViewById(R.id.iv_categroy);
            llStock = (LinearLayout) itemView.findViewById(R.id.ll_stock);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Takes the first 19 characters after turning the ISO 'T' separator into a space, so the input
     * must be non-null and at least 19 characters long; anything after the seconds, such as
     * fractions or a zone suffix, is dropped. For example, a time of 20:30:00 is read as UTC and
     * rendered as 04:30:00 on the next day. Unparseable text returns an empty string.
     */
    public String getDate(String strDate) {
        String time = "";
        SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = strDate.replace("T", " ").substring(0, 19);
        try {
            DF.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = DF.parse(date);
            // Parsing read the time as UTC; the result is rewritten in GMT+08:00, the same on
            // every device.
            DF.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            time = DF.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
