/*
 * Draws a stock's candlestick and moving-average chart together with seven linked charts for one
 * period, chosen by the fragment's index: a switchable volume and indicator bar chart, then
 * macd_chart, kdj_chart, boll_chart, rsi_chart, zijin_chart and media_chart. Data arrives two
 * ways. HTTP calls start in onActivityCreated, and socket requests go out from onResume and
 * doRequest; socket replies come back as WsEvent on a background thread, are matched by a
 * per-period query id, parsed into shared bean fields and announced as numbered ChartEvent codes
 * that redraw on the main thread. The MA reply triggers the K-line request, and the MACD reply
 * triggers the zijin and media requests for indices 2 to 4. Touches on any chart drive one
 * highlight state across all eight charts, and the header prices and MA labels follow the chosen
 * bar through updateIndicator.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.Chart.ScaleMode;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLine;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2Stat;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2StatBean;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.MediaHots;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.JsonBinder;
import com.cyvoza.strongstock.net.bean.DzhResp;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.adapter.SpinnerAdapter;
import com.cyvoza.strongstock.stockdetail.bean.Indicator;
import com.cyvoza.strongstock.stockdetail.bean.Macd;
import com.cyvoza.strongstock.stockdetail.bean.MacdBean;
import com.cyvoza.strongstock.stockdetail.bean.ZijinBean;
import com.cyvoza.strongstock.stockdetail.event.ChartEvent;
import com.cyvoza.strongstock.stockdetail.event.TabEvent;
import com.cyvoza.strongstock.stockdetail.manage.MAConfig;
import com.cyvoza.strongstock.stockdetail.utils.ChartUtil;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.StringUtils;
import com.cyvoza.util.StockUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the gesture listener for all eight charts and the click listener for the line toggle,
 * zoom and pan buttons. Its bean fields are written by HTTP callbacks and by the background
 * WsEvent handler, and read by the main-thread ChartEvent handler and the touch handlers.
 */
public class NewKMALineFragment extends Fragment implements OnChartGestureListener, View.OnClickListener {
    private static final String TAG = NewKMALineFragment.class.getSimpleName();
    private View rootView;
    private CombinedChart lineChart;
    private CombinedChart barChart;
    private CombinedChart macd_chart;
    private CombinedChart kdj_chart;
    private CombinedChart boll_chart;
    private CombinedChart rsi_chart;
    private CombinedChart zijin_chart;
    private CombinedChart media_chart;
    private TextView tv_di;
    private TextView tv_kai;
    private TextView tv_shou;
    private TextView tv_gao;
    private TextView tv_fu;
    private TextView tv_e;
    private TextView tv_ma5;
    private TextView tv_ma10;
    private TextView tv_ma20;
    private TextView tv_ma30;
    private TextView tv_ma60;
    private TextView tv_ma90;
    private Spinner mSpinner1;
    private Spinner mSpinner2;
    private ArrayAdapter<String> mAdapter1;
    private ArrayAdapter<String> mAdapter2;
    private ViewFlipper viewFlipper;
    private LinearLayout ll_opi_line;
    private ImageView iv_line;
    private LinearLayout ll_line_other;
    private ImageView iv_scales;
    private ImageView iv_scaleb;
    private ImageView iv_tran_left;
    private ImageView iv_tran_right;
    /**
     * Set in onCreate from StockUtil on obj. It picks barChart's no-data description, and
     * doRequestEx also needs it (with index 2) before it requests l2stat data for spinner position
     * 1.
     */
    private boolean isStock = false;
    /**
     * Time in milliseconds of the previous single tap on any chart. onChartSingleTapped ignores a
     * tap that comes within 100 ms of it, and updates it on every tap.
     */
    private long singleTappedTime;
    /**
     * Read from the fragment arguments. getPeriod turns it into the period string with an offset
     * of 1 or 2. The values 2, 3 and 4 also switch on the daily, week and month zijin and media
     * paths and show the line-toggle row.
     */
    private int index;
    /**
     * Holds the x index of the value last selected on lineChart, as reported by its value-selected
     * listener.
     */
    private int xIndex;
    /**
     * Builds query ids from TAG. getQid appends the period, so fragments for different periods get
     * different ids for the same request name.
     */
    public QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Beans for the bar chart under the candles, filled from socket replies and refilled in place
     * by parse or setData. They are never reassigned, so the null checks below guard their inner
     * parts rather than the beans themselves.
     */
    private L2StatBean l2StatBean = new L2StatBean(0);
    private KLineBean kLineBean = new KLineBean();
    private Indicator maBean = new Indicator();
    private MacdBean macdBean = new MacdBean();
    private Indicator kdjBean = new Indicator();
    private Indicator rsiBean = new Indicator();
    private Indicator bollBean = new Indicator();
    private Indicator biasBean = new Indicator();
    private Indicator cciBean = new Indicator();
    /**
     * The arrow* beans hold the data for the stacked sub-charts. They are kept apart from the bar
     * chart beans above, and each set is filled under its own query ids (arrowmacd and the like
     * against macd), so switching the spinner leaves the stacked charts untouched.
     */
    private MacdBean arrowMacdBean = new MacdBean();
    private Indicator arrowKdjBean = new Indicator();
    private Indicator arrowBollBean = new Indicator();
    private Indicator arrowRsiBean = new Indicator();
    private L2StatBean arrowL2StatBean = new L2StatBean(0);
    /**
     * Raw stat rows fetched over a wider range than the bars. getZijinWeekData groups them into
     * one sum per week or month bar before they are drawn.
     */
    private L2StatBean arrowZijinWeek = new L2StatBean(0);
    private L2StatBean arrowZijinMonth = new L2StatBean(0);
    /**
     * Security code taken from StockActivity and sent with every request. The media calls append
     * ".stk" to it.
     */
    private String obj;
    /**
     * Rows of the last parsed K-line reply, reassigned on every K-line response.
     */
    private List<KLine.KLineData> list = new ArrayList<>();
    /**
     * Output of getZijinWeekData. It is cleared and refilled on each call, built newest first; the
     * callers then reverse it in place.
     */
    private List<ZijinBean> infos = new ArrayList<>();
    /**
     * Scratch list for getZijinWeekData, holding the stat-row index matched to each bar from
     * newest to oldest.
     */
    private List<Integer> indexs = new ArrayList<>();
    /**
     * Output of getMediaHots and getDataForEn. getMediaHots clears it first and both methods
     * append to it, so it holds one aligned media entry per dated bar.
     */
    private List<MediaHots> mediaInfos = new ArrayList<>();
    private LinearLayout ll_arrow_title, ll_arrow_content;
    /**
     * Copied from StockActivity. A nonzero value hides the split spinner, locks the indicator
     * spinner, makes doRequestEx skip positions 1 to 7, and stops barChart taps from cycling
     * indicators.
     */
    private int flag;
    /**
     * Radio group used as landscape tabs. Its children correspond to spinner positions by child
     * index, in both directions.
     */
    private RadioGroup rg;

