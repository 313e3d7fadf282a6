/*
 * Shows a stock's diagnostic page: five scored aspects with stars and ranks, a radar of base
 * scores, analysts' target prices and rating counts, six 31-cell arrow rows (MACD, KDJ, BOLL, RSI,
 * fund flow, media heat) and three child fragments. The stock code obj comes from the host
 * StockActivity in onCreate. Views are found and charts configured in onViewCreated, and every
 * onResume registers with the event bus and refetches all data. The diagnostics reply fills the
 * list, radar, grid and title, is kept in targetInfo, and triggers a socket request tagged with
 * the "target" qid; its answer reaches onEvent and redraws the target price bars with the latest
 * price. The MACD reply sets arrowSize, which the fund-flow handler reads, and supplies the dates
 * for the media-heat request.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2Stat;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2StatBean;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.MediaHots;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.JsonBinder;
import com.cyvoza.strongstock.net.bean.DzhResp;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.bean.DiaTopInfo;
import com.cyvoza.strongstock.stockdetail.bean.DiagInfo;
import com.cyvoza.strongstock.stockdetail.bean.Indicator;
import com.cyvoza.strongstock.stockdetail.bean.Macd;
import com.cyvoza.strongstock.stockdetail.bean.MacdBean;
import com.cyvoza.strongstock.stockdetail.bean.StkDataDetail;
import com.cyvoza.strongstock.stockdetail.manage.AnalystListView;
import com.cyvoza.strongstock.stockdetail.manage.SpaceItemDecoration;
import com.cyvoza.strongstock.stockdetail.manage.TargetGridView;
import com.cyvoza.strongstock.utils.DisplayUtils;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;
import com.cyvoza.strongstock.utils.StringUtils;
import com.cyvoza.strongstock.view.RadarMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiagnosticsFragment extends Fragment implements OnChartValueSelectedListener{
    /**
     * Simple class name, handed to QidHelper as the base for this fragment's request ids.
     */
    public static final String QID = DiagnosticsFragment.class.getSimpleName();
    private RadarChart mChart;
    private HorizontalBarChart horizon_bar_chart;
    private AnalystListView lvc_analyst;
    private Typeface tf;
    private View rootView;
    private AnalystAdapter analystAdapter;
    private View arrow_layout;
    /**
     * Builds the id under the key "target" that tags the stock-detail socket request; onEvent
     * accepts only replies carrying that same id, and onPause cancels by it.
     */
    public QidHelper qidHelper = new QidHelper(DiagnosticsFragment.QID);
    private MacdBean macdBean = new MacdBean();
    private Indicator kdjBean = new Indicator();
    private Indicator rsiBean = new Indicator();
    private Indicator bollBean = new Indicator();
    private L2StatBean l2StatBean = new L2StatBean(0);
    private RecyclerView macd_recycler;
    private ArrowAdapter macdAdapter;
    private LinearLayoutManager manager_macd;
    private LinearLayoutManager manager_kdj;
    private LinearLayoutManager manager_boll;
    private LinearLayoutManager manager_rsi;
    private LinearLayoutManager manager_zijin;
    private LinearLayoutManager manager_meiti;
    private RecyclerView kdj_recycler;
    private RecyclerView boll_recycler;
    private ArrowAdapter kdjAdapter;
    private ArrowAdapter bollAdapter;
    private RecyclerView rsi_recycler;
    private ArrowAdapter rsiAdapter;
    private RecyclerView zijin_recycler;
    private ArrowAdapter zijinAdapter;
    private RecyclerView meiti_recycler;
    private ArrowAdapter meitiAdapter;
    private TextView tv_des;
    private TargetGridView target_grid;
    private GridAdapter gridAdapter;
    private BarChart target_bar;
    /**
     * Last diagnostics payload, kept so the price reply handled in onEvent can redraw the target
     * bars against its report; null until the first successful response.
     */
    private DiagInfo targetInfo;
    private LinearLayout ll_text;
    private TextView tv_price_1;
    private TextView tv_price_2;
    private TextView tv_price_3;
    private TextView tv_price_4;
    private TextView tv_price_5;
    private LinearLayout ll_target1;
    private LinearLayout ll_target2;
    private LinearLayout ll_target3;
    private LinearLayout ll_target4;
    private TextView tv_price1;
    private TextView tv_price2;
    private TextView tv_price3;
    private TextView tv_price4;
    /**
     * Radar axis captions by index: only axes 0 and 3 get text, the other four stay blank. Its
     * length of six equals cnt in setRadarData, so the modulo used there never wraps.
     */
    private String[] mParties = new String[] { "公司品质", "", "", "资产安全", "", "", };
    private String obj;
    private String name;
    /**
     * Rows of the aspect list, cleared and refilled in place on each diagnostics reply;
     * AnalystAdapter holds this same list object.
     */
    private ArrayList<DiaTopInfo> diaTopInfos = new ArrayList<>();
    /**
     * Flat list of 15 grid cells built by setGridData and copied into GridAdapter.
     */
    private List<String> gridData = new ArrayList<>();
    private LinearLayout ll_arrow_bottom;
    private LinearLayout ll_recycle;
    private LinearLayout ll_middle;
    /**
     * Number of MACD points in the last MACD reply. It stays 0 until that reply arrives, and
     * getArrowZijinData reads it to decide whether to drop the first fund-flow point.
     */
    private int arrowSize;
    private TextView tv_start_time;
    private TextView tv_middle_time;
    private TextView tv_end_time;
    /**
     * Width of ll_recycle in dp, measured once by getRecycleArrowWidth.
     */
    private int width;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // obj must be set here, before onViewCreated, because initFragment and every request read
        // it.
        initData(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_diafnostics, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views have to be found first, since getRecycleArrowWidth attaches its listener to
        // ll_recycle.
        initRootView(rootView);
        getRecycleArrowWidth();


    }

    /**
     * Copies the stock code and name from the host; the cast throws ClassCastException if the host
     * is any activity other than StockActivity.
     */
    public void initData(Bundle savedInstanceState) {
        obj = ((StockActivity) getActivity()).obj;
        name = ((StockActivity) getActivity()).name;
    }

    public void initRootView(View view) {

        // initView must run first: the chart and adapter setup in initData dereference the views
        // it finds, and its initFragment call needs obj, which onCreate has already set.
        initView(view);
        //设置数据
        initData();

        // Must follow initView, because it uses horizon_bar_chart.
        bindListener();



    }

    /**
     * Carries no arguments; the stock code reaches the fragment through the host activity in
     * onCreate instead.
     */
    public static DiagnosticsFragment newInstance() {
        DiagnosticsFragment fragment = new DiagnosticsFragment();

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the fetch means onEvent is subscribed by the time the diagnostics
        // reply sends the stock-detail socket request whose answer it handles; onPause undoes the
        // registration.
        BusProvider.Companion.getInstance().register(this);
        getDataFromNet();
        // The arrow rows are refetched on every resume, so each return to the page replaces all
        // six rows.
        initArrowData();


    }

    /**
     * One-shot layout listener, set once per view: it measures ll_recycle in dp once the layout
     * is known, so each row gets one spacing decoration. Width
     * beyond 313 dp is split evenly between the 31 arrow cells as item spacing. Example: 375 dp
     * gives (375 - 313) / 31 = 2 dp. Integer division leaves widths up to 343 dp with no extra
     * spacing.
     */
    private void getRecycleArrowWidth() {
        ll_recycle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_recycle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                width = StringUtils.px2dip(getContext(), ll_recycle.getWidth());
                // At 313 dp or less no decoration is added, and the cells keep their own width
                // with no spacing.
                if (width>313){
                    int margin = (width - 313) / 31;
                    if (macd_recycler!=null){
                        // The dp margin is converted back to pixels here, because
                        // SpaceItemDecoration receives the value in pixels.
                        macd_recycler.addItemDecoration(new SpaceItemDecoration(StringUtils.dip2px(getActivity(),margin)));
                    }
                    if (kdj_recycler!=null){
                        kdj_recycler.addItemDecoration(new SpaceItemDecoration(StringUtils.dip2px(getActivity(),margin)));
                    }
                    if (boll_recycler!=null){
                        boll_recycler.addItemDecoration(new SpaceItemDecoration(StringUtils.dip2px(getActivity(),margin)));
                    }
                    if (rsi_recycler!=null){
                        rsi_recycler.addItemDecoration(new SpaceItemDecoration(StringUtils.dip2px(getActivity(),margin)));
                    }
                    if (zijin_recycler!=null){
                        zijin_recycler.addItemDecoration(new SpaceItemDecoration(StringUtils.dip2px(getActivity(),margin)));
                    }
                    if (meiti_recycler!=null){
                        meiti_recycler.addItemDecoration(new SpaceItemDecoration(StringUtils.dip2px(getActivity(),margin)));
                    }

                }


            }
        });
    }

    /**
     * Fires five independent requests whose replies may arrive in any order: the four indicators
     * through getArrowData, then fund flow with the same start of -32 and span of 32. The
     * media-heat request is chained off the MACD reply, and the fund-flow handler reads arrowSize,
     * which only the MACD reply sets.
     */
    private void initArrowData() {
        String macd = "MACD";
        String kdj = "KDJ";
        String boll = "BOLL";
        String rsi = "RSI";
        getArrowData(macd);
        getArrowData(kdj);
        getArrowData(boll);
        getArrowData(rsi);


        //获取资金流向数据
        getArrowZijinData(-32,32);

    }


    /**
     * Fetches fund-flow statistics for obj and fills the fund-flow row as adapter type 4. The
     * adapter makes one cell per point after the first. When the reply holds more points than the
     * MACD reply did, dropping point 0 here trims the count: with arrowSize 32 and 33 points, 32
     * are kept and 31 cells come out. If MACD has not answered yet, or answered empty, arrowSize
     * is 0 and the full list is used.
     */
    private void getArrowZijinData(int start,int span) {

        Http.Companion.getApi(getActivity()).getArrowZijin(obj,start,span,0).subscribe(jsonObject -> {
            if (jsonObject != null) {
                l2StatBean.parseL2Stat(jsonObject.toString());
                // A null reply or empty data leaves the row and its adapter exactly as they were.
                if (l2StatBean != null && l2StatBean.getL2Stat() != null && l2StatBean.getL2Stat().getData() != null && l2StatBean.getL2Stat().getData().size() > 0) {
                    int size = l2StatBean.getL2Stat().getData().size();
                    List<L2Stat.StatData> zijinData = new ArrayList<>();
                    if (size>arrowSize && arrowSize!=0){
                        // Starting at 1 drops only point 0; every point after it is kept, whatever
                        // the surplus over arrowSize.
                        for (int i = 1;i<size;i++){
                            zijinData.add(l2StatBean.getL2Stat().getData().get(i));
                        }
                        zijinAdapter.setZijinData(zijinData,4);
                    }else {

                        zijinAdapter.setZijinData(l2StatBean.getL2Stat().getData(), 4);
                    }
                    zijinAdapter.setName("资金流向");
                    // The adapter is attached only after its data and type are set, so
                    // onBindViewHolder finds a non-null list for type 4.
                    zijin_recycler.setAdapter(zijinAdapter);
                    zijinAdapter.notifyDataSetChanged();
                }

            }

        }, throwable -> throwable.printStackTrace());

    }

    /**
     * One request per indicator name, always for the 1day period and the same -32/32 window. The
     * name picks how the reply is parsed and which row and adapter type it fills: 0 MACD, 1 KDJ, 2
     * BOLL, 3 RSI. A name matching none of the four is ignored.
     */
    private void getArrowData(String name) {
        Http.Companion.getApi(getActivity()).getArrowData(obj, -32, 32, "1day", name, 1, 0)
                .subscribe(jsonObject -> {
                    if (jsonObject != null) {
                        if (name.equals("MACD")) {
                            macdBean.parseMacd(jsonObject.toString());

                            // arrowSize is updated even for an empty list, which sets it back to 0
                            // and turns off the fund-flow trimming.
                            if (macdBean!=null && macdBean.getMacd()!=null && macdBean.getMacd().getData()!=null ){
                                arrowSize = macdBean.getMacd().getData().size();
                            }
                            if (macdBean != null && macdBean.getMacd() != null && macdBean.getMacd().getData() != null && macdBean.getMacd().getData().size() > 0) {

                                // Type 0 compares each point's dif with the previous one, so 32
                                // points give 31 arrows, exactly filling the row. The same list is
                                // then passed to getHotMideaData, so the media request covers the
                                // same days as this row.
                                List<Macd.MacdData> macdDatas = macdBean.getMacd().getData();
                                macdAdapter.setMacdDatas(macdDatas, 0);
                                macdAdapter.setName("MACD");
                                macd_recycler.setAdapter(macdAdapter);
                                macdAdapter.notifyDataSetChanged();

                                //这里去取媒体热度的数据
                                getHotMideaData(macdDatas);

                            }

                        } else if (name.equals("KDJ")) {
                            // Only the data part of the parsed indicator is copied into the
                            // long-lived kdjBean. A null parse keeps the previous data, which the
                            // check below then renders again.
                            Indicator indicator = JsonBinder.fromJson(jsonObject.toString(), Indicator.class);
                            if (indicator!=null){
                                kdjBean.setData(indicator.getData());
                            }

                            // Only the first output series, index 0 of RepDataZhiBiaoShuChu, is
                            // shown; an empty series or an empty point list leaves the row as it
                            // was.
                            if (kdjBean != null && kdjBean.getData() != null && kdjBean.getData().getRepDataZhiBiaoShuChu() != null
                                    && kdjBean.getData().getRepDataZhiBiaoShuChu().size() > 0
                                    && kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null &&
                                    kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0) {
                                // Type 1 reads element 2 of each point's JieGuo values, while BOLL
                                // and RSI below read element 0.
                                kdjAdapter.setIndicatorDatas(kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu(), 1);
                                kdjAdapter.setName("KDJ");
                                kdj_recycler.setAdapter(kdjAdapter);
                                kdjAdapter.notifyDataSetChanged();
                            }

                        } else if (name.equals("BOLL")) {
                            Indicator indicator = JsonBinder.fromJson(jsonObject.toString(), Indicator.class);
                            if (indicator!=null){
                                bollBean.setData(indicator.getData());
                            }
                            if (bollBean != null && bollBean.getData() != null && bollBean.getData().getRepDataZhiBiaoShuChu() != null && bollBean.getData().getRepDataZhiBiaoShuChu().size() > 0
                                    && bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null &&
                                    bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0
                                    ){
                                bollAdapter.setIndicatorDatas(bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu(), 2);
                                bollAdapter.setName("BOLL");
                                boll_recycler.setAdapter(bollAdapter);
                                bollAdapter.notifyDataSetChanged();
                            }
                        } else if (name.equals("RSI")) {
                            Indicator indicator = JsonBinder.fromJson(jsonObject.toString(), Indicator.class);
                            if (indicator!=null){
                                rsiBean.setData(indicator.getData());
                            }



                            // The RSI update is posted with runOnUiThread, so the parse above runs
                            // on the callback's thread while the adapter and RecyclerView are
                            // touched on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (rsiBean != null && rsiBean.getData() != null && rsiBean.getData().getRepDataZhiBiaoShuChu() != null && rsiBean.getData().getRepDataZhiBiaoShuChu().size() > 0
                                            && rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null &&
                                            rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0) {
                                        rsiAdapter.setIndicatorDatas(rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu(), 3);
                                        rsiAdapter.setName("RSI");
                                        rsi_recycler.setAdapter(rsiAdapter);
                                        rsiAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        }

                    }

                }, throwable -> {
                    throwable.printStackTrace();
                });

    }

    /**
     * Fetches media heat for obj with the ".stk" suffix over the comma-joined dates, subscribing
     * on an io thread and handling the reply on the main thread. A non-null list fills the media
     * row as type 5. A non-empty list also shows ll_middle and labels the first, middle and last
     * entries' dates, converted from yyyyMMdd to yyyy/MM/dd.
     */
    private void getStockMediaHots(String date) {
        Http.Companion.getService(getActivity()).
                getStockArrowMedia(obj + ".stk", date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    if (listPayload.isOk()){
                        List<MediaHots> mediaHotses = listPayload.getPayload();

                        // A null list leaves the row untouched. An empty one still attaches the
                        // adapter, which then draws 31 blank cells, and the date bar is hidden
                        // below.
                        if (mediaHotses!=null){
                            meiti_recycler.setAdapter(meitiAdapter);
                            meitiAdapter.setMediaHotses(mediaHotses,5);
                            meitiAdapter.setName("媒体热度");
                            meitiAdapter.notifyDataSetChanged();
                            // Each date label is written only when its entry and that entry's date
                            // are non-null; otherwise the label keeps its previous text.
                            if (mediaHotses.size()>0){
                                ll_middle.setVisibility(View.VISIBLE);
                                //设置中间结尾的日期
                                if (mediaHotses.get(0)!=null && mediaHotses.get(0).getData()!=null){
                                    long startLong = StringUtils.getLongTime(mediaHotses.get(0).getData(),"yyyyMMdd");
                                    String time = StringUtils.getSystemTime(startLong, "yyyy/MM/dd");
                                    tv_start_time.setText(time);
                                }
                                if (mediaHotses.get(mediaHotses.size()-1)!=null  && mediaHotses.get(mediaHotses.size()-1).getData()!=null){
                                    long endLong = StringUtils.getLongTime(mediaHotses.get(mediaHotses.size()-1).getData(),"yyyyMMdd");
                                    String time = StringUtils.getSystemTime(endLong, "yyyy/MM/dd");
                                    tv_end_time.setText(time);
                                }
                                // The middle index is (size - 1) / 2, so 32 entries and 31 entries
                                // both pick entry 15, and a single entry picks entry 0, the same
                                // as the start.
                                if (mediaHotses.get((mediaHotses.size()-1)/2)!=null && mediaHotses.get((mediaHotses.size()-1)/2).getData()!=null){
                                    long endLong = StringUtils.getLongTime(mediaHotses.get((mediaHotses.size()-1)/2).getData(),"yyyyMMdd");
                                    String time = StringUtils.getSystemTime(endLong, "yyyy/MM/dd");
                                    tv_middle_time.setText(time);
                                }
                                // With fewer than 31 entries the middle and end dates are hidden
                                // with INVISIBLE, not GONE, so their space stays and the start
                                // date keeps its position.
                                if (mediaHotses.size()<31){
                                    tv_end_time.setVisibility(View.INVISIBLE);
                                    tv_middle_time.setVisibility(View.INVISIBLE);
                                }else {
                                    tv_end_time.setVisibility(View.VISIBLE);
                                    tv_middle_time.setVisibility(View.VISIBLE);
                                }
                            }else {
                                // An empty list collapses the whole date bar.
                                ll_middle.setVisibility(View.GONE);
                            }
                        }


                    }

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Joins each point's ShiJian with commas and no trailing comma: three points with values a, b
     * and c give "a,b,c". An empty list gives an empty string. The result becomes the date
     * parameter of getStockMediaHots.
     */
    private void getHotMideaData(List<Macd.MacdData> macdDatas) {
        String date = "";
        for (int i = 0; i < macdDatas.size(); i++) {
            if (i<macdDatas.size() - 1) {
                date += macdDatas.get(i).getShiJian() + ",";
            } else {
                date += macdDatas.get(i).getShiJian();
            }
        }

        getStockMediaHots(date);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so onEvent stops receiving socket events while
        // the page is paused.
        BusProvider.Companion.getInstance().unregister(this);
        // Cancels with the same qid that the stock-detail request was sent with after the
        // diagnostics reply.
        DzhConsts.dzh_cancel(qidHelper.getQid("target"));
    }

    /**
     * The typeface must be loaded before initRadarData, which applies tf to both radar axes;
     * setBarData also reads it.
     */
    private void initData() {
        tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        //初始化配置
        initRadarData();

        initTechData();

        initGridData();
    }

    /**
     * Configures target_bar as a static chart: no zoom, drag or scaling, no grid, border, legend
     * or right axis. The left axis starts at 0 and shows six labels as whole numbers.
     */
    private void initTargetBarChart() {
        target_bar.setDescription("");
        target_bar.setNoDataText("");
        target_bar.setNoDataTextDescription("数据初始化中...");
        target_bar.setNoDataTextDescriptionColor(getResources().getColor(R.color.text_2));
        target_bar.setDoubleTapToZoomEnabled(false);
        target_bar.setDragEnabled(false);// 是否可以拖拽
        target_bar.setPinchZoom(false);
        target_bar.setScaleEnabled(false);// 是否可以缩放
        target_bar.setMinOffset(0f);
        target_bar.setDrawGridBackground(false);
        target_bar.setDrawBorders(false);
        target_bar.setDrawBarShadow(false);

        List<String> list = new ArrayList<>();

        XAxis xAxis = target_bar.getXAxis();

        xAxis.setDrawGridLines(false);
        // Draws one x label and then skips four.
        xAxis.setLabelsToSkip(4);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.colorTextSub));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yAxisLeft = target_bar.getAxisLeft();
        YAxis yAxisRight = target_bar.getAxisRight();
        // The axis starts at 0 with no bottom space, so bar heights stay proportional to the
        // prices.
        yAxisLeft.setAxisMinValue(0f);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setSpaceBottom(0f);
        yAxisLeft.setDrawLabels(true);
        yAxisLeft.setTextSize(12f);
        yAxisLeft.setTextColor(getActivity().getResources().getColor(R.color.colorTextSub));
        yAxisLeft.setLabelCount(6, false);
        yAxisLeft.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                Log.e("TAG", "value  ===" + value);
                // %.0f rounds half up to a whole number: 12.5 prints as "13" and 12.4 as "12".
                return String.format("%.0f", value);
            }
        });
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisRight.setEnabled(false);



        target_bar.getLegend().setEnabled(false);
        target_bar.invalidate();
    }

    /**
     * Attaches an empty adapter; the grid fills only once setGridData supplies its 15 cells.
     */
    private void initGridData() {
        gridAdapter = new GridAdapter();
        target_grid.setAdapter(gridAdapter);
    }

    /**
     * Fetches the diagnostics payload on an io thread and handles it on the main thread. A
     * successful, non-null payload redraws the aspect list, radar, title and grid. It is then
     * saved in targetInfo, and the stock-detail socket request tagged with the "target" qid is
     * sent. A failed reply or a null payload changes nothing, and errors are only printed.
     */
    private void getDataFromNet() {
        Http.Companion.getService(getActivity())
                .getDiagnosticsInfo(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    if (listPayload.isOk()) {
                        DiagInfo diagInfo = listPayload.getPayload();
                        if (diagInfo != null) {
                            setDataFromNet(diagInfo);


                            // Assigned before the socket request goes out, so the price reply
                            // handled in onEvent finds this payload rather than an older one or
                            // null.
                            targetInfo = diagInfo;
                            DzhConsts.dzh_stkdata_detail(obj, 0, qidHelper.getQid("target"));

                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Picks one of three summaries from the analyst count and the average, lowest and highest
     * target prices, each formatted to two decimals. Example: 12 analysts with prices 15.5, 13 and
     * 18 give the first sentence with 15.50, 13.00 and 18.00. Mixed cases, such as a zero count
     * with positive prices or only some prices positive, match no branch and leave tv_des
     * unchanged.
     */
    private void setTargetTitle(DiagInfo diagInfo) {
        if (diagInfo == null || diagInfo.getSort() == null || diagInfo.getSort().getReport() == null) {
            return;
        }
        DiagInfo.NewReport report = diagInfo.getSort().getReport();
        int totalAnalysisCount = report.getTotalAnalysisCount();//机构个数
        float mubiaojia = report.getMubiaojia();//目标平均价格
        float priceLow = report.getPriceLow();
        float maxHighPrice = report.getMaxHighPrice();//最高价

        String junjia = String.format("%.2f",mubiaojia);
        String priceLow1 = String.format("%.2f",priceLow);
        String maxHighPrice1 = String.format("%.2f",maxHighPrice);

        if (totalAnalysisCount > 0 && mubiaojia > 0 && priceLow > 0 && maxHighPrice > 0) {
            tv_des.setText("五年内共有" + totalAnalysisCount + "家机构对目标价做出了预测。近一年目标均价为"
                    + junjia + "元，最低预计为" + priceLow1 +"元，最高预计为" + maxHighPrice1 + "元。");
        } else if (totalAnalysisCount <= 0 && mubiaojia <= 0 && priceLow <= 0 && maxHighPrice <= 0) {
            // Count and all three prices are zero or negative.
            tv_des.setText("5年内暂无机构推荐该股票");
        } else if (totalAnalysisCount >= 0 && mubiaojia <= 0 && priceLow <= 0 && maxHighPrice <= 0) {
            // A non-positive count with no prices already matched the branch above, so this one is
            // reached only with a positive count and no positive price.
            tv_des.setText("五年内共有" + totalAnalysisCount + "家机构对目标价做出了预测，近一年暂无机构推荐。");
        }

    }

    /**
     * Builds 15 cells in order: a header triple of blank, six months and five years, then a label
     * followed by its six-month and five-year counts for strong recommend, buy, hold and sell.
     * GridAdapter depends on this order and parses the six-month counts at positions 4, 7, 10 and
     * 13. A missing report, six-month or five-year section returns before anything changes.
     */
    private void setGridData(DiagInfo diagInfo) {
        if (diagInfo == null || diagInfo.getSort() == null || diagInfo.getSort().getReport() == null||
                diagInfo.getSort().getReport().getSixMonth()==null || diagInfo.getSort().getReport().getFiveYear() == null ) {
            return;
        }
        DiagInfo.SixMonth sixMonth = diagInfo.getSort().getReport().getSixMonth();
        DiagInfo.FiveYear fiveYear = diagInfo.getSort().getReport().getFiveYear();
        // Clearing here is harmless to the grid, because setDatas copies the strings into the
        // adapter's own list.
        gridData.clear();
        gridData.add("");
        gridData.add("近6个月");
        gridData.add("近5年");
        gridData.add("强力推荐");
        gridData.add(sixMonth.getRecommd());
        gridData.add(fiveYear.getRecommd());
        gridData.add("买入");
        gridData.add(sixMonth.getMaiRu());
        gridData.add(fiveYear.getMaiRu());
        gridData.add("持有");
        gridData.add(sixMonth.getChiyou());
        gridData.add(fiveYear.getChiyou());
        gridData.add("卖出");
        gridData.add(sixMonth.getMaichu());
        gridData.add(fiveYear.getMaichu());

        gridAdapter.setDatas(gridData);
        gridAdapter.notifyDataSetChanged();

    }

    /**
     * Draws four bars in the order average target, latest, lowest and highest. The latest price
     * uses colorPrimaryYellow and the rest use blue_90, and values are printed to two decimals. It
     * also updates the hand-drawn bars through setVerticalPrice with the same four prices.
     */
    private void setTargetBarData(DiagInfo diagInfo, float zuiXinJia) {
        if (diagInfo == null || diagInfo.getSort() == null || diagInfo.getSort().getReport() == null)
            return;
        DiagInfo.NewReport report = diagInfo.getSort().getReport();
        float mubiaojia = report.getMubiaojia();//目标平均价格
        float priceLow = report.getPriceLow();//最低价
        float maxHighPrice = report.getMaxHighPrice();//最高价

        setVerticalPrice(mubiaojia, zuiXinJia, priceLow, maxHighPrice);


        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        // Four blank x labels, one per bar, so the chart shows values but no category names.
        xVals.add("");
        xVals.add("");
        xVals.add("");
        xVals.add("");
        // The value text colors follow the same order as the bar colors, so each printed value
        // matches its bar.
        colors.add(getActivity().getResources().getColor(R.color.blue_90));
        colors.add(getActivity().getResources().getColor(R.color.colorPrimaryYellow));
        colors.add(getActivity().getResources().getColor(R.color.blue_90));
        colors.add(getActivity().getResources().getColor(R.color.blue_90));

        yVals1.add(new BarEntry(mubiaojia, 0));
        yVals1.add(new BarEntry(zuiXinJia, 1));
        yVals1.add(new BarEntry(priceLow, 2));
        yVals1.add(new BarEntry(maxHighPrice, 3));


        BarDataSet set1 = null;


        set1 = new BarDataSet(yVals1, "");
        set1.setColors(new int[]{getResources().getColor(R.color.blue_90), getResources().getColor(R.color.colorPrimaryYellow),
                getResources().getColor(R.color.blue_90), getResources().getColor(R.color.blue_90)});
        set1.setDrawValues(true);
        set1.setValueTextSize(12f);
        set1.setValueTextColors(colors);
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.format("%.2f", value);
            }
        });
        // Leaves 35 percent of each bar's slot as the gap between bars.
        set1.setBarSpacePercent(35f);
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        target_bar.setData(data);
        target_bar.invalidate();
    }

    /**
     * Rebuilds the five aspect rows from the base, organization, technique, effect and fund
     * sections, then refreshes everything that depends on the payload. Stars, ranks and rankings
     * are filled only when the sort section and all five of these are present; otherwise each row
     * keeps its DiaTopInfo defaults with just its name. The overall and category counts are stored
     * on the first row only, and AnalystAdapter reads them from there for every row.
     */
    private void setDataFromNet(DiagInfo diagInfo) {
        DiaTopInfo diaTopInfo1 = new DiaTopInfo();
        DiaTopInfo diaTopInfo2 = new DiaTopInfo();
        DiaTopInfo diaTopInfo3 = new DiaTopInfo();
        DiaTopInfo diaTopInfo4 = new DiaTopInfo();
        DiaTopInfo diaTopInfo5 = new DiaTopInfo();

        diaTopInfo1.setName("基本面");
        diaTopInfo2.setName("机构面");
        diaTopInfo3.setName("技术面");
        diaTopInfo4.setName("舆情面");
        diaTopInfo5.setName("资金面");

        if (diagInfo.getSort() != null && diagInfo.getSort().getBase() != null &&
                diagInfo.getSort().getOrganization() != null && diagInfo.getSort().getTechnique() != null &&
                diagInfo.getSort().getEffect() != null && diagInfo.getSort().getFund() != null) {
            diaTopInfo1.setStart(diagInfo.getSort().getBase().getStar());
            diaTopInfo2.setStart(diagInfo.getSort().getOrganization().getStar());
            diaTopInfo3.setStart(diagInfo.getSort().getTechnique().getStar());
            diaTopInfo4.setStart(diagInfo.getSort().getEffect().getStar());
            diaTopInfo5.setStart(diagInfo.getSort().getFund().getStar());

            diaTopInfo1.setRank(diagInfo.getSort().getBase().getRank());
            diaTopInfo2.setRank(diagInfo.getSort().getOrganization().getRank());
            diaTopInfo3.setRank(diagInfo.getSort().getTechnique().getRank());
            diaTopInfo4.setRank(diagInfo.getSort().getEffect().getRank());
            diaTopInfo5.setRank(diagInfo.getSort().getFund().getRank());

            diaTopInfo1.setRanking(diagInfo.getSort().getBase().getRankings());
            diaTopInfo2.setRanking(diagInfo.getSort().getOrganization().getRankings());
            diaTopInfo3.setRanking(diagInfo.getSort().getTechnique().getRankings());
            diaTopInfo4.setRanking(diagInfo.getSort().getEffect().getRankings());
            diaTopInfo5.setRanking(diagInfo.getSort().getFund().getRankings());

            diaTopInfo1.setCountAll(diagInfo.getSort().getCountAll());

            diaTopInfo1.setCountCategory(diagInfo.getSort().getCountCategory());
        }

        // The shared list is refilled in place; setDiaInfos passes the same object again and the
        // notify below redraws it.
        diaTopInfos.clear();
        diaTopInfos.add(diaTopInfo1);

        diaTopInfos.add(diaTopInfo2);
        diaTopInfos.add(diaTopInfo3);
        diaTopInfos.add(diaTopInfo4);
        diaTopInfos.add(diaTopInfo5);
        analystAdapter.setDiaInfos(diaTopInfos);
        lvc_analyst.setAdapter(analystAdapter);
        analystAdapter.notifyDataSetChanged();

        // Each of these four reads diagInfo on its own and copes with its own missing sections, so
        // one absent section does not block the others.
        setRadarData(diagInfo);
        initSentimentFragment(diagInfo);
        setTargetTitle(diagInfo);
        setGridData(diagInfo);
    }

    /**
     * Called from onEvent with the latest price from the socket. It redraws only the hand-drawn
     * bars from the stored report, not target_bar, and does nothing until a payload with a report
     * has been stored.
     */
    private void setTargetData(DiagInfo targetInfo,float zuiXinJia) {
        if (targetInfo == null || targetInfo.getSort() == null || targetInfo.getSort().getReport() == null)
            return;
        DiagInfo.NewReport report = targetInfo.getSort().getReport();
        float mubiaojia = report.getMubiaojia();
        float priceLow = report.getPriceLow();
        float maxHighPrice = report.getMaxHighPrice();
        setVerticalPrice(mubiaojia, zuiXinJia, priceLow, maxHighPrice);
    }

    /**
     * Lays out four hand-drawn bars and a five-step price scale. The scale top is the largest of
     * the four prices raised to a multiple of 5, the five labels step down by a fifth of that top,
     * and each bar is 200 dp times its price divided by the top. Example: prices 20.5, 18.2, 15
     * and 23.4 give max 23.4, top 25 and labels 25, 20, 15, 10, 5, and the 20.5 bar is 200 × 20.5
     * / 25 = 164 dp tall.
     */
    private void setVerticalPrice(float mubiaojia, float zuiXinJia, float priceLow, float maxHighPrice) {


        // These captions show the raw prices to two decimals, independent of the scale.
        tv_price1.setText(String.format("%.2f", mubiaojia));
        tv_price2.setText(String.format("%.2f", zuiXinJia));
        tv_price3.setText(String.format("%.2f", priceLow));
        tv_price4.setText(String.format("%.2f", maxHighPrice));

        List<Float> list = new ArrayList<>();
        list.add(mubiaojia);
        list.add(zuiXinJia);
        list.add(priceLow);
        list.add(maxHighPrice);
        float max = Collections.max(list);

        int remaind;
        int consult;
        int realMax = -1;
        // String.valueOf on a float always contains a decimal point, 20f giving "20.0", so the
        // branch taken depends on how StringUtils.isInteger treats that form.
        boolean isInt = StringUtils.isInteger(String.valueOf(max));
        // When all four prices are zero or negative, the scale is hidden, and the bars below
        // collapse to zero height.
        if (max <= 0) {
            ll_text.setVisibility(View.INVISIBLE);
        } else {
            ll_text.setVisibility(View.VISIBLE);
            if (isInt) {
                //是整数，判断余数
                remaind = (int) max % 5;
                consult = (int) max / 5;
                int max1 = -1;
                // Already a multiple of 5: 20 gives a step of 4 and labels 20, 16, 12, 8, 4. These
                // are built from the float max, so they print as "20.0", "16.0" and so on.
                if (remaind == 0) {
                    max1 = (int) max;

                    tv_price_5.setText(max + "");
                    tv_price_4.setText((max - consult) + "");
                    tv_price_3.setText((max - consult * 2) + "");
                    tv_price_2.setText((max - consult * 3) + "");
                    tv_price_1.setText((max - consult * 4) + "");

                } else {
                    // Raises to the next multiple of 5: 23 has remainder 3, so 2 is added to reach
                    // 25, and the step becomes 5.
                    realMax = 5 - remaind;
                    max1 = (int) max + realMax;

                    consult = max1 / 5;
                    tv_price_5.setText(max1 + "");
                    tv_price_4.setText((max1 - consult) + "");
                    tv_price_3.setText((max1 - consult * 2) + "");
                    tv_price_2.setText((max1 - consult * 3) + "");
                    tv_price_1.setText((max1 - consult * 4) + "");

                }
                // realMax ends as the scale top that the bar heights below divide by.
                realMax = max1;
            } else {

                //不是整数，向上取整
                int max1 = (int) (max + 0.99f);
                // max1 is max plus 0.99, truncated, so 23.4 becomes 24; a fraction below 0.01
                // stays put, as 23.005 gives 23.
                realMax = max1;
                remaind = max1 % 5;
                consult = max1 / 5;
                if (remaind == 0) {

                    tv_price_5.setText(max1 + "");
                    tv_price_4.setText((max1 - consult) + "");
                    tv_price_3.setText((max1 - consult * 2) + "");
                    tv_price_2.setText((max1 - consult * 3) + "");
                    tv_price_1.setText((max1 - consult * 4) + "");

                } else {
                    // The same raise to a multiple of 5 as the whole-number branch: 24 has
                    // remainder 4, so 1 is added to reach 25.
                    realMax = 5 - remaind;
                    max1 = max1 + realMax;
                    consult = max1 / 5;
                    tv_price_5.setText(max1 + "");
                    tv_price_4.setText((max1 - consult) + "");
                    tv_price_3.setText((max1 - consult * 2) + "");
                    tv_price_2.setText((max1 - consult * 3) + "");
                    tv_price_1.setText((max1 - consult * 4) + "");
                }
                realMax = max1;
            }


        }

        // Every bar is 40 dp wide, and its height is its share of the scale top times 200 dp. The
        // second bar, the latest price, gets f10pie9 and the others colorHtBlue.
        if (max > 0) {
            float bili1 = mubiaojia / realMax;
            float bili2 = zuiXinJia / realMax;
            float bili3 = priceLow / realMax;
            float bili4 = maxHighPrice / realMax;

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.height = DisplayUtils.dip2px(getActivity(), 200 * bili1);
            params1.width = DisplayUtils.dip2px(getActivity(), 40);
            ll_target1.setLayoutParams(params1);
            ll_target1.setBackgroundColor(getResources().getColor(R.color.colorHtBlue));

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.height = DisplayUtils.dip2px(getActivity(), 200 * bili2);
            params2.width = DisplayUtils.dip2px(getActivity(), 40);
            ll_target2.setLayoutParams(params2);
            ll_target2.setBackgroundColor(getResources().getColor(R.color.f10pie9));

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.height = DisplayUtils.dip2px(getActivity(), 200 * bili3);
            params3.width = DisplayUtils.dip2px(getActivity(), 40);
            ll_target3.setLayoutParams(params3);
            ll_target3.setBackgroundColor(getResources().getColor(R.color.colorHtBlue));

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params4.height = DisplayUtils.dip2px(getActivity(), 200 * bili4);
            params4.width = DisplayUtils.dip2px(getActivity(), 40);
            ll_target4.setLayoutParams(params4);
            ll_target4.setBackgroundColor(getResources().getColor(R.color.colorHtBlue));
        } else {
            // One params object with height 0 is shared by all four bars, so they vanish while
            // keeping their 40 dp width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = 0;
            params.width = DisplayUtils.dip2px(getActivity(), 40);
            ll_target1.setLayoutParams(params);
            ll_target2.setLayoutParams(params);
            ll_target3.setLayoutParams(params);
            ll_target4.setLayoutParams(params);
        }


    }


    /**
     * Adds SentimentFragment into fl_content_hot only when no fragment with its tag exists and the
     * payload has an effect section. A later payload leaves an existing instance as it is, holding
     * the effect it was created with.
     */
    private void initSentimentFragment(DiagInfo diagInfo) {
        FragmentManager fg = getChildFragmentManager();
        SentimentFragment fragment = (SentimentFragment) fg.findFragmentByTag(SentimentFragment.Companion.getTAG());
        DiagInfo.Effect effect = diagInfo.getEffect();

        if (fragment == null && effect != null) {
            fragment = SentimentFragment.Companion.newInstance(effect,obj);
            fg.beginTransaction()
                    .replace(R.id.fl_content_hot, fragment, SentimentFragment.Companion.getTAG())
                    .commit();
        }
    }


    /**
     * Creates one ArrowAdapter per row and gives each row its own horizontal layout manager, since
     * a LinearLayoutManager can be attached to only one RecyclerView. The adapters stay detached
     * until their first data arrives.
     */
    private void initTechData() {


        //配置数据
        macdAdapter = new ArrowAdapter();
        kdjAdapter = new ArrowAdapter();
        bollAdapter = new ArrowAdapter();
        rsiAdapter = new ArrowAdapter();
        zijinAdapter = new ArrowAdapter();
        meitiAdapter =new ArrowAdapter();

        manager_macd = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_kdj = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_boll = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_rsi = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_zijin = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_meiti = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


        macd_recycler.setLayoutManager(manager_macd);
        kdj_recycler.setLayoutManager(manager_kdj);
        boll_recycler.setLayoutManager(manager_boll);
        rsi_recycler.setLayoutManager(manager_rsi);
        zijin_recycler.setLayoutManager(manager_zijin);
        meiti_recycler.setLayoutManager(manager_meiti);

    }


    /**
     * Sets up horizon_bar_chart as a display-only chart: all touch, drag, zoom and
     * highlight-by-tap are off, and viewport offsets are zero. Both y axes start at 0, the right
     * axis prints whole numbers, and the left axis and legend are hidden.
     */
    private void initHorizontalBarData() {
        horizon_bar_chart.setNoDataTextDescription("数据初始化中...");
        horizon_bar_chart.setNoDataTextDescriptionColor(getResources().getColor(R.color.text_2));
        horizon_bar_chart.setPinchZoom(false);
        horizon_bar_chart.setDoubleTapToZoomEnabled(false);
        horizon_bar_chart.setTouchEnabled(false);
        horizon_bar_chart.setDragEnabled(false);
        horizon_bar_chart.setScaleEnabled(false);
        horizon_bar_chart.setHighlightPerTapEnabled(false);
        horizon_bar_chart.setDragDecelerationEnabled(false);


        horizon_bar_chart.setDrawHighlightLable(true);
        horizon_bar_chart.setDrawGridBackground(false);
        horizon_bar_chart.setViewPortOffsets(0f, 0f, 0f, 0f);
        horizon_bar_chart.setDescription("");
        //设置x轴
        XAxis xl = horizon_bar_chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setDrawLabels(false);
        xl.setDrawBorderLable(true);

        //设置y轴
        YAxis yr = horizon_bar_chart.getAxisRight();
        yr.setAxisMinValue(0f);
        yr.setSpaceBottom(0f);
        yr.setDrawGridLines(false);
        yr.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return String.valueOf((int) value);
            }
        });

        YAxis yl = horizon_bar_chart.getAxisLeft();
        yl.setAxisMinValue(0f);
        yl.setDrawLabels(false);
        yl.setDrawAxisLine(false);
        yl.setDrawZeroLine(false);
        yl.setDrawGridLines(false);
        yl.setSpaceBottom(0f);



        Legend legend = horizon_bar_chart.getLegend();
        legend.setEnabled(false);
        horizon_bar_chart.setDrawBorders(false);
    }

    /**
     * Plots the five-year and six-month article counts as two bars, in that order, colored red_ea
     * and colorPrimaryBlue. Right-axis labels are hidden when both counts are zero, or when the
     * counts section is missing, in which case the data set has no entries.
     */
    private void setBarData(DiagInfo diagInfo) {

        ArrayList<BarEntry> yVals = new ArrayList<>();
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        List<String> xVals = new ArrayList<>();
        xVals.add("");
        xVals.add("");
        if (diagInfo.getArticleCount() != null) {
            float fiveYear = diagInfo.getArticleCount().getFiveYear();
            float sixMonth = diagInfo.getArticleCount().getSixMonth();

            yVals.add(new BarEntry(fiveYear, 0));
            yVals.add(new BarEntry(sixMonth, 1));


            if (fiveYear == 0 && sixMonth == 0)
                horizon_bar_chart.getAxisRight().setDrawLabels(false);
            else
                horizon_bar_chart.getAxisRight().setDrawLabels(true);

        } else {
            horizon_bar_chart.getAxisRight().setDrawLabels(false);

        }

        BarDataSet set = new BarDataSet(yVals, "");
        set.setColors(new int[]{getActivity().getResources().getColor(R.color.red_ea),
                getActivity().getResources().getColor(R.color.colorPrimaryBlue)});

        set.setDrawValues(true);
        set.setValueTextSize(7f);
        set.setValueTextColor(getActivity().getResources().getColor(R.color.colorTextNormal));
        // The int cast truncates, so 12.7 prints as 12.
        set.setValueFormatter((v, entry, i, viewPortHandler) ->
                String.format("" + (int) v));
        dataSets.add(set);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(tf);

        horizon_bar_chart.setData(data);
        horizon_bar_chart.invalidate();
    }


    /**
     * Configures a fixed radar: grey web lines at 1 px weight, no rotation, no legend, no y
     * labels, and a RadarMarkerView for touched points.
     */
    private void initRadarData() {

        mChart.setNoDataTextDescription("");
        mChart.setWebLineWidth(1f);
        mChart.setWebColor(getActivity().getResources().getColor(R.color.colorTextGrey));
        mChart.setWebLineWidthInner(1f);
        mChart.setWebColorInner(getActivity().getResources().getColor(R.color.colorTextGrey));
        mChart.setWebAlpha(100);
        mChart.setRotationEnabled(false);

        mChart.setDescription("");

        MarkerView mv = new RadarMarkerView(getActivity(), R.layout.radar_markerview);
        mChart.setMarkerView(mv);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(12f);
        xAxis.setXOffset(0);
        xAxis.setYOffset(0);
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.colorTextGrey));
        YAxis yAxis = mChart.getYAxis();
        yAxis.setTypeface(tf);
        yAxis.setLabelCount(4, false);
        yAxis.setTextSize(9f);
        // The y range is fixed at 0 to 80; setRadarData multiplies each raw score by 10, so a raw
        // 8 reaches the outer ring.
        yAxis.setAxisMaxValue(80f);
        yAxis.setAxisMinValue(0f);
        //设置y轴不显示标签
        yAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Finds every view the other methods use and shows arrow_layout. The AnalystAdapter is created
     * here, but it is attached to lvc_analyst only when setDataFromNet runs.
     */
    private void initView(View view) {

        lvc_analyst = (AnalystListView) view.findViewById(R.id.lvc_analyst);
        mChart = (RadarChart) view.findViewById(R.id.radar_chart);
        horizon_bar_chart = (HorizontalBarChart) view.findViewById(R.id.horizon_bar_chart);
        arrow_layout = view.findViewById(R.id.arrow_layout);
        arrow_layout.setVisibility(View.VISIBLE);
        macd_recycler = (RecyclerView) view.findViewById(R.id.macd_recycler);
        kdj_recycler = (RecyclerView) view.findViewById(R.id.kdj_recycler);
        boll_recycler = (RecyclerView) view.findViewById(R.id.boll_recycler);
        rsi_recycler = (RecyclerView) view.findViewById(R.id.rsi_recycler);
        zijin_recycler = (RecyclerView) view.findViewById(R.id.zijin_recycler);
        meiti_recycler = (RecyclerView) view.findViewById(R.id.meiti_recycler);
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        target_grid = (TargetGridView) view.findViewById(R.id.target_grid);
        target_bar = (BarChart) view.findViewById(R.id.target_bar);
        ll_text = (LinearLayout) view.findViewById(R.id.ll_text);
        tv_price_5 = (TextView) view.findViewById(R.id.tv_price_5);
        tv_price_4 = (TextView) view.findViewById(R.id.tv_price_4);
        tv_price_3 = (TextView) view.findViewById(R.id.tv_price_3);
        tv_price_2 = (TextView) view.findViewById(R.id.tv_price_2);
        tv_price_1 = (TextView) view.findViewById(R.id.tv_price_1);
        ll_target1 = (LinearLayout) view.findViewById(R.id.ll_target1);
        ll_target2 = (LinearLayout) view.findViewById(R.id.ll_target2);
        ll_target3 = (LinearLayout) view.findViewById(R.id.ll_target3);
        ll_target4 = (LinearLayout) view.findViewById(R.id.ll_target4);
        tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
        tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
        tv_price3 = (TextView) view.findViewById(R.id.tv_price3);
        tv_price4 = (TextView) view.findViewById(R.id.tv_price4);
        ll_arrow_bottom = (LinearLayout) view.findViewById(R.id.ll_arrow_bottom);
        ll_recycle = (LinearLayout) view.findViewById(R.id.ll_recycle);
        ll_middle = (LinearLayout) view.findViewById(R.id.ll_middle);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_middle_time = (TextView) view.findViewById(R.id.tv_middle_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);

        analystAdapter = new AnalystAdapter();

        initFragment();

    }

    /**
     * Adds the two child fragments only if the child fragment manager does not already hold them
     * by tag, so a re-created view does not stack duplicates. ChartDistributionFragment receives
     * the code with a ".stk" suffix, both as the "obj" argument and through setCode.
     * LiquidityFragment receives the bare code with show set to false.
     */
    private void initFragment() {
        FragmentManager fg = getChildFragmentManager();
        ChartDistributionFragment fragment = (ChartDistributionFragment) fg.findFragmentByTag(ChartDistributionFragment.TAG);
        if (fragment == null) {
            fragment = new ChartDistributionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("obj", obj +".stk");
            fragment.setArguments(bundle);
            fragment.setCode(obj +".stk");
            fg.beginTransaction()
                    .replace(R.id.fl_content_pie, fragment, ChartDistributionFragment.TAG)
                    .commit();
        }

        LiquidityFragment fgZijin = (LiquidityFragment) fg.findFragmentByTag(LiquidityFragment.TAG);

        if (fgZijin == null){
            fgZijin =new LiquidityFragment();
            Bundle bundle = new Bundle();
            bundle.putString("obj", obj);
            bundle.putBoolean("show",false);
            fgZijin.setArguments(bundle);
            fg.beginTransaction().replace(R.id.fl_content_fund, fgZijin, LiquidityFragment.TAG).commit();
        }


    }

    /**
     * Plots six axes in fixed order, quality, size, speed, safe, debt and profit, each raw score
     * times 10, so a score of 6.5 plots at 65. Without the sort, base or info section the data set
     * is empty and no shape is drawn.
     */
    public void setRadarData(DiagInfo diagInfo) {

        int cnt = 6;
        ArrayList<Entry> yVals1 = new ArrayList<>();
        if (diagInfo.getSort() != null && diagInfo.getSort().getBase() != null
                && diagInfo.getSort().getBase().getInfo() != null) {
            DiagInfo.Info info = diagInfo.getSort().getBase().getInfo();
            yVals1.add(new Entry(info.getQuality() * 10, 0));
            yVals1.add(new Entry(info.getSize() * 10, 1));
            yVals1.add(new Entry(info.getSpeed() * 10, 2));
            yVals1.add(new Entry(info.getSafe() * 10, 3));
            yVals1.add(new Entry(info.getDebt() * 10, 4));
            yVals1.add(new Entry(info.getProfit() * 10, 5));

        }


        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < cnt; i++)
            xVals.add(mParties[i % mParties.length]);

        RadarDataSet set1 = new RadarDataSet(yVals1, "Set 1");
        set1.setColor(getActivity().getResources().getColor(R.color.colorTextGrey));
        set1.setDrawFilled(true);
        // This color replaces the one set just above, so the outline and the fill both use
        // blue_90.
        set1.setColor(getResources().getColor(R.color.blue_90));
        set1.setFillColor(getResources().getColor(R.color.blue_90));
        set1.setLineWidth(2f);

        set1.setDrawHighlightIndicators(false);


        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        RadarData data = new RadarData(xVals, sets);
        data.setValueTypeface(tf);
        data.setValueTextSize(10f);
        data.setDrawValues(false);
        mChart.setData(data);
        mChart.invalidate();
    }


    /**
     * Only horizon_bar_chart reports selections to this fragment, and both callbacks below have
     * empty bodies.
     */
    private void bindListener() {
        horizon_bar_chart.setOnChartValueSelectedListener(this);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Scores media entries from 21 onward. Entry 21 is compared with aveHots, the halved mean of
     * entries 1 to 20 passed in. Each later entry j + 22 is compared with half the mean of the
     * non-empty effects among the 20 entries just before it. Codes match the other rows: 1 above,
     * 0 equal, -1 below, -2 for an empty effect. Example: 32 entries give compare = 10, so 1 + 10
     * codes are added after the first 20, making 31.
     */
    private void getOtherEffect(List<MediaHots> mediaHotses, List<Integer> compares, double aveHots,int compare) {

        int compare1;
        String strEffect;
        double effect;
        List<MediaHots> realHots1 = new ArrayList<>();

        strEffect = mediaHotses.get(21).getEffect();
        // Entry 21 reuses the threshold of entries 1 to 20 instead of a fresh window.
        if (strEffect!=null && !"".equals(strEffect)){
            effect = Double.parseDouble(strEffect);
            if ( effect> aveHots)
                compare1 = 1;
            else if (effect == aveHots)
                compare1 = 0;
            else
                compare1 = -1;
        }else {
            compare1 = -2;
        }
        compares.add(compare1);
        double sum;
        double aveHot2;
        if (compare>0){
            for (int j = 0;j<compare;j++){
                sum =0;
                realHots1.clear();
                // The window runs from j + 2 to j + 21, the 20 entries just before j + 22; for j =
                // 0 that is entries 2 to 21.
                for (int k = j+2;k<j+22;k++){
                    MediaHots mediaHots = mediaHotses.get(k);
                    if (mediaHots.getEffect()!=null && !mediaHots.getEffect().equals("")){
                        realHots1.add(mediaHots);
                    }
                }
                for (int q = 0;q<realHots1.size();q++){
                    double ef = Double.parseDouble(realHots1.get(q).getEffect());
                    sum+=ef;
                }
                // An all-empty window divides 0 by 0, giving NaN, and every comparison with NaN is
                // false, so a non-empty effect then codes as -1.
                aveHot2 = sum/(realHots1.size());
                // Halving means an entry codes up when it exceeds half its window's mean: a mean
                // of 8 gives a threshold of 4.
                aveHot2 = aveHot2*0.5;


                strEffect = mediaHotses.get(j+22).getEffect();
                if (strEffect!=null && !"".equals(strEffect)){
                    effect = Double.parseDouble(strEffect);
                    if ( effect> aveHot2)
                        compare1 = 1;
                    else if (effect == aveHot2)
                        compare1 = 0;
                    else
                        compare1 = -1;
                }else {
                    compare1 = -2;
                }
                compares.add(compare1);
            }
        }
    }

    /**
     * Renders one row of exactly 31 arrow cells for one kind of data, chosen by type: 0 MACD, 1
     * KDJ, 2 BOLL, 3 RSI, 4 fund flow, 5 media heat. Each setter stores its list together with the
     * type, and binding reads only the list that matches the current type. Cell codes are 1 up, -1
     * down, 0 flat and -2 blank.
     */
    class ArrowAdapter extends RecyclerView.Adapter<ArrowAdapter.ViewHolder> {
        private List<Macd.MacdData> macdDatas;
        private List<Indicator.IndicatorData.IndicatorBean.ShuJu> indicatorDatas;
        private List<L2Stat.StatData> zijinData;
        private List<MediaHots> mediaHotses;
        /**
         * Scratch list of media entries with a non-empty effect, cleared at the start of each
         * type-5 bind.
         */
        private List<MediaHots> realHots = new ArrayList<>();
        private String name;

        public List<Macd.MacdData> getMacdDatas() {
            return macdDatas;
        }

        /**
         * Setting a list also switches the type, so the last setter called decides which list
         * binding reads; the other list fields keep their old contents.
         */
        public void setMacdDatas(List<Macd.MacdData> macdDatas, int type) {
            this.macdDatas = macdDatas;
            this.type = type;
        }

        private int type;

        public List<Indicator.IndicatorData.IndicatorBean.ShuJu> getIndicatorDatas() {
            return indicatorDatas;
        }

        public void setIndicatorDatas(List<Indicator.IndicatorData.IndicatorBean.ShuJu> indicatorDatas, int type) {
            this.indicatorDatas = indicatorDatas;
            this.type = type;
        }

        public List<L2Stat.StatData> getZijinData() {
            return zijinData;
        }

        public void setZijinData(List<L2Stat.StatData> zijinData, int type) {
            this.zijinData = zijinData;
            this.type = type;
        }

        public List<MediaHots> getMediaHotses() {
            return mediaHotses;
        }

        public void setMediaHotses(List<MediaHots> mediaHotses,int type) {
            this.mediaHotses = mediaHotses;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_arrow_item, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Recomputes the whole code list on every bind and then picks the element at this
         * position. Types 0 to 3 compare each point with the one before it, type 4 takes the sign
         * of each point's fund value, and type 5 compares media heat with an average. Point 0
         * never gets a cell of its own, so n points give n - 1 codes.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int compare;
            List<Integer> compares = new ArrayList<>();
            List<Integer> relCompares= new ArrayList<>();
            compares.clear();
            relCompares.clear();
            switch (type) {
                case 0:
                    for (int i = 0; i < macdDatas.size(); i++) {
                        Macd.MacdData cur = null;
                        Macd.MacdData pre = null;
                        if (i > 0) {
                            cur = macdDatas.get(i);
                            pre = macdDatas.get(i - 1);
                            // Equal dif values code 0 and draw the flat background.
                            if (cur.getDif() > pre.getDif())
                                compare = 1;
                            else if (cur.getDif() == pre.getDif()) {
                                compare = 0;
                            } else {
                                compare = -1;
                            }
                            compares.add(compare);
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < indicatorDatas.size(); i++) {
                        if (i > 0) {
                            // Element 2 of each point's JieGuo list drives the KDJ arrow; a list
                            // with fewer than three elements throws IndexOutOfBoundsException.
                            float cur = (float) (float) indicatorDatas.get(i).getJieGuo().get(2);
                            float pre = (float) (float) indicatorDatas.get(i - 1).getJieGuo().get(2);
                            if (cur > pre)
                                compare = 1;
                            else if (cur == pre)
                                compare = 0;
                            else
                                compare = -1;
                            compares.add(compare);
                        }
                    }
                    break;

                case 2:
                    for (int i = 0; i < indicatorDatas.size(); i++) {
                        if (i > 0) {
                            float cur = (float) indicatorDatas.get(i).getJieGuo().get(0);
                            float pre = (float)  indicatorDatas.get(i - 1).getJieGuo().get(0);
                            if (cur > pre)
                                compare = 1;
                            else if (cur == pre)
                                compare = 0;
                            else
                                compare = -1;
                            compares.add(compare);
                        }
                    }
                    break;

                case 3:
                    for (int i = 0; i < indicatorDatas.size(); i++) {
                        if (i > 0) {
                            float cur = (float) indicatorDatas.get(i).getJieGuo().get(0);
                            float pre = (float) indicatorDatas.get(i - 1).getJieGuo().get(0);
                            if (cur > pre)
                                compare = 1;
                            else if (cur == pre)
                                compare = 0;
                            else
                                compare = -1;
                            compares.add(compare);
                        }
                    }
                    break;

                case 4:
                    for (int i = 0; i < zijinData.size(); i++) {
                        if (i > 0) {
                            // Unlike the other types, this compares the point's value with zero
                            // rather than with the previous point: positive draws up and negative
                            // draws down.
                            long zhuLiZiJinE = zijinData.get(i).getZhuLiZiJinE();
                            if (zhuLiZiJinE > 0)
                                compare = 1;
                            else if (zhuLiZiJinE == 0)
                                compare = 0;
                            else
                                compare = -1;
                            compares.add(compare);
                        }
                    }
                    break;
                case 5:
                    //这里处理下数据
                    double aveHots;
                    double allHots = 0;
                    realHots.clear();
                    String strEffect;
                    double effect;
                    // Up to 21 entries: entries 1 onward are compared with half the mean of their
                    // own non-empty effects. Example: effects 4, 6, empty and 10 have a mean of 20
                    // / 3 ≈ 6.67, which halves to 3.33, so the codes are 1, 1, -2, 1.
                    if (mediaHotses.size()>0 && mediaHotses.size()<=21){
                        for (int i = 1; i < mediaHotses.size(); i++) {
                            MediaHots mediaHots = mediaHotses.get(i);
                            if(mediaHots.getEffect()!=null && !mediaHots.getEffect().equals("")){
                                realHots.add(mediaHots);
                            }


                        }
                        for (int j = 0;j<realHots.size();j++){
                            effect = Double.parseDouble(realHots.get(j).getEffect());
                            allHots+=effect;
                        }

                        // If every entry is empty the mean is 0 / 0, but every cell below then
                        // codes -2, so the NaN is never compared.
                        aveHots  = allHots/realHots.size();
                        aveHots = aveHots*0.5;
                        for (int j = 1;j<mediaHotses.size();j++){
                            strEffect = mediaHotses.get(j).getEffect();
                            if(strEffect!=null && !strEffect.equals("")){
                                // A non-numeric effect string makes parseDouble throw
                                // NumberFormatException, which nothing here catches.
                                effect = Double.parseDouble(strEffect);
                                if ( effect> aveHots)
                                    compare = 1;
                                else if (effect == aveHots)
                                    compare = 0;
                                else
                                    compare = -1;
                            }else {
                                compare = -2;
                            }
                            compares.add(compare);

                        }
                        break;
                    }else if (mediaHotses.size()>21){
                        // More than 21 entries: entries 1 to 20 are scored against half the mean
                        // of their own non-empty effects, and getOtherEffect then scores entry 21
                        // onward.
                        for (int i = 1; i < 21; i++) {
                            MediaHots mediaHots = mediaHotses.get(i);
                            if(mediaHots.getEffect()!=null && !mediaHots.getEffect().equals("")){
                                realHots.add(mediaHots);
                            }

                        }
                        for (int j = 0;j<realHots.size();j++){
                            effect = Double.parseDouble(realHots.get(j).getEffect());
                            allHots+=effect;
                        }

                        aveHots  = allHots/realHots.size();
                        aveHots = aveHots*0.5;
                        for (int j = 1;j<21;j++){
                            strEffect = mediaHotses.get(j).getEffect();
                            if(strEffect!=null && !strEffect.equals("")){
                                effect = Double.parseDouble(strEffect);
                                if ( effect> aveHots)
                                    compare = 1;
                                else if (effect == aveHots)
                                    compare = 0;
                                else
                                    compare = -1;
                            }else {
                                compare = -2;
                            }
                            compares.add(compare);

                        }
                        //再处理剩余的部分
                        int leftSize = mediaHotses.size() - 22;
                        // size - 22 is the number of entries after entry 21; 22 entries give 0, so
                        // only entry 21 is scored there.
                        getOtherEffect(mediaHotses,compares,aveHots,leftSize);
                        break;
                    }




            }

            // An empty list, or a media list of size 0 that matches neither branch, leaves no
            // codes, and every cell is blank. Fewer than 31 codes are padded with -2 at the end,
            // so blanks trail on the right: 20 codes give 11 blank cells. With 31 or more codes
            // the first 31 are shown and any extra are dropped.
            if (compares.size()<31){
                int earSize = 31 - compares.size();
                if (compares.size()>0){
                    for (int k :compares){
                        relCompares.add(k);
                    }
                }
                for (int n =0;n<earSize;n++){
                    relCompares.add(-2);
                }
                int arrowValue = relCompares.get(position);
                if (arrowValue == 1) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item); //上涨
                } else if (arrowValue == -1) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_down); //下跌
                } else if (arrowValue == 0) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_flat);//平水
                }else if (arrowValue == -2) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_space);//空白
                }
            }else {
                int arrowValue = compares.get(position);
                if (arrowValue == 1) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item); //上涨
                } else if (arrowValue == -1) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_down); //下跌
                } else if (arrowValue == 0) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_flat);//平水
                }else if (arrowValue == -2) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_space);//空白
                }
            }


        }

        @Override
        public int getItemCount() {
            // Fixed at 31 cells whatever the data size; onBindViewHolder pads or trims its codes
            // to match.
            return 31;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View view_arrow;

            public ViewHolder(View itemView) {
                super(itemView);
                view_arrow = itemView.findViewById(R.id.view_arrow);
            }
        }
    }

    /**
     * Shows setGridData's 15 strings in order and colors red the label and six-month count of the
     * category with the most six-month recommendations.
     */
    class GridAdapter extends BaseAdapter {
        private List<String> datas = new ArrayList<>();

        public List<String> getDatas() {
            return datas;
        }

        /**
         * Copies the values into the adapter's own list, so later changes to the caller's list
         * reach the grid only through another setDatas call.
         */
        public void setDatas(List<String> values) {
            datas.clear();
            datas.addAll(values);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(getActivity(), R.layout.grid_item, null);
                holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String data = datas.get(position);
            fitData(holder, data, position);
            return convertView;
        }

        /**
         * Parses the four six-month counts at positions 4, 7, 10 and 13 on every call; a
         * non-integer string throws NumberFormatException. On a tie the first category with the
         * maximum wins, and only its label and count, positions 3–4, 6–7, 9–10 or 12–13, are set
         * red; no other cell's color is set here. Example: counts 2, 5, 5, 0 color positions 6 and
         * 7 only.
         */
        private void fitData(ViewHolder holder, String data, int position) {
            holder.tv_item.setText(data);
            List<Integer> values = new ArrayList<>();
            String str4 = datas.get(4);
            String str7 = datas.get(7);
            String str10 = datas.get(10);
            String str13 = datas.get(13);
            int value4 = Integer.parseInt(str4);
            int value7 = Integer.parseInt(str7);
            int value10 = Integer.parseInt(str10);
            int value13 = Integer.parseInt(str13);
            values.add(value4);
            values.add(value7);
            values.add(value10);
            values.add(value13);
            int maxValue = Collections.max(values);
            if (value4 == maxValue) {
                if (position == 4 || position == 3)
                    holder.tv_item.setTextColor(Color.RED);
            } else if (value7 == maxValue) {
                if (position == 7 || position == 6)
                    holder.tv_item.setTextColor(Color.RED);
            } else if (value10 == maxValue) {
                if (position == 10 || position == 9)
                    holder.tv_item.setTextColor(Color.RED);
            } else if (value13 == maxValue) {
                if (position == 13 || position == 12)
                    holder.tv_item.setTextColor(Color.RED);
            }
        }

        class ViewHolder {
            TextView tv_item;
        }
    }

    /**
     * Lists the five aspect rows from setDataFromNet. Each row shows its name, its ranking over
     * the category count, its rank over the overall count, and a five-star rating.
     */
    class AnalystAdapter extends BaseAdapter {
        private ArrayList<DiaTopInfo> diaInfos;

        public ArrayList<DiaTopInfo> getDiaInfos() {
            return diaInfos;
        }

        public void setDiaInfos(ArrayList<DiaTopInfo> diaInfos) {
            this.diaInfos = diaInfos;
        }

        @Override
        public int getCount() {
            // diaInfos is null until setDiaInfos runs, and the adapter is attached to lvc_analyst
            // only after that call.
            return diaInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.dia_top_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_trade = (TextView) convertView.findViewById(R.id.tv_trade);
                holder.tv_market = (TextView) convertView.findViewById(R.id.tv_market);
                holder.iv_star1 = (ImageView) convertView.findViewById(R.id.iv_star1);
                holder.iv_star2 = (ImageView) convertView.findViewById(R.id.iv_star2);
                holder.iv_star3 = (ImageView) convertView.findViewById(R.id.iv_star3);
                holder.iv_star4 = (ImageView) convertView.findViewById(R.id.iv_star4);
                holder.iv_star5 = (ImageView) convertView.findViewById(R.id.iv_star5);
                holder.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position 4 is the last of the five rows, so its divider view is hidden; the other
            // rows explicitly re-show theirs, because recycled views may carry the hidden state.
            if (position == 4) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
            DiaTopInfo diaTopInfo = diaInfos.get(position);
            // The counts are stored on row 0 only, so every row reads them from there.
            int countAll = diaInfos.get(0).getCountAll();
            int countCategory = diaInfos.get(0).getCountCategory();
            fillData(diaTopInfo, holder, countAll, countCategory);
            return convertView;
        }

        private void fillData(DiaTopInfo diaTopInfo, ViewHolder holder, int countAll, int countCategory) {
            holder.tv_name.setText(diaTopInfo.getName());
            // A ranking of 3 in a category of 40 shows "3/40".
            holder.tv_trade.setText(diaTopInfo.getRanking() + "/" + countCategory);
            holder.tv_market.setText(diaTopInfo.getRank() + "/" + countAll);
            setStartData(diaTopInfo, holder);

        }

        /**
         * Lights the first start stars when start is 0 to 5; any other value, negatives included,
         * lights all five.
         */
        private void setStartData(DiaTopInfo diaTopInfo, ViewHolder holder) {
            int start = diaTopInfo.getStart();
            switch (start) {
                case 0:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);
                    break;
                case 1:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);
                    break;
                case 2:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);
                    break;
                case 3:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);
                    break;
                case 4:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);
                    break;
                case 5:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_start);
                    break;
                default:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_start);
                    break;


            }
        }


        class ViewHolder {
            TextView tv_name;
            TextView tv_trade;
            TextView tv_market;
            ImageView iv_star1;
            ImageView iv_star2;
            ImageView iv_star3;
            ImageView iv_star4;
            ImageView iv_star5;

            View view;
        }

    }


    /**
     * Delivered off the main thread, so the parsed price is handed to the UI thread before any
     * view changes. Only state 102 is handled, and of those only replies with Err 0 and the
     * "target" qid; all others are ignored. The same JSON is parsed twice, first as DzhResp for
     * the header check and then as StkDataDetail for the price. Only JsonSyntaxException is
     * caught.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event){

        switch (event.getState()) {

            case 102:
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzh.Err != 0 || !dzh.Qid.equals(qidHelper.getQid("target"))) {
                        return;
                    }
                    StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                    // get(0) needs at least one RepDataStkData; only the first entry's latest
                    // price is used.
                    StkDataDetail.Data.RepDataStkData repDataStkData = data.getData().getRepDataStkData().get(0);
                    if (repDataStkData!=null){
                        float zuiXinJia = repDataStkData.getZuiXinJia();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // targetInfo is read when the runnable runs, so it uses the
                                // payload stored by the most recent diagnostics reply.
                                setTargetData(targetInfo,zuiXinJia);
                            }
                        });
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                }
                break;
        }
    }

}
