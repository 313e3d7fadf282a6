/*
 * Shows an intraday minute price chart above a switchable lower chart (volume or one of four
 * indicators), together with order-book, trade-list and up/down panels, for the instrument in the
 * host StockActivity's obj and flag. Initial snapshots come from HTTP calls started in
 * onActivityCreated. While the fragment is resumed, socket subscriptions keyed by QidHelper ids
 * deliver WsEvent messages, which are parsed into the shared beans and then announced again as
 * ChartEvent on the main thread, where the views are redrawn. requestData and cancel pair these
 * subscriptions with onResume and onPause. Taps and long presses on either chart drive one shared
 * highlight, which fills the detail text fields and clears itself ten seconds after the last
 * gesture ends.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.cyvoza.util.FormatUtils;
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
import com.cyvoza.strongstock.stockdetail.bean.Min;
import com.cyvoza.strongstock.stockdetail.bean.MinBean;
import com.cyvoza.strongstock.stockdetail.bean.StkDataDetail;
import com.cyvoza.strongstock.stockdetail.bean.StkDataSell;
import com.cyvoza.strongstock.stockdetail.bean.Tick;
import com.cyvoza.strongstock.stockdetail.bean.TickBean;
import com.cyvoza.strongstock.stockdetail.event.ChartEvent;
import com.cyvoza.strongstock.stockdetail.event.TabEvent;
import com.cyvoza.strongstock.stockdetail.manage.SellView;
import com.cyvoza.strongstock.stockdetail.manage.TicketView;
import com.cyvoza.strongstock.stockdetail.utils.ChartUtil;
import com.cyvoza.strongstock.utils.DisplayUtils;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;
import com.cyvoza.strongstock.utils.StringUtils;
import com.cyvoza.util.StockUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to its own radio group to switch side panels, and to both charts' gestures to drive
 * highlighting and the lower chart's indicator cycling.
 */
public class MinFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, OnChartGestureListener {

    private LinearLayout llStockUp;
    private LinearLayout llStockDown;
    private TextView tvUpFdje;
    private TextView tvUpDw;
    private TextView tvUpZltp;
    private TextView tvDownFdje;
    private TextView tvDownDw;
    private TextView tvDownZltp;
    /**
     * Price chart; bindingChart links it to barChart through setBinderChar, and both charts report
     * gestures to this fragment.
     */
    LineChart lineChart;
    CombinedChart barChart;
    private LinearLayout llUpDown;
    /**
     * Chooses which side panel is shown; clickCheck cycles it and onCheckedChanged and onResume
     * apply the same id-to-visibility mapping.
     */
    RadioGroup rg;
    /**
     * Detail fields filled by updateIndicator for the highlighted point.
     */
    TextView tv_time, tv_jia, tv_fu, tv_e, tv_liang, tv_chenjiaoliang;
    /**
     * Its displayed child is set to the spinner position at the end of every updateBarData, and
     * updateIndicator and updateBarLable read it to decide which labels to fill.
     */
    ViewFlipper viewFlipper;
    /**
     * Position 0 is volume; positions 1 to 4 select the macd, kdj, rsi and boll requests in
     * doRequestEx and the matching flipper child.
     */
    Spinner spinner;
    ArrayAdapter<String> adapter;
    SellView sellView;
    TicketView ticketView;
    FrameLayout contentSell;
    /**
     * Instrument code copied from StockActivity in initBaseData and passed to every HTTP and
     * socket request.
     */
    public String obj;
    /**
     * Also copied from StockActivity; 0 subscribes order book, tick, quote and indicators and uses
     * 241 chart slots, 1 uses 331 slots, any other value uses 406 slots, and 2 also zeroes the
     * JiHeJingJiaDianShu count after each minute parse.
     */
    public int flag;
    /**
     * QID is static, so it is already set when this instance field is built. onEvent matches
     * incoming Qid values against getQid of the same tag, and cancel uses those tags too, so
     * routing depends on a tag giving the same id on every call.
     */
    public QidHelper qidHelper = new QidHelper(QID);
    public static final String QID = MinFragment.class.getSimpleName();
    /**
     * 左手的盘中的买卖各档交易数据
     */
    public StkDataSell sellBean = new StkDataSell();
    /**
     * 左手的盘中的成交明细数据
     */
    public TickBean tickBean = new TickBean();

    /**
     * Macd
     */
    public MacdBean macdBean = new MacdBean();
    /**
     * Filled only through setData in onEvent, keeping the same object that updateBarData and
     * updateIndicator read.
     */
    public Indicator kdjBean = new Indicator();
    public Indicator rsiBean = new Indicator();
    public Indicator bollBean = new Indicator();


    /**
     * Replaced in initBaseData, then parsed in place by parseMin from both the HTTP snapshot and
     * socket pushes.
     */
    public MinBean minBean = new MinBean();

