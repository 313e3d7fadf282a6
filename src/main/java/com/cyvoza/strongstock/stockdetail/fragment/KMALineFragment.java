/*
 * Shows one instrument's candlestick chart with moving-average lines, and under it a second chart
 * that switches between volume and several indicators picked by a spinner or a radio group. Data
 * first comes over HTTP in initData: the MA series, then the bars. After that it comes over the
 * socket: doRequest and doRequestEx send DzhConsts requests keyed by qids built from the current
 * period. The replies arrive as WsEvent on the bus, are parsed into the bean fields, and post a
 * ChartEvent whose main-thread handler redraws the charts and labels. The bean fields double as a
 * cache, so switching indicators redraws stored data instead of requesting it again. Bus
 * registration and all requests are tied to onResume, and onPause unregisters and cancels every
 * qid.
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
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLine;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2Stat;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2StatBean;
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
import com.cyvoza.strongstock.stockdetail.event.ChartEvent;
import com.cyvoza.strongstock.stockdetail.event.TabEvent;
import com.cyvoza.strongstock.stockdetail.manage.MAConfig;
import com.cyvoza.strongstock.stockdetail.utils.ChartUtil;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.util.StockUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The same instance is the gesture listener of both charts and the click listener of the
 * line-toggle, zoom and pan buttons. Between onResume and onPause it is also a subscriber on the
 * bus.
 */
public class KMALineFragment extends Fragment implements OnChartGestureListener, View.OnClickListener {
    private static final String TAG = KMALineFragment.class.getSimpleName();
    /**
     * Header labels for the bar under the crosshair, or for the newest bar when nothing is
     * highlighted: open, close, high, low, change percent and amount. updateIndicator(int) fills
     * them.
     */
    TextView tv_kai, tv_shou, tv_gao, tv_di, tv_fu, tv_e;
    /**
     * The six MA labels are filled by position from maArray entries 0 to 5. The displayed period
     * is whatever value the settings hold, whatever number the view id carries.
     */
    TextView tv_ma5, tv_ma10, tv_ma20, tv_ma30, tv_ma60, tv_ma90;

    CombinedChart lineChart;
    CombinedChart barChart;
    ViewFlipper viewFlipper;

    /**
     * getQid appends the current period to each logical key before passing it here, so fragments
     * showing different periods get different qids for the same series.
     */
    public QidHelper qidHelper = new QidHelper(TAG);
    /**
     * These beans are overwritten in place by socket replies and read by the redraw and label
     * code. doRequestEx checks whether they already hold data before deciding to request again.
     */
    L2StatBean l2StatBean = new L2StatBean(0);
    KLineBean kLineBean = new KLineBean();
    /**
     * Holds the moving-average output. updateIndicator reads six values per bar from its first
     * output block, in the same order as maArray.
     */
    Indicator maBean = new Indicator();
    MacdBean macdBean = new MacdBean();
    Indicator kdjBean = new Indicator();
    Indicator rsiBean = new Indicator();
    Indicator bollBean = new Indicator();
    Indicator biasBean = new Indicator();
    Indicator cciBean = new Indicator();

