/*
 * Shows a pull-to-refresh list of negative news for the stock codes carried by the StockBean in
 * the launching intent. initView reads that extra and builds the list, adapter and refresh frame.
 * Both the frame's autoRefresh and initData lead to getNewsData, which fetches on an IO thread and
 * updates the adapter on the main thread. Tapping an item opens NegativeNewsDetailActivity for
 * that entry, and getDate turns each item's release time into a GMT+8 display string. invoke packs
 * the StockBean into an intent and starts this screen.
 */
package com.cyvoza.strongstock.optional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.BaseActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.home.bean.NegativeNewsInfo;
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter;
import com.cyvoza.strongstock.home.negative.NegativeNewsDetailActivity;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.optional.bean.StockBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NegativeNewsStockActivity extends BaseActivity {

    private int mIsClosePush;
    private PtrClassicFrameLayout mPtrFrame;
    private StockBean stockBean;
    private ListView mLvNews;
    private ImageView mIvSwitch;
    private ListAdapter<NegativeNewsInfo> mNewsAdapter;

    @Override
    public void initView() {
        setView(R.layout.activity_negative_news_stock);
        // This is read before initChildView, whose refresh handler fetches with stockBean's codes.
        stockBean = (StockBean) getIntent().getSerializableExtra("stockBean");
        initChildView();
    }

    @Override
    public void initData() {
        // The loading state set here is cleared by the success or error handler in getNewsData.
        setLoadding();
        getNewsData();
    }

    private void getNewsData() {
        Http.Companion.getNewService(this).getStockNegtiveInfo(stockBean.getCodes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newsInfoList -> {
                            Payload<List<NegativeNewsInfo>> newsInfoPayload = newsInfoList;
                            // A null or empty payload leaves the current list untouched; only the
                            // error path empties it.
                            if (newsInfoPayload != null && newsInfoPayload.getPayload() != null && newsInfoPayload.getPayload().size() > 0) {
                                mNewsAdapter.getDataList().clear();
                                mNewsAdapter.getDataList().addAll(newsInfoPayload.getPayload());
                                mNewsAdapter.notifyDataSetChanged();
                            }
                            clearLoadding();
                        },
                        throwable -> {
                            mNewsAdapter.getDataList().clear();
                            mNewsAdapter.notifyDataSetChanged();
                            clearLoadding();
                            // The error path must end the refresh itself, because RxJava does not
                            // call the completion callback after an error.
                            mPtrFrame.refreshComplete();
                        }, () -> {
                            // On success the refresh indicator stops here, after the payload
                            // handler has already updated the list.
                            mPtrFrame.refreshComplete();
                        });
    }

    private void initChildView() {
        setTitle("自选股负面快报");
        setCustomMenuEnable(false);
        setMenuEnable(false);
        setTitleLineEnable(false);
        setCanRightSwipe(true);

        mLvNews = (ListView) findViewById(R.id.lv_news);

        // Each row gets its own ViewHolder from this factory, which inflates the row and fills its
        // views.
        mNewsAdapter = new ListAdapter<>(() -> new ViewHolder());
        mLvNews.setAdapter(mNewsAdapter);
        mLvNews.setOnItemClickListener((parent, view, position, id) -> {
            NegativeNewsInfo newsInfo = mNewsAdapter.getDataList().get(position);
            // Opens the detail screen for the tapped entry using its id, stock code and stock
            // name.
            NegativeNewsDetailActivity.invoke(getContext(),newsInfo._id,newsInfo.scode,newsInfo.sname);
        });
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        // Horizontal drags are not treated as pull-to-refresh gestures.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getNewsData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list cannot scroll further up, so normal
                // scrolling inside it is not taken over.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvNews, header);
            }
        });
        // Starts a refresh at once, which calls onRefreshBegin and so fetches the news.
        mPtrFrame.autoRefresh();
    }

    private class ViewHolder extends ListAdapter.ViewHolderBase<NegativeNewsInfo> {
        TextView tvTitle;
        TextView tvTime;
        TextView tvFrom;
        TextView tvScode;
        TextView tvSname;
        ImageView ivCategroy;
        LinearLayout llStock;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            // The row is inflated without a parent, so the layout root's layout params are not
            // applied.
            View view = layoutInflater.inflate(R.layout.item_negative_news, null);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvFrom = (TextView) view.findViewById(R.id.tv_from);
            tvScode = (TextView) view.findViewById(R.id.tv_scode);
            tvSname = (TextView) view.findViewById(R.id.tv_sname);
            ivCategroy = (ImageView) view.findViewById(R.id.iv_categroy);
            llStock = (LinearLayout) view.findViewById(R.id.ll_stock);
            return view;
        }

        @Override
        public void showData(View convertView, int position, NegativeNewsInfo itemData) {
            tvTitle.setText(itemData.title);
            // The release time goes through getDate, which needs at least 19 characters in the
            // date-T-time form.
            tvTime.setText(getDate(itemData.releaseDate));
            tvFrom.setText(itemData.mediaName);
            tvScode.setText(itemData.scode);
            tvSname.setText(itemData.sname);
        }
    }

    public static void invoke(Context context, StockBean stockBean) {
        Intent intent = new Intent(context, NegativeNewsStockActivity.class);
        intent.putExtra("stockBean", stockBean);
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, and the slide
        // animation below applies only when the context is an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 将 "yyyy-MM-ddTHH:mm:ss..." 格式的时间字符串转为东八区的 "yyyy-MM-dd HH:mm:ss"，解析失败返回空串
     */
    public static String getDate(String pubtime) {
        SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Every T becomes a space so the string matches the pattern above.
        pubtime = pubtime.replace("T", " ");
        // Keeps only the date and the time to the second, dropping any fraction or zone suffix.
        // Input shorter than 19 characters makes substring throw an exception that is not caught
        // here, and null input fails at replace.
        pubtime = pubtime.substring(0, 19);
        Date datatime = null;
        String s = "";
        try {
            DF.setTimeZone(TimeZone.getTimeZone("UTC"));
            datatime = DF.parse(pubtime);
            // The parse above reads the time as UTC, and switching now re-expresses
            // that instant in GMT+8. A time of 10:20:30 prints as 18:20:30 on every device.
            DF.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            s = DF.format(datatime);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // The result is an empty string when parsing failed.
        return s;
    }

}
