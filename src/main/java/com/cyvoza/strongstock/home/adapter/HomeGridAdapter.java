/*
 * Builds a grid of eight function buttons, pairing each drawable in images with the label at the
 * same index of the home_tab_name string array, and reuses recycled cells through a holder stored
 * in the view tag.
 */
package com.cyvoza.strongstock.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.strongstock.R;

/**
 * 功能按钮
 */
public class HomeGridAdapter extends BaseAdapter {


    private String[] content;
    /**
     * Order matters: entry i here is shown with label i from the string array, and this array's
     * length sets getCount, so the string array must hold at least this many labels.
     */
    private int[] images = {R.drawable.icon_tactics, R.drawable.icon_stock_pool,
            R.drawable.icon_select_stock, R.drawable.icon_sentiment,
            R.drawable.icon_user_stock, R.drawable.icon_big_index,
            R.drawable.icon_entrust_trade, R.drawable.icon_time_favour};
    private Context mContext;

    public HomeGridAdapter(Context context) {
        this.mContext = context;
        content = context.getResources().getStringArray(R.array.home_tab_name);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object or stable id is offered (0 for every cell), so click handlers must work
        // from the position alone.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    // 优化listview和gridview
    // 1.减少findViewById的次数
    // 2.inflate布局做缓存处理 -- 设置存储标记 -- holder
    // convertView -- 安卓系统缓存给我们的东西，里面可能会有数据
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;//为了方便存取数据的类

        if (convertView == null) {
            holder = new ViewHolder();
            // view是一个新的布局
            convertView = View.inflate(mContext, R.layout.home_jump_item, null);
            // 2.先存起来。
            holder.iv_jump = (ImageView) convertView.findViewById(R.id.iv_jump);
            holder.tv_jump = (TextView) convertView.findViewById(R.id.tv_jump);
            // 3.打标签。
            convertView.setTag(holder);
        } else {
            // 4.不为空，取出来
            holder = (ViewHolder) convertView.getTag();
        }

        // 5.可以开始填充数据

        int image = images[position];
        // An ArrayIndexOutOfBoundsException is thrown here if the string array has fewer entries
        // than images.
        String realContent = content[position];

        fitData(holder, image, realContent);

        return convertView;
    }

    /**
     * Runs for both new and recycled cells and sets both widgets, so no stale icon or label from
     * an earlier position remains.
     */
    private void fitData(ViewHolder holder, int image, String realContent) {
        holder.iv_jump.setImageResource(image);
        holder.tv_jump.setText(realContent);
    }

    // 相当于一个记录类
    class ViewHolder {
        ImageView iv_jump;
        TextView tv_jump;
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        // Reports no autofill options for these cells.
        return new CharSequence[0];
    }
}
