/*
 * Feeds banner images to a ViewPager that can be swiped through without end. getCount reports a
 * huge page count whenever there are at least two banners, and instantiateItem folds each pager
 * position back onto the list with a modulo. It then loads that banner's image with Glide and
 * wires a click that reports the banner and its list index to the registered ClickItemListener.
 * replaceData swaps the list and triggers a refresh, so pages built afterwards read the new list.
 */
package com.cyvoza.strongstock.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.bean.HomeBanner;

import java.util.List;

public class AutoScrollAdapter extends PagerAdapter {
    private Context mContext;
    private List<HomeBanner> mList;
    private ClickItemListener mClickItemListener;
    private int mImageWidth;
    private int mImageHeight;
    private double mAspectRatio = 2.15;// 长宽比

    public AutoScrollAdapter(Context mContext, List<HomeBanner> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * A null argument keeps the current list but still calls notifyDataSetChanged, so the pager
     * rebuilds its pages either way.
     */
    public void replaceData(@Nullable List<HomeBanner> tops) {
        if (tops != null) {
            mList = tops;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages give near-endless swiping; with a null list or a single banner
        // the count stays at 1, so a lone banner does not scroll.
        return mList != null && mList.size() > 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as its key, so an identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (mList != null && mList.size() > 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.auto_viewpager_item, null);
            final ImageView ivImage = view.findViewById(R.id.banner_image);
            // Example: with 3 banners, pager position 7 gives 7 % 3 = 1, which is the second
            // banner.
            int pos = position % mList.size();
            if (pos < 0) { // 余数为负时换算到列表末尾方向
                pos = mList.size() + pos;
            }
            final int index = pos;
            final HomeBanner topics = mList.get(index);

            if (topics != null) {
                Glide.with(mContext).load(topics.getUrl()).error(R.drawable.icon_banner_default).placeholder(R.drawable.icon_banner_default).into(ivImage);
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the banner this page was built with, so it matches the one shown.
                        if (mClickItemListener != null) {
                            // index is the list index from 0 to size minus 1, not the raw pager
                            // position.
                            mClickItemListener.onPagerItemClick(topics, index);
                        }
                    }
                });
                // The page fills the container, and the view is added only when the banner at
                // index is non-null.
                container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return view;
    }

    public List<HomeBanner> getList() {
        return mList;
    }

    /**
     * The listener may be set at any time, since each click reads the field when it happens.
     */
    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.mClickItemListener = clickItemListener;
    }

    public interface ClickItemListener {
        void onPagerItemClick(HomeBanner data, int index);
    }
}
