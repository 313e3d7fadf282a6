/*
 * Shows the quote header for one instrument, named by the "obj" argument, and hosts child
 * fragments for news and charts below it. Quote data arrives two ways: from an HTTP stockDetail
 * fetch when the activity is created and on each pull-to-refresh, and from pushed WsEvent messages
 * taken off the event bus while the fragment is resumed. Both paths store the response in the
 * shared stkData and pass its first record to setQuoteData, which fills the header views and
 * writes zuoshou, name and the title into the hosting StockActivity. onResume registers on the bus
 * and subscribes under the "detail_quote" qid, and onPause undoes both. The host must be a
 * StockActivity, since several methods cast getActivity() to it.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.JsonBinder;
import com.cyvoza.strongstock.net.bean.DzhResp;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.bean.RefreshEvent;
import com.cyvoza.strongstock.stockdetail.bean.StkDataDetail;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;
import com.cyvoza.strongstock.utils.StockUtils;
import com.cyvoza.strongstock.utils.StringUtils;
import com.cyvoza.strongstock.view.CustomScrollView;
import com.cyvoza.strongstock.view.EasyRefreshHeaderView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StockFragment extends Fragment implements EasyRefreshLayout.EasyEvent {
    /**
     * The class's simple name seeds qidHelper; getQid("detail_quote") then gives the id under
     * which the quote subscription is sent, cancelled and matched against pushed responses.
     */
    public static final String QID = StockFragment.class.getSimpleName();
    public QidHelper qidHelper = new QidHelper(QID);
    /**
     * Set from the "obj" argument in initView. It names the instrument for every request, and
     * StockUtils.isStock(obj) picks between the stock and non-stock labels, fields and child
     * fragments.
     */
    public String obj = "";
    /**
     * Holds the data of the latest response from either path and is handed to StockMoreFragment
     * when a "more" view is clicked, so the dialog shows whatever arrived last.
     */
    public StkDataDetail stkData = new StkDataDetail();
    private View rootView;
    public CustomScrollView scrollView;
    private EasyRefreshLayout refresh_container;
    private EasyRefreshHeaderView headerView;
    private View stockPan;
    private TextView tv_zuixinjia;
    private TextView tv_zhangdie;
    private TextView tv_zhangfu;
    private TextView tv_value6, tv_value5, tv_value4, tv_value3, tv_value1, tv_value2;
    private LinearLayout ll_stock_top;
    private FrameLayout fragment_info;
    /**
     * The time of the previous refresh (or of creation before the first one), shown by the next.
     */
    private long spanTime = System.currentTimeMillis();
    private TextView tv_rate, tv_only;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stock, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    //初始化视图
    private void initView() {
        // Requires arguments carrying an "obj" string; every later step depends on it.
        obj = getArguments().getString("obj");
        scrollView = (CustomScrollView) rootView.findViewById(R.id.customObservableScroll);
        refresh_container = (EasyRefreshLayout) rootView.findViewById(R.id.refresh_container);
        stockPan = rootView.findViewById(R.id.stock_plane);
        tv_zuixinjia = (TextView) rootView.findViewById(R.id.tv_zuixinjia);
        tv_zhangdie = (TextView) rootView.findViewById(R.id.tv_zhangdie);
        tv_zhangfu = (TextView) rootView.findViewById(R.id.tv_zhangfu);
        tv_value1 = (TextView) rootView.findViewById(R.id.tv_value1);
        tv_value2 = (TextView) rootView.findViewById(R.id.tv_value2);
        tv_value3 = (TextView) rootView.findViewById(R.id.tv_value3);
        tv_value4 = (TextView) rootView.findViewById(R.id.tv_value4);
        tv_value5 = (TextView) rootView.findViewById(R.id.tv_value5);
        tv_value6 = (TextView) rootView.findViewById(R.id.tv_value6);
        ll_stock_top = (LinearLayout) rootView.findViewById(R.id.ll_stock_top);
        fragment_info = (FrameLayout) rootView.findViewById(R.id.fragment_info);
        tv_rate = (TextView) rootView.findViewById(R.id.tv_rate);
        tv_only = (TextView) rootView.findViewById(R.id.tv_only);
        // These labels match what setQuoteData puts in tv_value5 and tv_value6: HuanShou and
        // scaled LiuTongShiZhi for a stock, ZhenFu and ChengJiaoE otherwise.
        if (StockUtils.Companion.isStock(obj)) {
            tv_rate.setText("换手率");
            tv_only.setText("流通值");
        } else {
            tv_rate.setText("振幅");
            tv_only.setText("成交额");
        }
        //下拉刷新
        initHeadRefreshView();
        // All five children are fetched up front, but only one goes into fragment_info and one
        // into fragment_tl. The tags used here are the ones onConfigurationChanged looks up.
        InfoFragment infoFragment = InfoFragment.getInstance();
        NewsInThemeFragment newsInThemeFragment = NewsInThemeFragment.getInstance();
        ChartFragmentN chartFragmentN = ChartFragmentN.getInstance();
        OtherStockChartFragment otherStockChartFragment = OtherStockChartFragment.getInstance();
        ChartNoStockFragment chartNoStockFragment = ChartNoStockFragment.getInstance();
        if (StockUtils.Companion.isStock(obj)) {
            //新闻
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_info, infoFragment, InfoFragment.TAG).commit();
        } else {
            //主题
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_info, newsInThemeFragment, NewsInThemeFragment.TAG).commit();
        }
        //五日分时线
        if (((StockActivity) getActivity()).isShowFiveLine) {
            if (StockUtils.Companion.isStock(obj)) {
                //五日分时线
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_tl, chartFragmentN, ChartFragmentN.TAG).commit();
            } else {
                //其他非股票行情
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_tl, chartNoStockFragment, ChartNoStockFragment.TAG).commit();
            }
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_tl, otherStockChartFragment, OtherStockChartFragment.TAG).commit();
        }
        // Both the ll_stk_more row and the iv_more icon open the same cancelable dialog with the
        // current stkData and obj.
        rootView.findViewById(R.id.ll_stk_more).setOnClickListener(v -> {
            StockMoreFragment fragment = StockMoreFragment.newInstance(stkData, obj);
            fragment.setCancelable(true);
            fragment.show(getActivity().getFragmentManager(), "dialog");
        });
        rootView.findViewById(R.id.iv_more).setOnClickListener(view -> {
            StockMoreFragment fragment = StockMoreFragment.newInstance(stkData, obj);
            fragment.setCancelable(true);
            fragment.show(getActivity().getFragmentManager(), "dialog");
        });
    }

    /**
     * 初始化刷新视图
     */
    private void initHeadRefreshView() {
        // Registering this fragment as the EasyEvent listener is what routes a pull gesture to
        // onRefreshing.
        headerView = new EasyRefreshHeaderView(getActivity());
        refresh_container.setRefreshHeadView(headerView);
        refresh_container.addEasyEvent(this);
    }

    //初始化数据
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated runs after onViewCreated, so the views found in initView exist before
        // the first fetch's result is applied.
        super.onActivityCreated(savedInstanceState);
        initData();
        bindListener();
    }

    //请求行情跟新数据
    private void requestData() {
        // Both branches first cancel the earlier request under the same qid, then subscribe again.
        // The only difference is the second argument: a flag of 0 sends 1, and any other flag
        // sends 0.
        if (((StockActivity) getActivity()).flag == 0) {
            DzhConsts.dzh_cancel(qidHelper.getQid("detail_quote"));
            DzhConsts.dzh_stkdata_detail(obj, 1, qidHelper.getQid("detail_quote"));
        } else {
            DzhConsts.dzh_cancel(qidHelper.getQid("detail_quote"));
            DzhConsts.dzh_stkdata_detail(obj, 0, qidHelper.getQid("detail_quote"));
        }
    }

    private void initData() {
        getStockTopIndexData();
    }

    /**
     * 获取顶部指数
     */
    private void getStockTopIndexData() {
        // Fetched on the io scheduler and delivered on the main thread; an error ends a pull's
        // refresh.
        Http.Companion.getApi(getActivity()).stockDetail(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // On success this callback does not end a pull refresh; that happens in
                    // onEvent or in the error branch below.
                    StkDataDetail stkData = (StkDataDetail) o;
                    // A null body, null data, or a null or empty list skips the update. Otherwise
                    // the whole data is stored before the first record is checked for null.
                    if (stkData != null && stkData.getData() != null && stkData.getData().getRepDataStkData() != null && stkData.getData().getRepDataStkData().size() > 0) {
                        StkDataDetail.Data.RepDataStkData repDataStkData = stkData.getData().getRepDataStkData().get(0);
                        this.stkData.setData(stkData.getData());
                        if (repDataStkData != null) {
                            setQuoteData(repDataStkData);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    refresh_container.refreshComplete();
                });
    }

    /**
     * Touches views and the activity, so it must run on the main thread; the HTTP path observes on
     * the main thread and onEvent posts it with runOnUiThread.
     */
    private void setQuoteData(StkDataDetail.Data.RepDataStkData repDataStkData) {
        ((StockActivity) getActivity()).zuoshou = repDataStkData.getZuoShou();
        ((StockActivity) getActivity()).name = repDataStkData.getZhongWenJianCheng();
        ((StockActivity) getActivity()).setTitle(repDataStkData.getZhongWenJianCheng());
        StockUtils.Companion.setCacheZuiXinJiaText(tv_zuixinjia, repDataStkData.getZuiXinJia(), repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "停牌");
        // The change is shown with no suffix and the change percent with a "%" suffix; both take
        // ShiFouTingPai, like every other row.
        StockUtils.Companion.setColorText(tv_zhangdie, repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "");
        StockUtils.Companion.setColorText(tv_zhangfu, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai(), "%");
        // Rows one to four are filled the same way in both branches, colored against ZuoShou; only
        // rows five and six differ.
        if (StockUtils.Companion.isStock(obj)) {
            StockUtils.Companion.setColorText(tv_value1, repDataStkData.getZuiGaoJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai());
            StockUtils.Companion.setColorText(tv_value2, repDataStkData.getZuiDiJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai());
            StockUtils.Companion.setColorText(tv_value3, repDataStkData.getKaiPanJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai());
            StockUtils.Companion.setText(tv_value4, repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
            StockUtils.Companion.setText(tv_value5, repDataStkData.getHuanShou(), repDataStkData.getShiFouTingPai());
            // The raw value is multiplied by 10000 before setTextUnit formats it, so 3 becomes
            // 30000.
            StockUtils.Companion.setTextUnit(tv_value6, repDataStkData.getLiuTongShiZhi() * 10000L, repDataStkData.getShiFouTingPai());
        } else {
            StockUtils.Companion.setColorText(tv_value1, repDataStkData.getZuiGaoJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai());
            StockUtils.Companion.setColorText(tv_value2, repDataStkData.getZuiDiJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai());
            StockUtils.Companion.setColorText(tv_value3, repDataStkData.getKaiPanJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai());
            StockUtils.Companion.setText(tv_value4, repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
            StockUtils.Companion.setText(tv_value5, repDataStkData.getZhenFu(), repDataStkData.getShiFouTingPai(), "%");
            StockUtils.Companion.setChengJiaoEText(tv_value6, repDataStkData.getChengJiaoE());
        }
        // The header background follows ZhangFu and ShiFouTingPai.
        StockUtils.Companion.setStockTopBg(ll_stock_top, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai());
    }

    private void bindListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before requestData means the bus is already listening when a reply is
        // posted.
        BusProvider.Companion.getInstance().register(this);
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.Companion.getInstance().unregister(this);
        // Paired with onResume: pausing stops both bus delivery and the subscription, and resuming
        // starts both again.
        DzhConsts.dzh_cancel(qidHelper.getQid("detail_quote"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lookups use the tags set in initView. Missing news fragments are created so the remove
        // and replace below always get an object.
        InfoFragment infoFragment = (InfoFragment) getChildFragmentManager().findFragmentByTag(InfoFragment.TAG);
        NewsInThemeFragment newsInThemeFragment = (NewsInThemeFragment) getChildFragmentManager().findFragmentByTag(NewsInThemeFragment.TAG);
        ChartFragmentN chartFragmentN = (ChartFragmentN) getChildFragmentManager().findFragmentByTag(ChartFragmentN.TAG);
        ChartNoStockFragment chartNoStockFragment = (ChartNoStockFragment) getChildFragmentManager().findFragmentByTag(ChartNoStockFragment.TAG);
        OtherStockChartFragment otherStockChartFragment = (OtherStockChartFragment) getChildFragmentManager().findFragmentByTag(OtherStockChartFragment.TAG);
        if (infoFragment == null) {
            infoFragment = new InfoFragment();
        }
        if (newsInThemeFragment == null) {
            newsInThemeFragment = new NewsInThemeFragment();
        }
        if (chartFragmentN == null) ChartFragmentN.getInstance();
        if (chartNoStockFragment == null) ChartNoStockFragment.getInstance();
        if (otherStockChartFragment == null) OtherStockChartFragment.getInstance();
        // Landscape hides the quote panel and news area, detaches both news fragments and disables
        // pulling. Portrait undoes this and re-adds the news fragment that matches isStock. Other
        // orientations change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                stockPan.setVisibility(View.GONE);
                fragment_info.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction().remove(infoFragment).commit();
                getChildFragmentManager().beginTransaction().remove(newsInThemeFragment).commit();
                refresh_container.setEnablePullToRefresh(false);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                stockPan.setVisibility(View.VISIBLE);
                fragment_info.setVisibility(View.VISIBLE);
                refresh_container.setEnablePullToRefresh(true);
                if (StockUtils.Companion.isStock(obj)) {
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_info, infoFragment).commit();
                } else {
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_info, newsInThemeFragment).commit();
                }
                break;
        }
    }

    /**
     * BACKGROUND mode can run this off the main thread, so every view change below goes through
     * runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // State 101 re-issues the quote subscription; state 102 carries a JSON payload in
        // event.getData(). Other states are ignored.
        switch (event.getState()) {
            case 101:
                requestData();
                break;
            case 102:
                try {
                    // The payload is parsed twice: first as DzhResp to read Err and Qid, then as
                    // StkDataDetail only when Qid matches this fragment's quote id. A reply with
                    // Err 0 for another qid still ends the refresh.
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(qidHelper.getQid("detail_quote"))) {
                            // FINISH is posted on the same bus before this fragment parses the
                            // quote.
                            BusProvider.Companion.getInstance().post(RefreshEvent.FINISH);
                            StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                            // Only the first record is used. A null record returns early, skipping
                            // both the update and the refreshComplete below.
                            StkDataDetail.Data.RepDataStkData repDataStkData = data.getData().getRepDataStkData().get(0);
                            if (repDataStkData == null) return;
                            this.stkData.setData(data.getData());
                            // The screen may have closed before this runs.
                            getActivity().runOnUiThread(() -> {
                                // getActivity() is checked again inside the posted task.
                                if (getActivity() != null) setQuoteData(repDataStkData);
                            });

                        }
                        getActivity().runOnUiThread(() -> refresh_container.refreshComplete());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(() -> refresh_container.refreshComplete());
                }
                break;
        }
    }

    @Override
    public void onRefreshing() {
        // The header shows the previous pull's time, then stores now. For example, created at T0
        // and pulled at T1 and then T2, the pulls show T0 and then T1. A pull refetches over HTTP
        // only and does not re-issue the pushed subscription.
        headerView.setRefreshTime(StringUtils.convertDate(spanTime + ""));
        spanTime = System.currentTimeMillis();
        getStockTopIndexData();
    }

    @Override
    public void onLoadMore() {
    }
}