    /**
     * Computed once from obj in onCreate. It chooses the bar chart's no-data description and is
     * required for the position-1 l2stat request.
     */
    boolean isStock;
    /**
     * Copied from StockActivity. Any nonzero value hides the split spinner, locks the indicator
     * spinner, stops bar-chart taps from cycling indicators, and makes doRequestEx skip positions
     * 1 to 7.
     */
    int flag;
    /**
     * Read from the fragment arguments. getPeriod turns it into the period string, and initView
     * shows ll_opi_line only for the values 2, 3 and 4.
     */
    int index;
    private View rootView;
    /**
     * Holds the bars last parsed by either load path. Its last element supplies the activity's
     * sub-header time and volume.
     */
    private List<KLine.KLineData> list = new ArrayList<>();
    private LinearLayout ll_opi_line;
    private ImageView iv_line;
    private LinearLayout ll_line_other;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt("index");
        obj = ((StockActivity) getActivity()).obj;
        flag = ((StockActivity) getActivity()).flag;
        isStock = StockUtil.INSTANCE.isStock(obj);
        // MA settings are loaded here because initData builds its parameter string before onResume
        // reloads them.
        maArray = Store.Companion.getStore().ma(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in rootView because onResume later looks up ll_ma through it rather than through
        // getView.
        rootView = inflater.inflate(R.layout.fragment_kmaline, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookup and chart configuration finish here, before onActivityCreated starts
        // pushing data into the charts.
        initView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The HTTP load runs once for each view creation. The socket path started in onResume
        // requests the same series again afterwards.
        initData();
    }

    /**
     * Loads the MA series over HTTP, then chains the bar request from its success callback.
     * Failures are only printed, and the charts keep their empty data.
     */
    private void initData() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < maArray.length; i++) {
            MAConfig maConfig = maArray[i];
            // A comma goes before every entry except the first. Periods 5, 10 and 20 therefore
            // give "P1=5,P2=10,P3=20", and an empty maArray gives an empty string.
            if (i != 0)
                stringBuffer.append(",");
            stringBuffer.append("P" + (i + 1) + "=" + maConfig.getValue());
        }
        String ma = stringBuffer.toString();
        // Uses the same -161 and 161 arguments and the same split value as the bar request, and
        // the period comes from getPeriod.
        Http.Companion.getApi(getActivity())
                .getStockMaData(obj, -161, 161, getPeriod(), ma, splitConfig.getValue(), 0)
                .subscribe(data -> {
                    // A null response skips both the MA store and the bar request, so nothing more
                    // happens on this path.
                    if (data != null) {
                        maBean.setData(data.getData());

                        // Bars are requested only after maBean is filled, so the updateLineData
                        // call inside receives both the bars and the MA values.
                        setKlineAndSellData();
                    }
                }, e -> e.printStackTrace());
    }

    /**
     * Fetches the bars over HTTP, parses them into kLineBean, writes the newest bar's date and
     * volume into the activity's sub-header, then redraws the line chart. It redraws the volume
     * chart only when position 0 is selected.
     */
    private void setKlineAndSellData() {
        Http.Companion.getApi(getActivity()).getKlineData(obj, getPeriod(), -161, 161, splitConfig.getValue(), 0)
                .subscribe(jsonObject -> {
                    if (jsonObject != null) {
                        // parseKLine takes JSON text, so the received object is turned back into a
                        // string first.
                        kLineBean.parseKLine(jsonObject.toString());
                        try {
                            list = kLineBean.getKLine().getData();
                            // Logs the bar count and the first and last timestamps. An empty list
                            // throws here and jumps to the catch below.
                            Log.e("TAG", "setKlineAndSellData ===" + list.size()
                                    + "   begin time ===" + list.get(0).getShiJian()
                                    + "   end time ===" + list.get(list.size() - 1).getShiJian());
                            // The newest bar is the last element. Its time and volume are shown in
                            // views that belong to the activity, not to this fragment.
                            KLine.KLineData k = list.get(list.size() - 1);
                            Map<String, Object> chart = new HashMap<>();
                            chart.put("time", k.getShiJian());
                            chart.put("chenjiao", k.getChengJiaoLiang());
                            StockActivity stockActivity = (StockActivity) getActivity();
                            TextView tv_sub_time = (TextView) stockActivity.findViewById(R.id.tv_sub_time);
                            // The timestamp is multiplied by 1000 before formatting, which treats
                            // it as seconds: 1,500,000,000 becomes 1,500,000,000,000 ms.
                            tv_sub_time.setText(yyyyMMdd.format(Long.valueOf(k.getShiJian() * 1000L)));

                            TextView tv_sub_chenjiao = (TextView) stockActivity.findViewById(R.id.tv_sub_chenjiao);
                            // Volume is divided by 100 with long integer division before
                            // coverUnit, so 123,456 becomes 1,234. A fixed unit suffix is then
                            // appended.
                            tv_sub_chenjiao.setText(StockUtil.INSTANCE.coverUnit(k.getChengJiaoLiang() / 100L) + "手");

                        } catch (Exception e) {
                            // Failures here are only traced. The chart update below still runs
                            // with whatever was parsed.
                            Trace.e("kline", e + "");
                        }
                        // The line chart is always redrawn from the current beans, even when the
                        // label step above failed.
                        updateLineData(kLineBean, maBean);
                        // Only the volume position redraws the bar chart here. Any other selected
                        // indicator keeps its current data.
                        switch (mSpinner2.getSelectedItemPosition()) {
                            case 0:
                                updateBarData(kLineBean, null, null, null, null, null, null, null);


                                break;
                        }
                    }
                }, (Throwable throwable) -> {
                    // Network or parse failures are printed and the charts stay as they were.
                    throwable.printStackTrace();
                });
    }

    /**
     * Wires views, spinners and buttons, configures both charts and installs empty data. It runs
     * from onViewCreated, before any data arrives.
     */
    public void initView(View view) {
        // Exceptions from initHView are swallowed, so the rest of the setup still runs when the
        // layout has no radio group; rg then stays null.
        try {
            initHView(view);
        } catch (Exception e) {
        }
        tv_kai = (TextView) view.findViewById(R.id.tv_kai);
        tv_shou = (TextView) view.findViewById(R.id.tv_shou);
        tv_gao = (TextView) view.findViewById(R.id.tv_gao);
        tv_di = (TextView) view.findViewById(R.id.tv_di);
        tv_fu = (TextView) view.findViewById(R.id.tv_fu);
        tv_e = (TextView) view.findViewById(R.id.tv_e);

        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);

        tv_ma5 = (TextView) view.findViewById(R.id.tv_ma5);
        tv_ma10 = (TextView) view.findViewById(R.id.tv_ma10);
        tv_ma20 = (TextView) view.findViewById(R.id.tv_ma20);
        tv_ma30 = (TextView) view.findViewById(R.id.tv_ma30);
        tv_ma60 = (TextView) view.findViewById(R.id.tv_ma60);
        tv_ma90 = (TextView) view.findViewById(R.id.tv_ma90);
        mSpinner1 = (Spinner) view.findViewById(R.id.spinner1);
        mSpinner2 = (Spinner) view.findViewById(R.id.spinner2);
        ll_opi_line = (LinearLayout) view.findViewById(R.id.ll_opi_line);
        iv_line = (ImageView) view.findViewById(R.id.iv_line);
        ll_line_other = (LinearLayout) view.findViewById(R.id.ll_line_other);
        iv_scales = (ImageView) view.findViewById(R.id.iv_scales);
        iv_scaleb = (ImageView) view.findViewById(R.id.iv_scaleb);
        iv_tran_left = (ImageView) view.findViewById(R.id.iv_tran_left);
        iv_tran_right = (ImageView) view.findViewById(R.id.iv_tran_right);
        // The extra-line panel starts INVISIBLE. The iv_line toggle in onClick switches only
        // between VISIBLE and INVISIBLE.
        ll_line_other.setVisibility(View.INVISIBLE);
        if (index == 2 || index == 3 || index == 4) {
            ll_opi_line.setVisibility(View.VISIBLE);
        } else {
            ll_opi_line.setVisibility(View.GONE);
        }
        // With a nonzero flag the split choice is hidden and the indicator spinner stays at its
        // current position.
        if (flag != 0) {
            mSpinner1.setVisibility(View.GONE);
            mSpinner2.setClickable(false);
            mSpinner2.setFocusable(false);
            // The touch listener returns true for every event, so no touch reaches the spinner and
            // its dropdown never opens.
            mSpinner2.setOnTouchListener((v, event) -> true);

        } else {
            mAdapter1 = new SpinnerAdapter(this.getContext(), this.getResources().getStringArray(R.array.stock_split));
            mSpinner1.setAdapter(mAdapter1);
            mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // pos indexes MAConfig.SPLIT directly, so the stock_split array and SPLIT must
                    // have the same order and at least as many entries.
                    splitConfig.setValue(MAConfig.SPLIT[pos]);
                    // The new split value is saved through Store before doRequest, and every
                    // request it sends carries splitConfig.getValue().
                    Store.Companion.getStore().splite(getActivity(), splitConfig);
                    doRequest();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // The order of entries in stock_indicator defines the positions used by doRequestEx,
        // updateBarData, the ViewFlipper children and the radio group.
        mAdapter2 = new SpinnerAdapter(this.getContext(), this.getResources().getStringArray(R.array.stock_indicator));
        mSpinner2.setAdapter(mAdapter2);
        mSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // isNow is false, so a series already held in its bean is redrawn from the cache
                // instead of being requested again.
                doRequestEx(pos, false);
                try {
                    // Checks the radio button at the same position so the landscape radio group
                    // stays in step with the spinner. A null rg or a missing child throws and is
                    // ignored.
                    rg.check(rg.getChildAt(pos).getId());
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Forces landscape on the host activity and re-requests the data.
        view.findViewById(R.id.btn_switch_h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                doRequest();
            }
        });

        // Both charts must exist before the empty data, the binding and the listeners below,
        // because each of those touches lineChart and barChart.
        initLineChart(view);
        initBarChart(view);

        // Installs empty data objects before any network reply, so later code that calls getData()
        // finds objects. The line chart goes first because the bar chart's axis formatters read
        // lineChart.getData().
        updateLineData(null, null);
        updateBarData(null, null, null, null, null, null, null, null);

        // Links the two charts through setBinderChar. This needs both charts to be initialised,
        // which the two calls above ensure.
        bindingChart();
        bindListener();
    }

    /**
     * Routes the five control images to this fragment's onClick.
     */
    private void bindListener(){
        iv_line.setOnClickListener(this);
        iv_scales.setOnClickListener(this);
        iv_scaleb.setOnClickListener(this);
        iv_tran_left.setOnClickListener(this);
        iv_tran_right.setOnClickListener(this);
    }

    /**
     * Radio group that mirrors the indicator spinner and is shown only in landscape. It can stay
     * null when initHView fails, and the code that reads it is wrapped in try blocks.
     */
    RadioGroup rg;

    private ImageView iv_scales;
    private ImageView iv_scaleb;
    private ImageView iv_tran_left;
    private ImageView iv_tran_right;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_line:
                // A panel in any other visibility state, such as GONE, is left unchanged because
                // the inner switch has no case for it.
                int visibility = ll_line_other.getVisibility();
                switch (visibility){
                    case View.VISIBLE:
                        ll_line_other.setVisibility(View.INVISIBLE);
                        iv_line.setImageResource(R.drawable.icon_hide_line);
                        break;
                    case View.INVISIBLE:
                        ll_line_other.setVisibility(View.VISIBLE);
                        iv_line.setImageResource(R.drawable.icon_show_line);
                        break;
                }
                break;
            // Zooms out by a factor of 0.8 on X only, anchored at the top-right corner of each
            // chart's content area. The newest bars on the right therefore stay in view.
            case R.id.iv_scales:
                if (lineChart != null){
                    lineChart.zoom(0.8f, 1f, lineChart.getContentRect().right, lineChart.getContentRect().top);
                }
                if (barChart != null){
                    barChart.zoom(0.8f, 1f, barChart.getContentRect().right, barChart.getContentRect().top);
                }
                break;
            // Zooms in by a factor of 1.2 on X, with the same right-top anchor as the zoom-out
            // button.
            case R.id.iv_scaleb:
                if (lineChart != null){
                    lineChart.zoom(1.2f, 1f, lineChart.getContentRect().right, lineChart.getContentRect().top);
                }
                if (barChart != null){
                    barChart.zoom(1.2f, 1f, barChart.getContentRect().right, barChart.getContentRect().top);
                }
                break;
            // Passes an X of -75 and the content top to the viewport's translate and applies the
            // returned matrix. refresh is called with invalidate false, so offsets are recomputed
            // and a redraw is posted by hand afterwards.
            case R.id.iv_tran_left:
                if (lineChart != null){
                    Matrix l = lineChart.getViewPortHandler().translate(new float[]{-75, lineChart.getContentRect().top});
                    lineChart.getViewPortHandler().refresh(l, lineChart, false);
                    lineChart.calculateOffsets();
                    lineChart.postInvalidate();
                }
                if (barChart != null){
                    Matrix b = barChart.getViewPortHandler().translate(new float[]{-75, barChart.getContentRect().top});
                    barChart.getViewPortHandler().refresh(b, barChart, false);
                    barChart.calculateOffsets();
                    barChart.postInvalidate();
                }
                break;
            // Same as the left button with an X of +75, applied to both charts in the same order.
            case R.id.iv_tran_right:
                if (lineChart != null){
                    Matrix l = lineChart.getViewPortHandler().translate(new float[]{75, lineChart.getContentRect().top});
                    lineChart.getViewPortHandler().refresh(l, lineChart, false);
                    lineChart.calculateOffsets();
                    lineChart.postInvalidate();
                }
                if (barChart != null){
                    Matrix b = barChart.getViewPortHandler().translate(new float[]{75, barChart.getContentRect().top});
                    barChart.getViewPortHandler().refresh(b, barChart, false);
                    barChart.calculateOffsets();
                    barChart.postInvalidate();
                }
                break;
        }
    }

    /**
     * Used by getPeriod to read isShowFiveLine from the host activity.
     */
    private StockActivity getStockActivity() {
        return (StockActivity) getActivity();
    }

    /**
     * Radio buttons drive the spinner rather than the data: a click selects the spinner position
     * equal to the button's child index. The spinner's own listener then requests data and
     * re-checks rg.
     */
    private void initHView(View view) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelection fires the spinner's item-selected listener, which is where the
                // request and the radio check happen.
                mSpinner2.setSelection(rg.indexOfChild(v), true);
            }
        };
        rg = (RadioGroup) view.findViewById(R.id.rg);
        {
            // Every child of rg gets the same listener, and the clicked child's index is worked
            // out inside it.
            int count = rg.getChildCount();
            for (int i = 0; i < count; i++) {
                rg.getChildAt(i).setOnClickListener(onClickListener);
            }
        }
        // Portrait shows ll_switch_h and hides rg, and landscape does the reverse.
        // onConfigurationChanged repeats this on rotation.
        Configuration configuration = getContext().getResources().getConfiguration();
        try {
            // Each lookup sits in its own try so that a missing view or a null getView() skips
            // only that one change.
            getView().findViewById(R.id.ll_switch_h).setVisibility(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
        try {
            getView().findViewById(R.id.rg).setVisibility(configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the upper chart for candles and MA lines. Zoom is horizontal only, drag and tap
     * highlighting are off, and labels appear only on the right axis.
     */
    public void initLineChart(View view) {
        // The asset font is used for the Y-axis labels.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        lineChart = (CombinedChart) view.findViewById(R.id.line_chart);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");
        // Finger dragging is disabled on this chart, so horizontal moves come from pinch zoom and
        // the pan buttons.
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDragEnabled(false);// 是否可以拖拽

        lineChart.setPinchZoom(true);
        lineChart.setScaleEnabled(true);
        lineChart.setScaleXEnabled(true);
        // Y scaling is off, and autoscale below refits Y to the visible bars, so zooming changes
        // only how many bars are shown.
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleMode(Chart.ScaleMode.right);
        // Taps do not select values directly. Highlighting comes from the gesture callbacks
        // through hightLight.
        lineChart.setHighlightPerTapEnabled(false);

        // These limits hold only until bars arrive, because updateLineData replaces them with a
        // range based on the bar count.
        lineChart.getViewPortHandler().setMinMaxScaleX(1f, 3f);
        lineChart.setDragDecelerationEnabled(false);
        lineChart.setMinOffset(0f);
        lineChart.setDrawGridBackground(false);
        lineChart.setAutoScaleMinMaxEnabled(true);// 决定在拖拽和缩放的时候，x轴适应屏幕的最大最小值，会同时改变左右Y轴的最大最小值，默认false

        // Fires when hightLight calls highlightValue with the callback flag set. barChart has no
        // such listener, so the header always follows this chart.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // The header shows the highlighted bar and xIndex records its position.
                // TabEvent(false) is posted while the crosshair is up, and TabEvent(true) is
                // posted when it clears.
                updateIndicator(h.getXIndex());
                xIndex = h.getXIndex();
                BusProvider.Companion.getInstance().post(new TabEvent(false));
            }

            @Override
            public void onNothingSelected() {
                // With no selection the header falls back to the newest bar through
                // updateIndicator().
                updateIndicator();
                BusProvider.Companion.getInstance().post(new TabEvent(true));
            }
        });

        // Candles are drawn first and lines second, so the MA lines appear on top of the candles.
        lineChart.setDrawOrder(new CombinedChart.DrawOrder[]{ // CombinedChart独有的方法
                CombinedChart.DrawOrder.CANDLE,
                CombinedChart.DrawOrder.LINE
        });

        lineChart.setOnChartGestureListener(this);

        XAxis xl = lineChart.getXAxis();
        xl.setDrawAxisLine(false);// 是否绘制轴线
        xl.setDrawGridLines(false);// 设置x轴上每个点对应的线
        xl.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));
        xl.setAxisLineColor(this.getResources().getColor(R.color.chart_line_color));
        xl.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));
        // X labels are hidden here, and dates are shown on the bar chart's X axis below instead.
        xl.setDrawLabels(false);// 绘制标签

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setXOffset(0f);// y轴标签的水平偏移
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);// 是否绘制轴线
        leftAxis.setDrawZeroLine(false);// 是否绘制0所在的网格线
        leftAxis.setDrawGridLines(false);// 设置y轴上每个点对应的线
        leftAxis.setShowOnlyMinMax(true); // 是否只显示最大值和最小值
        leftAxis.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(this.getResources().getColor(R.color.colorTextGrey));
        leftAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(this.getResources().getColor(R.color.colorTextGrey));
        leftAxis.setGridLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);// label绘制在图表中
        // Left-axis labels are off, and the price values appear only on the right axis.
        leftAxis.setDrawLabels(false);// 绘制标签
        leftAxis.setSpaceTop(0f);// 顶部空间
        leftAxis.setSpaceBottom(0f);// 底部空间

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setXOffset(2f);// y轴标签的水平偏移
        rightAxis.setTypeface(tf); // 值的字体类型
        rightAxis.setDrawAxisLine(true);  // 是否绘制轴线
        rightAxis.setDrawZeroLine(false);  // 是否绘制0所在的网格线
        rightAxis.setDrawGridLines(true);  //设置y轴上每个点对应的线
        rightAxis.setShowOnlyMinMax(false); // 是否只显示最大值和最小值
        rightAxis.enableGridDashedLine(10f, 10f, 0f);// 网格线虚线
        rightAxis.setShowMultiple(true);  // 坐标轴标签是否平均分布
        rightAxis.setMultipleValue(3);// 对应坐标轴值个数
        rightAxis.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));// 值文本大小
        rightAxis.setAxisLineColor(this.getResources().getColor(R.color.colorTextGrey));// 轴线颜色
        rightAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));// 轴线宽度
        rightAxis.setGridColor(this.getResources().getColor(R.color.colorTextGrey));// 网格线颜色
        rightAxis.setGridLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));// 网格线宽度
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// label 完全绘制在图表外边
        // Shows "--" until the line chart holds Y values, then two decimals using "#.00"; for
        // example, 12.5 becomes "12.50".
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return lineChart == null || lineChart.getData() == null || lineChart.getData().getYValCount() <= 0 ? "--" : new DecimalFormat("#.00").format(value);
            }
        });
        rightAxis.setTextColor(this.getResources().getColor(R.color.colorTextGrey));// 轴线文本颜色
        rightAxis.setBorderLableFormat("00000000");// 标签格式
        rightAxis.setSpaceTop(0f);// 顶部空间
        rightAxis.setSpaceBottom(0f);// 底部空间

        Legend leftLegend = lineChart.getLegend();
        leftLegend.setEnabled(false);// 不绘制linechart图例
    }


    /**
     * Sets up the lower chart with the same zoom rules as the line chart. It shows dates on both X
     * sides, and its right-axis formatter is replaced by updateBarData for each indicator.
     */
    public void initBarChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        barChart = (CombinedChart) view.findViewById(R.id.bar_chart);
        barChart.setDescription("");
        barChart.setNoDataText("");
        // The no-data description depends on isStock and is shown whenever the chart's data is
        // empty, for example when updateBarData is called with all nulls.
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
        barChart.setScaleMode(Chart.ScaleMode.right);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setDragDecelerationEnabled(false);
        barChart.setMinOffset(0f);
        barChart.getViewPortHandler().setMinMaxScaleX(1f, 3f);
        barChart.setDrawGridBackground(false);
        barChart.setDrawHighlightLable(true);
        barChart.setAutoScaleMinMaxEnabled(true);// 决定在拖拽和缩放的时候，x轴适应屏幕的最大最小值，会同时改变左右Y轴的最大最小值，默认false
        barChart.setOnChartGestureListener(this);

        XAxis xl = barChart.getXAxis();
        xl.setTypeface(tf); // 值的字体类型
        xl.setDrawAxisLine(true);
        xl.setDrawZeroLine(false);
        xl.setDrawGridLines(false);
        // BOTH_SIDED draws the X labels on both sides of this chart. Together with the hidden X
        // labels on the line chart, all dates appear here only.
        xl.setPosition(XAxis.XAxisPosition.BOTH_SIDED); // x轴标签绘制在图表两侧
        xl.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));// 值文本大小
        xl.setTextColor(getResources().getColor(R.color.colorGray));// 值文本颜色
        xl.setAxisLineColor(this.getResources().getColor(R.color.colorTextGrey));
        xl.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));
        xl.setGridColor(this.getResources().getColor(R.color.colorTextGrey));
        xl.setGridLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));
        xl.enableGridDashedLine(10f, 10f, 0f);// 网格线虚线
        xl.setAvoidFirstLastClipping(true); // 设置避免第一个和最后一个值被裁剪显示
        xl.setDrawBorderLable(true);
        xl.setBorderLableFormat("20150000");

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setXOffset(0f);// y轴标签的水平偏移
        leftAxis.setTypeface(tf); // 值的字体类型
        leftAxis.setDrawAxisLine(true);// 是否绘制轴线
        leftAxis.setDrawZeroLine(false);// 是否绘制0所在的网格线
        leftAxis.setDrawGridLines(false);// 设置y轴上每个点对应的线
        leftAxis.setShowOnlyMinMax(false); // 是否只显示最大值和最小值
        leftAxis.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));// 值文本大小
        leftAxis.setAxisLineColor(this.getResources().getColor(R.color.chart_line_color));// 轴线颜色
        leftAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));// 轴线宽度
        leftAxis.setGridColor(this.getResources().getColor(R.color.chart_gridline_color));// 网格线颜色
        // The left axis is kept for its line, but its labels are always blank.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "";
            }
        });
        leftAxis.setSpaceTop(0f);// 顶部空间
        leftAxis.setSpaceBottom(0f);// 底部空间

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setXOffset(2f);// y轴标签的水平偏移
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);  // 是否绘制轴线
        rightAxis.setDrawZeroLine(false);  // 是否绘制0所在的网格线
        rightAxis.setDrawGridLines(false);  //设置y轴上每个点对应的线
        rightAxis.setShowOnlyMinMax(true); // 是否只显示最大值和最小值
        rightAxis.setShowMultiple(true);  // 坐标轴标签是否平均分布
        rightAxis.setMultipleValue(1);// 对应坐标轴值个数
        rightAxis.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));// 值文本大小
        rightAxis.setAxisLineColor(this.getResources().getColor(R.color.colorTextGrey));// 轴线颜色
        rightAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));// 轴线宽度
        rightAxis.setGridColor(this.getResources().getColor(R.color.colorTextGrey));// 网格线颜色
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // label 完全绘制在图表外边
        // Shows "--" while the line chart has no values, so both charts show "--" together.
        // Otherwise the value is divided by 100, truncated to a long and passed to coverUnit; for
        // example, 250,000 becomes 2,500. NaN is printed as "NaN".
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return ((CombinedData) lineChart.getData()).getYValCount() <= 0 ? "--" : (Float.isNaN(value) ? String.valueOf(value) : StockUtil.INSTANCE.coverUnit((long) (value / 100)));
            }
        });
        rightAxis.setTextColor(this.getResources().getColor(R.color.colorTextGrey));// 轴线文本颜色
        rightAxis.setBorderLableFormat("00000000");// 标签格式
        rightAxis.setSpaceTop(0f);// 顶部空间
        rightAxis.setSpaceBottom(0f);// 底部空间

        Legend leftLegend = barChart.getLegend();
        leftLegend.setEnabled(false);// 不绘制图例
    }

    /**
     * Each chart is handed the other through setBinderChar. It is called once in initView, after
     * both charts are created.
     */
    public void bindingChart() {
        lineChart.setBinderChar(barChart);
        barChart.setBinderChar(lineChart);
    }

    /**
     * setZoom sets an absolute zoom rather than multiplying the current one, so repeated calls
     * with the same factor give the same view. The centre always comes from lineChart's content
     * rect, even when barChart is scaled.
     */
    public void scale(BarLineChartBase chart, float scaleX, float scaleY) {
//        接受参数分别     X轴放大倍数, Y轴放大倍数, X轴缩放中心,Y轴缩放中心
        Matrix mat = chart.getViewPortHandler().setZoom(scaleX, scaleY, lineChart.getContentRect().right, lineChart.getContentRect().top);
        // 刷新缩放矩阵
        chart.getViewPortHandler().refresh(mat, chart, false);
        // refresh is called with invalidate false above, so offsets are recomputed and the redraw
        // is posted here.
        chart.calculateOffsets();
        chart.postInvalidate();
    }

    /**
     * Always replaces the line data, even with nulls, which gives an empty chart. The scale range
     * and zoom change only when bars are present.
     */
    public void updateLineData(KLineBean ekLineBean, Indicator emaBean) {
        lineChart.setData(ChartUtil.createCombinedData(getActivity(), ekLineBean, emaBean));
        if (ekLineBean != null && ekLineBean.getKLine() != null) {

            // The zoom range depends on the bar count. With 320 bars, dsMin is 2.0, the range
            // becomes 2 to 6 and the chart is zoomed straight to 6. With 160 bars the range is 1
            // to 3 and the zoom is 3.
            float dsMin = ekLineBean.getKLine().getData().size() / 160f;
//            设置缩放比例范围
            lineChart.getViewPortHandler().setMinMaxScaleX(dsMin, dsMin * 3);
            scale(lineChart, 3 * dsMin, 1f);
        }
        // Forces a redraw for the null case, where scale() is not called and so posts no redraw.
        lineChart.invalidate();
    }


    /**
     * Only the beans relevant to the selected position are non-null. ChartUtil builds the data
     * from the spinner position, so the position and the passed beans must match.
     */
    public void updateBarData(KLineBean _kLineBean, L2StatBean _l2StatBean, MacdBean _macdBean, Indicator _kdjBean,
                              Indicator _rsiBean, Indicator _bollBean, Indicator _biasBean, Indicator _cciBean) {
        YAxis rightAxis = barChart.getAxisRight();
        YAxis leftAxis = barChart.getAxisLeft();
        // Limit lines from the previous indicator are removed first so they do not carry over to
        // the new one.
        leftAxis.removeAllLimitLines();
        rightAxis.removeAllLimitLines();

        // The formatter follows the spinner position: 0 divides by 100 before coverUnit, 1 passes
        // the value to coverUnit unchanged, and every other position prints two decimals. For
        // 50,000, position 0 shows coverUnit(500) and position 1 shows coverUnit(50000).
        switch (mSpinner2.getSelectedItemPosition()) {
            case 0:

                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {
                        return ((CombinedData) lineChart.getData()).getYValCount() <= 0 ? "--" : (Float.isNaN(value) ? String.valueOf(value) : StockUtil.INSTANCE.coverUnit((long) (value / 100)));
                    }
                });
                break;

            case 1:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {
                        return ((CombinedData) lineChart.getData()).getYValCount() <= 0 ? "--" : (Float.isNaN(value) ? String.valueOf(value) : StockUtil.INSTANCE.coverUnit((long) (value)));
                    }
                });
                break;

            case 2:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {

                        // String.format uses the default locale, so the decimal separator follows
                        // the device settings.
                        return ((CombinedData) lineChart.getData()).getYValCount() <= 0 ? "--" : String.format("%.2f", value);
                    }
                });
                break;

            default:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {

                        return ((CombinedData) lineChart.getData()).getYValCount() <= 0 ? "--" : String.format("%.2f", value);
                    }
                });
                break;
        }
        // The data is set before the scaling below, because scale() refreshes the viewport against
        // the current data.
        barChart.setData(ChartUtil.createCombinedData(getActivity(), mSpinner2.getSelectedItemPosition(),
                _kLineBean, _l2StatBean, _macdBean, _kdjBean, _rsiBean, _bollBean, _biasBean, _cciBean));
        barChart.invalidate();

        // The range and zoom are reset only when bars are passed in, which happens for volume and
        // for BOLL. The other indicators keep the current zoom.
        if (_kLineBean != null && _kLineBean.getKLine() != null) {

            float dsMin = _kLineBean.getKLine().getData().size() / 160f;
//            设置缩放比例范围
            barChart.getViewPortHandler().setMinMaxScaleX(dsMin, 3 * dsMin);
            scale(barChart, 3 * dsMin, 1f);
        }
        // The flipper child index is taken to be the spinner position, so the label layouts inside
        // the flipper must follow the stock_indicator order.
        viewFlipper.setDisplayedChild(mSpinner2.getSelectedItemPosition());
    }

    /**
     * Delegates to ChartUtil with this fragment's activity.
     */
    LimitLine createLimitLine(float v, String label, boolean dashLine, boolean showAvg) {
        return ChartUtil.createLimitLine(getActivity(), v, label, dashLine, showAvg);
    }

    /**
     * Writes the value labels for the displayed sub-chart into views owned by the activity.
     * Nothing is written unless the fragment is resumed.
     */
    public void updateBarLable(String... chart) {
        if (!isResumed())
            return;
        // Children 0, 1 and 7 use one value, and the others use three. A call with fewer values
        // than its case needs throws ArrayIndexOutOfBoundsException.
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
        }
    }

    /**
     * Fills the price header, the MA labels and the sub-chart labels for one bar index. Each block
     * checks its own bean, so missing data leaves that block's labels unchanged.
     */
    public void updateIndicator(int index) {
        // A negative index means no bar, so nothing is updated.
        if (index < 0)
            return;
        KLine.KLineData kLineData;
        if (kLineBean != null && kLineBean.getKLine() != null
                && kLineBean.getKLine().getData() != null
                && index < kLineBean.getKLine().getData().size()) {
            kLineData = kLineBean.getKLine().getData().get(index);

            // The baseline is the previous bar's close. The first bar has no predecessor, so its
            // own open is used instead.
            float price_0;
            if (index > 0) {
                price_0 = kLineBean.getKLine().getData().get(index - 1).getShouPanJia();
            } else {
                price_0 = kLineData.getKaiPanJia();
            }

            float price_kai = kLineData.getKaiPanJia();
            float price_shou = kLineData.getShouPanJia();
            float price_h = kLineData.getZuiGaoJia();
            float price_l = kLineData.getZuiDiJia();
            // Change percent is measured against that baseline: a previous close of 10.00 and a
            // close of 10.50 give (10.50 − 10.00) × 100 / 10.00 = 5.00, shown as "5.00%".
            float zf = (price_shou - price_0) * 100 / price_0;

            tv_kai.setText(String.format("%.2f", price_kai));
            tv_shou.setText(String.format("%.2f", price_shou));
            tv_gao.setText(String.format("%.2f", price_h));
            tv_di.setText(String.format("%.2f", price_l));

            tv_fu.setText(String.format("%.2f", zf) + "%");
            StockUtil.INSTANCE.setChengJiaoEText(tv_e, kLineData.getChengJiaoE());

            // Values above the baseline are red, those below are green and those equal are grey.
            // The same rule applies to the change and to each of the four prices.
            tv_fu.setTextColor(zf > 0 ? getResources().getColor(R.color.colorPrimaryRed) : zf < 0 ?
                    getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));
            tv_kai.setTextColor(price_kai > price_0 ? getResources().getColor(R.color.colorPrimaryRed) : price_kai < price_0 ?
                    getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));
            tv_shou.setTextColor(price_shou > price_0 ? getResources().getColor(R.color.colorPrimaryRed) : price_shou < price_0 ?
                    getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));
            tv_gao.setTextColor(price_h > price_0 ? getResources().getColor(R.color.colorPrimaryRed) : price_h < price_0 ?
                    getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));
            tv_di.setTextColor(price_l > price_0 ? getResources().getColor(R.color.colorPrimaryRed) : price_l < price_0 ?
                    getResources().getColor(R.color.colorPrimaryGreen) : getResources().getColor(R.color.colorTextGrey));

            // The activity's sub-header follows the highlighted bar with the same date and volume
            // format as the load paths. Failures are only traced.
            try {

                StockActivity stockActivity = (StockActivity) getActivity();
                TextView tv_sub_time = (TextView) stockActivity.findViewById(R.id.tv_sub_time);
                tv_sub_time.setText(yyyyMMdd.format(Long.valueOf(kLineData.getShiJian() * 1000L)));

                TextView tv_sub_chenjiao = (TextView) stockActivity.findViewById(R.id.tv_sub_chenjiao);
                tv_sub_chenjiao.setText(StockUtil.INSTANCE.coverUnit(kLineData.getChengJiaoLiang() / 100L) + "手");

            } catch (Exception e) {
                Trace.e("kline", e + "");
            }
        }
        /** ma **/
        if (maBean != null && maBean.getData() != null
                && maBean.getData().getRepDataZhiBiaoShuChu() != null && maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > index) {
            // The six results of the bar are taken in order 0 to 5 and paired with maArray 0 to 5.
            // For example, a period of 5 and a value of 12.345 display as "MA5:12.35".
            float ma5 = maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index).getJieGuo().get(0);
            float ma10 = maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index).getJieGuo().get(1);
            float ma20 = maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index).getJieGuo().get(2);
            float ma30 = maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index).getJieGuo().get(3);
            float ma60 = maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index).getJieGuo().get(4);
            float ma90 = maBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index).getJieGuo().get(5);
            tv_ma5.setText(String.format("MA%d:%.2f", maArray[0].getValue(), ma5));
            tv_ma10.setText(String.format("MA%d:%.2f", maArray[1].getValue(), ma10));
            tv_ma20.setText(String.format("MA%d:%.2f", maArray[2].getValue(), ma20));
            tv_ma30.setText(String.format("MA%d:%.2f", maArray[3].getValue(), ma30));
            tv_ma60.setText(String.format("MA%d:%.2f", maArray[4].getValue(), ma60));
            tv_ma90.setText(String.format("MA%d:%.2f", maArray[5].getValue(), ma90));
        }

        // Every label string starts empty, and only the branch for the displayed child fills its
        // own.
        String su, suf, m, d, j, ss, xx, r1, r2, r3, k, kc, bias1, bias2, bias3;
        su = suf = m = d = j = ss = xx = r1 = r2 = r3 = k = kc = bias1 = bias2 = bias3 = "";
        // The series read depends on the flipper child, which updateBarData keeps equal to the
        // spinner position.
        switch (viewFlipper.getDisplayedChild()) {
            case 0:
                if (kLineBean != null && kLineBean.getKLine() != null
                        && kLineBean.getKLine().getData() != null
                        && kLineBean.getKLine().getData().size() > index) {
                    kLineData = kLineBean.getKLine().getData().get(index);
                    // Volume uses the same divide-by-100 and unit suffix as the sub-header.
                    su = StockUtil.INSTANCE.coverUnit(kLineData.getChengJiaoLiang() / 100L) + "手";
                    updateBarLable(String.format("%s", su));
                }
                break;
            case 1:
                if (l2StatBean != null && l2StatBean.getL2Stat() != null
                        && l2StatBean.getL2Stat().getData() != null
                        && l2StatBean.getL2Stat().getData().size() > index) {
                    L2Stat.StatData l2StatData = l2StatBean.getL2Stat().getData().get(index);
                    // The l2stat value goes to coverUnit without any division.
                    suf = StockUtil.INSTANCE.coverUnit(l2StatData.getZhuLiZiJinE());
                    updateBarLable(String.format("%s", suf));
                }
                break;

            case 2:
                if (macdBean != null && macdBean.getMacd() != null
                        && macdBean.getMacd().getData() != null
                        && macdBean.getMacd().getData().size() > index) {
                    Macd.MacdData macdData = macdBean.getMacd().getData().get(index);
                    // The MACD values are passed through String.valueOf unformatted, unlike the
                    // header prices.
                    m = String.valueOf(macdData.getDif());
                    d = String.valueOf(macdData.getDea());
                    j = String.valueOf(macdData.getM());

                    updateBarLable(m, d, j);
                }
                break;

            case 3:
                if (kdjBean != null && kdjBean.getData() != null
                        && kdjBean.getData().getRepDataZhiBiaoShuChu() != null && kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > index) {
                    // The KDJ results at positions 0, 1 and 2 fill the K, D and J labels in that
                    // order.
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index);
                    k = String.valueOf(data.getJieGuo().get(0));
                    kc = String.valueOf(data.getJieGuo().get(1));
                    j = String.valueOf(data.getJieGuo().get(2));

                    updateBarLable(k, kc, j);
                }
                break;

            case 4:
                if (rsiBean != null && rsiBean.getData() != null
                        && rsiBean.getData().getRepDataZhiBiaoShuChu() != null && rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > index) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index);
                    r1 = String.valueOf(data.getJieGuo().get(0));
                    r2 = String.valueOf(data.getJieGuo().get(1));
                    r3 = String.valueOf(data.getJieGuo().get(2));

                    updateBarLable(r1, r2, r3);
                }
                break;

            case 5:
                if (bollBean != null && bollBean.getData() != null
                        && bollBean.getData().getRepDataZhiBiaoShuChu() != null && bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > index) {
                    // The BOLL results at positions 0, 1 and 2 fill the MID, UP and LOW labels.
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index);
                    ss = String.valueOf(data.getJieGuo().get(0));
                    xx = String.valueOf(data.getJieGuo().get(1));
                    r3 = String.valueOf(data.getJieGuo().get(2));

                    updateBarLable(ss, xx, r3);
                }
                break;
            case 6:
                if (biasBean != null && biasBean.getData() != null
                        && biasBean.getData().getRepDataZhiBiaoShuChu() != null && biasBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > index) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = biasBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index);
                    bias1 = String.valueOf(data.getJieGuo().get(0));
                    bias2 = String.valueOf(data.getJieGuo().get(1));
                    bias3 = String.valueOf(data.getJieGuo().get(2));
                    updateBarLable(bias1, bias2, bias3);
                }
                break;
            case 7:
                if (cciBean != null && cciBean.getData() != null
                        && cciBean.getData().getRepDataZhiBiaoShuChu() != null && cciBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > index) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu data = cciBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(index);
                    // CCI has a single result, so only one value is passed.
                    String value = String.valueOf(data.getJieGuo().get(0));
                    updateBarLable(value);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            getView().findViewById(R.id.ll_switch_h).setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
        try {
            getView().findViewById(R.id.rg).setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
        // doRequest passes isNow true, so the selected sub-indicator is fetched again after the
        // rotation.
        doRequest();
    }

    /**
     * Shows the newest bar: with 161 bars this is index 160. It reads kLineBean.getKLine()
     * directly, so bars must already be loaded.
     */
    public void updateIndicator() {
        updateIndicator(kLineBean.getKLine().getData().size() - 1);
    }

    /**
     * Taken from StockActivity in onCreate and passed to isStock and to every HTTP and socket
     * request.
     */
    String obj;
    /**
     * Set by the value-selected callback to the last highlighted X index.
     */
    private int xIndex;
    Spinner mSpinner1;
    Spinner mSpinner2;
    ArrayAdapter<String> mAdapter1;
    ArrayAdapter<String> mAdapter2;
    /**
     * Formats timestamps as year, month and day with literal characters between them. Both load
     * paths and updateIndicator use it for the sub-header.
     */
    SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy年MM月dd日");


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
    }

    /**
     * Empty until onCreate loads it from Store. The code that reads entries 0 to 5 needs Store to
     * return at least six configs.
     */
    MAConfig[] maArray = new MAConfig[]{};
    /**
     * Default split setting, replaced from Store in onResume and in the MAConfig event. Its value
     * is sent with every request.
     */
    MAConfig splitConfig = new MAConfig(true, 1);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MAConfig[] configs) {
        maArray = Store.Companion.getStore().ma(getActivity());

        splitConfig = Store.Companion.getStore().splite(getActivity());
        // All six labels are hidden first, then only the enabled ones are shown again, so a label
        // that was turned off disappears.
        tv_ma5.setVisibility(View.GONE);
        tv_ma10.setVisibility(View.GONE);
        tv_ma20.setVisibility(View.GONE);
        tv_ma30.setVisibility(View.GONE);
        tv_ma60.setVisibility(View.GONE);
        tv_ma90.setVisibility(View.GONE);
        List<MAConfig> mAConfigs = new ArrayList<>();
        if (maArray[0].isEnable())
            tv_ma5.setVisibility(View.VISIBLE);
        if (maArray[1].isEnable())
            tv_ma10.setVisibility(View.VISIBLE);
        if (maArray[2].isEnable())
            tv_ma20.setVisibility(View.VISIBLE);
        if (maArray[3].isEnable())
            tv_ma30.setVisibility(View.VISIBLE);
        if (maArray[4].isEnable())
            tv_ma60.setVisibility(View.VISIBLE);
        if (maArray[5].isEnable())
            tv_ma90.setVisibility(View.VISIBLE);
        // The new MA periods and split value go out in the requests sent here.
        doRequest();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Tapping the MA label row opens SettingKlineFragment as a dialog on the child fragment
        // manager.
        rootView.findViewById(R.id.ll_ma).setOnClickListener((View v) -> {
            SettingKlineFragment.newInstance().show(getChildFragmentManager(), SettingKlineFragment.TAG);
        });

        maArray = Store.Companion.getStore().ma(getActivity());
        splitConfig = Store.Companion.getStore().splite(getActivity());
        // Each label shows its configured period with 0.00 until MA data arrives; a period of 5
        // shows "MA5:0.00".
        tv_ma5.setText(String.format("MA%d:%.2f", maArray[0].getValue(), 0f));
        tv_ma10.setText(String.format("MA%d:%.2f", maArray[1].getValue(), 0f));
        tv_ma20.setText(String.format("MA%d:%.2f", maArray[2].getValue(), 0f));
        tv_ma30.setText(String.format("MA%d:%.2f", maArray[3].getValue(), 0f));
        tv_ma60.setText(String.format("MA%d:%.2f", maArray[4].getValue(), 0f));
        tv_ma90.setText(String.format("MA%d:%.2f", maArray[5].getValue(), 0f));
        tv_ma5.setVisibility(View.GONE);
        tv_ma10.setVisibility(View.GONE);
        tv_ma20.setVisibility(View.GONE);
        tv_ma30.setVisibility(View.GONE);
        tv_ma60.setVisibility(View.GONE);
        tv_ma90.setVisibility(View.GONE);
        List<MAConfig> mAConfigs = new ArrayList<>();
        if (maArray[0].isEnable())
            tv_ma5.setVisibility(View.VISIBLE);
        if (maArray[1].isEnable())
            tv_ma10.setVisibility(View.VISIBLE);
        if (maArray[2].isEnable())
            tv_ma20.setVisibility(View.VISIBLE);
        if (maArray[3].isEnable())
            tv_ma30.setVisibility(View.VISIBLE);
        if (maArray[4].isEnable())
            tv_ma60.setVisibility(View.VISIBLE);
        if (maArray[5].isEnable())
            tv_ma90.setVisibility(View.VISIBLE);

        // Registration comes before doRequest so that replies posted after the requests are sent
        // reach this fragment. onPause removes it again.
        BusProvider.Companion.getInstance().register(this);
        doRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartEvent event) {
        try {


            // Type 3 means bars. It redraws the line chart with bars and MA values, and redraws
            // the bar chart only while volume is selected.
            switch (event.getType()) {
                case 3:
                    updateLineData(kLineBean, maBean);
                    switch (mSpinner2.getSelectedItemPosition()) {
                        case 0:
                            updateBarData(kLineBean, null, null, null, null, null, null, null);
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
                    // BOLL also receives the bars, so updateBarData resets the zoom range for it
                    // as it does for volume.
                    updateBarData(kLineBean, null, null, null, null, bollBean, null, null);
                    break;
                case 9:
                    updateBarData(null, null, null, null, null, null, biasBean, null);
                    break;
                case 10:
                    updateBarData(null, null, null, null, null, null, null, cciBean);
                    break;
                default:
                    break;
            }

            // Header and labels return to the newest bar after any redraw. With no bars loaded
            // this throws and is only traced.
            updateIndicator();
        } catch (Exception e) {
            Trace.e(TAG, "", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        try {

            switch (event.getState()) {
                case 101:
                    // doRequest reads the spinner and works with views, so it is moved to the UI
                    // thread.
                    getActivity().runOnUiThread(() -> {
                        doRequest();
                    });
                    break;
                case 102:
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Replies with a nonzero error code are dropped. The others are compared
                    // against each key's qid for the current period, and a reply that matches none
                    // of them is ignored.
                    if (dzh.Err != 0) {
                        return;
                    } else if (dzh.Qid.equals(getQid("kline"))) {
                        // kLineBean is read by the chart drawing on the UI thread, so it is parsed
                        // there too, before the header labels and the redraw via ChartEvent(3).
                        getActivity().runOnUiThread(() -> {
                            try {
                                kLineBean.parseKLine(event.getData());
                                list = kLineBean.getKLine().getData();
                                KLine.KLineData k = list.get(list.size() - 1);
                                Map<String, Object> chart = new HashMap<>();
                                chart.put("time", k.getShiJian());
                                chart.put("chenjiao", k.getChengJiaoLiang());
                                StockActivity stockActivity = (StockActivity) getActivity();
                                TextView tv_sub_time = (TextView) stockActivity.findViewById(R.id.tv_sub_time);
                                tv_sub_time.setText(yyyyMMdd.format(Long.valueOf(k.getShiJian() * 1000L)));

                                TextView tv_sub_chenjiao = (TextView) stockActivity.findViewById(R.id.tv_sub_chenjiao);
                                tv_sub_chenjiao.setText(StockUtil.INSTANCE.coverUnit(k.getChengJiaoLiang() / 100L) + "手");
                            } catch (Exception e) {
                                Trace.e("kline", e + "");
                            }
                        });
                        // ChartEvent(3) is posted right after the parse is queued. Both run on the
                        // main thread, and in the usual order the redraw sees the freshly parsed
                        // bars.
                        BusProvider.Companion.getInstance().post(new ChartEvent(3));
                    } else if (dzh.Qid.equals(getQid("indicator"))) {
                        // The MA reply updates maBean and then asks for bars, so the socket path
                        // keeps the same MA-then-bars order as initData.
                        Indicator data = JsonBinder.fromJson(event.getData(), Indicator.class);
                        if (data != null) {
                            maBean.setData(data.getData());
                        }
                        DzhConsts.dzh_kline(obj, getPeriod(), -161, 161, splitConfig.getValue(), 0, getQid("kline"));
                    } else if (dzh.Qid.equals(getQid("l2stat"))) {
                        // These replies are parsed on this background thread, and only the redraw
                        // is sent to the main thread through ChartEvent.
                        l2StatBean.parseL2Stat(event.getData());
                        BusProvider.Companion.getInstance().post(new ChartEvent(4));
                    } else if (dzh.Qid.equals(getQid("macd"))) {
                        macdBean.parseMacd(event.getData());
                        BusProvider.Companion.getInstance().post(new ChartEvent(5));
                    } else if (dzh.Qid.equals(getQid("kdj"))) {
                        Indicator data = JsonBinder.fromJson(event.getData(), Indicator.class);
                        if (data != null) {
                            kdjBean.setData(data.getData());
                        }
                        BusProvider.Companion.getInstance().post(new ChartEvent(6));
                    } else if (dzh.Qid.equals(getQid("rsi"))) {
                        Indicator data = JsonBinder.fromJson(event.getData(), Indicator.class);
                        if (data != null) {
                            rsiBean.setData(data.getData());
                        }
                        BusProvider.Companion.getInstance().post(new ChartEvent(7));
                    } else if (dzh.Qid.equals(getQid("boll"))) {
                        Indicator data = JsonBinder.fromJson(event.getData(), Indicator.class);
                        if (data != null) {
                            bollBean.setData(data.getData());
                        }
                        BusProvider.Companion.getInstance().post(new ChartEvent(8));
                    } else if (dzh.Qid.equals(getQid("bias"))) {
                        Indicator data = JsonBinder.fromJson(event.getData(), Indicator.class);
                        if (data != null) {
                            biasBean.setData(data.getData());
                        }
                        BusProvider.Companion.getInstance().post(new ChartEvent(9));
                    } else if (dzh.Qid.equals(getQid("cci"))) {
                        Indicator data = JsonBinder.fromJson(event.getData(), Indicator.class);
                        if (data != null) {
                            cciBean.setData(data.getData());
                        }
                        BusProvider.Companion.getInstance().post(new ChartEvent(10));
                    }

                    break;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the MA request over the socket with the same parameter string as initData, then
     * requests the selected sub-indicator with isNow true. The MA reply in turn requests the bars.
     */
    public void doRequest() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < maArray.length; i++) {
            MAConfig maConfig = maArray[i];
            if (i != 0)
                stringBuffer.append(",");
            stringBuffer.append("P" + (i + 1) + "=" + maConfig.getValue());
        }
        String ma = stringBuffer.toString();
        // Any earlier MA request with the same qid is cancelled before a new one is sent.
        DzhConsts.dzh_cancel(getQid("indicator"));
        DzhConsts.dzh_ma(obj, getPeriod(), ma, splitConfig.getValue(), 0, getQid("indicator"));
        // isNow true forces a fresh fetch for positions 2 to 7. Positions 0 and 1 ignore it and
        // still reuse cached data.
        doRequestEx(mSpinner2.getSelectedItemPosition(), true);
    }

    /**
     * Requests the series for one indicator position, or redraws it from its bean when data is
     * already held and isNow is false. Replies come back through WsEvent.
     */
    public void doRequestEx(int pos, boolean isNow) {
        switch (pos) {
            // Bars are fetched only when kLineBean is empty. Otherwise ChartEvent(3) redraws them,
            // which lets the bar chart return to volume without a request.
            case 0:
                if (kLineBean == null || kLineBean.getKLine() == null
                        || kLineBean.getKLine().getData() == null
                        || kLineBean.getKLine().getData().size() <= 0) {
                    DzhConsts.dzh_kline(obj, getPeriod(), -161, 161, splitConfig.getValue(), 0, getQid("kline"));
                } else {
                    BusProvider.Companion.getInstance().post(new ChartEvent(3));
                }
                break;
            case 1:
                // Position 1 has data only when flag is 0, index is 2 and the instrument is a
                // stock. Any other case with flag 0 installs empty data so the no-data description
                // appears, and with a nonzero flag nothing happens.
                if (flag == 0) {
                    if (index == 2 && isStock) {
                        if (l2StatBean == null || l2StatBean.getL2Stat().getData() == null
                                || l2StatBean.getL2Stat().getData().size() <= 0) {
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
                // Positions 2 to 7 follow one pattern. With flag 0, they request when isNow is
                // true or the bean is empty, and otherwise post the matching ChartEvent (5 to 10)
                // to redraw the cached data.
                if (flag == 0) {
                    if (isNow || macdBean == null || macdBean.getMacd() == null
                            || macdBean.getMacd().getData() == null
                            || macdBean.getMacd().getData().size() <= 0) {
                        DzhConsts.dzh_macd(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("macd"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(5));
                    }
                }
                break;

            case 3:
                if (flag == 0) {
                    if (isNow || kdjBean == null || kdjBean.getData() == null
                            || kdjBean.getData().getRepDataZhiBiaoShuChu() == null || kdjBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_kdj(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("kdj"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(6));
                    }
                }
                break;

            case 4:
                if (flag == 0) {
                    if (isNow || rsiBean == null || rsiBean.getData() == null
                            || rsiBean.getData().getRepDataZhiBiaoShuChu() == null || rsiBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_rsi(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("rsi"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(7));
                    }
                }
                break;

            case 5:
                if (flag == 0) {
                    if (isNow || bollBean == null || bollBean.getData() == null
                            || bollBean.getData().getRepDataZhiBiaoShuChu() == null || bollBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_boll(obj, -161, 161, getPeriod(), splitConfig.getValue(), 0, getQid("boll"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(8));
                    }
                }
                break;
            case 6:
                if (flag == 0) {
                    if (isNow || biasBean == null || biasBean.getData() == null
                            || biasBean.getData().getRepDataZhiBiaoShuChu() == null || biasBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        // BIAS and CCI go through the generic request with the indicator name in
                        // place of a dedicated call.
                        DzhConsts.dzh_zhibiao(obj, "BIAS", getPeriod(), splitConfig.getValue(), 0, getQid("bias"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(9));
                    }
                }
                break;

            case 7:
                if (flag == 0) {
                    if (isNow || cciBean == null || cciBean.getData() == null
                            || cciBean.getData().getRepDataZhiBiaoShuChu() == null || cciBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
                        DzhConsts.dzh_zhibiao(obj, "CCI", getPeriod(), splitConfig.getValue(), 0, getQid("cci"));
                    } else {
                        BusProvider.Companion.getInstance().post(new ChartEvent(10));
                    }
                }
                break;
        }
    }

    /**
     * Maps index to a period string, with an offset of 2 when the activity shows the five-day line
     * and 1 otherwise. With index 3 that gives "week" in the first case and "month" in the second.
     * Index values outside the table throw ArrayIndexOutOfBoundsException.
     */
    public String getPeriod() {
        String per;
        if (getStockActivity().isShowFiveLine) {
            final String[] res = {"1day", "week", "month", "1min", "5min", "15min", "30min", "60min"};
            per = res[index - 2];
        } else {
            final String[] res = {"1day", "week", "month", "1min", "5min", "15min", "30min", "60min"};
            per = res[index - 1];
        }
        return per;
    }

    /**
     * The period is appended to the key before QidHelper sees it; for example, "kline" with period
     * "1day" becomes "kline1day".
     */
    public String getQid(String qid) {
        return qidHelper.getQid(qid + getPeriod());
    }

    @Override
    public void onChartGestureStart(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        StockActivity.canDoRefresh = false;
        // StockFragment is found by the tag "StockFragment". The cast and the field access require
        // that fragment to be present.
        StockFragment stockFragment = (StockFragment) ((StockActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("StockFragment");
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            stockFragment.scrollView.setTouchMode(false);
    }

    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        StockActivity.canDoRefresh = true;
        StockFragment stockFragment = (StockFragment) ((StockActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("StockFragment");
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            stockFragment.scrollView.setTouchMode(true);
        // Any highlight left by this gesture is cleared after ten seconds unless another gesture
        // restarts the timer.
        hightLightEnd();
    }

    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {
        hightLight(me, 1);
    }

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {

        // Taps within 100 ms of the previous one are ignored, and singleTappedTime starts at 0 so
        // the first tap passes. With flag 0, a bar-chart tap moves to the next indicator and wraps
        // around: with 8 entries, position 7 becomes (7 + 1) % 8 = 0.
        if (chart == barChart && System.currentTimeMillis() - singleTappedTime > 100 && flag == 0) {
            int pos = (mSpinner2.getSelectedItemPosition() + 1) % mAdapter2.getCount();
            mSpinner2.setSelection(pos, true);
            hightLight(null);
        } else if (chart == lineChart && System.currentTimeMillis() - singleTappedTime > 100) {
            // A line-chart tap toggles the crosshair at the tapped point (type 0).
            hightLight(me, 0);
        }
        // The timestamp is updated on every tap, even ignored ones, so a quick run of taps keeps
        // the debounce running.
        singleTappedTime = System.currentTimeMillis();
    }

    long singleTappedTime;

    @Override
    public void onChartFling(Chart chart, MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        hightLight(null);
    }

    @Override
    public void onChartScale(Chart chart, MotionEvent me, float scaleX, float scaleY) {
        hightLight(null);
    }

    @Override
    public void onChartTranslate(Chart chart, MotionEvent me, float dX, float dY) {
        hightLight(null);
    }

    /**
     * Records whether the crosshair is shown. The tap toggle flips it, and hightLight(Highlight)
     * sets it directly.
     */
    boolean isHightLight;
    /**
     * Records the mode of the last touch highlight: 0 for tap and 1 for long press.
     */
    int hightLightMode;

    /**
     * Finds the bar at the touch point and shows or toggles it on both charts. me must be
     * non-null.
     */
    public void hightLight(MotionEvent me, int type) {
        Highlight h;
        // The hit test always uses lineChart's coordinates, even for touches on barChart, and the
        // same Highlight is applied to both charts.
        h = lineChart.getHighlightByTouchPoint(me.getX(), me.getY());

        if (type == 0) {
            // With type 0 a second tap on the line chart hides the crosshair, whatever bar it
            // hits.
            isHightLight = !isHightLight;
            hightLight(isHightLight ? h : null);


        } else
            hightLight(h);
        hightLightMode = type;
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the fragment.
     * The runnable clears the highlight, and any exception, for example from views already gone,
     * is swallowed.
     */
    Handler hightLightHandler = new Handler();
    Runnable hightLightRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                hightLight(null);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Removing first and then posting keeps at most one pending clear; each call restarts the 10 ×
     * 1000 ms = 10-second delay.
     */
    public void hightLightEnd() {
        hightLightHandler.removeCallbacks(hightLightRunnable);
        hightLightHandler.postDelayed(hightLightRunnable, 10 * 1000);
    }

    /**
     * A non-null value highlights both charts at the same point, and null clears both and
     * re-enables refresh. A chart whose data is null is skipped.
     */
    public void hightLight(Highlight h) {
        if (h != null) {
            isHightLight = true;
            if (lineChart.getData() != null) {
                // The callback flag fires lineChart's value-selected listener, which updates the
                // header and posts TabEvent.
                lineChart.highlightValue(h, true);
                // Parents are told not to intercept touches while the crosshair is shown, so an
                // enclosing scroll view does not take the gesture. Clearing the highlight lifts
                // this.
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
            // Clearing the highlight always re-enables refresh, even if onChartGestureStart
            // cleared the flag.
            StockActivity.canDoRefresh = true;
        }

    }
}