    /**
     * MA settings from Store, reloaded in onResume and onEvent(MAConfig[]). updateIndicator and
     * the label setup read entries 0 to 5, so those paths need at least six entries.
     */
    private MAConfig[] maArray = new MAConfig[0];
    /**
     * Split value sent with every request. The first spinner changes it and Store keeps it across
     * visits.
     */
    private MAConfig splitConfig = new MAConfig(true, 1);
    /**
     * The two values picked by an index of 0 or 1 from (int)(Math.random() + 0.5). For example, a
     * random value of 0.7 gives 1.2, which truncates to index 1 and value 1; a random value of 0.3
     * gives 0.8, index 0 and value -1.
     */
    private int[] randomZijin = {-1, 1};
    /**
     * Formats bar times, which arrive in seconds, so every caller multiplies by 1000L first; the
     * long literal keeps the product from overflowing int.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Reads the launch state before any view exists, so that initView can branch on index, flag
     * and isStock. The host must be a StockActivity and the arguments must contain "index", or the
     * casts and getArguments() fail here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt("index");
        obj = ((StockActivity) getActivity()).obj;
        flag = ((StockActivity) getActivity()).flag;
        isStock = StockUtil.INSTANCE.isStock(obj);
        maArray = Store.Companion.getStore().ma(getActivity());
    }

    /**
     * Inflates without attaching (attach false), since the fragment manager adds the returned view
     * to the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_kmaline, container, false);
        return rootView;
    }

    /**
     * Binds every view and configures the charts before onActivityCreated starts the HTTP loads,
     * so the callbacks find the charts and spinners already assigned.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(rootView);
    }

    /**
     * Starts the HTTP loads only after the views are set up, because their callbacks write
     * straight into the charts.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Loads the MA series over HTTP and, when it arrives, chains the K-line load through
     * setKlineAndSellData, so the candles are drawn with the MA bean already filled. The arrow
     * sub-chart requests go out at the same time and do not wait for the MA reply.
     */
    private void initData() {
        StringBuffer ma = new StringBuffer();
        // Builds the MA parameter, with a comma before every entry except the first. For example,
        // values 5, 10 and 20 give "P1=5,P2=10,P3=20"; an empty maArray gives "".
        for (int i = 0; i < maArray.length; i++) {
            MAConfig config = maArray[i];
            if (i != 0) {
                ma.append(",");
            }
            ma.append("P" + (i + 1) + "=" + config.getValue());
        }
        String param = ma.toString();
        // Uses the same -161 and 161 window as every other bar request in this class, so all
        // charts cover matching bars and can be highlighted by the same x index.
        Http.Companion.getApi(getActivity())
                .getStockMaData(obj, -161, 161, getPeriod(), param, splitConfig.getValue(), 0)
                .subscribe(indicator -> {
                    // The K-line is requested only after a non-null MA reply. If the MA call
                    // fails, the error is only printed and the candles are not loaded through this
                    // path; the socket path in onResume can still load them.
                    if (indicator != null) {
                        maBean.setData(indicator.getData());
                        setKlineAndSellData();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });

        // Runs without waiting for the MA request above, because the sub-charts do not depend on
        // the MA data.
        initArrowIndexData();

    }

    /**
     * Sends one request for each of the four indicator sub-charts. Only index 2 requests the daily
     * zijin stats here; the week and month stats are requested later, once the MACD reply has
     * supplied bar times.
     */
    private void initArrowIndexData() {
        getArrowData("MACD");
        getArrowData("KDJ");
        getArrowData("BOLL");
        getArrowData("RSI");
        if (index == 2) {
            getArrowZijinData(-161, 161, 0);
        }
    }

    /**
     * The type picks the target bean and redraw method: 0 fills arrowL2StatBean and draws it with
     * chart type 4; 1 fills arrowZijinWeek for updateZijinWeek with type 6; 2 fills
     * arrowZijinMonth for updateZijinMonth with type 7. Any other type parses nothing.
     */
    private void getArrowZijinData(int start, int count, int type) {
        Http.Companion.getApi(getActivity()).getArrowZijin(obj, start, count, 0)
                .subscribe(jsonObject -> {
                    if (jsonObject != null) {
                        if (type == 0) {
                            arrowL2StatBean.parseL2Stat(jsonObject.toString());
                            arrowL2StatBean.getL2Stat().getData();
                            updateZijinData(arrowL2StatBean, 4);
                        } else if (1 == type) {
                            arrowZijinWeek.parseL2Stat(jsonObject.toString());
                            updateZijinWeek(arrowZijinWeek, 6);
                        } else if (2 == type) {
                            arrowZijinMonth.parseL2Stat(jsonObject.toString());
                            updateZijinMonth(arrowZijinMonth, 7);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Sends one indicator request. Its reply is parsed into the matching arrow bean and drawn in
     * its own chart with ChartUtil type 0 for MACD, 1 for KDJ, 2 for BOLL and 3 for RSI.
     */
    private void getArrowData(String type) {
        Http.Companion.getApi(getActivity()).getArrowData(obj, -161, 161, getPeriod(), type, splitConfig.getValue(), 0)
                .subscribe(jsonObject -> {
            if (jsonObject != null) {
                if (type.equals("MACD")) {
                    arrowMacdBean.parseMacd(jsonObject.toString());
                    // The chart is redrawn even for an empty reply. The size check below only
                    // decides whether the follow-up requests that need MACD times go out.
                    updateMacdBarData(arrowMacdBean, 0);
                    if (arrowMacdBean != null && arrowMacdBean.getMacd() != null && arrowMacdBean.getMacd().getData() != null && arrowMacdBean.getMacd().getData().size() > 0) {

                        // The MACD bar times act as the time axis for the media and zijin
                        // alignment, which is why those requests are sent from inside this reply.
                        List<Macd.MacdData> list = arrowMacdBean.getMacd().getData();

                        // Index 2 fetches daily media hots for exactly these bar times. Index 3
                        // fetches week stats over 966 rows (161 × 6) plus week hots, and index 4
                        // fetches month stats over 966 rows plus month hots.
                        if (index == 2) {
                            getHotMideaData(list);
                        } else if (index == 3) {
                            getArrowZijinData(-966, 966, 1);
                            getWeekOrMonthHot("week", list);
                        } else if (index == 4) {
                            getArrowZijinData(-966, 966, 2);
                            getWeekOrMonthHot("month", list);
                        }

                    }
                } else if (type.equals("KDJ")) {
                    // If JsonBinder yields null, the bean keeps its previous data and the chart is
                    // redrawn with it. The KDJ, BOLL and RSI branches all follow this pattern.
                    Indicator indicator = JsonBinder.fromJson(jsonObject.toString(), Indicator.class);
                    if (indicator != null) {
                        arrowKdjBean.setData(indicator.getData());
                    }
                    updateKdjBarData(arrowKdjBean, 1);
                } else if (type.equals("BOLL")) {
                    Indicator indicator = JsonBinder.fromJson(jsonObject.toString(), Indicator.class);
                    if (indicator != null) {
                        arrowBollBean.setData(indicator.getData());
                    }
                    updateBollBarData(arrowBollBean, 2);
                } else if (type.equals("RSI")) {
                    Indicator indicator = JsonBinder.fromJson(jsonObject.toString(), Indicator.class);
                    if (indicator != null) {
                        arrowRsiBean.setData(indicator.getData());
                    }
                    updateRsiBarData(arrowRsiBean, 3);
                }
            }
        }, (Throwable throwable) -> {
            throwable.printStackTrace();
        });
    }

    /**
     * Loads the K-line over HTTP, shows the latest bar's date and volume in the activity header,
     * then redraws the candles with the current MA bean. The bar chart is redrawn only when
     * spinner position 0 (volume) is selected, because the other positions draw beans this reply
     * does not fill.
     */
    private void setKlineAndSellData() {
        Http.Companion.getApi(getActivity()).getKlineData(obj, getPeriod(), -161, 161, splitConfig.getValue(), 0)
                .subscribe(jsonObject1 -> {
                    if (jsonObject1 != null) {
                        kLineBean.parseKLine(jsonObject1.toString());

                        // An empty row list makes list.get(0) throw. The exception is logged and
                        // the header is skipped, but the chart updates below the try block still
                        // run.
                        try {
                            list = kLineBean.getKLine().getData();

                            Log.e("TAG", "setKlineAndSellData ===" + list.size() + "   begin time ===" + list.get(0).getShiJian() + "   end time ===" + list.get(list.size() - 1).getShiJian());

                            KLine.KLineData d = list.get(list.size() - 1);
                            Map<String, Object> map = new HashMap<>();
                            map.put("time", d.getShiJian());
                            map.put("chenjiao", d.getChengJiaoLiang());
                            StockActivity a = ((StockActivity) getActivity());
                            TextView tvTime = (TextView) a.findViewById(R.id.tv_sub_time);
                            // Bar times are in seconds, so they are scaled to milliseconds before
                            // formatting.
                            tvTime.setText(yyyyMMdd.format(d.getShiJian() * 1000L));
                            TextView tv_chenjiao = (TextView) a.findViewById(R.id.tv_sub_chenjiao);
                            // The volume is divided by 100 before coverUnit formats it and the
                            // unit suffix is added. For example, 123400 becomes 1234.
                            tv_chenjiao.setText(StockUtil.INSTANCE.coverUnit(d.getChengJiaoLiang() / 100) + "手");
                        } catch (Exception e) {
                            Trace.e("kline", e + "");
                        }

                        updateLineData(kLineBean, maBean);
                        switch (mSpinner2.getSelectedItemPosition()) {
                            case 0:
                                updateBarData(kLineBean, null, null, null, null, null, null, null);
                                break;
                            default:

                                break;
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Binds the views, wires both spinners and the landscape button, configures the eight charts,
     * gives lineChart and barChart their first (null-bean) data, and finally links the charts to
     * one another. The charts must exist before bindingChart passes their references around.
     */
    public void initView(View view) {
        try {
            // Runs first, and any exception it throws is dropped, so the view lookups below still
            // run.
            initHView(view);
        } catch (Exception e) {
        }
        tv_kai = view.findViewById(R.id.tv_kai);
        tv_shou = view.findViewById(R.id.tv_shou);
        tv_gao = view.findViewById(R.id.tv_gao);
        tv_di = view.findViewById(R.id.tv_di);
        tv_fu = view.findViewById(R.id.tv_fu);
        tv_e = view.findViewById(R.id.tv_e);
        viewFlipper = view.findViewById(R.id.viewFlipper);

        tv_ma5 = view.findViewById(R.id.tv_ma5);
        tv_ma10 = view.findViewById(R.id.tv_ma10);
        tv_ma20 = view.findViewById(R.id.tv_ma20);
        tv_ma30 = view.findViewById(R.id.tv_ma30);
        tv_ma60 = view.findViewById(R.id.tv_ma60);
        tv_ma90 = view.findViewById(R.id.tv_ma90);
        mSpinner1 = view.findViewById(R.id.spinner1);
        mSpinner2 = view.findViewById(R.id.spinner2);


        ll_opi_line = view.findViewById(R.id.ll_opi_line);
        iv_line = view.findViewById(R.id.iv_line);
        ll_line_other = view.findViewById(R.id.ll_line_other);
        iv_scales = view.findViewById(R.id.iv_scales);
        iv_scaleb = view.findViewById(R.id.iv_scaleb);
        iv_tran_left = view.findViewById(R.id.iv_tran_left);
        iv_tran_right = view.findViewById(R.id.iv_tran_right);
        // Starts INVISIBLE because the iv_line handler in onClick only switches between VISIBLE
        // and INVISIBLE; a GONE start would match neither branch and the toggle would do nothing.
        ll_line_other.setVisibility(View.INVISIBLE);
        macd_chart = view.findViewById(R.id.macd_chart);
        kdj_chart = view.findViewById(R.id.kdj_chart);
        boll_chart = view.findViewById(R.id.boll_chart);
        rsi_chart = view.findViewById(R.id.rsi_chart);
        zijin_chart = view.findViewById(R.id.zijin_chart);
        media_chart = view.findViewById(R.id.media_chart);

        ll_arrow_title = view.findViewById(R.id.ll_arrow_title);
        ll_arrow_content = view.findViewById(R.id.ll_arrow_content);
        // The line-toggle row appears only for indices 2, 3 and 4, the same indices that load the
        // zijin and media charts.
        if (index == 2 || index == 3 || index == 4) {
            ll_opi_line.setVisibility(View.VISIBLE);
        } else {
            ll_opi_line.setVisibility(View.GONE);
        }
        // Starts on position 0 (volume), so the initial updateBarData call below picks the volume
        // formatter and the first flipper child.
        mSpinner2.setSelection(0);
        // When flag is nonzero, the touch listener returns true for every event, which consumes
        // it, so the dropdown never opens and the bar chart stays on volume.
        if (flag != 0) {
            mSpinner1.setVisibility(View.GONE);
            mSpinner2.setClickable(false);
            mSpinner2.setFocusable(false);
            mSpinner2.setOnTouchListener((view1, motionEvent) -> true);
        } else {
            //复权
            mAdapter1 = new SpinnerAdapter(getContext(), getResources().getStringArray(R.array.stock_split));
            // The split adapter is created only when flag is 0; in the other branch mAdapter1
            // stays null.
            mSpinner1.setAdapter(mAdapter1);
            mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Stores the chosen split and reloads everything through doRequest. The
                    // platform also reports a spinner's initial selection after layout, so this
                    // can run once on startup as well.
                    splitConfig.setValue(MAConfig.SPLIT[pos]);
                    Store.Companion.getStore().splite(getActivity(), splitConfig);
                    doRequest();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        }

        // onChartSingleTapped uses the item count of this adapter as the modulus when it cycles
        // through the indicators.
        mAdapter2 = new SpinnerAdapter(getContext(), getResources().getStringArray(R.array.stock_indicator));
        mSpinner2.setAdapter(mAdapter2);
        mSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Passes reset false, so doRequestEx reuses any bean already loaded for that
                // position and only requests data that is missing.
                doRequestEx(pos, false);
                try {
                    // Keeps the landscape radio group in step with the spinner. If rg is null or
                    // has fewer children than the spinner has items, the exception is swallowed.
                    rg.check(rg.getChildAt(pos).getId());
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        view.findViewById(R.id.btn_switch_h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After forcing landscape, it re-requests both the bar chart data and the arrow
                // data.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                doRequest();
                doArrowRequest();
            }
        });


        // The charts are configured before any data is set, so that the formatters and scale
        // limits are in place when the first data arrives.
        initLineChart(view);
        initBarChart(view);
        initMacdBarChart(view);
        initKdjBarChart(view);
        initBollBarChart(view);
        initRsiBarChart(view);
        initZijinBarChart(view);
        initMediaBarChart(view);
        // lineChart gets its data before barChart, because barChart's right-axis formatters read
        // lineChart.getData() and cast it to CombinedData.
        updateLineData(null, null);
        updateBarData(null, null, null, null, null, null, null, null);

        // Has to run after all eight init methods, because it passes each chart's reference to the
        // other seven.
        bindingChart();
        bindListener();
    }

    /**
     * Sets up the style shared by the six stacked sub-charts. No description, no legend and no X
     * labels are shown; the left axis line is drawn but its labels are blanked; the right axis is
     * hidden. Only X scaling is allowed, finger dragging is off, and the X scale range starts at 1
     * to 3 until an update method replaces it.
     */
    private void initMacdBarChart(View view) {
        // Loads the font from the app assets on every call. createFromAsset throws if the asset is
        // missing, so this font file must ship with the app.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        // no description text
        macd_chart.setDescription("");
        macd_chart.setNoDataText("");
        macd_chart.setNoDataTextDescriptionColor(getResources().getColor(R.color.colorTextNormal));
        macd_chart.setDoubleTapToZoomEnabled(false);
        macd_chart.setDragEnabled(false);
        macd_chart.setPinchZoom(true);
        macd_chart.setScaleEnabled(true);
        macd_chart.setScaleXEnabled(true);
        macd_chart.setScaleYEnabled(false);
        macd_chart.setScaleMode(ScaleMode.right);
        macd_chart.setHighlightPerTapEnabled(false);
        macd_chart.setDragDecelerationEnabled(false);
        macd_chart.setMinOffset(0f);
        // Only a starting range. Each update method replaces it with size/160 to 3 × size/160 once
        // data arrives.
        macd_chart.getViewPortHandler().setMinMaxScaleX(1f, 3f);

        macd_chart.setDrawGridBackground(false);
        macd_chart.setDrawHighlightLable(true);

        // With auto-scaling on, the Y range is recomputed from the visible bars only, so zooming
        // in stretches the visible part to the chart's full height.
        macd_chart.setAutoScaleMinMaxEnabled(true);

        macd_chart.setOnChartGestureListener(this);

        XAxis xl = macd_chart.getXAxis();
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xl.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xl.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xl.setDrawLabels(false);

        YAxis leftAxis = macd_chart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        // Returns an empty string for every value, which hides the left-axis labels but keeps the
        // axis line.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "";
            }
        });
        // Zero top and bottom padding lets the visible data fill the chart's full height.
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);


        YAxis rightAxis = macd_chart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        Legend legend = macd_chart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Applies the same setup as initMacdBarChart to kdj_chart.
     */
    private void initKdjBarChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        // no description text
        kdj_chart.setDescription("");
        kdj_chart.setNoDataText("");
        kdj_chart.setNoDataTextDescriptionColor(getResources().getColor(R.color.colorTextNormal));
        kdj_chart.setDoubleTapToZoomEnabled(false);
        kdj_chart.setDragEnabled(false);
        kdj_chart.setPinchZoom(true);
        kdj_chart.setScaleEnabled(true);
        kdj_chart.setScaleXEnabled(true);
        kdj_chart.setScaleYEnabled(false);
        kdj_chart.setScaleMode(ScaleMode.right);
        kdj_chart.setHighlightPerTapEnabled(false);
        kdj_chart.setDragDecelerationEnabled(false);
        kdj_chart.setMinOffset(0f);
        kdj_chart.getViewPortHandler().setMinMaxScaleX(1f, 3f);

        kdj_chart.setDrawGridBackground(false);
        kdj_chart.setDrawHighlightLable(true);

        kdj_chart.setAutoScaleMinMaxEnabled(true);

        kdj_chart.setOnChartGestureListener(this);

        XAxis xl = kdj_chart.getXAxis();
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xl.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xl.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xl.setDrawLabels(false);

        YAxis leftAxis = kdj_chart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "";
            }
        });
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = kdj_chart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        Legend legend = kdj_chart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Applies the same setup as initMacdBarChart to boll_chart.
     */
    private void initBollBarChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        // no description text
        boll_chart.setDescription("");
        boll_chart.setNoDataText("");
        boll_chart.setNoDataTextDescriptionColor(getResources().getColor(R.color.colorTextNormal));
        boll_chart.setDoubleTapToZoomEnabled(false);
        boll_chart.setDragEnabled(false);
        boll_chart.setPinchZoom(true);
        boll_chart.setScaleEnabled(true);
        boll_chart.setScaleXEnabled(true);
        boll_chart.setScaleYEnabled(false);
        boll_chart.setScaleMode(ScaleMode.right);
        boll_chart.setHighlightPerTapEnabled(false);
        boll_chart.setDragDecelerationEnabled(false);
        boll_chart.setMinOffset(0f);
        boll_chart.getViewPortHandler().setMinMaxScaleX(1f, 3f);

        boll_chart.setDrawGridBackground(false);
        boll_chart.setDrawHighlightLable(true);

        boll_chart.setAutoScaleMinMaxEnabled(true);

        boll_chart.setOnChartGestureListener(this);

        XAxis xl = boll_chart.getXAxis();
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xl.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xl.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xl.setDrawLabels(false);

        YAxis leftAxis = boll_chart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "";
            }
        });
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = boll_chart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        Legend legend = boll_chart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Applies the same setup as initMacdBarChart to rsi_chart.
     */
    private void initRsiBarChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        // no description text
        rsi_chart.setDescription("");
        rsi_chart.setNoDataText("");
        rsi_chart.setNoDataTextDescriptionColor(getResources().getColor(R.color.colorTextNormal));
        rsi_chart.setDoubleTapToZoomEnabled(false);
        rsi_chart.setDragEnabled(false);
        rsi_chart.setPinchZoom(true);
        rsi_chart.setScaleEnabled(true);
        rsi_chart.setScaleXEnabled(true);
        rsi_chart.setScaleYEnabled(false);
        rsi_chart.setScaleMode(ScaleMode.right);
        rsi_chart.setHighlightPerTapEnabled(false);
        rsi_chart.setDragDecelerationEnabled(false);
        rsi_chart.setMinOffset(0f);
        rsi_chart.getViewPortHandler().setMinMaxScaleX(1f, 3f);

        rsi_chart.setDrawGridBackground(false);
        rsi_chart.setDrawHighlightLable(true);

        rsi_chart.setAutoScaleMinMaxEnabled(true);

        rsi_chart.setOnChartGestureListener(this);

        XAxis xl = rsi_chart.getXAxis();
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xl.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xl.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xl.setDrawLabels(false);

        YAxis leftAxis = rsi_chart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "";
            }
        });
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = rsi_chart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        Legend legend = rsi_chart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Applies the same setup as initMacdBarChart to zijin_chart.
     */
    private void initZijinBarChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        // no description text
        zijin_chart.setDescription("");
        zijin_chart.setNoDataText("");
        zijin_chart.setNoDataTextDescriptionColor(getResources().getColor(R.color.colorTextNormal));
        zijin_chart.setDoubleTapToZoomEnabled(false);
        zijin_chart.setDragEnabled(false);
        zijin_chart.setPinchZoom(true);
        zijin_chart.setScaleEnabled(true);
        zijin_chart.setScaleXEnabled(true);
        zijin_chart.setScaleYEnabled(false);
        zijin_chart.setScaleMode(ScaleMode.right);
        zijin_chart.setHighlightPerTapEnabled(false);
        zijin_chart.setDragDecelerationEnabled(false);
        zijin_chart.setMinOffset(0f);
        zijin_chart.getViewPortHandler().setMinMaxScaleX(1f, 3f);

        zijin_chart.setDrawGridBackground(false);
        zijin_chart.setDrawHighlightLable(true);

        zijin_chart.setAutoScaleMinMaxEnabled(true);

        zijin_chart.setOnChartGestureListener(this);

        XAxis xl = zijin_chart.getXAxis();
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xl.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xl.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xl.setDrawLabels(false);

        YAxis leftAxis = zijin_chart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "";
            }
        });
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = zijin_chart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        Legend legend = zijin_chart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Applies the same setup as initMacdBarChart to media_chart.
     */
    private void initMediaBarChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        // no description text
        media_chart.setDescription("");
        media_chart.setNoDataText("");
        media_chart.setNoDataTextDescriptionColor(getResources().getColor(R.color.colorTextNormal));
        media_chart.setDoubleTapToZoomEnabled(false);
        media_chart.setDragEnabled(false);
        media_chart.setPinchZoom(true);
        media_chart.setScaleEnabled(true);
        media_chart.setScaleXEnabled(true);
        media_chart.setScaleYEnabled(false);
        media_chart.setScaleMode(ScaleMode.right);
        media_chart.setHighlightPerTapEnabled(false);
        media_chart.setDragDecelerationEnabled(false);
        media_chart.setMinOffset(0f);
        media_chart.getViewPortHandler().setMinMaxScaleX(1f, 3f);

        media_chart.setDrawGridBackground(false);
        media_chart.setDrawHighlightLable(true);

        media_chart.setAutoScaleMinMaxEnabled(true);

        media_chart.setOnChartGestureListener(this);

        XAxis xl = media_chart.getXAxis();

        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xl.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xl.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xl.setDrawLabels(false);

        YAxis leftAxis = media_chart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "";
            }
        });
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = media_chart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        Legend legend = media_chart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Routes the five image buttons to this fragment's onClick, which tells them apart by view id.
     */
    private void bindListener() {
        iv_line.setOnClickListener(this);
        iv_scales.setOnClickListener(this);
        iv_scaleb.setOnClickListener(this);
        iv_tran_left.setOnClickListener(this);
        iv_tran_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_line:
                // Switches only between VISIBLE and INVISIBLE, so the row keeps its layout space
                // while hidden; a GONE state is left as it is.
                int hf = ll_line_other.getVisibility();
                if (hf == View.VISIBLE) {
                    ll_line_other.setVisibility(View.INVISIBLE);
                    iv_line.setImageResource(R.drawable.icon_hide_line);
                } else if (hf == View.INVISIBLE) {
                    ll_line_other.setVisibility(View.VISIBLE);
                    iv_line.setImageResource(R.drawable.icon_show_line);
                }
                break;
            case R.id.iv_scales:
                //比例缩小
                if (lineChart != null) {
                    // Every chart is zoomed by the same factor around the right edge of its
                    // content, so the newest bars stay in view and the eight charts stay aligned.
                    // The viewport clamps the result to the scale range set by the update methods;
                    // for example, a scale of 3.0 becomes 2.4 after one press.
                    lineChart.zoom(0.8f, 1f, lineChart.getContentRect().right, lineChart.getContentRect().top);
                }
                if (barChart != null) {
                    barChart.zoom(0.8f, 1f, barChart.getContentRect().right, barChart.getContentRect().top);
                }
                if (macd_chart != null) {
                    macd_chart.zoom(0.8f, 1f, macd_chart.getContentRect().right, macd_chart.getContentRect().top);
                }
                if (kdj_chart != null) {
                    kdj_chart.zoom(0.8f, 1f, kdj_chart.getContentRect().right, kdj_chart.getContentRect().top);
                }
                if (boll_chart != null) {
                    boll_chart.zoom(0.8f, 1f, boll_chart.getContentRect().right, boll_chart.getContentRect().top);
                }
                if (rsi_chart != null) {
                    rsi_chart.zoom(0.8f, 1f, rsi_chart.getContentRect().right, rsi_chart.getContentRect().top);
                }
                if (zijin_chart != null) {
                    zijin_chart.zoom(0.8f, 1f, zijin_chart.getContentRect().right, zijin_chart.getContentRect().top);
                }
                if (media_chart != null) {
                    media_chart.zoom(0.8f, 1f, media_chart.getContentRect().right, media_chart.getContentRect().top);
                }
                break;
            case R.id.iv_scaleb:
                //比例放大
                if (lineChart != null) {

                    // Zooms in by 1.2 around the same anchor; for example, 2.4 becomes 2.88.
                    // Zooming stops at the 3 × size/160 upper limit.
                    lineChart.zoom(1.2f, 1f, lineChart.getContentRect().right, lineChart.getContentRect().top);
                }
                if (barChart != null) {
                    barChart.zoom(1.2f, 1f, barChart.getContentRect().right, barChart.getContentRect().top);
                }
                if (macd_chart != null) {
                    macd_chart.zoom(1.2f, 1f, macd_chart.getContentRect().right, macd_chart.getContentRect().top);
                }
                if (kdj_chart != null) {
                    kdj_chart.zoom(1.2f, 1f, kdj_chart.getContentRect().right, kdj_chart.getContentRect().top);
                }
                if (boll_chart != null) {
                    boll_chart.zoom(1.2f, 1f, boll_chart.getContentRect().right, boll_chart.getContentRect().top);
                }
                if (rsi_chart != null) {
                    rsi_chart.zoom(1.2f, 1f, rsi_chart.getContentRect().right, rsi_chart.getContentRect().top);
                }
                if (zijin_chart != null) {
                    zijin_chart.zoom(1.2f, 1f, zijin_chart.getContentRect().right, zijin_chart.getContentRect().top);
                }
                if (media_chart != null) {
                    media_chart.zoom(1.2f, 1f, media_chart.getContentRect().right, media_chart.getContentRect().top);
                }
                break;
            case R.id.iv_tran_left:
                //translate左移
                if (lineChart != null) {
                    // Each chart's viewport matrix is shifted by the same point (-75 here, 75 for
                    // the other button), then refresh applies it within the viewport limits.
                    // calculateOffsets and postInvalidate then redraw. Every chart is moved so
                    // that none falls out of step with the others.
                    Matrix m = lineChart.getViewPortHandler().translate(new float[]{-75, lineChart.getContentRect().top});
                    lineChart.getViewPortHandler().refresh(m, lineChart, false);
                    lineChart.calculateOffsets();
                    lineChart.postInvalidate();
                }
                if (barChart != null) {
                    Matrix m = barChart.getViewPortHandler().translate(new float[]{-75, barChart.getContentRect().top});
                    barChart.getViewPortHandler().refresh(m, barChart, false);
                    barChart.calculateOffsets();
                    barChart.postInvalidate();
                }
                if (macd_chart != null) {
                    Matrix m = macd_chart.getViewPortHandler().translate(new float[]{-75, macd_chart.getContentRect().top});
                    macd_chart.getViewPortHandler().refresh(m, macd_chart, false);
                    macd_chart.calculateOffsets();
                    macd_chart.postInvalidate();
                }
                if (kdj_chart != null) {
                    Matrix m = kdj_chart.getViewPortHandler().translate(new float[]{-75, kdj_chart.getContentRect().top});
                    kdj_chart.getViewPortHandler().refresh(m, kdj_chart, false);
                    kdj_chart.calculateOffsets();
                    kdj_chart.postInvalidate();
                }
                if (boll_chart != null) {
                    Matrix m = boll_chart.getViewPortHandler().translate(new float[]{-75, boll_chart.getContentRect().top});
                    boll_chart.getViewPortHandler().refresh(m, boll_chart, false);
                    boll_chart.calculateOffsets();
                    boll_chart.postInvalidate();
                }
                if (rsi_chart != null) {
                    Matrix m = rsi_chart.getViewPortHandler().translate(new float[]{-75, rsi_chart.getContentRect().top});
                    rsi_chart.getViewPortHandler().refresh(m, rsi_chart, false);
                    rsi_chart.calculateOffsets();
                    rsi_chart.postInvalidate();
                }
                if (zijin_chart != null) {
                    Matrix m = zijin_chart.getViewPortHandler().translate(new float[]{-75, zijin_chart.getContentRect().top});
                    zijin_chart.getViewPortHandler().refresh(m, zijin_chart, false);
                    zijin_chart.calculateOffsets();
                    zijin_chart.postInvalidate();
                }
                if (media_chart != null) {
                    Matrix m = media_chart.getViewPortHandler().translate(new float[]{-75, media_chart.getContentRect().top});
                    media_chart.getViewPortHandler().refresh(m, media_chart, false);
                    media_chart.calculateOffsets();
                    media_chart.postInvalidate();
                }
                break;
            case R.id.iv_tran_right:
                //translate右移
                if (lineChart != null) {
                    Matrix m = lineChart.getViewPortHandler().translate(new float[]{75, lineChart.getContentRect().top});
                    lineChart.getViewPortHandler().refresh(m, lineChart, false);
                    lineChart.calculateOffsets();
                    lineChart.postInvalidate();
                }
                if (barChart != null) {
                    Matrix m = barChart.getViewPortHandler().translate(new float[]{75, barChart.getContentRect().top});
                    barChart.getViewPortHandler().refresh(m, barChart, false);
                    barChart.calculateOffsets();
                    barChart.postInvalidate();
                }
                if (macd_chart != null) {
                    Matrix m = macd_chart.getViewPortHandler().translate(new float[]{75, macd_chart.getContentRect().top});
                    macd_chart.getViewPortHandler().refresh(m, macd_chart, false);
                    macd_chart.calculateOffsets();
                    macd_chart.postInvalidate();
                }
                if (kdj_chart != null) {
                    Matrix m = kdj_chart.getViewPortHandler().translate(new float[]{75, kdj_chart.getContentRect().top});
                    kdj_chart.getViewPortHandler().refresh(m, kdj_chart, false);
                    kdj_chart.calculateOffsets();
                    kdj_chart.postInvalidate();
                }
                if (boll_chart != null) {
                    Matrix m = boll_chart.getViewPortHandler().translate(new float[]{75, boll_chart.getContentRect().top});
                    boll_chart.getViewPortHandler().refresh(m, boll_chart, false);
                    boll_chart.calculateOffsets();
                    boll_chart.postInvalidate();
                }
                if (rsi_chart != null) {
                    Matrix m = rsi_chart.getViewPortHandler().translate(new float[]{75, rsi_chart.getContentRect().top});
                    rsi_chart.getViewPortHandler().refresh(m, rsi_chart, false);
                    rsi_chart.calculateOffsets();
                    rsi_chart.postInvalidate();
                }
                if (zijin_chart != null) {
                    Matrix m = zijin_chart.getViewPortHandler().translate(new float[]{75, zijin_chart.getContentRect().top});
                    zijin_chart.getViewPortHandler().refresh(m, zijin_chart, false);
                    zijin_chart.calculateOffsets();
                    zijin_chart.postInvalidate();
                }
                if (media_chart != null) {
                    Matrix m = media_chart.getViewPortHandler().translate(new float[]{75, media_chart.getContentRect().top});
                    media_chart.getViewPortHandler().refresh(m, media_chart, false);
                    media_chart.calculateOffsets();
                    media_chart.postInvalidate();
                }
                break;

            default:
                break;
        }
    }

    /**
     * A plain cast; it throws ClassCastException if the fragment is hosted by any other activity.
     */
    private StockActivity getStockActivity() {
        return (StockActivity) getActivity();
    }

    /**
     * Makes each radio child select the spinner position equal to its own index, and sets
     * visibility from the current orientation. Landscape hides ll_switch_h and the arrow title and
     * content; portrait hides the radio group. onConfigurationChanged applies the same rules when
     * the orientation changes.
     */
    private void initHView(View v) {
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting through the spinner sends radio clicks through the spinner's listener,
                // so a tab click and a dropdown choice take the same doRequestEx path.
                mSpinner2.setSelection(rg.indexOfChild(v), true);
            }
        };
        rg = (RadioGroup) v.findViewById(R.id.rg);
        int n = rg.getChildCount();
        for (int i = 0; i < n; i++) {
            rg.getChildAt(i).setOnClickListener(lis);
        }
        Configuration config = getContext().getResources().getConfiguration();

        // getView() or the arrow layouts may not be assigned yet at this point. Failures are
        // dropped so that the radio-group block below still runs.
        try {
            getView().findViewById(R.id.ll_switch_h).setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
            ll_arrow_title.setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
            ll_arrow_content.setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        } catch (Exception e) {

        }
        try {
            getView().findViewById(R.id.rg).setVisibility(config.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Configures the candlestick chart with its MA lines. Its right axis carries the price labels,
     * and its value-selected listener drives the header readout. Like the other charts, it has
     * finger dragging off, X-only pinch scaling and auto Y scaling.
     */
    public void initLineChart(View view) {
        // Text appearance.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        lineChart = (CombinedChart) view.findViewById(R.id.line_chart);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setPinchZoom(true);
        lineChart.setScaleEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleMode(ScaleMode.right);
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.getViewPortHandler().setMinMaxScaleX(1f, 3f);

        lineChart.setDragDecelerationEnabled(false);
        lineChart.setMinOffset(0f);
        lineChart.setDrawGridBackground(false);
        lineChart.setAutoScaleMinMaxEnabled(true);
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Fills the header for the selected bar before posting TabEvent(false). When the
                // selection is cleared, the header goes back to the latest bar and TabEvent(true)
                // is posted.
                updateIndicator(h.getXIndex());
                xIndex = h.getXIndex();
                BusProvider.Companion.getInstance().post(new TabEvent(false));
            }

            @Override
            public void onNothingSelected() {
                updateIndicator();
                BusProvider.Companion.getInstance().post(new TabEvent(true));
            }
        });

        // Draws the candles first and the MA lines on top of them.
        lineChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE});

        lineChart.setOnChartGestureListener(this);

        XAxis xl = lineChart.getXAxis();
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xl.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xl.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xl.setDrawLabels(false);


        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        // The left axis keeps only its line; its labels are off, and the right axis shows the
        // prices.
        leftAxis.setShowOnlyMinMax(true);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawLabels(false);
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setXOffset(2);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(true);
        rightAxis.setShowOnlyMinMax(false);
        // The grid is dashed, with 10-pixel dashes and 10-pixel gaps and no phase offset.
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setShowMultiple(true);
        rightAxis.setMultipleValue(3);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {

                // Shows two decimals with "#.00" (12.5 becomes "12.50" and 0.5 becomes ".50"), and
                // "--" while lineChart has no values.
                return lineChart != null && lineChart.getData() != null && ((CombinedData) lineChart.getData()).getYValCount() > 0 ? new DecimalFormat("#.00").format(value) : "--";
            }
        });
        rightAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setBorderLableFormat("00000000");
        rightAxis.setSpaceTop(0);
        rightAxis.setSpaceBottom(0);


        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Configures the bar chart under the candles, which shows volume or the indicator chosen in
     * the second spinner. It is the only chart with X-axis labels, drawn on both sides. Its
     * no-data description depends on isStock.
     */
    public void initBarChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        barChart = (CombinedChart) view.findViewById(R.id.bar_chart);
        barChart.setDescription("");
        barChart.setNoDataText("");
        // Picks the description text that is shown when the bar chart has no data.
        if (isStock) {
            barChart.setNoDataTextDescription("该指标只适用于日K线");
        } else {
            barChart.setNoDataTextDescription("该指标不适用于当前证券");
        }
        barChart.setNoDataTextDescriptionColor(getResources().getColor(R.color.colorTextNormal));
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setPinchZoom(true);
        barChart.setScaleEnabled(true);
        barChart.setScaleXEnabled(true);
        barChart.setScaleYEnabled(false);
        barChart.setScaleMode(ScaleMode.right);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setDragDecelerationEnabled(false);
        barChart.setMinOffset(0f);
        barChart.getViewPortHandler().setMinMaxScaleX(1f, 3f);

        barChart.setDrawGridBackground(false);
        barChart.setDrawHighlightLable(true);

        barChart.setAutoScaleMinMaxEnabled(true);

        barChart.setOnChartGestureListener(this);

        XAxis xl = barChart.getXAxis();
        xl.setTypeface(tf);
        xl.setDrawAxisLine(true);
        xl.setDrawZeroLine(false);
        xl.setDrawGridLines(false);
        xl.setPosition(XAxisPosition.BOTH_SIDED);
        xl.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xl.setTextColor(getResources().getColor(R.color.colorGray));
        xl.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        xl.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xl.setGridColor(getResources().getColor(R.color.colorTextGrey));
        xl.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xl.enableGridDashedLine(10f, 10f, 0f);
        xl.setAvoidFirstLastClipping(true);
        xl.setDrawBorderLable(true);
        xl.setBorderLableFormat("20150000");


        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "";
            }
        });
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setXOffset(2);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(true);
        rightAxis.setShowMultiple(true);
        rightAxis.setMultipleValue(1);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                // Divides the volume by 100 before coverUnit, so 250000 is labelled as 2500. NaN
                // is printed as "NaN", and "--" is shown while lineChart holds no values. This
                // depends on lineChart having data set, which initView ensures.
                return ((CombinedData) lineChart.getData()).getYValCount() > 0 ? (Float.isNaN(v) ? String.valueOf(v) : StockUtil.INSTANCE.coverUnit((long) (v / 100))) : "--";
            }
        });
        rightAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setBorderLableFormat("00000000");
        rightAxis.setSpaceTop(0);
        rightAxis.setSpaceBottom(0);

        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Gives each of the eight charts the other seven through its seven binder setters, so every
     * pair is linked in both directions. A new chart would need a slot on every existing chart,
     * and every existing chart would need to be passed to it.
     */
    public void bindingChart() {
        lineChart.setBinderChar(barChart);
        lineChart.setSubBinderChart(macd_chart);
        lineChart.setThirdBinderChart(kdj_chart);
        lineChart.setFouthBinderChart(boll_chart);
        lineChart.setFivthBinderChart(rsi_chart);
        lineChart.setSixthBinderChart(zijin_chart);
        lineChart.setSeventhBinderChart(media_chart);
        barChart.setBinderChar(lineChart);
        barChart.setSubBinderChart(macd_chart);
        barChart.setThirdBinderChart(kdj_chart);
        barChart.setFouthBinderChart(boll_chart);
        barChart.setFivthBinderChart(rsi_chart);
        barChart.setSixthBinderChart(zijin_chart);
        barChart.setSeventhBinderChart(media_chart);
        macd_chart.setBinderChar(lineChart);
        macd_chart.setSubBinderChart(barChart);
        macd_chart.setThirdBinderChart(kdj_chart);
        macd_chart.setFouthBinderChart(boll_chart);
        macd_chart.setFivthBinderChart(rsi_chart);
        macd_chart.setSixthBinderChart(zijin_chart);
        macd_chart.setSeventhBinderChart(media_chart);
        kdj_chart.setBinderChar(lineChart);
        kdj_chart.setSubBinderChart(barChart);
        kdj_chart.setThirdBinderChart(macd_chart);
        kdj_chart.setFouthBinderChart(boll_chart);
        kdj_chart.setFivthBinderChart(rsi_chart);
        kdj_chart.setSixthBinderChart(zijin_chart);
        kdj_chart.setSeventhBinderChart(media_chart);
        boll_chart.setBinderChar(lineChart);
        boll_chart.setSubBinderChart(barChart);
        boll_chart.setThirdBinderChart(macd_chart);
        boll_chart.setFouthBinderChart(kdj_chart);
        boll_chart.setFivthBinderChart(rsi_chart);
        boll_chart.setSixthBinderChart(zijin_chart);
        boll_chart.setSeventhBinderChart(media_chart);
        rsi_chart.setBinderChar(lineChart);
        rsi_chart.setSubBinderChart(barChart);
        rsi_chart.setThirdBinderChart(macd_chart);
        rsi_chart.setFouthBinderChart(kdj_chart);
        rsi_chart.setFivthBinderChart(boll_chart);
        rsi_chart.setSixthBinderChart(zijin_chart);
        rsi_chart.setSeventhBinderChart(media_chart);
        zijin_chart.setBinderChar(lineChart);
        zijin_chart.setSubBinderChart(barChart);
        zijin_chart.setThirdBinderChart(macd_chart);
        zijin_chart.setFouthBinderChart(kdj_chart);
        zijin_chart.setFivthBinderChart(boll_chart);
        zijin_chart.setSixthBinderChart(rsi_chart);
        zijin_chart.setSeventhBinderChart(media_chart);
        media_chart.setBinderChar(lineChart);
        media_chart.setSubBinderChart(barChart);
        media_chart.setThirdBinderChart(macd_chart);
        media_chart.setFouthBinderChart(kdj_chart);
        media_chart.setFivthBinderChart(boll_chart);
        media_chart.setSixthBinderChart(rsi_chart);
        media_chart.setSeventhBinderChart(zijin_chart);
    }

    /**
     * Sets an absolute zoom, not a multiplied one, anchored at the top-right of the content. The
     * viewport then applies it within its limits and the chart recalculates its offsets and
     * redraws.
     */
    public void scale(BarLineChartBase chart, float scaleX, float scaleY) {
        Matrix m = chart.getViewPortHandler().setZoom(scaleX, scaleY, chart.getContentRect().right, chart.getContentRect().top);
        chart.getViewPortHandler().refresh(m, chart, false);
        chart.calculateOffsets();
        chart.postInvalidate();
    }

    /**
     * Sets v = bars / 160 as the minimum scale and 3v as the maximum, then jumps to the maximum.
     * With 161 bars, v ≈ 1.006 and the zoom is ≈ 3.02, so about 53 bars (161 / 3.02) are visible.
     * With 80 bars, v = 0.5 and the zoom is 1.5, again about 53 bars, so the starting view has the
     * same bar width for any data length.
     */
    public void updateLineData(KLineBean _kLineBean, Indicator _maBean) {
        lineChart.setData(ChartUtil.createCombinedData(getActivity(), _kLineBean, _maBean));
        if (_kLineBean != null && _kLineBean.getKLine() != null) {
            float v = _kLineBean.getKLine().getData().size() / 160f;
            // This range is what clamps the zoom and pan buttons. Zooming out stops where 160 bar
            // widths fit across the chart.
            lineChart.getViewPortHandler().setMinMaxScaleX(v, v * 3);
            scale(lineChart, v * 3, 1);
        }

        lineChart.invalidate();
    }

    /**
     * Clears old limit lines and rebuilds macd_chart from the MACD bean, placed in its own
     * argument slot with the rest null. The scale is then reset from the MACD row count with the
     * same size/160 rule as updateLineData.
     */
    private void updateMacdBarData(MacdBean _macdBean, int type) {
        YAxis rightAxis = macd_chart.getAxisRight();
        YAxis leftAxis = macd_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        macd_chart.setData(ChartUtil.createMacdCombinedData(getActivity(), _macdBean, null, null, null, null, null, null, type));

        // The guard checks getMacd() but not its row list, so a non-null MACD object must come
        // with a non-null row list.
        if (_macdBean != null && _macdBean.getMacd() != null) {
            float v = _macdBean.getMacd().getData().size() / 160f;
            macd_chart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(macd_chart, 3 * v, 1);
        }
        macd_chart.invalidate();
    }

    /**
     * Same flow as updateMacdBarData for kdj_chart, with the row count taken from the first output
     * series. The longer guard skips rescaling when that series is missing or empty.
     */
    private void updateKdjBarData(Indicator _kdjBean, int type) {
        YAxis rightAxis = kdj_chart.getAxisRight();
        YAxis leftAxis = kdj_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        kdj_chart.setData(ChartUtil.createMacdCombinedData(getActivity(), null, _kdjBean, null, null, null, null, null, type));

        if (_kdjBean != null && _kdjBean.getData() != null && _kdjBean.getData().getRepDataZhiBiaoShuChu() != null && _kdjBean.getData().getRepDataZhiBiaoShuChu().size() > 0 && _kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null && _kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0) {
            float v = _kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() / 160f;
            kdj_chart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(kdj_chart, 3 * v, 1);
        }
        kdj_chart.invalidate();
    }

    /**
     * Same flow for boll_chart; its bean goes in the third slot with chart type 2.
     */
    private void updateBollBarData(Indicator _bollBean, int type) {
        YAxis rightAxis = boll_chart.getAxisRight();
        YAxis leftAxis = boll_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        boll_chart.setData(ChartUtil.createMacdCombinedData(getActivity(), null, null, _bollBean, null, null, null, null, type));

        if (_bollBean != null && _bollBean.getData() != null && _bollBean.getData().getRepDataZhiBiaoShuChu() != null && _bollBean.getData().getRepDataZhiBiaoShuChu().size() > 0 && _bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null && _bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0) {
            float v = _bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() / 160f;
            boll_chart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(boll_chart, 3 * v, 1);
        }
        boll_chart.invalidate();
    }

    /**
     * Same flow for rsi_chart; its bean goes in the fourth slot with chart type 3.
     */
    private void updateRsiBarData(Indicator _rsiBean, int type) {
        YAxis rightAxis = rsi_chart.getAxisRight();
        YAxis leftAxis = rsi_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        rsi_chart.setData(ChartUtil.createMacdCombinedData(getActivity(), null, null, null, _rsiBean, null, null, null, type));

        if (_rsiBean != null && _rsiBean.getData() != null && _rsiBean.getData().getRepDataZhiBiaoShuChu() != null && _rsiBean.getData().getRepDataZhiBiaoShuChu().size() > 0 && _rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null && _rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0) {
            float v = _rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() / 160f;
            rsi_chart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(rsi_chart, 3 * v, 1);
        }
        rsi_chart.invalidate();
    }

    /**
     * Draws the daily stat rows unchanged (type 4) and scales by their count, because the daily
     * rows already match one bar each.
     */
    private void updateZijinData(L2StatBean arrowL2StatBean, int type) {
        YAxis rightAxis = zijin_chart.getAxisRight();
        YAxis leftAxis = zijin_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        zijin_chart.setData(ChartUtil.createMacdCombinedData(getActivity(), null, null, null, null, arrowL2StatBean, null, null, type));

        if (arrowL2StatBean != null && arrowL2StatBean.getL2Stat() != null && arrowL2StatBean.getL2Stat().getData() != null && arrowL2StatBean.getL2Stat().getData().size() > 0) {
            float v = arrowL2StatBean.getL2Stat().getData().size() / 160f;
            zijin_chart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(zijin_chart, 3 * v, 1);
        }
        zijin_chart.invalidate();
    }

    /**
     * Draws weekly sums in zijin_chart. The K-line, the weekly stat rows and the MACD rows must
     * all be non-empty; otherwise only the limit lines are cleared and the old data stays.
     */
    private void updateZijinWeek(L2StatBean arrowZijinWeek, int type) {
        YAxis rightAxis = zijin_chart.getAxisRight();
        YAxis leftAxis = zijin_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        if (kLineBean != null && kLineBean.getKLine() != null && kLineBean.getKLine().getData() != null && kLineBean.getKLine().getData().size() > 0 && arrowZijinWeek != null && arrowZijinWeek.getL2Stat() != null && arrowZijinWeek.getL2Stat().getData() != null && arrowZijinWeek.getL2Stat().getData().size() > 0 && arrowMacdBean != null && arrowMacdBean.getMacd() != null && arrowMacdBean.getMacd().getData() != null && arrowMacdBean.getMacd().getData().size() > 0) {

            // The MACD rows supply the bar times used for grouping, and the sums come back newest
            // first in infos.
            getZijinWeekData(kLineBean.getKLine().getData(), arrowMacdBean.getMacd().getData(), arrowZijinWeek.getL2Stat().getData());
            // Reverses infos so the sums run oldest to newest, in the same order as the other
            // charts.
            Collections.reverse(infos);
            zijin_chart.setData(ChartUtil.createMacdCombinedData(getActivity(), null, null, null, null, null, null, infos, type));

            float v = infos.size() / 160f;
            zijin_chart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(zijin_chart, 3 * v, 1);

            zijin_chart.invalidate();
        }
    }

    /**
     * Turns per-row stat amounts into one sum for each bar time and writes the result to infos,
     * newest first. Matching is by exact time equality. Every stat row after the previous matched
     * row, up to and including a bar's matched row, counts towards that bar. An empty datas list
     * leaves infos empty.
     */
    private void getZijinWeekData(List<KLine.KLineData> datas, List<Macd.MacdData> macdDatas, List<L2Stat.StatData> arrowZijinWeek) {
        infos.clear();
        indexs.clear();

        // With a single K-line bar, every stat row is summed into one entry dated with that bar.
        if (datas.size() == 1) {
            long ziJinData = 0;
            for (L2Stat.StatData statData : arrowZijinWeek) {
                ziJinData += statData.getZhuLiZiJinE();
            }
            ZijinBean zb = new ZijinBean();
            zb.setTime(datas.get(datas.size() - 1).getShiJian());
            zb.setZiJin(ziJinData);
            infos.add(zb);

        } else if (datas.size() > 1) {

            // If the stat rows start at or before the first K-line bar, they cover the whole span
            // and the MACD times are used for matching. Otherwise the rows start later, the K-line
            // times are used, and the bars before the first match are padded afterwards.
            if (arrowZijinWeek.get(0).getShiJian() <= datas.get(0).getShiJian()) {
                // For each bar from newest to oldest, the stat rows are searched from newest for
                // an equal time, and the labeled break stops at the first match. A bar without a
                // match adds nothing, so indexs can be shorter than the bar list. When both lists
                // run oldest first, indexs comes out in descending order.
                for (int i = macdDatas.size() - 1; i >= 0; i--) {
                    long time1 = macdDatas.get(i).getShiJian();
                    j2:
                    for (int j = arrowZijinWeek.size() - 1; j >= 0; j--) {
                        long time2 = arrowZijinWeek.get(j).getShiJian();
                        if (time1 == time2) {
                            indexs.add(j);
                            break j2;
                        } else {
                            continue;
                        }
                    }
                }

                for (int m = 0; m < indexs.size(); m++) {
                    ZijinBean zb = new ZijinBean();
                    long ziJinData = 0;

                    // Each bucket sums from its own matched row down to the row just above the
                    // next match. For example, matches 9, 4 and 1 give sums of rows 9..5 and 4..2,
                    // each dated by its matched row.
                    if (m < indexs.size() - 1) {
                        for (int i = indexs.get(m); i > indexs.get(m + 1); i--) {
                            ziJinData += arrowZijinWeek.get(i).getZhuLiZiJinE();
                        }
                        zb.setZiJin(ziJinData);
                        zb.setTime(arrowZijinWeek.get(indexs.get(m)).getShiJian());
                    } else {
                        // The oldest bucket runs down to row 0, so rows before the oldest match
                        // also count. With the matches above, the last bucket is rows 1 and 0; a
                        // match at 0 is just that single row.
                        if (indexs.get(m) == 0) {
                            ziJinData = arrowZijinWeek.get(indexs.get(m)).getZhuLiZiJinE();
                        } else {
                            for (int i = indexs.get(m); i >= 0; i--) {
                                ziJinData += arrowZijinWeek.get(i).getZhuLiZiJinE();
                            }
                        }

                        zb.setZiJin(ziJinData);
                        zb.setTime(arrowZijinWeek.get(indexs.get(m)).getShiJian());
                    }
                    infos.add(zb);
                }

            } else {
                // Same matching and bucketing as above, but against the K-line bar times, because
                // the stat rows start after the first bar.
                for (int i = datas.size() - 1; i >= 0; i--) {
                    long time1 = datas.get(i).getShiJian();
                    j2:
                    for (int j = arrowZijinWeek.size() - 1; j >= 0; j--) {
                        long time2 = arrowZijinWeek.get(j).getShiJian();
                        if (time1 == time2) {
                            indexs.add(j);
                            break j2;
                        } else {
                            continue;
                        }
                    }
                }

                for (int m = 0; m < indexs.size(); m++) {
                    ZijinBean zb = new ZijinBean();
                    long ziJinData = 0;

                    if (m < indexs.size() - 1) {
                        for (int i = indexs.get(m); i > indexs.get(m + 1); i--) {
                            ziJinData += arrowZijinWeek.get(i).getZhuLiZiJinE();
                        }
                        zb.setZiJin(ziJinData);
                        zb.setTime(arrowZijinWeek.get(indexs.get(m)).getShiJian());
                    } else {
                        if (indexs.get(m) == 0) {
                            ziJinData = arrowZijinWeek.get(indexs.get(m)).getZhuLiZiJinE();
                        } else {
                            for (int i = indexs.get(m); i >= 0; i--) {
                                ziJinData += arrowZijinWeek.get(i).getZhuLiZiJinE();
                            }
                        }
                        zb.setZiJin(ziJinData);
                        zb.setTime(arrowZijinWeek.get(indexs.get(m)).getShiJian());
                    }
                    infos.add(zb);
                }

                // Adds an entry for each bar older than the matched ones, with a value of -1 or 1
                // from randomZijin. For example, 10 bars and 7 buckets give exr = 3, so bars 2, 1
                // and 0 are added in that order; after the caller reverses infos, they come first,
                // followed by the buckets from oldest to newest.
                if (datas.size() > infos.size()) {
                    int exr = datas.size() - infos.size();
                    for (int i = exr - 1; i >= 0; i--) {
                        int random = (int) (Math.random() + 0.5);
                        ZijinBean zb = new ZijinBean();
                        zb.setZiJin(randomZijin[random]);
                        zb.setTime(datas.get(i).getShiJian());
                        infos.add(zb);
                    }
                }
            }
        }
    }

    /**
     * Same as updateZijinWeek but for month rows and chart type 7. It shares getZijinWeekData and
     * also reads arrowMacdBean's rows as the grouping times.
     */
    private void updateZijinMonth(L2StatBean _arrowZijinMonth, int type) {
        YAxis rightAxis = zijin_chart.getAxisRight();
        YAxis leftAxis = zijin_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        if (kLineBean != null && kLineBean.getKLine() != null && kLineBean.getKLine().getData() != null && kLineBean.getKLine().getData().size() > 0 && _arrowZijinMonth != null && _arrowZijinMonth.getL2Stat() != null && _arrowZijinMonth.getL2Stat().getData() != null && _arrowZijinMonth.getL2Stat().getData().size() > 0) {
            getZijinWeekData(kLineBean.getKLine().getData(), arrowMacdBean.getMacd().getData(), _arrowZijinMonth.getL2Stat().getData());
            Collections.reverse(infos);
            zijin_chart.setData(ChartUtil.createMacdCombinedData(getActivity(), null, null, null, null, null, null, infos, type));

            float v = infos.size() / 160f;
            zijin_chart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(zijin_chart, 3 * v, 1);

            zijin_chart.invalidate();
        }
    }

    /**
     * Draws the daily media hots as they arrive (type 5). Rescaling happens only for a non-empty
     * list; an empty list still replaces the chart data.
     */
    private void updateMediaData(List<MediaHots> mediaHotses, int type) {
        YAxis rightAxis = media_chart.getAxisRight();
        YAxis leftAxis = media_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        media_chart.setData(ChartUtil.createMacdCombinedData(getActivity(), null, null, null, null, null, mediaHotses, null, type));

        if (mediaHotses != null && mediaHotses.size() > 0) {
            float v = mediaHotses.size() / 160f;
            media_chart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(media_chart, 3 * v, 1);
        }
        media_chart.invalidate();
    }

    /**
     * For week and month, first lines the hots up with the MACD bar dates through getMediaHots,
     * then draws mediaInfos with type 8.
     */
    private void updateMediaDataForOther(List<MediaHots> mediaHotses, int type, List<Macd.MacdData> macdDatas) {
        YAxis rightAxis = media_chart.getAxisRight();
        YAxis leftAxis = media_chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        getMediaHots(mediaHotses, macdDatas);

        media_chart.setData(ChartUtil.createMacdCombinedData(getActivity(), null, null, null, null, null, mediaInfos, null, type));

        if (mediaInfos != null && mediaInfos.size() > 0) {
            float v = mediaInfos.size() / 160f;
            media_chart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(media_chart, 3 * v, 1);
        }
        media_chart.invalidate();
    }

    /**
     * Redraws the bar chart for the current spinner position: it installs a matching right-axis
     * formatter, builds the data from whichever bean was passed, and shows the flipper child with
     * the same index so that the label row matches the chart.
     */
    public void updateBarData(KLineBean _kLineBean, L2StatBean _l2StatBean, MacdBean _macdBean, Indicator _kdjBean, Indicator _rsiBean, Indicator _bollBean, Indicator _biasBean, Indicator _cciBean) {
        YAxis rightAxis = barChart.getAxisRight();
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        switch (mSpinner2.getSelectedItemPosition()) {
            // Position 0 shows volume divided by 100, position 1 shows the raw amount through
            // coverUnit, and every other position shows two decimals, so 3.14159 becomes "3.14".
            case 0:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, YAxis yAxis) {
                        return ((CombinedData) lineChart.getData()).getYValCount() > 0 ? (Float.isNaN(v) ? String.valueOf(v) : StockUtil.INSTANCE.coverUnit((long) (v / 100))) : "--";
                    }
                });
                break;
            case 1:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, YAxis yAxis) {
                        return ((CombinedData) lineChart.getData()).getYValCount() > 0 ? (Float.isNaN(v) ? String.valueOf(v) : StockUtil.INSTANCE.coverUnit((long) (v))) : "--";
                    }
                });
                break;
            case 2:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, YAxis yAxis) {
                        return ((CombinedData) lineChart.getData()).getYValCount() > 0 ? (String.format("%.2f", v)) : "--";
                    }
                });
                break;
            default:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, YAxis yAxis) {
                        return ((CombinedData) lineChart.getData()).getYValCount() > 0 ? (String.format("%.2f", v)) : "--";
                    }
                });
                break;
        }

        // ChartUtil receives the spinner position together with all eight beans. Callers pass only
        // the bean for that position and null for the rest.
        barChart.setData(ChartUtil.createCombinedData(getActivity(), mSpinner2.getSelectedItemPosition(), _kLineBean, _l2StatBean, _macdBean, _kdjBean, _rsiBean, _bollBean, _biasBean, _cciBean));
        // Only the volume and BOLL paths pass kLineBean. For the other indicators, the bar chart
        // keeps its existing scale range.
        if (_kLineBean != null && _kLineBean.getKLine() != null) {
            float v = _kLineBean.getKLine().getData().size() / 160f;
            barChart.getViewPortHandler().setMinMaxScaleX(v, 3 * v);
            scale(barChart, 3 * v, 1);
        }
        barChart.invalidate();
        // Flipper child indexes match spinner positions, and updateBarLable and updateIndicator
        // switch on the same index.
        viewFlipper.setDisplayedChild(mSpinner2.getSelectedItemPosition());
    }


    /**
     * Delegates to ChartUtil with the activity as context.
     */
    LimitLine createLimitLine(float v, String t, boolean enableDashed, boolean market) {
        return ChartUtil.createLimitLine(getActivity(), v, t, enableDashed, market);
    }

    /**
     * Writes values into the label row of the flipper child currently shown. Children 0, 1 and 7
     * read one value; children 2 to 6 read three, so callers must pass that many. Nothing happens
     * while the fragment is not resumed.
     */
    public void updateBarLable(String... chart) {
        if (isResumed()) {
            switch (viewFlipper.getDisplayedChild()) {
                case 0:
                    ((TextView) getActivity().findViewById(R.id.tv_chengjiaoliang)).setText(chart[0]);
                    break;
                case 1:
                    ((TextView) getActivity().findViewById(R.id.tv_zijinliuxiang)).setText(chart[0]);
                    break;
                case 2:
                    ((TextView) getActivity().findViewById(R.id.tv_dif)).setText("DIF:" + chart[0]);
                    ((TextView) getActivity().findViewById(R.id.tv_eda)).setText("DEA:" + chart[1]);
                    ((TextView) getActivity().findViewById(R.id.tv_m)).setText("M:" + chart[2]);
                    break;
                case 3:
                    ((TextView) getActivity().findViewById(R.id.tv_k)).setText("K:" + chart[0]);
                    ((TextView) getActivity().findViewById(R.id.tv_d)).setText("D:" + chart[1]);
                    ((TextView) getActivity().findViewById(R.id.tv_j)).setText("J:" + chart[2]);
                    break;
                case 4:
                    ((TextView) getActivity().findViewById(R.id.tv_rsi1)).setText("RSI1:" + chart[0]);
                    ((TextView) getActivity().findViewById(R.id.tv_rsi2)).setText("RSI2:" + chart[1]);
                    ((TextView) getActivity().findViewById(R.id.tv_rsi3)).setText("RSI3:" + chart[2]);
                    break;
                case 5:
                    ((TextView) getActivity().findViewById(R.id.tv_mid)).setText("MID:" + chart[0]);
                    ((TextView) getActivity().findViewById(R.id.tv_up)).setText("UP:" + chart[1]);
                    ((TextView) getActivity().findViewById(R.id.tv_low)).setText("LOW:" + chart[2]);
                    break;
                case 6:
                    ((TextView) getActivity().findViewById(R.id.tv_bias1)).setText("BIAS1:" + chart[0]);
                    ((TextView) getActivity().findViewById(R.id.tv_bias2)).setText("BIAS2:" + chart[1]);
                    ((TextView) getActivity().findViewById(R.id.tv_bias3)).setText("BIAS3:" + chart[2]);
                    break;
                case 7:
                    ((TextView) getActivity().findViewById(R.id.tv_cci)).setText("CCI:" + chart[0]);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows bar i in the header: open, close, high, low, change and turnover, with the price
     * colours relative to the previous close. It then fills the MA labels and the label row of the
     * current bar-chart indicator for the same index. A negative index returns at once, which is
     * how an empty K-line list is handled.
     */
    public void updateIndicator(int i) {
        if (i < 0) {
            return;
        }
        if (kLineBean != null && kLineBean.getKLine() != null && kLineBean.getKLine().getData() != null && i < kLineBean.getKLine().getData().size()) {
            KLine.KLineData shili = kLineBean.getKLine().getData().get(i);
            // Bar 0 has no earlier bar, so its own open stands in for the previous close, and its
            // change becomes (close − open) / open.
            float prevClose = i > 0 ? kLineBean.getKLine().getData().get(i - 1).getShouPanJia() : shili.getKaiPanJia();
            float open = shili.getKaiPanJia();
            float close = shili.getShouPanJia();
            float high = shili.getZuiGaoJia();
            float low = shili.getZuiDiJia();
            //(当前价-昨收价)/昨收价
            float change = (close - prevClose) * 100.0F / prevClose;
            tv_kai.setText(String.format("%.2f", open));
            tv_shou.setText(String.format("%.2f", close));
            tv_gao.setText(String.format("%.2f", high));
            tv_di.setText(String.format("%.2f", low));
            tv_fu.setText(String.format("%.2f", change) + "%");
            StockUtil.INSTANCE.setChengJiaoEText(tv_e, shili.getChengJiaoE());
            // Red for a rise, green for a fall, grey for no change. Each price is compared with
            // the previous close, not with the bar's own open.
            tv_fu.setTextColor(change > 0 ? getResources().getColor(R.color.colorPrimaryRed) : change < 0 ? getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));
            tv_kai.setTextColor(open > prevClose ? getResources().getColor(R.color.colorPrimaryRed) : open < prevClose ? getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));
            tv_shou.setTextColor(close > prevClose ? getResources().getColor(R.color.colorPrimaryRed) : close < prevClose ? getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));
            tv_gao.setTextColor(high > prevClose ? getResources().getColor(R.color.colorPrimaryRed) : high < prevClose ? getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));
            tv_di.setTextColor(low > prevClose ? getResources().getColor(R.color.colorPrimaryRed) : low < prevClose ? getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));
            try {
                StockActivity a = ((StockActivity) getActivity());
                TextView tvTime = (TextView) a.findViewById(R.id.tv_sub_time);
                tvTime.setText(yyyyMMdd.format(shili.getShiJian() * 1000L));
                TextView tv_chenjiao = (TextView) a.findViewById(R.id.tv_sub_chenjiao);
                tv_chenjiao.setText(StockUtil.INSTANCE.coverUnit(shili.getChengJiaoLiang() / 100) + "手");
            } catch (Exception e) {
                Trace.e("kline", e + "");
            }
        }

        // Reads the first six values of bar i's MA row and labels them with maArray's periods, for
        // example "MA5:12.34". So both the row and maArray need at least six entries.
        if (maBean != null && maBean.getData() != null && maBean.getData().getRepDataZhiBiaoShuChu() != null && maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > i) {
            float ma5 = (float) maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(0);
            float ma10 = (float) maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(1);
            float ma20 = (float) maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(2);
            float ma30 = (float) maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(3);
            float ma60 = (float) maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(4);
            float ma90 = (float) maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(5);
            tv_ma5.setText(String.format("MA%d:%.2f", maArray[0].getValue(), ma5));
            tv_ma10.setText(String.format("MA%d:%.2f", maArray[1].getValue(), ma10));
            tv_ma20.setText(String.format("MA%d:%.2f", maArray[2].getValue(), ma20));
            tv_ma30.setText(String.format("MA%d:%.2f", maArray[3].getValue(), ma30));
            tv_ma60.setText(String.format("MA%d:%.2f", maArray[4].getValue(), ma60));
            tv_ma90.setText(String.format("MA%d:%.2f", maArray[5].getValue(), ma90));
        }

        // Picks the bean that belongs to the flipper child on show and reads it at the same index
        // i, so the label row describes the bar that is highlighted.
        switch (viewFlipper.getDisplayedChild()) {
            case 0:
                if (kLineBean != null && kLineBean.getKLine() != null && kLineBean.getKLine().getData() != null && kLineBean.getKLine().getData().size() > i) {
                    KLine.KLineData shili = kLineBean.getKLine().getData().get(i);
                    updateBarLable(String.format("%s", StockUtil.INSTANCE.coverUnit(shili.getChengJiaoLiang() / 100)) + "手");
                }
                break;
            case 1:
                if (l2StatBean != null && l2StatBean.getL2Stat() != null && l2StatBean.getL2Stat().getData() != null && l2StatBean.getL2Stat().getData().size() > i) {
                    L2Stat.StatData data = l2StatBean.getL2Stat().getData().get(i);
                    updateBarLable(String.format("%s", StockUtil.INSTANCE.coverUnit(data.getZhuLiZiJinE())));
                }
                break;
            case 2:
                if (macdBean != null && macdBean.getMacd() != null && macdBean.getMacd().getData() != null && macdBean.getMacd().getData().size() > i) {
                    Macd.MacdData data = macdBean.getMacd().getData().get(i);
                    updateBarLable(String.valueOf(data.getDif()), String.valueOf(data.getDea()), String.valueOf(data.getM()));
                }
                break;
            case 3:
                if (kdjBean != null && kdjBean.getData() != null && kdjBean.getData().getRepDataZhiBiaoShuChu() != null && kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > i) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i);
                    updateBarLable(String.valueOf(data.getJieGuo().get(0)), String.valueOf(data.getJieGuo().get(1)), String.valueOf(data.getJieGuo().get(2)));
                }
                break;
            case 4:
                if (rsiBean != null && rsiBean.getData() != null && rsiBean.getData().getRepDataZhiBiaoShuChu() != null && rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > i) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i);
                    updateBarLable(String.valueOf(data.getJieGuo().get(0)), String.valueOf(data.getJieGuo().get(1)), String.valueOf(data.getJieGuo().get(2)));
                }
                break;
            case 5:
                if (bollBean != null && bollBean.getData() != null && bollBean.getData().getRepDataZhiBiaoShuChu() != null && bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > i) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i);
                    updateBarLable(String.valueOf(data.getJieGuo().get(0)), String.valueOf(data.getJieGuo().get(1)), String.valueOf(data.getJieGuo().get(2)));
                }
                break;
            case 6:
                if (biasBean != null && biasBean.getData() != null && biasBean.getData().getRepDataZhiBiaoShuChu() != null && biasBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > i) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = biasBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i);
                    updateBarLable(String.valueOf(data.getJieGuo().get(0)), String.valueOf(data.getJieGuo().get(1)), String.valueOf(data.getJieGuo().get(2)));
                }
                break;
            case 7:
                if (cciBean != null && cciBean.getData() != null && cciBean.getData().getRepDataZhiBiaoShuChu() != null && cciBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > i) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = cciBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i);
                    updateBarLable(String.valueOf(data.getJieGuo().get(0)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The platform delivers this only when the activity handles orientation changes itself. It
     * applies the same visibility rules as initHView and then re-requests both the bar chart data
     * and the arrow data.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            getView().findViewById(R.id.ll_switch_h).setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
            ll_arrow_title.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
            ll_arrow_content.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        } catch (Exception e) {

        }
        try {
            getView().findViewById(R.id.rg).setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
        doRequest();
        doArrowRequest();
    }

    /**
     * Shows the latest bar. An empty row list gives -1, which the guard in updateIndicator(int)
     * turns into a no-op; a missing K-line object throws, and the ChartEvent handler catches it.
     */
    public void updateIndicator() {
        updateIndicator(kLineBean.getKLine().getData().size() - 1);
    }

    /**
     * Unregisters from the bus first, so no ChartEvent is handled while paused. It then cancels
     * all sixteen socket query ids for this period; onResume registers again and re-requests.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.Companion.getInstance().unregister(this);
        DzhConsts.dzh_cancel(getQid("kline"));
        DzhConsts.dzh_cancel(getQid("indicator"));
        DzhConsts.dzh_cancel(getQid("l2stat"));
        DzhConsts.dzh_cancel(getQid("macd"));
        DzhConsts.dzh_cancel(getQid("kdj"));
        DzhConsts.dzh_cancel(getQid("rsi"));
        DzhConsts.dzh_cancel(getQid("boll"));
        DzhConsts.dzh_cancel(getQid("bias"));
        DzhConsts.dzh_cancel(getQid("cci"));
        DzhConsts.dzh_cancel(getQid("arrowmacd"));
        DzhConsts.dzh_cancel(getQid("arrowkdj"));
        DzhConsts.dzh_cancel(getQid("arrowboll"));
        DzhConsts.dzh_cancel(getQid("arrowrsi"));
        DzhConsts.dzh_cancel(getQid("arrowl2stat"));
        DzhConsts.dzh_cancel(getQid("zijinWeek"));
        DzhConsts.dzh_cancel(getQid("zijinMonth"));
    }

    /**
     * Ignores the posted array and reloads both settings from Store. It shows the label only for
     * each enabled MA, then reloads the data so that the new periods are applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MAConfig[] maArr) {
        maArray = Store.Companion.getStore().ma(getActivity());
        splitConfig = Store.Companion.getStore().splite(getActivity());
        tv_ma5.setVisibility(View.GONE);
        tv_ma10.setVisibility(View.GONE);
        tv_ma20.setVisibility(View.GONE);
        tv_ma30.setVisibility(View.GONE);
        tv_ma60.setVisibility(View.GONE);
        tv_ma90.setVisibility(View.GONE);
        List<TextView> list = new ArrayList<>();
        if (maArray[0].isEnable()) {
            tv_ma5.setVisibility(View.VISIBLE);
        }
        if (maArray[1].isEnable()) {
            tv_ma10.setVisibility(View.VISIBLE);
        }
        if (maArray[2].isEnable()) {
            tv_ma20.setVisibility(View.VISIBLE);
        }
        if (maArray[3].isEnable()) {
            tv_ma30.setVisibility(View.VISIBLE);
        }
        if (maArray[4].isEnable()) {
            tv_ma60.setVisibility(View.VISIBLE);
        }
        if (maArray[5].isEnable()) {
            tv_ma90.setVisibility(View.VISIBLE);
        }
        doRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Makes the MA row open the settings dialog and resets every MA label to its period with 0.00,
     * for example "MA5:0.00", showing only the enabled ones. It registers on the bus before
     * sending requests, so the replies are not missed.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().findViewById(R.id.ll_ma).setOnClickListener(v -> {
            SettingKlineFragment.newInstance().show(getChildFragmentManager(), SettingKlineFragment.TAG);
        });

        maArray = Store.Companion.getStore().ma(getActivity());
        splitConfig = Store.Companion.getStore().splite(getActivity());
        tv_ma5.setText(String.format("MA%d:%.2f", maArray[0].getValue(), 0F));
        tv_ma10.setText(String.format("MA%d:%.2f", maArray[1].getValue(), 0F));
        tv_ma20.setText(String.format("MA%d:%.2f", maArray[2].getValue(), 0F));
        tv_ma30.setText(String.format("MA%d:%.2f", maArray[3].getValue(), 0F));
        tv_ma60.setText(String.format("MA%d:%.2f", maArray[4].getValue(), 0F));
        tv_ma90.setText(String.format("MA%d:%.2f", maArray[5].getValue(), 0F));
        tv_ma5.setVisibility(View.GONE);
        tv_ma10.setVisibility(View.GONE);
        tv_ma20.setVisibility(View.GONE);
        tv_ma30.setVisibility(View.GONE);
        tv_ma60.setVisibility(View.GONE);
        tv_ma90.setVisibility(View.GONE);
        List<TextView> list = new ArrayList<>();
        if (maArray[0].isEnable()) {
            tv_ma5.setVisibility(View.VISIBLE);
        }
        if (maArray[1].isEnable()) {
            tv_ma10.setVisibility(View.VISIBLE);
        }
        if (maArray[2].isEnable()) {
            tv_ma20.setVisibility(View.VISIBLE);
        }
        if (maArray[3].isEnable()) {
            tv_ma30.setVisibility(View.VISIBLE);
        }
        if (maArray[4].isEnable()) {
            tv_ma60.setVisibility(View.VISIBLE);
        }
        if (maArray[5].isEnable()) {
            tv_ma90.setVisibility(View.VISIBLE);
        }
        BusProvider.Companion.getInstance().register(this);
        doRequest();
        doArrowRequest();
    }

    /**
     * Socket version of initArrowIndexData. Replies come back under the arrow* query ids; the week
     * and month stats are requested from the arrowmacd reply.
     */
    private void doArrowRequest() {
        DzhConsts.dzh_macd(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("arrowmacd"));
        DzhConsts.dzh_kdj(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("arrowkdj"));
        DzhConsts.dzh_boll(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("arrowboll"));
        DzhConsts.dzh_rsi(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("arrowrsi"));
        if (index == 2) {
            DzhConsts.dzh_l2stat(obj, 0, getQid("arrowl2stat"));
        }
    }

    /**
     * Main-thread dispatcher. Each code redraws one chart from the bean the socket handler filled:
     * 3 to 10 go to the candles and bar chart, and 12 to 19 go to the stacked charts. After any
     * code, including one with no case, the header is refreshed for the latest bar. Exceptions are
     * logged so that one bad reply does not interrupt the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartEvent event) {
        try {
            switch (event.getType()) {
                case 3:
                    // Code 3 redraws the candles, and the bar chart only when it is on volume, as
                    // in setKlineAndSellData.
                    updateLineData(kLineBean, maBean);
                    switch (mSpinner2.getSelectedItemPosition()) {
                        case 0:
                            updateBarData(kLineBean, null, null, null, null, null, null, null);
                            break;
                        default:

                            break;
                    }
                    break;
                case 4:
                    updateBarData(null, l2StatBean, null, null, null, null, null, null);
                    break;
                case 5:
                    updateBarData(null, null, macdBean, null, null, null, null, null);
                    break;
                case 6:
                    updateBarData(null, null, null, kdjBean, null, null, null, null);
                    break;
                case 7:
                    updateBarData(null, null, null, null, rsiBean, null, null, null);
                    break;
                case 8:
                    // BOLL also passes kLineBean, so the bar chart's scale range is reset from the
                    // bar count, as it is for volume.
                    updateBarData(kLineBean, null, null, null, null, bollBean, null, null);
                    break;
                case 9:
                    updateBarData(null, null, null, null, null, null, biasBean, null);
                    break;
                case 10:
                    updateBarData(null, null, null, null, null, null, null, cciBean);
                    break;

                case 12:
                    updateMacdBarData(arrowMacdBean, 0);
                    break;

                case 13:
                    updateKdjBarData(arrowKdjBean, 1);
                    break;

                case 14:
                    updateRsiBarData(arrowRsiBean, 3);
                    break;

                case 15:
                    updateBollBarData(arrowBollBean, 2);
                    break;

                case 16:
                    updateZijinData(arrowL2StatBean, 4);
                    break;
                case 18:
                    updateZijinWeek(arrowZijinWeek, 6);
                    break;
                case 19:
                    updateZijinMonth(arrowZijinMonth, 7);
                    break;
            }
            updateIndicator();
        } catch (Exception e) {
            Trace.e(TAG, "", e);
        }
    }

    /**
     * Runs on a background thread. State 101 re-sends both request sets on the UI thread, and
     * state 102 carries a reply. The reply is matched against this period's query ids, parsed into
     * its bean, and announced with a ChartEvent so that drawing happens on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 101:
                getActivity().runOnUiThread(() -> {
                    doRequest();
                    doArrowRequest();
                });
                break;
            case 102:
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Only replies with Err 0 are handled. A Qid built for another period or
                    // another fragment matches none of the branches and is ignored.
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(getQid("kline"))) {
                            // kLineBean is read by the chart drawing on the UI thread, so it is
                            // parsed there too, before the header update and the redraw.
                            getActivity().runOnUiThread(() -> {
                                try {
                                    kLineBean.parseKLine(event.getData());
                                    list = kLineBean.getKLine().getData();
                                    KLine.KLineData d = list.get(list.size() - 1);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("time", d.getShiJian());
                                    map.put("chenjiao", d.getChengJiaoLiang());
                                    StockActivity a = ((StockActivity) getActivity());
                                    TextView tvTime = (TextView) a.findViewById(R.id.tv_sub_time);
                                    tvTime.setText(yyyyMMdd.format(d.getShiJian() * 1000L));
                                    TextView tv_chenjiao = (TextView) a.findViewById(R.id.tv_sub_chenjiao);
                                    tv_chenjiao.setText(StockUtil.INSTANCE.coverUnit(d.getChengJiaoLiang() / 100) + "手");
                                } catch (Exception e) {
                                    Trace.e("kline", e + "");
                                }
                            });
                            BusProvider.Companion.getInstance().post(new ChartEvent(3));
                        } else if (dzh.Qid.equals(getQid("indicator"))) {
                            // After the MA reply, the K-line is requested, so the K-line reply
                            // (code 3) draws the candles and MA lines together, in the same order
                            // as initData.
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                maBean.setData(indicator.getData());
                            }
                            DzhConsts.dzh_kline(obj, getPeriod(), -161, 161, splitConfig.getValue(), 0, getQid("kline"));
                        } else if (dzh.Qid.equals(getQid("l2stat"))) {
                            l2StatBean.parseL2Stat(event.getData());
                            BusProvider.Companion.getInstance().post(new ChartEvent(4));
                        } else if (dzh.Qid.equals(getQid("macd"))) {
                            macdBean.parseMacd(event.getData());
                            BusProvider.Companion.getInstance().post(new ChartEvent(5));
                        } else if (dzh.Qid.equals(getQid("kdj"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                kdjBean.setData(indicator.getData());
                            }
                            BusProvider.Companion.getInstance().post(new ChartEvent(6));
                        } else if (dzh.Qid.equals(getQid("rsi"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                rsiBean.setData(indicator.getData());
                            }
                            BusProvider.Companion.getInstance().post(new ChartEvent(7));
                        } else if (dzh.Qid.equals(getQid("boll"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                bollBean.setData(indicator.getData());
                            }
                            BusProvider.Companion.getInstance().post(new ChartEvent(8));
                        } else if (dzh.Qid.equals(getQid("bias"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                biasBean.setData(indicator.getData());
                            }
                            BusProvider.Companion.getInstance().post(new ChartEvent(9));
                        } else if (dzh.Qid.equals(getQid("cci"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                cciBean.setData(indicator.getData());
                            }
                            BusProvider.Companion.getInstance().post(new ChartEvent(10));
                        } else if (dzh.Qid.equals(getQid("arrowmacd"))) {
                            arrowMacdBean.parseMacd(event.getData());
                            BusProvider.Companion.getInstance().post(new ChartEvent(12));
                            // Same follow-ups as in getArrowData. The socket path asks for 161 × 6
                            // = 966 rows for week and 161 × 24 = 3864 rows for month.
                            if (arrowMacdBean != null && arrowMacdBean.getMacd() != null && arrowMacdBean.getMacd().getData() != null && arrowMacdBean.getMacd().getData().size() > 0) {
                                List<Macd.MacdData> list = arrowMacdBean.getMacd().getData();
                                if (index == 2) {
                                    getHotMideaData(list);
                                } else if (index == 3) {
                                    DzhConsts.dzh_l2stat_day2(obj, -161 * 6, 161 * 6, 0, getQid("zijinWeek"));
                                    getWeekOrMonthHot("week", list);
                                } else if (index == 4) {
                                    DzhConsts.dzh_l2stat_day2(obj, -161 * 24, 161 * 24, 0, getQid("zijinMonth"));
                                    getWeekOrMonthHot("month", list);
                                }
                            }
                        } else if (dzh.Qid.equals(getQid("arrowkdj"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                arrowKdjBean.setData(indicator.getData());
                            }
                            BusProvider.Companion.getInstance().post(new ChartEvent(13));
                        } else if (dzh.Qid.equals(getQid("arrowboll"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                arrowBollBean.setData(indicator.getData());
                            }
                            BusProvider.Companion.getInstance().post(new ChartEvent(15));
                        } else if (dzh.Qid.equals(getQid("arrowrsi"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                arrowRsiBean.setData(indicator.getData());
                            }
                            BusProvider.Companion.getInstance().post(new ChartEvent(14));
                        } else if (dzh.Qid.equals(getQid("arrowl2stat"))) {
                            arrowL2StatBean.parseL2Stat(event.getData());
                            arrowL2StatBean.getL2Stat().getData();
                            BusProvider.Companion.getInstance().post(new ChartEvent(16));
                        } else if (dzh.Qid.equals(getQid("zijinWeek"))) {
                            arrowZijinWeek.parseL2Stat(event.getData());
                            arrowZijinWeek.getL2Stat().getData();
                            BusProvider.Companion.getInstance().post(new ChartEvent(18));
                        } else if (dzh.Qid.equals(getQid("zijinMonth"))) {
                            arrowZijinMonth.parseL2Stat(event.getData());
                            arrowZijinMonth.getL2Stat().getData();
                            BusProvider.Companion.getInstance().post(new ChartEvent(19));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Only JSON syntax errors are caught here.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Derives the media date range from the MACD bars: the start is the first bar's day and the
     * end is after the last bar. Week adds 4 days (345600 s). Month adds 16 days (30/2 + 1) when
     * the last bar's day of month is above 15, otherwise 30; for example, day 20 gives +16 and day
     * 5 gives +30. An empty list sends empty dates.
     */
    private void getWeekOrMonthHot(String dateType, List<Macd.MacdData> macdDatas) {
        String startDay = "";
        String endDay = "";
        String scode = obj + ".stk";
        if (macdDatas.size() > 0) {
            // The first time is converted to milliseconds here, while the last time stays in
            // seconds for the day arithmetic below and is converted at formatting time.
            long firstDay = macdDatas.get(0).getShiJian() * 1000;
            long lastDay = macdDatas.get(macdDatas.size() - 1).getShiJian();
            startDay = StringUtils.getSystemTime(firstDay, "yyyyMMdd");
            if ("week".equals(dateType)) {
                long endTime = lastDay + 4 * 24 * 60 * 60;
                endDay = StringUtils.getSystemTime(endTime * 1000, "yyyyMMdd");
            } else if ("month".equals(dateType)) {
                String day = StringUtils.getSystemTime(lastDay * 1000, "dd");
                int dayCount = Integer.parseInt(day) > 15 ? 30 / 2 + 1 : 30;
                long endTime = lastDay + dayCount * 24 * 60 * 60;
                endDay = StringUtils.getSystemTime(endTime * 1000, "yyyyMMdd");
            }
        }

        getWeekOrMonthMediaHots(dateType, scode, startDay, endDay, macdDatas);
    }

    /**
     * Runs the request on the IO scheduler and handles the result on the main thread. It draws
     * only an OK payload with at least one entry; errors are only printed.
     */
    private void getWeekOrMonthMediaHots(String dateType, String scode, String startDay, String endDay, List<Macd.MacdData> macdDatas) {
        Http.Companion.getService(getActivity()).getStockMediaHot(dateType, scode, startDay, endDay).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()
                ).subscribe(listPayload -> {
            if (listPayload.isOk()) {
                List<MediaHots> mediaHotses = listPayload.getPayload();
                if (mediaHotses != null && mediaHotses.size() > 0) {
                    updateMediaDataForOther(mediaHotses, 8, macdDatas);
                }
            }
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    /*
     * MediaType: 1 when the effect is above the threshold, -1 below, 0 equal, -2 without a value.
     * The first threshold is 8%, later ones are half the average of up to three previous effects.
     */
    private void getMediaHots(List<MediaHots> mediaHotses, List<Macd.MacdData> macdDatas) {
        // Cleared here because every branch below, including getDataForEn, only appends.
        mediaInfos.clear();
        // Hot entries are lined up against the newest MACD bars. When there are fewer hots than
        // bars, the first area slots are filled, and hot k is dated with bar k + area. For
        // example, 10 bars and 7 hots give area 3: hot 0 gets bar 3's date and hot 6 gets bar 9's.
        // One or two hots go to the small-list branches below.
        if (mediaHotses.size() >= 3 && mediaHotses.size() < macdDatas.size()) {
            int area = macdDatas.size() - mediaHotses.size();
            for (int m = 0; m < area; m++) {
                // Each filler entry takes bar m's date and a media type of -1 or 1 from
                // randomZijin.
                int random = (int) (Math.random() + 0.5);
                MediaHots mediaHots = new MediaHots();
                mediaHots.setDate(StringUtils.getSystemTime(macdDatas.get(m).getShiJian() * 1000, "yyyyMMdd"));
                mediaHots.setMediaType(randomZijin[random]);
                mediaInfos.add(mediaHots);
            }

            // This branch reads hots 0, 1 and 2, which the guard above ensures.
            MediaHots mediaHots0 = new MediaHots();
            // The first hot is compared with a fixed 0.08. For example, 0.10 gives type 1. A
            // missing effect gives -2 and is replaced by "0.00", so the later thresholds count it
            // as zero.
            String effect0 = mediaHotses.get(0).getEffect();
            if (effect0 != null && !"".equals(effect0)) {
                if (Double.parseDouble(effect0) > 0.08) {
                    mediaHots0.setMediaType(1);
                } else if (Double.parseDouble(effect0) < 0.08) {
                    mediaHots0.setMediaType(-1);
                } else {
                    mediaHots0.setMediaType(0);
                }
            } else {
                mediaHots0.setMediaType(-2);
                effect0 = "0.00";
            }
            mediaHots0.setDate(StringUtils.getSystemTime(macdDatas.get(0 + area).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots0);

            MediaHots mediaHots1 = new MediaHots();
            // The second hot is compared with half the first, so 0.10 gives a threshold of 0.05
            // and an effect of 0.06 gives type 1.
            String effect1 = mediaHotses.get(1).getEffect();
            if (effect1 != null && !"".equals(effect1)) {
                if (Double.parseDouble(effect1) > Double.parseDouble(effect0) * 0.5) {
                    mediaHots1.setMediaType(1);
                } else if (Double.parseDouble(effect1) < Double.parseDouble(effect0) * 0.5) {
                    mediaHots1.setMediaType(-1);
                } else {
                    mediaHots1.setMediaType(0);
                }
            } else {
                mediaHots1.setMediaType(-2);
                effect1 = "0.00";
            }
            mediaHots1.setDate(StringUtils.getSystemTime(macdDatas.get(1 + area).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots1);

            MediaHots mediaHots2 = new MediaHots();
            String effect2 = mediaHotses.get(2).getEffect();
            if (effect2 != null && !"".equals(effect2)) {
                // The third hot is compared with half the average of the first two: (0.10 + 0.06)
                // / 2 × 0.5 = 0.04, so 0.05 gives type 1. effect2 is not replaced when it is
                // missing, because nothing after this reads it.
                if (Double.parseDouble(effect2) > (Double.parseDouble(effect0) + Double.parseDouble(effect1)) / 2 * 0.5) {
                    mediaHots2.setMediaType(1);
                } else if (Double.parseDouble(effect2) < (Double.parseDouble(effect0) + Double.parseDouble(effect1)) / 2 * 0.5) {
                    mediaHots2.setMediaType(-1);
                } else {
                    mediaHots2.setMediaType(0);
                }
            } else {
                mediaHots2.setMediaType(-2);
            }
            mediaHots2.setDate(StringUtils.getSystemTime(macdDatas.get(2 + area).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots2);

            // For hot i + 3, the threshold is half the average of hots i to i + 2. Missing effects
            // add 0, but the divisor stays 3. For example, 0.10, 0.06 and 0.05 average 0.07,
            // giving a threshold of 0.035, so an effect of 0.03 gives type -1.
            for (int i = 0; i < mediaHotses.size() - 3; i++) {
                MediaHots mediaHots = new MediaHots();
                double dmTotal = 0;
                for (int dmLength = i; dmLength < i + 3; dmLength++) {
                    if (mediaHotses.get(dmLength).getEffect() != null && !"".equals(mediaHotses.get(dmLength).getEffect())) {
                        dmTotal += Double.parseDouble(mediaHotses.get(dmLength).getEffect());
                    }
                }
                String effect = mediaHotses.get(i + 3).getEffect();
                if (effect != null && !"".equals(effect)) {
                    if (Double.parseDouble(effect) > (dmTotal / 3) * 0.5) {
                        mediaHots.setMediaType(1);
                    } else if (Double.parseDouble(effect) < (dmTotal / 3) * 0.5) {
                        mediaHots.setMediaType(-1);
                    } else {
                        mediaHots.setMediaType(0);
                    }
                } else {
                    mediaHots.setMediaType(-2);
                }
                // Hot i + 3 takes bar 3 + area + i, so the last hot lands on the newest bar.
                mediaHots.setDate(StringUtils.getSystemTime(macdDatas.get(3 + area + i).getShiJian() * 1000, "yyyyMMdd"));
                mediaInfos.add(mediaHots);
            }

        } else if (mediaHotses.size() == 1 && macdDatas.size() >= 1) {
            MediaHots mediaHots0 = new MediaHots();
            String effect0 = mediaHotses.get(0).getEffect();
            if (effect0 != null && !"".equals(effect0)) {
                if (Double.parseDouble(effect0) > 0.08) {
                    mediaHots0.setMediaType(1);
                } else if (Double.parseDouble(effect0) < 0.08) {
                    mediaHots0.setMediaType(-1);
                } else {
                    mediaHots0.setMediaType(0);
                }
            } else {
                mediaHots0.setMediaType(-2);
            }
            mediaHots0.setDate(StringUtils.getSystemTime(macdDatas.get(0).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots0);
        } else if (mediaHotses.size() == 2 && macdDatas.size() >= 2) {
            MediaHots mediaHots0 = new MediaHots();
            String effect0 = mediaHotses.get(0).getEffect();
            if (effect0 != null && !"".equals(effect0)) {
                if (Double.parseDouble(effect0) > 0.08) {
                    mediaHots0.setMediaType(1);
                } else if (Double.parseDouble(effect0) < 0.08) {
                    mediaHots0.setMediaType(-1);
                } else {
                    mediaHots0.setMediaType(0);
                }
            } else {
                mediaHots0.setMediaType(-2);
                effect0 = "0.00";
            }
            mediaHots0.setDate(StringUtils.getSystemTime(macdDatas.get(0).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots0);

            MediaHots mediaHots1 = new MediaHots();
            String effect1 = mediaHotses.get(1).getEffect();
            if (effect1 != null && !"".equals(effect1)) {
                if (Double.parseDouble(effect1) > Double.parseDouble(effect0) * 0.5) {
                    mediaHots1.setMediaType(1);
                } else if (Double.parseDouble(effect1) < Double.parseDouble(effect0) * 0.5) {
                    mediaHots1.setMediaType(-1);
                } else {
                    mediaHots1.setMediaType(0);
                }
            } else {
                mediaHots1.setMediaType(-2);
            }
            mediaHots1.setDate(StringUtils.getSystemTime(macdDatas.get(1).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots1);
        } else if (mediaHotses.size() == 3 && macdDatas.size() >= 3) {
            MediaHots mediaHots0 = new MediaHots();
            String effect0 = mediaHotses.get(0).getEffect();
            if (effect0 != null && !"".equals(effect0)) {
                if (Double.parseDouble(effect0) > 0.08) {
                    mediaHots0.setMediaType(1);
                } else if (Double.parseDouble(effect0) < 0.08) {
                    mediaHots0.setMediaType(-1);
                } else {
                    mediaHots0.setMediaType(0);
                }
            } else {
                mediaHots0.setMediaType(-2);
                effect0 = "0.00";
            }
            mediaHots0.setDate(StringUtils.getSystemTime(macdDatas.get(0).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots0);

            MediaHots mediaHots1 = new MediaHots();
            String effect1 = mediaHotses.get(1).getEffect();
            if (effect1 != null && !"".equals(effect1)) {
                if (Double.parseDouble(effect1) > Double.parseDouble(effect0) * 0.5) {
                    mediaHots1.setMediaType(1);
                } else if (Double.parseDouble(effect1) < Double.parseDouble(effect0) * 0.5) {
                    mediaHots1.setMediaType(-1);
                } else {
                    mediaHots1.setMediaType(0);
                }
            } else {
                mediaHots1.setMediaType(-2);
                effect1 = "0.00";
            }
            mediaHots1.setDate(StringUtils.getSystemTime(macdDatas.get(1).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots1);

            MediaHots mediaHots2 = new MediaHots();
            String effect2 = mediaHotses.get(2).getEffect();
            if (effect2 != null && !"".equals(effect2)) {
                if (Double.parseDouble(effect2) > (Double.parseDouble(effect0) + Double.parseDouble(effect1)) / 2 * 0.5) {
                    mediaHots2.setMediaType(1);
                } else if (Double.parseDouble(effect2) < (Double.parseDouble(effect0) + Double.parseDouble(effect1)) / 2 * 0.5) {
                    mediaHots2.setMediaType(-1);
                } else {
                    mediaHots2.setMediaType(0);
                }
            } else {
                mediaHots2.setMediaType(-2);
            }
            mediaHots2.setDate(StringUtils.getSystemTime(macdDatas.get(2).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots2);

        } else {
            // Reached when the hots are at least as many as the bars, and in the cases the
            // branches above do not cover. dm caps the rolling loop so that neither list runs out:
            // equal counts give hots − 3, otherwise bars − 3. For example, 12 hots and 10 bars
            // give dm = 7, using hots and bars 3..9 and leaving the last two hots undated.
            int area = mediaHotses.size() - macdDatas.size();
            int dm = mediaHotses.size() - 3;
            if (area == 0) {
                dm = mediaHotses.size() - 3;
            } else {
                dm = macdDatas.size() - 3;
            }
            getDataForEn(mediaHotses, macdDatas, dm);

        }
    }

    /**
     * Applies the same four threshold rules as getMediaHots with no leading filler. Hot k takes
     * bar k's date, starting from the oldest bar. It reads hots and bars 0 to 2, then 3 to dm + 2,
     * so both lists need that many entries. Results are appended to mediaInfos, which the caller
     * has already cleared.
     */
    private void getDataForEn(List<MediaHots> mediaHotses, List<Macd.MacdData> macdDatas, int dm) {
        MediaHots mediaHots0 = new MediaHots();
        String effect0 = mediaHotses.get(0).getEffect();
        if (effect0 != null && !"".equals(effect0)) {
            if (Double.parseDouble(effect0) > 0.08) {
                mediaHots0.setMediaType(1);
            } else if (Double.parseDouble(effect0) < 0.08) {
                mediaHots0.setMediaType(-1);
            } else {
                mediaHots0.setMediaType(0);
            }
        } else {
            mediaHots0.setMediaType(-2);
            effect0 = "0.00";
        }
        mediaHots0.setDate(StringUtils.getSystemTime(macdDatas.get(0).getShiJian() * 1000, "yyyyMMdd"));
        mediaInfos.add(mediaHots0);

        MediaHots mediaHots1 = new MediaHots();
        String effect1 = mediaHotses.get(1).getEffect();
        if (effect1 != null && !"".equals(effect1)) {
            if (Double.parseDouble(effect1) > Double.parseDouble(effect0) * 0.5) {
                mediaHots1.setMediaType(1);
            } else if (Double.parseDouble(effect1) < Double.parseDouble(effect0) * 0.5) {
                mediaHots1.setMediaType(-1);
            } else {
                mediaHots1.setMediaType(0);
            }
        } else {
            mediaHots1.setMediaType(-2);
            effect1 = "0.00";
        }
        mediaHots1.setDate(StringUtils.getSystemTime(macdDatas.get(1).getShiJian() * 1000, "yyyyMMdd"));
        mediaInfos.add(mediaHots1);

        MediaHots mediaHots2 = new MediaHots();
        String effect2 = mediaHotses.get(2).getEffect();
        if (effect2 != null && !"".equals(effect2)) {
            if (Double.parseDouble(effect2) > (Double.parseDouble(effect0) + Double.parseDouble(effect1)) / 2 * 0.5) {
                mediaHots2.setMediaType(1);
            } else if (Double.parseDouble(effect2) < (Double.parseDouble(effect0) + Double.parseDouble(effect1)) / 2 * 0.5) {
                mediaHots2.setMediaType(-1);
            } else {
                mediaHots2.setMediaType(0);
            }
        } else {
            mediaHots2.setMediaType(-2);
        }
        mediaHots2.setDate(StringUtils.getSystemTime(macdDatas.get(2).getShiJian() * 1000, "yyyyMMdd"));
        mediaInfos.add(mediaHots2);

        // Each of the dm rounds uses the three hots before it as the window, as in the first
        // branch of getMediaHots.
        for (int i = 0; i < dm; i++) {
            MediaHots mediaHots = new MediaHots();
            double dmTotal = 0;

            for (int dmLength = i; dmLength < i + 3; dmLength++) {
                if (mediaHotses.get(dmLength).getEffect() != null && !"".equals(mediaHotses.get(dmLength).getEffect())) {
                    dmTotal += Double.parseDouble(mediaHotses.get(dmLength).getEffect());
                }
            }
            String effect = mediaHotses.get(i + 3).getEffect();
            if (effect != null && !"".equals(effect)) {
                if (Double.parseDouble(effect) > (dmTotal / 3) * 0.5) {
                    mediaHots.setMediaType(1);
                } else if (Double.parseDouble(effect) < (dmTotal / 3) * 0.5) {
                    mediaHots.setMediaType(-1);
                } else {
                    mediaHots.setMediaType(0);
                }
            } else {
                mediaHots.setMediaType(-2);
            }
            mediaHots.setDate(StringUtils.getSystemTime(macdDatas.get(3 + i).getShiJian() * 1000, "yyyyMMdd"));
            mediaInfos.add(mediaHots);
        }
    }

    /**
     * Joins the MACD bar times with commas; times 100, 200 and 300 give "100,200,300". A single
     * bar gives no comma and an empty list gives "", and the result is sent as the daily media
     * query.
     */
    private void getHotMideaData(List<Macd.MacdData> macdDatas) {
        String date = "";
        for (int i = 0; i < macdDatas.size(); i++) {
            if (i < macdDatas.size() - 1) {
                date = date + macdDatas.get(i).getShiJian() + ",";
            } else {
                date = date + macdDatas.get(i).getShiJian();
            }
        }

        getStockMediaHots(date);
    }

    /**
     * Runs the request on the IO scheduler and handles the result on the main thread. An OK
     * payload that is non-null is drawn with type 5, even when empty; errors are only printed.
     */
    private void getStockMediaHots(String date) {
        Http.Companion.getService(getActivity()).getStockArrowMedia(obj + ".stk", date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()
                ).subscribe(listPayload -> {
            if (listPayload.isOk()) {
                List<MediaHots> mediaHotses = listPayload.getPayload();
                if (mediaHotses != null) {
                    updateMediaData(mediaHotses, 5);
                }
            }
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    /**
     * Rebuilds the MA parameter the same way as initData. It cancels and re-sends the indicator
     * request under the same id, which chains the K-line reload, then refreshes the current
     * bar-chart position with reset true.
     */
    public void doRequest() {
        StringBuffer ma = new StringBuffer();
        for (int i = 0; i < maArray.length; i++) {
            MAConfig config = maArray[i];
            if (i != 0) {
                ma.append(",");
            }
            ma.append("P" + (i + 1) + "=" + config.getValue());
        }
        String param = ma.toString();
        DzhConsts.dzh_cancel(getQid("indicator"));
        DzhConsts.dzh_ma2(obj, -161, 161, getPeriod(), param, splitConfig.getValue(), 0, getQid("indicator"));
        doRequestEx(mSpinner2.getSelectedItemPosition(), true);
    }

    /**
     * Loads or redraws the bar chart for one spinner position. Positions 2 to 7 send a new request
     * when reset is true or their bean is empty, and otherwise post the cached ChartEvent code.
     * Positions 0 and 1 reuse loaded data whatever reset is. When flag is nonzero, positions 1 to
     * 7 do nothing.
     */
    public void doRequestEx(int pos, boolean reset) {
        switch (pos) {
            case 0:
                if (kLineBean == null || kLineBean.getKLine() == null || kLineBean.getKLine().getData() == null || kLineBean.getKLine().getData().size() <= 0) {
                    DzhConsts.dzh_kline(obj, getPeriod(), -161, 161, splitConfig.getValue(), 0, getQid("kline"));
                } else {
                    BusProvider.Companion.getInstance().post(new ChartEvent(3));
                }
                break;
            case 1:
                if (flag == 0) {
                    // The l2stat data is requested only for index 2 and only for stocks. Any other
                    // case draws the bar chart with all-null beans, so it shows the no-data
                    // description set in initBarChart.
                    if (index == 2 && isStock) {
                        if (l2StatBean == null || l2StatBean.getL2Stat().getData() == null || l2StatBean.getL2Stat().getData().size() <= 0) {
                            DzhConsts.dzh_l2stat(obj, 0, getQid("l2stat"));
                        } else {
                            BusProvider.Companion.getInstance().post(new ChartEvent(4));
                        }
                    } else {
                        updateBarData(null, null, null, null, null, null, null, null);
                    }
                }
                break;
            case 2:
                if (flag == 0) {
                    if (reset || macdBean == null || macdBean.getMacd() == null || macdBean.getMacd().getData() == null || macdBean.getMacd().getData().size() <= 0) {
                        DzhConsts.dzh_macd(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("macd"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(5));
                    }
                }
                break;
            case 3:
                if (flag == 0) {
                    if (reset || kdjBean == null || kdjBean.getData() == null || kdjBean.getData().getRepDataZhiBiaoShuChu() == null || kdjBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_kdj(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("kdj"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(6));
                    }
                }
                break;
            case 4:
                if (flag == 0) {
                    if (reset || rsiBean == null || rsiBean.getData() == null || rsiBean.getData().getRepDataZhiBiaoShuChu() == null || rsiBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_rsi(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("rsi"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(7));
                    }
                }
                break;
            case 5:
                if (flag == 0) {
                    if (reset || bollBean == null || bollBean.getData() == null || bollBean.getData().getRepDataZhiBiaoShuChu() == null || bollBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_boll(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("boll"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(8));
                    }
                }
                break;
            case 6:
                if (flag == 0) {
                    if (reset || biasBean == null || biasBean.getData() == null || biasBean.getData().getRepDataZhiBiaoShuChu() == null || biasBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        // BIAS and CCI go through dzh_zhibiao, which takes no -161/161 window.
                        DzhConsts.dzh_zhibiao(obj, "BIAS", getPeriod(), splitConfig.getValue(), 0, getQid("bias"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(9));
                    }
                }
                break;
            case 7:
                if (flag == 0) {
                    if (reset || cciBean == null || cciBean.getData() == null || cciBean.getData().getRepDataZhiBiaoShuChu() == null || cciBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_zhibiao(obj, "CCI", getPeriod(), splitConfig.getValue(), 0, getQid("cci"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(10));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps index to a period string. The list is the same in both branches and only the offset
     * differs: when isShowFiveLine is set, index 2 gives "1day"; otherwise index 2 gives "week".
     * index minus the offset must stay within 0 to 7, or the array access throws.
     */
    public String getPeriod() {
        String period;
        if (((StockActivity) getActivity()).isShowFiveLine) {
            String[] res = {"1day", "week", "month", "1min", "5min", "15min", "30min", "60min"};
            period = res[index - 2];
        } else {
            String[] res = {"1day", "week", "month", "1min", "5min", "15min", "30min", "60min"};
            period = res[index - 1];
        }
        return period;
    }

    /**
     * Appends the period before asking qidHelper, so "kline" on a "1day" fragment becomes
     * "kline1day". Each period fragment therefore sends and matches its own ids.
     */
    public String getQid(String name) {
        return qidHelper.getQid(name + getPeriod());
    }

    /**
     * Blocks the activity's refresh through the static canDoRefresh flag while a chart gesture
     * runs. In landscape it also switches off the touch mode of StockFragment's scroll view, so a
     * fragment tagged "StockFragment" must exist then.
     */
    @Override
    public void onChartGestureStart(Chart chart, MotionEvent me, ChartGesture lastPerformedGesture) {
        StockActivity.canDoRefresh = false;
        StockFragment stockFragment = (StockFragment) ((StockActivity)getActivity()).getSupportFragmentManager().findFragmentByTag("StockFragment");
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            stockFragment.scrollView.setTouchMode(false);
        }

    }

    /**
     * Undoes the start handler's changes, and starts or restarts the 10-second timer that clears
     * any highlight.
     */
    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent me, ChartGesture lastPerformedGesture) {
        StockActivity.canDoRefresh = true;
        StockFragment stockFragment = (StockFragment) ((StockActivity)getActivity()).getSupportFragmentManager().findFragmentByTag("StockFragment");
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            stockFragment.scrollView.setTouchMode(true);
        }
        hightLightEnd();
    }

    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {
        // A long press uses type 1, which always shows the highlight instead of toggling it.
        hightLight(me, 1);
    }

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {
        // A tap on the bar chart, when flag is 0, moves to the next indicator and wraps with the
        // adapter count; with 8 entries, position 7 goes to 0. It also clears the highlight. Taps
        // on the other charts toggle the highlight. Any tap within 100 ms of the previous one is
        // ignored.
        if (chart == barChart && System.currentTimeMillis() - singleTappedTime > 100 && flag == 0) {
            int pos = (mSpinner2.getSelectedItemPosition() + 1) % mAdapter2.getCount();
            mSpinner2.setSelection(pos, true);
            hightLight((Highlight) null);
        } else if (chart == lineChart && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0);
        } else if (chart == macd_chart && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0);
        } else if (chart == kdj_chart && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0);
        } else if (chart == boll_chart && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0);
        } else if (chart == rsi_chart && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0);
        } else if (chart == zijin_chart && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0);
        } else if (chart == media_chart && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0);
        }
        // Updated for ignored taps as well, so a rapid run of taps keeps being ignored until a 100
        // ms gap occurs.
        singleTappedTime = System.currentTimeMillis();
    }

    @Override
    public void onChartFling(Chart chart, MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        // Flings, pinches and pans clear the highlight, so a marker is never left on an outdated
        // position.
        hightLight((Highlight) null);
    }

    @Override
    public void onChartScale(Chart chart, MotionEvent me, float scaleX, float scaleY) {
        hightLight((Highlight) null);
    }

    @Override
    public void onChartTranslate(Chart chart, MotionEvent me, float dX, float dY) {
        hightLight((Highlight) null);
    }

    /**
     * Whether a highlight is currently shown. Taps of type 0 flip it, and hightLight(Highlight)
     * sets it from whether the highlight is null.
     */
    boolean isHightLight;

    /**
     * Records the type of the last touch-driven highlight: 0 for a tap, 1 for a long press.
     */
    int hightLightMode;

    /**
     * Resolves the touch point on lineChart and applies the result to every chart, so all eight
     * mark the same x index. With type 0, the first tap shows the highlight and the next tap hides
     * it; type 1 always shows it.
     */
    public void hightLight(MotionEvent me, int type) {
        Highlight h = lineChart.getHighlightByTouchPoint(me.getX(), me.getY());
        if (type == 0) {
            isHightLight = !isHightLight;
            if (!isHightLight) {
                h = null;
            }
            hightLight(h);
        } else {
            hightLight(h);
        }
        hightLightMode = type;
    }

    /**
     * Cancels any pending clear and schedules a new one 10000 ms later, so each gesture end
     * restarts the countdown.
     */
    public void hightLightEnd() {
        hightLightHandler.removeCallbacks(hightLightRunnable);
        hightLightHandler.postDelayed(hightLightRunnable, 10000);
    }

    /**
     * Applies or clears the highlight on every chart that has data. highlightValue with true also
     * calls the chart's selection listener, which only lineChart has, so the header follows the
     * highlight. While a highlight is shown, parents are told not to intercept touches so that
     * scrolling cannot take over.
     */
    public void hightLight(Highlight h) {
        if (h != null) {
            isHightLight = true;
            if (lineChart.getData() != null) {
                lineChart.highlightValue(h, true);
                lineChart.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (barChart.getData() != null) {
                barChart.highlightValue(h, true);
                barChart.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (macd_chart.getData() != null) {
                macd_chart.highlightValue(h, true);
                macd_chart.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (kdj_chart.getData() != null) {
                kdj_chart.highlightValue(h, true);
                kdj_chart.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (boll_chart.getData() != null) {
                boll_chart.highlightValue(h, true);
                boll_chart.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (rsi_chart.getData() != null) {
                rsi_chart.highlightValue(h, true);
                rsi_chart.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (zijin_chart.getData() != null) {
                zijin_chart.highlightValue(h, true);
                zijin_chart.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (media_chart.getData() != null) {
                media_chart.highlightValue(h, true);
                media_chart.getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            isHightLight = false;
            if (lineChart.getData() != null) {
                lineChart.highlightValue(null, true);
                lineChart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            if (barChart.getData() != null) {
                barChart.highlightValue(null, true);
                barChart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            if (macd_chart.getData() != null) {
                macd_chart.highlightValue(null, true);
                macd_chart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            if (kdj_chart.getData() != null) {
                kdj_chart.highlightValue(null, true);
                kdj_chart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            if (boll_chart.getData() != null) {
                boll_chart.highlightValue(null, true);
                boll_chart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            if (rsi_chart.getData() != null) {
                rsi_chart.highlightValue(null, true);
                rsi_chart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            if (zijin_chart.getData() != null) {
                zijin_chart.highlightValue(null, true);
                zijin_chart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            if (media_chart.getData() != null) {
                media_chart.highlightValue(null, true);
                media_chart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Clearing the highlight also re-enables the activity refresh that onChartGestureStart
            // blocked.
            StockActivity.canDoRefresh = true;
        }

    }

    /**
     * Created with the fragment, so it uses the looper of the thread that constructs the fragment.
     */
    Handler hightLightHandler = new Handler();
    /**
     * Clears every highlight when the timer from hightLightEnd fires, and drops any exception, for
     * example one thrown if the charts are gone by then.
     */
    Runnable hightLightRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                hightLight((Highlight) null);
            } catch (Exception e) {

            }
        }
    };
}
