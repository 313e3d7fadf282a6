/*
 * Adapts a list of CollectListInfo records to rows that show a bracketed title with its summary,
 * the release time and a source badge chosen by the record's numeric type. getView recycles rows
 * through a ViewHolder kept in the view tag and fitData fills them; removeInfo edits the backing
 * list in place.
 */
package com.cyvoza.strongstock.flash.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.bean.CollectListInfo;
import com.cyvoza.strongstock.utils.StringUtils;

import java.util.List;

public class FlashCollectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be set before the adapter is attached, because getCount calls size() without a null
     * check.
     */
    private List<CollectListInfo> infos;

    public FlashCollectAdapter(Context context) {
        this.mContext = context;
    }

    public List<CollectListInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<CollectListInfo> infos) {
        this.infos = infos;
    }

    /**
     * Removes by index from the shared list and throws for an index out of range; the caller still
     * has to call notifyDataSetChanged for the row to disappear.
     */
    public void removeInfo(int pos){
        infos.remove(pos);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows read infos directly by position, so getItem and getItemId carry no data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and its views looked up only once; later calls reuse the holder stored
        // in the view tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.collect_item, null);

            holder.tv_flash_des = view.findViewById(R.id.tv_flash_des);
            holder.tv_news_time = view.findViewById(R.id.tv_news_time);
            holder.tv_config = view.findViewById(R.id.tv_config);
            holder.tv_collect_time = view.findViewById(R.id.tv_collect_time);
            holder.iv_config = view.findViewById(R.id.iv_config);

            holder.tv_config_guba = view.findViewById(R.id.tv_config_guba);
            holder.tv_config_sms = view.findViewById(R.id.tv_config_sms);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CollectListInfo data = infos.get(i);
        fitData(holder, data);
        return view;
    }

    private void fitData(ViewHolder holder, CollectListInfo data) {
        // Title and summary are joined as 【title】summary; for example, title A and summary B give
        // 【A】B.
        holder.tv_flash_des.setText("【" + data.getTitle() + "】" + data.getSummary());
        // The release date is formatted with the pattern yyyy-MM-dd HH:mm.
        holder.tv_news_time.setText(StringUtils.getSystemTime(data.getReleaseDate(), "yyyy-MM-dd HH:mm"));
        int type = data.getType();
        // Each handled type shows one badge and hides the other three: 101 to 104 put a text label
        // in tv_config, 0 shows tv_config_sms, 2 shows tv_config_guba, and 4 and 11 share
        // iv_config with different icons. Any other type matches no case, so the badges keep the
        // visibility this recycled view had before.
        switch (type) {
            case 101:
                //新闻
                holder.tv_config.setText("新闻");
                holder.tv_config.setVisibility(View.VISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 102:
                //研报
                holder.tv_config.setText("研报");
                holder.tv_config.setVisibility(View.VISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 103:
                //公告
                holder.tv_config.setText("公告");
                holder.tv_config.setVisibility(View.VISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 104:
                //电报
                holder.tv_config.setText("电报");
                holder.tv_config.setVisibility(View.VISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 0:
                //短信
                holder.tv_config.setVisibility(View.INVISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.VISIBLE);
                // The SMS label's text color is reset to white each time this case is bound.
                holder.tv_config_sms.setTextColor(mContext.getResources().getColor(R.color.color_white));

                break;
            case 2:
                //股吧
                holder.tv_config.setVisibility(View.INVISIBLE);
                holder.iv_config.setVisibility(View.INVISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.VISIBLE);
                break;
            case 4:
                //微博
                holder.tv_config.setVisibility(View.INVISIBLE);
                holder.iv_config.setVisibility(View.VISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                // Cases 4 and 11 share iv_config, so the icon is set on every bind; otherwise a
                // recycled row could keep the other icon.
                holder.iv_config.setImageResource(R.drawable.config_weibo);
                break;
            case 11:
                //微信
                holder.tv_config.setVisibility(View.INVISIBLE);
                holder.iv_config.setVisibility(View.VISIBLE);
                holder.tv_config_sms.setVisibility(View.INVISIBLE);
                holder.tv_config_guba.setVisibility(View.INVISIBLE);
                holder.iv_config.setImageResource(R.drawable.config_weixin);
                break;
        }
    }

    /**
     * Holds the row's views so getView looks them up once per inflated row.
     */
    class ViewHolder {

        TextView tv_flash_des;
        TextView tv_news_time;
        TextView tv_config;
        TextView tv_collect_time;
        ImageView iv_config;
        TextView tv_config_guba;
        TextView tv_config_sms;

    }
}
