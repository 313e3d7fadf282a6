/*
 * Shows one market theme, identified by the name and obj extras: three stacked charts, a short
 * list of the theme's stocks and a list of related news. Data comes two ways. Http calls deliver
 * results to subscriber callbacks. DzhConsts requests are tagged with qidHelper ids, and their
 * answers arrive as WsEvent state 102 on the bus, where onEvent matches each Qid back to a chart
 * or the stock list. Both routes end in the same updataLineChart and setStockData methods.
 * onResume registers for events, sends the tagged requests and toggles charts by login state;
 * onPause unregisters and cancels them. The three charts are bound together and share tap,
 * long-press and scroll highlighting.
 */
package com.cyvoza.strongstock.stockdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.flash.view.LinearLayoutForListView;
import com.cyvoza.strongstock.home.adapter.ListAdapter;
import com.cyvoza.strongstock.home.capital.ChenfActivity;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.BlockStatBean;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Effect;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.NewsActionPayload;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.JsonBinder;
import com.cyvoza.strongstock.net.bean.DzhResp;
import com.cyvoza.strongstock.net.bean.StkData;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.stockdetail.utils.ChartUtil;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.StringUtils;
import com.cyvoza.strongstock.view.CustomListView;
import com.cyvoza.strongstock.view.EasyRefreshHeaderView;
import com.cyvoza.util.StockUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the chart gesture listener for all three charts, the scroll view's callbacks and the
 * pull-to-refresh event sink, so those three roles meet in the one class below.
 */
public class ThemeDetailActivity extends FragmentActivity implements OnChartGestureListener,ObservableScrollViewCallbacks, EasyRefreshLayout.EasyEvent {

    private ImageView titlebar_back;
    private TextView titlebar_title;
    CustomListView lv_stock;
    FrameLayout fl_title;
    TextView tv_effect;
    TextView tv_shoupan;
    TextView tv_zijinliuxiang;
    /**
     * Makes the query ids that tag socket requests. The same tag string ("kline_day",
     * "blockstate", "chenf") is used to send a request, to match its reply in onEvent and to
     * cancel it in onPause, so those three places must stay in step.
     */
    QidHelper qidHelper = new QidHelper(ThemeDetailActivity.class.getSimpleName());
    /**
     * Only its payload is read, in onResume, to choose the argument passed to requestEffect.
     */
    Effect mEffect = new Effect();

    LineChart lineChart1;
    LineChart lineChart2;
    /**
     * A candlestick chart despite the name. It is the only one of the three whose x-axis labels
     * are drawn, and it is fed by blockStatBean.
     */
    CandleStickChart lineChart3;

    private ObservableScrollView observableScrollView;
    /**
     * The time of the previous refresh (or activity creation before the first one); onRefreshing
     * passes it to the refresh header, then updates it.
     */
    private long currentTime = System.currentTimeMillis();
    private EasyRefreshLayout refresh_container;
    private EasyRefreshHeaderView refresh_header;

    /**
     * Reused for every kline reply: HTTP and socket results are both parsed into this same
     * instance before chart 2 is redrawn.
     */
    KLineBean kDayBean = new KLineBean();
    /**
     * Shared the same way as kDayBean: both the HTTP and socket block-stat replies parse into it,
     * then redraw chart 3.
     */
    BlockStatBean blockStatBean = new BlockStatBean();
    private LinearLayout layer_charts;
    private TextView layer_effect;

    private LinearLayoutForListView lv_news;
    private ImageView iv_detail;

    ListAdapter<TopNews> newsAdapter;

    /**
     * Read from the intent extras in onCreate. name is the theme used for block-stat, stock and
     * "more" requests; obj is the code used for kline, effect and news requests.
     */
    String name, obj;