    int width = 0;
    int height = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so initView finds fresh empty beans and the obj and flag
        // values already set.
        initBaseData();
    }

    public float zuoshou;
    private View rootView;

    private void initBaseData() {
        minBean = new MinBean();
        tickBean = new TickBean();
        sellBean = new StkDataSell();
        // The fragment works only inside StockActivity; obj and flag are read once here, so later
        // changes on the activity are not seen.
        obj = ((StockActivity) getActivity()).obj;
        flag = ((StockActivity) getActivity()).flag;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_min, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the same view that was just inflated in onCreateView.
        initView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initView, so the chart and panel views exist when these snapshot results are
        // applied.
        initMinPreData();
        initSellAndTickData();
    }

    private void initMinPreData() {

        // Snapshot of minute data. On success it parses, re-requests the selected indicator with
        // force set, then redraws the line, lower chart, summary texts and flashing dot. Failures
        // are only printed.
        Http.Companion.getApi(getActivity()).getMinData(obj, 1)
                .subscribe(jsonObject -> {
                    if (jsonObject != null) {
                        String data = jsonObject.toString();
                        minBean.parseMin(data);
                        // JiHeJingJiaDianShu is the offset that updateIndicator and updateFlashMin
                        // skip at the start of the data. With 15 and xIndex 0, updateIndicator
                        // reads data[15]; after zeroing it reads data[0].
                        if (flag == 2) {
                            minBean.getMin().setJiHeJingJiaDianShu(0);
                        }
                        // Forcing (true) re-sends the indicator request, whose window arguments
                        // depend on the minute data size that just changed.
                        doRequestEx(spinner.getSelectedItemPosition(), true);
                        updateLineData(minBean);
                        updateBarData(minBean, macdBean, kdjBean, rsiBean, bollBean);
                        updataMin(minBean);
                        updateFlashMin(minBean);
                    }
                }, e -> e.printStackTrace());
    }

    private void initSellAndTickData() {

        // Only the data section is copied into the existing sellBean, so setUpOrDown and
        // updataSell keep reading the same object.
        Http.Companion.getApi(getActivity()).getMinSell(obj, 1)
                .subscribe(stkDataSell -> {
                    if (stkDataSell != null) {
                        sellBean.setData(stkDataSell.getData());
                        updataSell(sellBean);
                    }
                }, e -> e.printStackTrace());

        // Trade-list snapshot; parseTick fills the existing tickBean, which the socket handler
        // also updates.
        Http.Companion.getApi(getActivity()).getMinTick(obj, 1)
                .subscribe(jsonObject -> {
                    if (jsonObject != null) {
                        String data = jsonObject.toString();
                        tickBean.parseTick(data);
                        updataTick(tickBean);
                    }
                }, e -> e.printStackTrace());
    }

    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
        }
    };

    /**
     * One-shot listener: it removes itself on the first layout pass and records the price chart
     * size. Until it runs, minHeight and minWidth are 0 and updateFlashMin returns without placing
     * the dot. It is added again in onResume and after the landscape button so the size is
     * measured again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener1 = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            lineChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            minHeight = lineChart.getHeight();
            minWidth = lineChart.getWidth();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        lineChart.getViewTreeObserver().addOnGlobalLayoutListener(listener1);
        // Registering before requestData gives the replies to the new subscriptions a subscriber.
        BusProvider.Companion.getInstance().register(this);
        requestData();

        // Re-applies panel visibility from the radio state the view kept, using the same mapping
        // as onCheckedChanged.
        int checkedId = rg.getCheckedRadioButtonId();
        if (checkedId == R.id.btn_right) {
            llUpDown.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
            ticketView.setVisibility(View.GONE);
        } else if (checkedId == R.id.btn_left) {
            llUpDown.setVisibility(View.VISIBLE);
            sellView.setVisibility(View.VISIBLE);
            ticketView.setVisibility(View.GONE);
        } else if (checkedId == R.id.btn_center) {
            llUpDown.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
            ticketView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels all eight ids this fragment uses, then subscribes again. Flag 0 subscribes minute,
     * order-book, tick and quote data with second argument 1; other flags subscribe only minute
     * data with 0. Indicator subscriptions are started by doRequestEx, not here.
     */
    public void requestData() {
        cancel();
        if (flag == 0) {
            DzhConsts.dzh_min(obj, 1, qidHelper.getQid("chart_min"));
            DzhConsts.dzh_stkdata_sell(obj, 1, qidHelper.getQid("chart_sell"));
            DzhConsts.dzh_quote_tick(obj, 1, qidHelper.getQid("chart_tick"));
            DzhConsts.dzh_stkdata_detail(obj, 1, qidHelper.getQid("chart_quote"));
        } else {
            DzhConsts.dzh_min(obj, 0, qidHelper.getQid("chart_min"));
        }
    }

    /**
     * Covers both the qidHelper tags used by requestData and the indicator ids built by getQid
     * with the "1min" suffix.
     */
    public void cancel() {
        DzhConsts.dzh_cancel(qidHelper.getQid("chart_min"));
        DzhConsts.dzh_cancel(qidHelper.getQid("chart_sell"));
        DzhConsts.dzh_cancel(qidHelper.getQid("chart_tick"));
        DzhConsts.dzh_cancel(qidHelper.getQid("chart_quote"));
        DzhConsts.dzh_cancel(getQid("macd"));
        DzhConsts.dzh_cancel(getQid("kdj"));
        DzhConsts.dzh_cancel(getQid("rsi"));
        DzhConsts.dzh_cancel(getQid("boll"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the bus and cancelling the subscriptions stops background parsing while the
        // fragment is not in front.
        BusProvider.Companion.getInstance().unregister(this);
        cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending automatic highlight clear so it cannot run against stopped views.
        hightLightHandler.removeCallbacks(hightLightRunnable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the rotate button's container in landscape. A null getView() throws here, and the
        // empty catch ignores it.
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getView().findViewById(R.id.ll_switch_h).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.ll_switch_h).setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)  //表明注解了的函数在同一个线程（与其他ThreadMode.BACKGROUND事件处理函数一个线程上）被调用，
    //如果事件是在ui线程发布出来的，那么这些订阅就在一个后台线程中执行，如果事件是在后台线程中发布的，那么订阅则会在该线程中执行。
    public void onEvent(WsEvent event) {
        // State 101 re-subscribes everything; state 102 carries a data message whose Qid picks the
        // bean to update. Other states are ignored.
        switch (event.getState()) {
            case 101:
                requestData();
                break;
            case 102:
                try {
                    // The message is first read only as DzhResp to check Err and Qid; messages
                    // with Err other than 0 are dropped.
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(qidHelper.getQid("chart_min"))) {
                            // minBean is read by the chart drawing on the UI thread, so it is
                            // updated there as well.
                            getActivity().runOnUiThread(() -> {
                                try {
                                    minBean.parseMin(event.getData());
                                    if (flag == 2) {
                                        minBean.getMin().setJiHeJingJiaDianShu(0);
                                    }
                                    // After new minute data, the selected indicator is
                                    // re-requested with force so its window follows the new size,
                                    // and ChartEvent(0) then redraws on the main thread.
                                    doRequestEx(spinner.getSelectedItemPosition(), true);
                                    BusProvider.Companion.getInstance().post(new ChartEvent(0));
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            });
                        } else if (dzh.Qid.equals(qidHelper.getQid("chart_sell"))) {
                            try {
                                // Parsed on the bus background thread; ChartEvent(1) hands the
                                // redraw to the main-thread handler.
                                StkDataSell sell = JsonBinder.fromJson(event.getData(), StkDataSell.class);
                                if (sell != null) {
                                    sellBean.setData(sell.getData());

                                    BusProvider.Companion.getInstance().post(new ChartEvent(1));
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else if (dzh.Qid.equals(qidHelper.getQid("chart_tick"))) {
                            // tickBean is filled here on the background thread and drawn by
                            // ChartEvent(2) on the main thread.
                            tickBean.parseTick(event.getData());
                            BusProvider.Companion.getInstance().post(new ChartEvent(2));
                        } else if (dzh.Qid.equals(qidHelper.getQid("chart_quote"))) {
                            // Only the first RepDataStkData entry is used, and setUpOrDown runs on
                            // the UI thread because it changes view visibility and text.
                            StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                            if (data != null) {
                                StkDataDetail.Data.RepDataStkData repDataStkData = data.getData().getRepDataStkData().get(0);
                                if (repDataStkData != null) {
                                    getActivity().runOnUiThread(() -> {
                                        setUpOrDown(repDataStkData);
                                    });
                                }
                            }
                        } else if (dzh.Qid.equals(getQid("macd"))) {
                            // Indicator events 5 to 8 correspond to spinner positions 1 to 4.
                            macdBean.parseMacd(event.getData());
                            BusProvider.Companion.getInstance().post(new ChartEvent(5));
                        } else if (dzh.Qid.equals(getQid("kdj"))) {
                            // setData copies only the data section into kdjBean. The event is
                            // posted even when parsing returned null, so the chart redraws from
                            // the bean it already has.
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
                        }

                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartEvent event) {
        // Runs on the main thread. Type 0 redraws every minute view with all beans, 1 and 2 redraw
        // the side panels, and 5 to 8 rebuild the lower chart passing only the indicator that
        // changed, with the other arguments null.
        switch (event.getType()) {
            case 0:
                updateLineData(minBean);
                updateBarData(minBean, macdBean, kdjBean, rsiBean, bollBean);
                updataMin(minBean);
                updateFlashMin(minBean);
                break;
            case 1:
                updataSell(sellBean);
                break;
            case 2:
                updataTick(tickBean);
                break;
            case 5:
                updateBarData(null, macdBean, null, null, null);
                break;
            case 6:
                updateBarData(null, null, kdjBean, null, null);
                break;
            case 7:
                updateBarData(null, null, null, rsiBean, null);
                break;
            case 8:
                updateBarData(null, null, null, null, bollBean);
                break;

        }
        // The lower chart is invalidated after every event type, including ones that did not touch
        // it.
        barChart.invalidate();
    }

    /**
     * Invalidates both charts and resets the legend. It then writes the last minute point's time
     * and the bean's SumChenJiao into text views owned by the activity. getShiJian is treated as
     * seconds: it is multiplied by 1000L into milliseconds and formatted as HH:mm in the device
     * time zone. Any failure, such as an empty list, is only logged.
     */
    public void updataMin(MinBean event) {
        lineChart.invalidate();
        barChart.invalidate();
        updateBarLable();
        minBean.getMin().getJiHeJingJiaDianShu();

        getActivity().runOnUiThread(() -> {
            try {

                List<Min.MinData> list = minBean.getMin().getData();
                Min.MinData minData = list.get(list.size() - 1);
                Map<String, Object> map = new HashMap<>();
                map.put("time", minData.getShiJian());
                map.put("chenjiao", event.getSumChenJiao());
                StockActivity activity = (StockActivity) getActivity();
                TextView tvSubTime = (TextView) activity.findViewById(R.id.tv_sub_time);
                tvSubTime.setText(new SimpleDateFormat("HH:mm").format(minData.getShiJian() * 1000L));
                TextView tvSubChenjiao = (TextView) activity.findViewById(R.id.tv_sub_chenjiao);
                tvSubChenjiao.setText(StockUtil.INSTANCE.coverUnit(event.getSumChenJiao()));
            } catch (Exception e) {
                Trace.e("kline", "" + e);
            }
        });
    }

    /**
     * Price chart size in pixels, set by listener1; 0 until the first layout pass.
     */
    private int minHeight, minWidth;
    /**
     * Price of the last point the dot was animated for; starts at 0, so the first real price shows
     * the up background.
     */
    private float lastPrice;

    /**
     * Places and flashes a small dot at the newest price point. It returns early when the size is
     * unknown, the data is empty, or the price has not changed since the last call.
     */
    private void updateFlashMin(MinBean flashMinBean) {
        if (minHeight == 0 || minWidth == 0) {
            return;
        }

        // The divisor is one less than the slot count the charts are built with (241, 331, 406),
        // so that point counts map onto the chart width.
        int allPoint = 240;

        if (flag == 0) {
            allPoint = 240;
        } else if (flag == 1) {
            allPoint = 330;
        } else {
            allPoint = 405;
        }

        if (flashMinBean == null || flashMinBean.getMin() == null || flashMinBean.getMin().getData() == null || flashMinBean.getMin().getData().size() <= 0) {
            return;
        }

        // The vertical range is ZuoShou ± ZhangFu, the same range updateLineData gives the left
        // axis, so the dot lines up with the drawn line.
        float maxPrice = flashMinBean.getMin().getZuoShou() + flashMinBean.getMin().getZhangFu();
        float minPrice = flashMinBean.getMin().getZuoShou() - flashMinBean.getMin().getZhangFu();
        float realMaxPrice = StringUtils.decimal2float(maxPrice);
        float realMinPrice = StringUtils.decimal2float(minPrice);
        float gapValue = realMaxPrice - realMinPrice;
        float marginTop = 0;
        float marginLeft = 0;
        int jiHeJingJiaDianShu = flashMinBean.getMin().getJiHeJingJiaDianShu();

        List<Min.MinData> minDatas = flashMinBean.getMin().getData();
        int size = minDatas.size();

        if (size > 0) {
            float price = minDatas.get(size - 1).getChengJiaoJia();
            // An unchanged price leaves the current dot and animation as they are. A rise selects
            // bg_min_cicle and a fall selects bg_min_cicle_down.
            if (price == lastPrice) {
                return;
            } else {
                tv_min_cicle.setVisibility(View.VISIBLE);
                if (price > lastPrice) {
                    tv_min_cicle.setBackgroundResource(R.drawable.bg_min_cicle);
                } else if (price < lastPrice) {
                    tv_min_cicle.setBackgroundResource(R.drawable.bg_min_cicle_down);
                }
                lastPrice = price;
            }
        } else {
            tv_min_cicle.setVisibility(View.INVISIBLE);
        }

        float chengJiaoJia = minDatas.get(size - 1).getChengJiaoJia();
        float realChengjj = StringUtils.decimal2float(chengJiaoJia);

        if (minHeight > 0 && gapValue != 0) {
            // Distance from the top in pixels. Example: ZuoShou 10 and ZhangFu 1 give a range of 9
            // to 11 and a gap of 2; a price of 10.5 with minHeight 400 gives (11 - 10.5) * 400 / 2
            // = 100.
            marginTop = (realMaxPrice - realChengjj) * minHeight / gapValue;
        }

        //多保留两个bar的空隙;

        marginLeft = minWidth * (size - jiHeJingJiaDianShu - 2) / allPoint;


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DisplayUtils.dip2px(getActivity(), 5.0f),
                DisplayUtils.dip2px(getActivity(), 5.0f)
        );
        params.leftMargin = (int) marginLeft;
        params.topMargin = (int) marginTop;
        tv_min_cicle.setLayoutParams(params);

        // Alpha rises from 0 to 1 three times, dropping back to 0 after each rise, and ends at 0
        // over 5000 ms at a steady rate. Visibility stays VISIBLE, so the dot ends fully
        // transparent.
        ObjectAnimator anim = ObjectAnimator.ofFloat(tv_min_cicle, "alpha", 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 0.0f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(5000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ((Float) valueAnimator.getAnimatedValue()).floatValue();
            }
        });
        anim.start();
    }

    /**
     * Combines LiuTongShiZhi from the quote with level-one prices and amounts from sellBean. If
     * both sides have a positive price, or neither does, the panels keep their previous state.
     */
    private void setUpOrDown(StkDataDetail.Data.RepDataStkData repDataStkData) {

        float ltsz = repDataStkData.getLiuTongShiZhi();

        repDataStkData.getZhangTing();
        repDataStkData.getDieTing();

        //根据买入价确定价格升；若买入价为空，则价格跌
        if (sellBean.getData() != null && sellBean.getData().getRepDataStkData() != null) {
            // Reads entry 0, so the RepDataStkData list must not be empty when this runs.
            float mcj1 = sellBean.getData().getRepDataStkData().get(0).getWeiTuoMaiChuJia1();
            float mcl1 = sellBean.getData().getRepDataStkData().get(0).getWeiTuoMaiChuLiang1();
            float mrj1 = sellBean.getData().getRepDataStkData().get(0).getWeiTuoMaiRuJia1();
            float mrl1 = sellBean.getData().getRepDataStkData().get(0).getWeiTuoMaiRuLiang1();
            if (mrj1 > 0 && mcj1 <= 0) {
                //涨
                llStockUp.setVisibility(View.VISIBLE);
                llStockDown.setVisibility(View.INVISIBLE);
                float fdje = mrl1 * mrj1;
                // Float math. Example: mrj1 10 and mrl1 200000 give fdje 2000000; with ltsz
                // 500000, zltp = 2000000 / 10000 / 500000 * 100 = 0.04. A zero ltsz gives Infinity
                // or NaN rather than an exception.
                float zltp = fdje / 10000 / ltsz * 100;
                yuanFormat(fdje, tvUpDw);
                FormatUtils.yuanFormat3(fdje, tvUpFdje);
                tvUpZltp.setText(FormatUtils.saveNum(zltp, 2) + "");
            } else if (mrj1 <= 0 && mcj1 > 0) {
                // 跌
                llStockUp.setVisibility(View.INVISIBLE);
                llStockDown.setVisibility(View.VISIBLE);
                float fdje = mcl1 * mcj1;
                float zltp = fdje / 10000 / ltsz * 100;
                yuanFormat(fdje, tvDownDw);
                FormatUtils.yuanFormat3(fdje, tvDownFdje);
                tvDownZltp.setText(FormatUtils.saveNum(zltp, 2) + "");
            }
        }


    }

    /**
     * Sets only the unit text; the number itself is written by FormatUtils.yuanFormat3. The
     * comparisons are strictly greater: 10000 gives "元", 10001 gives "万", 100000000 gives "万"
     * (quotient exactly 10000) and 150000000 gives "亿". Dividing by 10000 always gives an exact
     * BigDecimal result, so divide without a rounding mode cannot throw here.
     */
    public static void yuanFormat(float sum, TextView tv) {
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        String dw = "";
        if (resultSum.abs().compareTo(temp) == 1) {
            if (resultSum.divide(temp).abs().compareTo(temp) == 1) {
                dw = "亿";
            } else {
                dw = "万";
            }
        } else {
            dw = "元";
        }
        tv.setText(dw);

    }

    private TextView tv_min_cicle;

    /**
     * Both charts are built before the first updateLineData and updateBarData calls, and
     * bindingChart needs both to exist. The initial draw uses the empty beans from initBaseData,
     * so the axes and limit lines appear before any data arrives.
     */
    private void initView(View view) {
        rg = (RadioGroup) view.findViewById(R.id.rg);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_jia = (TextView) view.findViewById(R.id.tv_jia);
        tv_fu = (TextView) view.findViewById(R.id.tv_fu);
        tv_e = (TextView) view.findViewById(R.id.tv_e);
        tv_liang = (TextView) view.findViewById(R.id.tv_liang);
        llUpDown = (LinearLayout) view.findViewById(R.id.ll_updown);
        llStockUp = (LinearLayout) view.findViewById(R.id.ll_stock_up);
        llStockDown = (LinearLayout) view.findViewById(R.id.ll_stock_down);
        tvUpFdje = (TextView) view.findViewById(R.id.tv_up_fdje);
        tvUpDw = (TextView) view.findViewById(R.id.tv_up_dw);
        tvUpZltp = (TextView) view.findViewById(R.id.tv_up_zltp);
        tvDownFdje = (TextView) view.findViewById(R.id.tv_down_fdje);
        tvDownDw = (TextView) view.findViewById(R.id.tv_down_dw);
        tvDownZltp = (TextView) view.findViewById(R.id.tv_down_zltp);

        tv_min_cicle = (TextView) view.findViewById(R.id.tv_min_cicle);

        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        // The entries of stock_min_indicator are indexed by position, and those positions are the
        // cases of doRequestEx and updateBarData.
        adapter = new SpinnerAdapter(getContext(), getResources().getStringArray(R.array.stock_min_indicator));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Not forced, so a cached indicator is redrawn instead of being requested again.
                doRequestEx(pos, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sellView = (SellView) view.findViewById(R.id.sellView);
        ticketView = (TicketView) view.findViewById(R.id.ticketView);
        contentSell = (FrameLayout) view.findViewById(R.id.contentSell);


        rg.setOnCheckedChangeListener(this);

        // The order-book section is hidden unless flag is 0 and StockUtil treats obj as a stock.
        if (flag != 0) {
            view.findViewById(R.id.ll_sell).setVisibility(View.GONE);
        }
        if (!StockUtil.INSTANCE.isStock(obj)) {
            view.findViewById(R.id.ll_sell).setVisibility(View.GONE);
        }

        tv_chenjiaoliang = (TextView) view.findViewById(R.id.tv_chenjiaoliang);

        initLineChart(view);
        initBarChart(view);
        updateLineData(minBean);
        updateBarData(minBean, null, null, null, null);
        updateBarLable();


        updataSell(sellBean);
        updataTick(tickBean);
        bindingChart();

        view.findViewById(R.id.btn_switch_h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener1 is added again so the dot's chart size is measured again after the
                // orientation change lays the chart out.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                lineChart.getViewTreeObserver().addOnGlobalLayoutListener(listener1);
            }
        });

        // Tapping any of the three panels advances the radio selection through clickCheck.
        sellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCheck();
            }
        });
        ticketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCheck();
            }
        });
        llUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCheck();
            }
        });
    }

    /**
     * Cycles right, then left, then center, then back to right. rg.check fires onCheckedChanged,
     * which shows nothing extra, then the order book, then the trade list.
     */
    public void clickCheck() {
        if (rg.getCheckedRadioButtonId() == R.id.btn_right) {
            rg.check(R.id.btn_left);
        } else if (rg.getCheckedRadioButtonId() == R.id.btn_left) {
            rg.check(R.id.btn_center);
        } else if (rg.getCheckedRadioButtonId() == R.id.btn_center) {
            rg.check(R.id.btn_right);
        }
    }

    /**
     * Position 0 posts ChartEvent(0) only when minute data exists. Positions 1 to 4 act only when
     * flag is 0: they subscribe when forced or when the cache is empty, and otherwise post the
     * cached event. Those cases read minBean.getMin().getData().size() without a null check, so
     * minute data must already be parsed. Example: size 100 gives window arguments -85 and 85.
     */
    public void doRequestEx(int pos, boolean b) {
        String period = "1min";
        int split = 1;

        switch (pos) {
            case 0:
                if (minBean == null || minBean.getMin() == null || minBean.getMin().getData() == null || minBean.getMin().getData().size() <= 0) {
                } else {
                    BusProvider.Companion.getInstance().post(new ChartEvent(0));
                }
                break;
            case 1:
                if (flag == 0) {
                    if (b || macdBean == null || macdBean.getMacd() == null || macdBean.getMacd().getData() == null || macdBean.getMacd().getData().size() <= 0) {
                        DzhConsts.dzh_macd(obj, 15 - minBean.getMin().getData().size(), minBean.getMin().getData().size() - 15, period, split, 0, getQid("macd"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(5));
                    }
                }
                break;
            case 2:
                if (flag == 0) {
                    if (b || kdjBean == null || kdjBean.getData() == null || kdjBean.getData().getRepDataZhiBiaoShuChu() == null || kdjBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_kdj(obj, 15 - minBean.getMin().getData().size(), minBean.getMin().getData().size() - 15, period, split, 0, getQid("kdj"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(6));
                    }
                }
                break;
            case 3:
                if (flag == 0) {
                    if (b || rsiBean == null || rsiBean.getData() == null || rsiBean.getData().getRepDataZhiBiaoShuChu() == null || rsiBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_rsi(obj, 15 - minBean.getMin().getData().size(), minBean.getMin().getData().size() - 15, period, split, 0, getQid("rsi"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(7));
                    }
                }
                break;
            case 4:
                if (flag == 0) {
                    if (b || bollBean == null || bollBean.getData() == null || bollBean.getData().getRepDataZhiBiaoShuChu() == null || bollBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_boll(obj, 15 - minBean.getMin().getData().size(), minBean.getMin().getData().size() - 15, period, split, 0, getQid("boll"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(8));
                    }
                }
                break;
        }
    }


    /**
     * The "1min" suffix keeps indicator ids apart from the chart_ tags; cancel builds the same ids
     * to stop them.
     */
    public String getQid(String in) {
        return qidHelper.getQid(in + "1min");
    }

    /**
     * Each chart is given the other through setBinderChar.
     */
    public void bindingChart() {
        lineChart.setBinderChar(barChart);
        barChart.setBinderChar(lineChart);
    }

    public void initLineChart(View view) {

        Typeface tf;

        // The font asset is loaded again on every call; initBarChart loads its own copy.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        lineChart = (LineChart) view.findViewById(R.id.line_chart);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setScaleEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);
        // Zero viewport offsets make the plot area match the view size that listener1 measures,
        // which is what updateFlashMin's margins assume.
        lineChart.setViewPortOffsets(0, 0, 0, 0);
        lineChart.setMinOffset(0);
        lineChart.setDrawGridBackground(false);
        // With the listener called from hightLight(Highlight), selecting a value fills the detail
        // fields and posts TabEvent(false), and clearing posts TabEvent(true).
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

                updateIndicator(minBean, h.getXIndex());

                BusProvider.Companion.getInstance().post(new TabEvent(false));
            }

            @Override
            public void onNothingSelected() {
                BusProvider.Companion.getInstance().post(new TabEvent(true));
            }
        });

        lineChart.setOnChartGestureListener(this);

        int[] colors = new int[]{getResources().getColor(R.color.colorPrimaryGreen),
                getResources().getColor(R.color.colorPrimaryRed)};
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setDrawLabels(false);

        // Every 60th x index gets a label or grid position, for example 0, 60, 120, 180 and 240 of
        // the 241 slots used when flag is 0.
        xAxis.setLabelsToSkip(59);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.enableGridDashedLine(10f, 10f, 0);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setTextColors(colors);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(true);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                if (lineChart.getData().getYValCount() > 0) {
                    // The "#.00" pattern always shows two decimals but drops a leading zero: 10.5
                    // becomes "10.50" and 0.5 becomes ".50". It shows "--" while there are no y
                    // values.
                    return new DecimalFormat("#.00").format(value);
                } else {
                    return "--";
                }
            }
        });

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setXOffset(0);
        rightAxis.setTypeface(tf);
        rightAxis.setTextColors(colors);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(true);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                if (lineChart.getData().getYValCount() > 0) {
                    // Right-axis values are fractions of ZuoShou. Example: ZhangFu 1 on ZuoShou 10
                    // gives a top of 0.1, shown as "10.00%" (decimal separator per the default
                    // locale).
                    return String.format("%.2f", (100 * value)) + "%";
                } else {
                    return "--";
                }
            }
        });

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * The detail fields use xIndex shifted by JiHeJingJiaDianShu; the lower-chart labels use
     * xIndex + 1 into the volume or indicator lists. Example: skip 15 and xIndex 0 read minute
     * data[15] for the details and data[1] for the volume label.
     */
    public void updateIndicator(MinBean bean, int xIndex) {
        if (bean != null && bean.getMin() != null && bean.getMin().getData().size() > bean.getMin().getJiHeJingJiaDianShu()) {
            int skip = bean.getMin().getJiHeJingJiaDianShu();
            Min.MinData minData = bean.getMin().getData().get(xIndex + skip);
            if (minData == null) {
                return;
            }
            StockUtil.INSTANCE.setShiJianText(tv_time, minData.getShiJian());
            if (bean.getMin() != null && bean.getMin().getZuoShou() != null) {
                StockUtil.INSTANCE.setChenJiaoJiaText(tv_jia, minData.getChengJiaoJia(), bean.getMin().getZuoShou());
                StockUtil.INSTANCE.setZhangfuText(tv_fu, minData.getChengJiaoJia(), bean.getMin().getZuoShou().floatValue());
            }
            StockUtil.INSTANCE.setChengJiaoEText(tv_e, minData.getChengJiaoE());
            StockUtil.INSTANCE.setChengJiaoLiangText(tv_liang, minData.getChengJiaoLiang());

            StockActivity activity = (StockActivity) getActivity();
            TextView tvSubTime = (TextView) activity.findViewById(R.id.tv_sub_time);
            tvSubTime.setText(new SimpleDateFormat("HH:mm").format(minData.getShiJian() * 1000L));
        }

        switch (viewFlipper.getDisplayedChild()) {
            case 0:

                if (bean != null && bean.getMin() != null && bean.getMin().getData() != null && bean.getMin().getData().size() > (xIndex + 1)) {
                    Min.MinData minData = bean.getMin().getData().get(xIndex + 1);
                    // Volume is integer-divided by 100 before unit conversion and given the "手"
                    // suffix, so 123456 becomes 1234 and 150 becomes 1.
                    updateBarLable(String.format("%s", StockUtil.INSTANCE.coverUnit(minData.getChengJiaoLiang() / 100L)) + "手");

                }
                break;
            case 1:
                if (macdBean != null && macdBean.getMacd() != null && macdBean.getMacd().getData() != null && macdBean.getMacd().getData().size() > (xIndex + 1)) {

                    Macd.MacdData macdData = macdBean.getMacd().getData().get(xIndex + 1);
                    updateBarLable(String.valueOf(macdData.getDif()), String.valueOf(macdData.getDea()), String.valueOf(macdData.getM()));
                }
                break;
            case 2:
                // Reads entry 0 of RepDataZhiBiaoShuChu and the first three JieGuo values, which
                // feed the K, D and J labels in updateBarLable.
                if (kdjBean != null && kdjBean.getData() != null && kdjBean.getData().getRepDataZhiBiaoShuChu() != null && kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > (xIndex + 1)) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu shuJu = kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(xIndex + 1);
                    updateBarLable(String.valueOf(shuJu.getJieGuo().get(0)), String.valueOf(shuJu.getJieGuo().get(1)), String.valueOf(shuJu.getJieGuo().get(2)));
                }
                break;
            case 3:
                if (rsiBean != null && rsiBean.getData() != null && rsiBean.getData().getRepDataZhiBiaoShuChu() != null && rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > (xIndex + 1)) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu shuJu = rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(xIndex + 1);
                    updateBarLable(String.valueOf(shuJu.getJieGuo().get(0)), String.valueOf(shuJu.getJieGuo().get(1)), String.valueOf(shuJu.getJieGuo().get(2)));
                }
                break;
            case 4:
                if (bollBean != null && bollBean.getData() != null && bollBean.getData().getRepDataZhiBiaoShuChu() != null && bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > (xIndex + 1)) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu shuJu = bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(xIndex + 1);
                    updateBarLable(String.valueOf(shuJu.getJieGuo().get(0)), String.valueOf(shuJu.getJieGuo().get(1)), String.valueOf(shuJu.getJieGuo().get(2)));
                }
                break;
        }
    }


    public void initBarChart(View view) {
        Typeface tf;

        tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");


        barChart = (CombinedChart) view.findViewById(R.id.bar_chart);
        barChart.setDescription("");
        barChart.setNoDataTextDescription("");
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(true);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setMinOffset(0);
        barChart.setDrawGridBackground(false);

        barChart.setOnChartGestureListener(this);


        XAxis xAxis = barChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setLabelsToSkip(59);
        xAxis.enableGridDashedLine(10f, 10f, 0);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // Only flag 0 gets time labels, at indices 0, 120 and 240; these fall on the every-60th
        // positions set by setLabelsToSkip, and every other index stays blank.
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                String s = "";

                if (flag == 0) {
                    switch (index) {
                        case 0:
                            s = "9:30";
                            break;
                        case 120:
                            s = "11:30/13:00";
                            break;
                        case 240:
                            s = "15:00";
                            break;
                        default:
                            s = "";
                            break;
                    }
                } else {
                    s = "";
                }
                return s;
            }
        });

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setXOffset(0);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(true);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(1);
        leftAxis.enableGridDashedLine(10f, 10f, 0);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setXOffset(0);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(true);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setDrawLabels(false);

        // These legend settings are later overridden by updateBarLable(), which ends by disabling
        // the legend.
        Legend legend = barChart.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorTextGrey));
        legend.setFormSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);

    }

    /**
     * The left axis spans ZuoShou ± ZhangFu, with dashed lines at ±half of ZhangFu and a labelled
     * solid line at ZuoShou. The right axis spans ±ZhangFu/ZuoShou. Example: 10 and 1 give 9 to
     * 11, lines at 9.5, 10 and 10.5, and ±0.1. Without ZuoShou both axes fall back to -1 to 1.
     */
    public void updateLineData(MinBean bean) {

        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();

        if (bean != null && bean.getMin() != null && bean.getMin().getZuoShou() != null) {
            leftAxis.setAxisMaxValue(bean.getMin().getZuoShou() + bean.getMin().getZhangFu());
            leftAxis.setAxisMinValue(bean.getMin().getZuoShou() - bean.getMin().getZhangFu());

            leftAxis.removeAllLimitLines();

            leftAxis.addLimitLine(createLimitLine(bean.getMin().getZuoShou() - bean.getMin().getZhangFu() / 2, "", true, false));
            leftAxis.addLimitLine(createLimitLine(bean.getMin().getZuoShou(), "" + bean.getMin().getZuoShou(), false, false));
            leftAxis.addLimitLine(createLimitLine(bean.getMin().getZuoShou() + bean.getMin().getZhangFu() / 2, "", true, false));
            LimitLine ll = new LimitLine(bean.getMin().getZuoShou().floatValue());
            ll.setLineWidth(0.5f);
            ll.setLineColor(getResources().getColor(R.color.textColorGray));
            leftAxis.addLimitLine(ll);

            rightAxis.setAxisMaxValue(bean.getMin().getZhangFu() / bean.getMin().getZuoShou());
            rightAxis.setAxisMinValue(-bean.getMin().getZhangFu() / bean.getMin().getZuoShou());
        } else {
            leftAxis.setAxisMaxValue(1f);
            leftAxis.setAxisMinValue(-1f);

            leftAxis.removeAllLimitLines();

            leftAxis.addLimitLine(createLimitLine(0.5f, "", true, false));
            leftAxis.addLimitLine(createLimitLine(0.0f, "", false, false));
            leftAxis.addLimitLine(createLimitLine(-0.5f, "", true, false));

            rightAxis.setAxisMaxValue(1f);
            rightAxis.setAxisMinValue(-1f);
        }
        // The slot counts here must match the ones in updateBarData so that both charts share the
        // x scale that the highlight uses.
        if (flag == 0) {
            lineChart.setData(ChartUtil.createLineData(getActivity(), 241, bean));
        } else if (flag == 1) {
            lineChart.setData(ChartUtil.createLineData(getActivity(), 331, bean));
        } else {
            lineChart.setData(ChartUtil.createLineData(getActivity(), 406, bean));
        }
    }

    /**
     * Volume mode (position 0) scales both axes from 0 to the bean's ChengJiaoLiang, or to -1 to 1
     * when it is missing or zero. Data is built from whichever beans are not null, and the flipper
     * is then moved to the spinner position.
     */
    public void updateBarData(MinBean bean, MacdBean _macdBean, Indicator _kdjBean, Indicator _rsiBean, Indicator _bollBean) {
        YAxis rightAxis = barChart.getAxisRight();
        YAxis leftAxis = barChart.getAxisLeft();
        switch (spinner.getSelectedItemPosition()) {
            case 0:
                if (bean != null && bean.getMin() != null && bean.getMin().getChengJiaoLiang() != null && bean.getMin().getChengJiaoLiang().longValue() != 0L) {
                    leftAxis.setAxisMaxValue(bean.getMin().getChengJiaoLiang().longValue());
                    leftAxis.setAxisMinValue(0);

                    rightAxis.setAxisMaxValue(bean.getMin().getChengJiaoLiang().longValue());
                    rightAxis.setAxisMinValue(0);
                } else {
                    leftAxis.setAxisMaxValue(1f);
                    leftAxis.setAxisMinValue(-1f);

                    rightAxis.setAxisMaxValue(1f);
                    rightAxis.setAxisMinValue(-1f);
                }
                break;
            default:
                rightAxis.resetAxisMaxValue();
                rightAxis.setAxisMinValue(rightAxis.getAxisMaxValue());

                leftAxis.resetAxisMaxValue();
                leftAxis.setAxisMinValue(leftAxis.getAxisMaxValue());
                break;
        }
        if (flag == 0) {
            barChart.setData(ChartUtil.createCombinedData(getActivity(), spinner.getSelectedItemPosition(), bean, 241, _macdBean, _kdjBean, _rsiBean, _bollBean));
        } else if (flag == 1) {
            barChart.setData(ChartUtil.createCombinedData(getActivity(), spinner.getSelectedItemPosition(), bean, 331, _macdBean, _kdjBean, _rsiBean, _bollBean));
        } else {
            barChart.setData(ChartUtil.createCombinedData(getActivity(), spinner.getSelectedItemPosition(), bean, 406, _macdBean, _kdjBean, _rsiBean, _bollBean));
        }
        viewFlipper.setDisplayedChild(spinner.getSelectedItemPosition());
    }

    /**
     * Copies the first candle dataset's label into a custom legend entry; the legend is then
     * disabled, so nothing is drawn for it.
     */
    public void updateBarLable() {
        String lable = "";
        if (barChart.getCandleData() != null && barChart.getCandleData().getDataSetByIndex(0) != null) {
            lable = barChart.getCandleData().getDataSetByIndex(0).getLabel();
        }

        Legend legend = barChart.getLegend();
        List<Integer> colors = new ArrayList<>();
        List<String> lables = new ArrayList<>();
        colors.add(-2);
        lables.add(lable);
        legend.setCustom(colors, lables);
        legend.setFormSize(0);
        legend.setXOffset(0);
        legend.setEnabled(false);
    }

    /**
     * Writes only while resumed, into views found on the activity. Child 0 needs one value and
     * children 1 to 4 need three; fewer values throw ArrayIndexOutOfBoundsException.
     */
    public void updateBarLable(String... chart) {

        if (isResumed()) {

            switch (viewFlipper.getDisplayedChild()) {
                case 0:
                    TextView tvChenjiaoliang = (TextView) getActivity().findViewById(R.id.tv_chenjiaoliang);
                    tvChenjiaoliang.setText(chart[0]);
                    break;
                case 1:
                    TextView tvDif = (TextView) getActivity().findViewById(R.id.tv_dif);
                    tvDif.setText("DIF:" + chart[0]);
                    TextView tvedea = (TextView) getActivity().findViewById(R.id.tv_eda);
                    tvedea.setText("DEA:" + chart[1]);
                    TextView tvm = (TextView) getActivity().findViewById(R.id.tv_m);
                    tvm.setText("M:" + chart[2]);
                    break;
                case 2:
                    TextView tvK = (TextView) getActivity().findViewById(R.id.tv_k);
                    tvK.setText("K:" + chart[0]);
                    TextView tvD = (TextView) getActivity().findViewById(R.id.tv_d);
                    tvD.setText("D:" + chart[1]);
                    TextView tvJ = (TextView) getActivity().findViewById(R.id.tv_j);
                    tvJ.setText("J:" + chart[2]);
                    break;
                case 3:
                    TextView tvRsi1 = (TextView) getActivity().findViewById(R.id.tv_rsi1);
                    tvRsi1.setText("RSI1:" + chart[0]);
                    TextView tvRsi2 = (TextView) getActivity().findViewById(R.id.tv_rsi2);
                    tvRsi2.setText("RSI2:" + chart[1]);
                    TextView tvRsi3 = (TextView) getActivity().findViewById(R.id.tv_rsi3);
                    tvRsi3.setText("RSI3:" + chart[2]);
                    break;
                case 4:
                    TextView tvMid = (TextView) getActivity().findViewById(R.id.tv_mid);
                    tvMid.setText("MID:" + chart[0]);
                    TextView tvUp = (TextView) getActivity().findViewById(R.id.tv_up);
                    tvUp.setText("UP:" + chart[1]);
                    TextView tvLow = (TextView) getActivity().findViewById(R.id.tv_low);
                    tvLow.setText("LOW:" + chart[2]);
                    break;
            }
        }
    }

    /**
     * sellView rows 0 to 4 get ask levels 5 down to 1, row 5 is left for the latest trade set by
     * updataTick, and rows 6 to 10 get bid levels 1 to 5, so the list must hold at least 11 rows.
     */
    public void updataSell(StkDataSell bean) {
        if (bean == null || bean.getData() == null || bean.getData().getRepDataStkData() == null || bean.getData().getRepDataStkData().size() <= 0) {
            return;
        }
        StkDataSell.Data.RepDataStkData event = bean.getData().getRepDataStkData().get(0);
        if (event == null) {
            return;
        }


        //买出量
        long[] maichuliangArray = {event.getWeiTuoMaiChuLiang5(), event.getWeiTuoMaiChuLiang4(), event.getWeiTuoMaiChuLiang3(),
                event.getWeiTuoMaiChuLiang2(), event.getWeiTuoMaiChuLiang1()};
        //买出价
        float[] maichujiaArray = {event.getWeiTuoMaiChuJia5(), event.getWeiTuoMaiChuJia4(), event.getWeiTuoMaiChuJia3(),
                event.getWeiTuoMaiChuJia2(), event.getWeiTuoMaiChuJia1()};

        //买入量
        long[] mairuliangArray = {event.getWeiTuoMaiRuLiang1(), event.getWeiTuoMaiRuLiang2(), event.getWeiTuoMaiRuLiang3(),
                event.getWeiTuoMaiRuLiang4(), event.getWeiTuoMaiRuLiang5()};
        //买入价
        float[] mairujiaArray = {event.getWeiTuoMaiRuJia1(), event.getWeiTuoMaiRuJia2(), event.getWeiTuoMaiRuJia3(),
                event.getWeiTuoMaiRuJia4(), event.getWeiTuoMaiRuJia5()};


        for (int i = 0; i < 5; i++) {
            sellView.getDataList().get(i).setChengJiaoJia(maichujiaArray[i]);
            sellView.getDataList().get(i).setChengJiaoLiang(maichuliangArray[i]);
            sellView.getDataList().get(i).setZuoShou(event.getZuoShou());
            sellView.getDataList().get(i).setValid(true);
        }


        for (int i = 6; i < 11; i++) {
            sellView.getDataList().get(i).setChengJiaoJia(mairujiaArray[i - 6]);
            sellView.getDataList().get(i).setChengJiaoLiang(mairuliangArray[i - 6]);
            sellView.getDataList().get(i).setZuoShou(event.getZuoShou());
            sellView.getDataList().get(i).setValid(true);
        }

        sellView.requestView();


    }


    /**
     * Needs at least two trades. Entry 0 is skipped and entry i goes to row i-1; the last entry is
     * also copied into sellView row 5. Example: 11 entries fill rows 0 to 9, and entry 10 becomes
     * row 5. minBean.getMin() is read here, so minute data must be parsed first. Both views are
     * redrawn even when nothing was copied.
     */
    public void updataTick(TickBean event) {
        if (event != null && event.getTick() != null && event.getTick().getData() != null && event.getTick().getData().size() > 1) {
            for (int i = 1; i < event.getTick().getData().size(); i++) {
                Tick.TickData data = event.getTick().getData().get(i);
                ticketView.getDataList().get(i - 1).setShiJian(data.getShiJian());
                ticketView.getDataList().get(i - 1).setChengJiaoJia(data.getChengJiaoJia());
                ticketView.getDataList().get(i - 1).setChengJiaoLiang(data.getChengJiaoLiangE());
                ticketView.getDataList().get(i - 1).setMaiMaiFangXiang(data.getMaiMaiFangXiang());
                if (minBean.getMin().getZuoShou() != null) {
                    ticketView.getDataList().get(i - 1).setZuoShou(minBean.getMin().getZuoShou());
                }
                ticketView.getDataList().get(i - 1).setValid(true);
            }
            sellView.getDataList().get(5).setChengJiaoJia(event.getTick().getData().get(event.getTick().getData().size() - 1).getChengJiaoJia());
            sellView.getDataList().get(5).setChengJiaoLiang(event.getTick().getData().get(event.getTick().getData().size() - 1).getChengJiaoLiangE());
            if (minBean.getMin().getZuoShou() != null) {
                sellView.getDataList().get(5).setZuoShou(minBean.getMin().getZuoShou());
            }
            sellView.getDataList().get(5).setMaiMaiFangXiang(event.getTick().getData().get(event.getTick().getData().size() - 1).getMaiMaiFangXiang());
            sellView.getDataList().get(5).setValid(true);
        }
        ticketView.requestView();
        sellView.requestView();
    }


    LimitLine createLimitLine(float value, String text, boolean enableDashed, boolean frame) {
        return ChartUtil.createLimitLine(getActivity(), value, text, enableDashed, frame);
    }

    /**
     * Created with the constructing thread's Looper, so the clear runs on the main thread.
     */
    Handler hightLightHandler = new Handler();
    Runnable hightLightRunnable = new Runnable() {
        @Override
        public void run() {
            hightLight(null);
        }
    };

    /**
     * Type 0 (single tap) toggles: every second call clears instead of highlighting. Any other
     * type (long press passes 1) always highlights the touched point.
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

    boolean isHightLight;
    int hightLightMode;

    /**
     * Applies the same Highlight to both charts and calls their listeners, which fills the detail
     * fields. While a highlight is active, the charts' parents are stopped from intercepting
     * touches. Clearing lets them intercept again and sets StockActivity.canDoRefresh back to
     * true, which onChartGestureStart turned off.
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
            StockActivity.canDoRefresh = true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.btn_right) {
            llUpDown.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
            ticketView.setVisibility(View.GONE);
        } else if (checkedId == R.id.btn_left) {
            llUpDown.setVisibility(View.VISIBLE);
            sellView.setVisibility(View.VISIBLE);
            ticketView.setVisibility(View.GONE);
        } else if (checkedId == R.id.btn_center) {
            llUpDown.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
            ticketView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onChartGestureStart(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // canDoRefresh stays false until a highlight is cleared, by a toggling tap or by the
        // ten-second runnable.
        StockActivity.canDoRefresh = false;
    }

    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        hightLightEnd();
    }


    /**
     * Restarts the ten-second timer; for example, gestures ending at 0 s and 4 s clear the
     * highlight at 14 s.
     */
    public void hightLightEnd() {
        hightLightHandler.removeCallbacks(hightLightRunnable);

        hightLightHandler.postDelayed(hightLightRunnable, 10 * 1000);
    }

    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {
        hightLight(me, 1);
    }

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {
    }

    long singleTappedTime;

    /**
     * Taps within 100 ms of the previous tap are ignored; the timestamp is updated even then, so a
     * fast run of taps keeps being ignored. A tap on the lower chart advances the spinner and
     * wraps around (with 5 entries, 4 goes to 0); a tap on the price chart toggles the highlight.
     */
    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {

        if (chart == barChart) {
            if (System.currentTimeMillis() - singleTappedTime > 100) {
                int pos = (spinner.getSelectedItemPosition() + 1) % adapter.getCount();
                spinner.setSelection(pos, true);
            }
        } else {
            if (System.currentTimeMillis() - singleTappedTime > 100) {
                hightLight(me, 0);
            }
        }

        singleTappedTime = System.currentTimeMillis();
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


}