    /**
     * 进入本activity的入口
     *
     * @param context
     * @param name
     * @param obj
     */
    public static void invoke(Context context, String name, String obj) {
        Intent intent = new Intent();
        intent.setClass(context, ThemeDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("obj", obj);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; the
        // slide-in transition can only be overridden when the caller is an Activity.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        obj = getIntent().getStringExtra("obj");
        // From KitKat on, the status and navigation bars are made translucent before the layout is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_theme_detail);
        // initView must run first: the chart listeners, the adapters and the title calls below all
        // use views it looks up. The three charts must exist before binderChart links them.
        initView();
        initLineChart1();
        initLineChart2();
        initLineChart3();
        binderChart();

        // Rows are bound by ListDfHolder; setStockData fills the adapter's list.
        stockAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListDfHolder();
            }
        });
        lv_stock.setAdapter(stockAdapter);
        lv_stock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the stock screen for the tapped row, using that row's own name and obj
                // rather than the theme's.
                StockActivity.start(ThemeDetailActivity.this, stockAdapter.getItem(position).getZhongWenJianCheng(), stockAdapter.getItem(position).getObj());
            }
        });
        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list for this theme, passing only its name.
                ChenfActivity.Companion.invoke(ThemeDetailActivity.this, name);
            }
        });
        lv_news = (LinearLayoutForListView) findViewById(R.id.lv_news);
        newsAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<TopNews>() {
            @Override
            public ListAdapter.ViewHolderBase<TopNews> createViewHolder() {
                return new ListNewsHolder();
            }
        });
        lv_news.setAdapter(newsAdapter);
        lv_news.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the tapped news item together with this theme's name and obj and a fixed
                // section label.
                ThemeNewsActivity.start(ThemeDetailActivity.this, newsAdapter.getItem(position), name, obj, "驱动事件");
            }
        });
        findViewById(R.id.layer_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when logged out. After login, onResume runs again on return and swaps
                // this overlay for the charts.
                if (!Store.Companion.getStore().checkLogin(ThemeDetailActivity.this)) {
                    LoginActivity.invoke(ThemeDetailActivity.this);
                }
            }
        });
        titlebar_title.setText(name);
        titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs after both adapters exist, because the HTTP callbacks write into stockAdapter.
        initData();

        iv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the theme itself on the stock screen, using the theme's name and obj.
                StockActivity.start(ThemeDetailActivity.this, name, obj);
            }
        });


    }

    private void initData() {
        getDataFromNet();
    }

    /**
     * Starts three independent HTTP requests; each callback redraws its own part, so they can
     * finish in any order. Errors are only printed, and the part keeps its previous content. Also
     * called on pull-to-refresh.
     */
    private void getDataFromNet() {
        // Asks for the same daily kline window as the socket request in requestEffect ("1day",
        // -50, 50, 0, 0). Both replies land in updataLineChart2, so whichever arrives last is what
        // is drawn.
        Http.Companion.getApi(this).getKlineData(obj, "1day", -50, 50, 0, 0)
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {
                        if (jsonObject != null) {
                            String data = jsonObject.toString();
                            kDayBean.parseKLine(data);
                            updataLineChart2(kDayBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        // Block statistics for the theme, 50 points to match the 50 used when chart 3's data is
        // built.
        Http.Companion.getApi(this).getThemeZijin(name, 50, 0)
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {
                        if (jsonObject != null) {
                            String data = jsonObject.toString();
                            blockStatBean.parseBlockStat(data);
                            updataLineChart3(blockStatBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        // Asks for 6 stocks, the same count as the "chenf" socket request sent in onResume.
        Http.Companion.getApi(this).getThemeStock(name, 6)
                .subscribe(new Action1<StkData>() {
                    @Override
                    public void call(StkData data) {
                        if (data != null) {
                            setStockData(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    // Updates existing rows in place and appends any extra ones
    private void setStockData(StkData data) {
        int index = 0;
        // Example: with 4 rows already shown and a reply of 6, rows 0–3 are overwritten field by
        // field and 2 rows are appended. With a reply of 3, row 3 keeps its old values, because
        // rows are never removed.
        for (StkData.Data.RepDataStkData entity : data.getData().getRepDataStkData()) {
            if (stockAdapter.getDataList().size() > index) {
                stockAdapter.getDataList().get(index).setObj(entity.getObj());
                stockAdapter.getDataList().get(index).setShiFouTingPai(entity.getShiFouTingPai());
                stockAdapter.getDataList().get(index).setZhangFu(entity.getZhangFu());
                stockAdapter.getDataList().get(index).setZuiXinJia(entity.getZuiXinJia());
                stockAdapter.getDataList().get(index).setZhangDie(entity.getZhangDie());
                stockAdapter.getDataList().get(index).setZhongWenJianCheng(entity.getZhongWenJianCheng());
                stockAdapter.getDataList().get(index).setFenZhongZhangFu5(entity.getFenZhongZhangFu5());
            } else {
                stockAdapter.getDataList().add(entity);
            }
            index++;
        }
        // One notify after the loop covers both the in-place updates and the appends.
        stockAdapter.notifyDataSetChanged();
    }

    ListAdapter<StkData.Data.RepDataStkData> stockAdapter;

    private void initView() {
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        lv_stock = (CustomListView) findViewById(R.id.lv_stock);
        fl_title = (FrameLayout) findViewById(R.id.fl_title);
        tv_effect = (TextView) findViewById(R.id.tv_effect);
        tv_shoupan = (TextView) findViewById(R.id.tv_shoupan);
        tv_zijinliuxiang = (TextView) findViewById(R.id.tv_zijinliuxiang);
        observableScrollView = (ObservableScrollView) findViewById(R.id.observableScrollView);
        // Scroll callbacks go to onScrollChanged, which clears chart highlights.
        observableScrollView.setScrollViewCallbacks(this);
        refresh_header = new EasyRefreshHeaderView(this);
        refresh_container = (EasyRefreshLayout) findViewById(R.id.refresh_container);
        // The refresh header created above is set as the head view, and pull-to-refresh calls
        // onRefreshing.
        refresh_container.addEasyEvent(this);
        refresh_container.setRefreshHeadView(refresh_header);
        layer_charts = (LinearLayout) findViewById(R.id.layer_charts);
        layer_effect = (TextView) findViewById(R.id.layer_effect);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation must be set after super.onBackPressed, which has just started
        // finishing the activity.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    public void requestEffect(boolean b) {
        // The two socket requests reply through onEvent; their qids must match the ones checked
        // there and cancelled in onPause.
        DzhConsts.dzh_kline(obj, "1day", -50, 50, 0, 0, qidHelper.getQid("kline_day"));
        DzhConsts.dzh_blockstate(name, 50, 0, qidHelper.getQid("blockstate"));
        // The effect series is fetched on an io thread and delivered on the main thread, because
        // updataLineChart1 touches views. Replies that are null or not ok are dropped, leaving
        // chart 1 as it was.
        Http.Companion.getService(this).singleEffect(obj, 50).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Effect>() {
                    @Override
                    public void call(Effect effect) {
                        if (effect != null && effect.isOk()) {
                            updataLineChart1(effect);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public void requestNewsAction(boolean b) {
        // Does nothing when false: onResume passes false once the news list has items, so news is
        // fetched again only on first show or on pull-to-refresh.
        if (b) {
            // The theme code gets an ".index" suffix for this request.
            Http.Companion.getService(this).getThemeNewsAction(obj + ".index").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NewsActionPayload>() {
                        @Override
                        public void call(NewsActionPayload newsActionPayload) {
                            if (newsActionPayload.getMessage().equals("ok")) {
                                // Replaces the whole news list with the payload rather than
                                // merging it.
                                newsAdapter.setDataList(newsActionPayload.getPayload());
                                newsAdapter.notifyDataSetChanged();
                                List<String> ids = new ArrayList<>();
                                for (int i = 0; i < newsActionPayload.getPayload().size(); i++) {
                                    ids.add(newsActionPayload.getPayload().get(i).getId());
                                }
                            }
                            // The refresh header is completed whatever the message, after any
                            // news list replacement.
                            refresh_container.refreshComplete();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed request also ends the refresh animation, so the header
                            // never stays spinning.
                            Trace.e(throwable);
                            refresh_container.refreshComplete();
                        }
                    });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the socket requests below are sent, so their replies can reach
        // onEvent. onPause undoes this.
        BusProvider.getInstance().register(this);
        // Chart visibility follows the login state each time the screen shows. When logged out,
        // the charts are INVISIBLE (still laid out) behind the effect overlay.
        if (Store.Companion.getStore().checkLogin(ThemeDetailActivity.this)) {
            layer_charts.setVisibility(View.VISIBLE);
            layer_effect.setVisibility(View.INVISIBLE);
        } else {
            layer_charts.setVisibility(View.INVISIBLE);
            layer_effect.setVisibility(View.VISIBLE);
        }
        // Sends the kline and block-stat socket requests and fetches the effect series.
        requestEffect(mEffect.getPayload() == null);
        // Socket request for 6 theme stocks; the reply is matched by the "chenf" qid in onEvent.
        DzhConsts.dzh_stkdata_theme_orderby(name, 6, qidHelper.getQid("chenf"));
        requestNewsAction(newsAdapter.getCount() == 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here and cancelling by qid stops socket replies from arriving while the
        // screen is not visible.
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel(qidHelper.getQid("l2stat"));
        DzhConsts.dzh_cancel(qidHelper.getQid("blockstate"));
        DzhConsts.dzh_cancel(qidHelper.getQid("kline_day"));
        DzhConsts.dzh_cancel(qidHelper.getQid("chenf"));
    }

    /**
     * Runs on the main thread, so the chart and list updates below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 101:
                // State 101 sends the kline and block-stat requests again and refetches the effect
                // series.
                requestEffect(true);
                break;
            case 102:
                try {
                    // The reply is first parsed only for Err and Qid, to find out which request it
                    // answers. The matching bean then parses the same raw text again. Replies with
                    // a non-zero Err or an unknown Qid are ignored.
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(qidHelper.getQid("kline_day"))) {
                            kDayBean.parseKLine(event.getData());
                            updataLineChart2(kDayBean);
                        } else if (dzh.Qid.equals(qidHelper.getQid("chenf"))) {
                            StkData data = JsonBinder.fromJson(event.getData(), StkData.class);
                            setStockData(data);
                        } else if (dzh.Qid.equals(qidHelper.getQid("blockstate"))) {
                            blockStatBean.parseBlockStat(event.getData());
                            updataLineChart3(blockStatBean);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Every chart gets references to both others, one through each setter. The links are
     * symmetric, so every chart is reachable from every other.
     */
    public void binderChart() {
        lineChart1.setBinderChar(lineChart2);
        lineChart1.setSubBinderChart(lineChart3);
        lineChart2.setBinderChar(lineChart1);
        lineChart2.setSubBinderChart(lineChart3);
        lineChart3.setBinderChar(lineChart1);
        lineChart3.setSubBinderChart(lineChart2);
    }

    /**
     * Chart 1 draws the effect series as a percentage. Its y-axis starts at 0, and its top is set
     * per update from the data in updataLineChart1.
     */
    public void initLineChart1() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        lineChart1 = (LineChart) findViewById(R.id.line_chart1);
        lineChart1.setDescription("");
        lineChart1.setNoDataTextDescription("");
        lineChart1.setDoubleTapToZoomEnabled(false);
        lineChart1.setDragEnabled(true);
        lineChart1.setPinchZoom(false);
        lineChart1.setScaleEnabled(false);

        // Taps do not highlight through the library's own handling. Highlighting is done by hand
        // in onChartSingleTapped and onChartLongPressed so all three charts move together.
        lineChart1.setHighlightPerTapEnabled(false);
        lineChart1.setDrawGridBackground(false);
        lineChart1.setOnChartGestureListener(this);
        // Left and right offsets are the same for all three charts, so one screen x coordinate
        // falls at the same horizontal spot in each. Only chart 3 adds bottom space, for its date
        // labels.
        lineChart1.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 20, getResources().getDimension(R.dimen.chart_margin_left), 0);
        // While a value is highlighted, fl_title is hidden and the indicator text shows that
        // value. Clearing the highlight, for example on scroll, shows fl_title again.
        lineChart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (fl_title != null) {
                    updateIndicator(lineChart1, e);
                    fl_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected() {
                if (fl_title != null) {
                    fl_title.setVisibility(View.VISIBLE);
                }
            }
        });

        XAxis xAxis = lineChart1.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimaryOrange));
        // X labels are hidden here; only chart 3 draws dates, since the charts are stacked.
        xAxis.setDrawLabels(false);
        xAxis.setBorderLableFormat("2015/00/00");

        YAxis leftAxis = lineChart1.getAxisLeft();
        leftAxis.setXOffset(2);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(2);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimaryOrange));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorYellowDep));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Rounds to whole percent with two leading spaces; for example 12.6 becomes "  13%".
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return String.format("  %.0f", v) + "%";
            }
        });
        leftAxis.setTextColor(getResources().getColor(R.color.colorPrimaryOrange));
        // 20 percent extra headroom above the highest value, and none below the 0 floor.
        leftAxis.setSpaceTop(20);
        leftAxis.setSpaceBottom(0);
        leftAxis.setAxisMinValue(0);

        YAxis rightAxis = lineChart1.getAxisRight();
        rightAxis.setXOffset(0);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(false);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimaryOrange));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setDrawLabels(false);


        Legend legend = lineChart1.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorPrimaryOrange));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        // A form size of 0 leaves only the legend text, with no colored box.
        legend.setFormSize(0f);
        legend.setXOffset(0);
        legend.setYOffset(0);
    }


    /**
     * Sets the y range to 0 up to the series maximum from the reply, then rebuilds the line data
     * with 50 points.
     */
    public void updataLineChart1(Effect effect) {
        YAxis lefetAxis = lineChart1.getAxisLeft();
        if (effect != null) {
            lefetAxis.setAxisMinValue(0);
            lefetAxis.setAxisMaxValue(effect.getMax());
        }
        lineChart1.setData(ChartUtil.createLineData(this, 50, effect));
        lineChart1.invalidate();
    }

    /**
     * Set up like chart 1, but grey, with plain whole-number labels and no fixed minimum, so the y
     * range follows the data.
     */
    public void initLineChart2() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");


        lineChart2 = (LineChart) findViewById(R.id.line_chart2);
        lineChart2.setDescription("");
        lineChart2.setNoDataTextDescription("");
        lineChart2.setDoubleTapToZoomEnabled(false);
        lineChart2.setDragEnabled(true);
        lineChart2.setPinchZoom(false);
        lineChart2.setScaleEnabled(false);

        lineChart2.setHighlightPerTapEnabled(false);
        lineChart2.setDrawGridBackground(false);
        lineChart2.setOnChartGestureListener(this);
        // Unlike chart 1, chart 2 also draws a label at the highlight.
        lineChart2.setDrawHighlightLable(true);
        lineChart2.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 20, getResources().getDimension(R.dimen.chart_margin_left), 0);
        lineChart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (fl_title != null) {
                    updateIndicator(lineChart2, e);
                    fl_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected() {
                if (fl_title != null) {
                    fl_title.setVisibility(View.VISIBLE);
                }
            }
        });

        XAxis xAxis = lineChart2.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setDrawLabels(false);
        xAxis.setBorderLableFormat("2015/00/00");

        YAxis leftAxis = lineChart2.getAxisLeft();
        leftAxis.setXOffset(2);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(2);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setSpaceTop(20);
        leftAxis.setSpaceBottom(0);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                // Whole numbers without a unit; 3125.7 shows as "3126".
                return String.format("%.0f", v);
            }
        });

        YAxis rightAxis = lineChart2.getAxisRight();
        rightAxis.setXOffset(0);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(false);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setDrawLabels(false);

        Legend legend = lineChart2.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorTextGrey));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        legend.setFormSize(0f);
        legend.setXOffset(0);
        legend.setYOffset(0);

    }


    /**
     * Sets no axis bounds, so the y range is left to the chart library.
     */
    public void updataLineChart2(KLineBean kLineBean) {
        lineChart2.setData(ChartUtil.createLineData(this, 50, kLineBean));
        lineChart2.invalidate();
    }

    /**
     * Chart 3 is the bottom chart: candlesticks for the block statistics, with date labels on both
     * x sides and a y range centred on zero.
     */
    public void initLineChart3() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        lineChart3 = (CandleStickChart) findViewById(R.id.line_chart3);
        lineChart3.setDescription("");
        lineChart3.setNoDataTextDescription("");
        lineChart3.setDoubleTapToZoomEnabled(false);
        lineChart3.setDragEnabled(true);
        lineChart3.setPinchZoom(false);
        lineChart3.setScaleEnabled(false);

        lineChart3.setHighlightPerTapEnabled(false);
        lineChart3.setDrawGridBackground(false);
        lineChart3.setOnChartGestureListener(this);
        lineChart3.setDrawHighlightLable(true);
        // The extra 50 at the bottom leaves room for the x labels drawn on both sides.
        lineChart3.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 20, getResources().getDimension(R.dimen.chart_margin_left), 50);
        lineChart3.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (fl_title != null) {
                    updateIndicator(lineChart3, e);
                    fl_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected() {
                if (fl_title != null) {
                    fl_title.setVisibility(View.VISIBLE);
                }
            }
        });

        XAxis xAxis = lineChart3.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setTextColor(getResources().getColor(R.color.colorGrayDep));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorGrayDep));
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawBorderLable(true);
        // Short format for the border date labels, since this is the only chart that shows dates.
        xAxis.setBorderLableFormat("00/00");

        YAxis leftAxis = lineChart3.getAxisLeft();
        leftAxis.setXOffset(2);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(1);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorGrayDep));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorGrayDep));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.colorGrayDep));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                // Shows "--" while there are no candle values, "0" for a value that compares equal
                // to zero, and otherwise the cast long value scaled by coverUnitEx to one decimal.
                // The cast drops the fraction first, so 1234.9 is passed as 1234.
                return lineChart3.getCandleData().getYValCount() > 0 ? StockUtil.INSTANCE.compareTo(v, 0.f) == 0 ? "0" : String.format("%.1f", StockUtil.INSTANCE.coverUnitEx((long) v)) : "--";
            }
        });
        // No extra space above or below, so the range set in updataLineChart3 is used as given.
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = lineChart3.getAxisRight();
        rightAxis.setXOffset(0);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(false);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorGrayDep));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setDrawLabels(false);

        Legend legend = lineChart3.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorGrayDep));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        legend.setFormSize(0f);
        legend.setXOffset(0);
        legend.setYOffset(0);

    }

    /**
     * Makes the range symmetric around zero, from the block stat's ZiJinJingE value to its
     * negative. For example, 2.5e8 gives -2.5e8 to 2.5e8.
     */
    public void updataLineChart3(BlockStatBean blockStatBean) {

        YAxis leftAxis = lineChart3.getAxisLeft();

        leftAxis.setAxisMaxValue(blockStatBean.getBlockStat().getZiJinJingE());
        leftAxis.setAxisMinValue(-blockStatBean.getBlockStat().getZiJinJingE());

        lineChart3.setData(ChartUtil.createCandleData(this, 50, blockStatBean));
        lineChart3.invalidate();

        // The legend is rebuilt after the new data is set, because it reads its label from that
        // data.
        updateBarLable(lineChart3, lineChart3.getCandleData());
    }

    /**
     * Replaces the legend with a single custom entry in dep grey. The label is the first data
     * set's label, or an empty string when there is no data or no first set.
     */
    public void updateBarLable(Chart chart, CandleData candleData) {
        String lable = "";
        if (candleData != null && candleData.getDataSetByIndex(0) != null) {
            lable = candleData.getDataSetByIndex(0).getLabel();
        }
        Legend legend = chart.getLegend();
        List<Integer> colorList = new ArrayList<>();
        List<String> lableList = new ArrayList<>();
        colorList.add(getResources().getColor(R.color.colorGrayDep));
        lableList.add(lable);
        legend.setCustom(colorList, lableList);
    }

    /**
     * Chooses the text view by comparing chart identity. Any chart other than 1 or 2 falls to the
     * last branch, so only chart 3 should reach it. Examples: 3.456 shows as "3.46%" on chart 1
     * and "3.46" on chart 2. On chart 3 the value is cast to long and formatted by coverUnit. A
     * null entry changes nothing.
     */
    public void updateIndicator(Chart chart, Entry entry) {
        if (entry != null) {
            if (chart == lineChart1) {
                tv_effect.setText(String.format("%.2f", entry.getVal()) + "%");
            } else if (chart == lineChart2) {
                tv_shoupan.setText(String.format("%.2f", entry.getVal()));
            } else {
                tv_zijinliuxiang.setText(StockUtil.INSTANCE.coverUnit((long) entry.getVal()));
            }
        }
    }

    @Override
    public void onChartGestureStart(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    /**
     * When a gesture ends, the parents of all three charts may intercept touches again, so
     * scrolling works again after a highlight.
     */
    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        lineChart1.getParent().requestDisallowInterceptTouchEvent(false);
        lineChart2.getParent().requestDisallowInterceptTouchEvent(false);
        lineChart3.getParent().requestDisallowInterceptTouchEvent(false);

    }

    /**
     * The long-press point from whichever chart was pressed is applied to all three. Each chart
     * either highlights its value under that point and keeps its parent from stealing the gesture,
     * or clears its highlight. Passing true makes the value-selected listeners run.
     */
    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {
        if (lineChart1.getHighlightByTouchPoint(me.getX(), me.getY()) != null) {
            lineChart1.highlightValue(lineChart1.getHighlightByTouchPoint(me.getX(), me.getY()), true);
            lineChart1.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            lineChart1.highlightValue(null, true);
        }
        if (lineChart2.getHighlightByTouchPoint(me.getX(), me.getY()) != null) {
            lineChart2.highlightValue(lineChart2.getHighlightByTouchPoint(me.getX(), me.getY()), true);
            lineChart2.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            lineChart2.highlightValue(null, true);
        }
        if (lineChart3.getHighlightByTouchPoint(me.getX(), me.getY()) != null) {
            lineChart3.highlightValue(lineChart3.getHighlightByTouchPoint(me.getX(), me.getY()), true);
            lineChart3.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            lineChart3.highlightValue(null, true);
        }

    }

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {

    }

    /**
     * Like a long press, but with no null check: each chart is handed whatever
     * getHighlightByTouchPoint returns, and every parent is blocked from intercepting.
     */
    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {
        lineChart1.highlightValue(lineChart1.getHighlightByTouchPoint(me.getX(), me.getY()), true);
        lineChart1.getParent().requestDisallowInterceptTouchEvent(true);
        lineChart2.highlightValue(lineChart2.getHighlightByTouchPoint(me.getX(), me.getY()), true);
        lineChart2.getParent().requestDisallowInterceptTouchEvent(true);
        lineChart3.highlightValue(lineChart3.getHighlightByTouchPoint(me.getX(), me.getY()), true);
        lineChart3.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onChartFling(Chart chart, MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(Chart chart, MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(Chart chart, MotionEvent me, float dX, float dY) {

    }

    /**
     * Any scroll clears all three highlights. With true the nothing-selected listeners run, which
     * show fl_title again.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        lineChart1.highlightValue(null, true);
        lineChart2.highlightValue(null, true);
        lineChart3.highlightValue(null, true);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Reloads everything. Only the news request ends the refresh animation, in both its success
     * and error paths.
     */
    @Override
    public void onRefreshing() {
        getDataFromNet();
        requestEffect(true);
        requestNewsAction(true);
        refresh_header.setRefreshTime(StringUtils.convertDate(currentTime + ""));
        currentTime = System.currentTimeMillis();
    }

    /**
     * Binds one stock row: name, latest price, change amount and change percent, each drawn
     * through StockUtil with the suspension flag.
     */
    public class ListDfHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {

        TextView tv_name, tv_zuixinjia, tv_zhangdie, tv_zhangfu;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_list_chenf, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            return view;
        }

        @Override
        public void showData(View view, int i, StkData.Data.RepDataStkData repDataStkData) {
            // TextUtils.isEmpty also covers a null obj. Rows without an obj are not bound, so a
            // reused row view keeps whatever it showed before.
            if (!TextUtils.isEmpty(repDataStkData.getObj())) {
                tv_name.setText(repDataStkData.getZhongWenJianCheng());
                StockUtil.INSTANCE.setZuiXinJiaText(tv_zuixinjia, repDataStkData.getZuiXinJia(), repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "-");
                StockUtil.INSTANCE.setZhangfuText(tv_zhangfu, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai());
                StockUtil.INSTANCE.setColorText(tv_zhangdie, repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "");
            }
        }
    }

    /**
     * Binds one news row: title, date and source.
     */
    public class ListNewsHolder extends ListAdapter.ViewHolderBase<TopNews> {

        TextView tv_title, tv_time, tv_form;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_list_news, null);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_form = (TextView) view.findViewById(R.id.tv_form);
            // Each news row gets a white background set in code.
            view.setBackgroundColor(getResources().getColor(R.color.white));
            return view;
        }

        @Override
        public void showData(View view, int i, TopNews newsRepDataEntity) {
            tv_title.setText(newsRepDataEntity.getTitle());
            // A new formatter is created for each bind, showing only year-month-day with no time.
            tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(newsRepDataEntity.getTimestamp()));
            tv_form.setText(newsRepDataEntity.getSource());
        }
    }
}
