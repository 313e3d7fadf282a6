/*
 * Shows a stock's five-day intraday chart: a price line chart over a volume bar chart, with the
 * stock code taken from the hosting StockActivity. A daily K-line fetch runs first (over HTTP in
 * onActivityCreated, over the socket in onResume). setFiveDayInfo then reads the last one to five
 * trading days from it, derives the start date and the date labels, and requests one-minute data
 * from that date. The minute data is parsed into fiveDayBean and drawn by updata. Socket replies
 * reach onEvent(WsEvent) and are routed by query id: "kline" leads to the minute request, and
 * "chart_five_day" leads to a redraw. Touch gestures draw a linked crosshair on both charts, fill
 * the value row above them, post TabEvent, and hold StockActivity.canDoRefresh false until the
 * highlight is cleared one second after the gesture ends.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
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
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLine;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.JsonBinder;
import com.cyvoza.strongstock.net.bean.DzhResp;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.bean.FiveDay;
import com.cyvoza.strongstock.stockdetail.bean.FiveDayBean;
import com.cyvoza.strongstock.stockdetail.event.ChartEvent;
import com.cyvoza.strongstock.stockdetail.event.TabEvent;
import com.cyvoza.strongstock.stockdetail.utils.ChartUtil;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;
import com.cyvoza.strongstock.utils.StringUtils;
import com.cyvoza.strongstock.view.CustomLoadding;
import com.cyvoza.util.StockUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FiveDayFragment extends Fragment implements OnChartGestureListener{
    private static final String TAG = FiveDayFragment.class.getSimpleName();
    /**
     * Holds the parsed one-minute data for up to five days; every chart update, axis range and
     * indicator row reads from this one instance.
     */
    private FiveDayBean fiveDayBean;
    private LineChart five_lineChart;//上 线
    private BarChart five_barChart;//下 柱子
    /**
     * Stock code copied from StockActivity in onCreate and passed to every HTTP and socket
     * request.
     */
    private String obj;
    private int flag;
    /**
     * Oldest trading day in the window, as yyyyMMdd, set by getSystemTime and used as the start of
     * the minute-data request.
     */
    private String requestTime;
    private TextView tv_time,tv_jia,tv_fu,tv_e,tv_liang;
    private TextView tv_1,tv_2,tv_3,tv_4,tv_5;
    private LinearLayout ll_five_time,ll_top_value;
    /**
     * Date labels as MM-dd, newest first: bottomTime0 is the latest day and bottomTime4 the
     * oldest, and days absent from the data are empty strings.
     */
    private String bottomTime0,bottomTime1,bottomTime2, bottomTime3,bottomTime4;
    private CustomLoadding cus_loadding;
    /**
     * Produces the query ids "kline" and "chart_five_day" that tag socket requests, so replies in
     * onEvent(WsEvent) can be matched and cancelled.
     */
    private QidHelper qidHelper = new QidHelper(TAG);
    private View rootView;//缓存Fragment view
    /**
     * 是否显示高亮
     */
    private boolean isShowHight = true;
    /**
     * Daily K-line data; only the timestamps of its last five entries are used, to find the
     * five-day window.
     */
    private KLineBean kLineBean = new KLineBean();
    /**
     * 是否需要开始高亮点击
     */
    private boolean isHightLight,isHightNull;
    /**
     * Time of the last single tap in milliseconds, used to ignore a second tap arriving within 100
     * ms.
     */
    private long singleTappedTime;//点击时间
    /**
     * 高亮模式，0，表示点击，1，表示长按
     */
    private int hightLightMode;
    /**
     * Runs hightLightRunnable on the thread that created the fragment; hightLightEnd reschedules
     * it and onStop removes it.
     */
    Handler hightLightHandler = new Handler();
    /**
     * With a single null argument Java picks the Highlight overload, so this clears the crosshair
     * on both charts, shows the tabs again and sets canDoRefresh back to true.
     */
    Runnable hightLightRunnable = new Runnable() {
        @Override
        public void run() {
            hightLight(null);
        }
    };

    /**
     * Casting the activity means the fragment must be hosted by StockActivity, or a
     * ClassCastException is thrown here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fiveDayBean=new FiveDayBean();
        obj=((StockActivity) getActivity()).obj;
        flag=((StockActivity) getActivity()).flag;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_five_day, container, false);
        return rootView;
    }

    /**
     * rootView is the same view passed in as view, because onCreateView stores it before
     * returning.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(rootView);
    }

    /**
     * The first data load starts here, after the views exist, because every later step writes into
     * the charts and labels.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFiveDayData();
    }

    private void getFiveDayData(){
        // Asks for the same daily K-line range that requestDayTime sends over the socket; the
        // reply only supplies trading-day timestamps for setFiveDayInfo(0).
        Http.Companion.getApi(getActivity()).getKlineData(obj,"1day",-161,161,1,0).subscribe(jsonObject -> {
            if (jsonObject != null) {
                String data = jsonObject.toString();
                kLineBean.parseKLine(data);
                setFiveDayInfo(0);
            }
        },throwable -> {
            throwable.printStackTrace();
            goneLodding();
        });
    }

    /**
     *设置五日数据信息
     * @param type
     */
    private void setFiveDayInfo(int type) {
        // Reads the newest one to five daily entries, converts their second timestamps to
        // milliseconds (times 1000), and passes the count so getSystemTime knows which fields are
        // real. The type argument picks the transport: 0 sends the minute request over HTTP, and
        // any other value sends it over the socket. Any exception, or an empty list, only hides
        // the loading animation.
        try {
            List<KLine.KLineData> list=kLineBean.getKLine().getData();
            if(list!=null&&list.size()>0){
                KLine.KLineData kLineData=list.get(list.size()-1);
                long millis=kLineData.getShiJian();
                // With more than five entries only the last five are read; for example, with 8
                // entries the indices used are 7, 6, 5, 4 and 3.
                if (list.size()>=5){
                    long timePre=list.get(list.size()-2).getShiJian();
                    long timePre2=list.get(list.size()-3).getShiJian();
                    long timePre3=list.get(list.size()-4).getShiJian();
                    long timePre4=list.get(list.size()-5).getShiJian();
                    getSystemTime(5,millis*1000,timePre*1000,timePre2*1000,timePre3*1000,timePre4*1000);
                }else if(list.size()==4){
                    long timePre=list.get(list.size()-2).getShiJian();
                    long timePre2=list.get(list.size()-3).getShiJian();
                    long timePre3=list.get(list.size()-4).getShiJian();
                    getSystemTime(4,millis*1000,timePre*1000,timePre2*1000,timePre3*1000,0);
                }else if(list.size()==3){
                    long timePre=list.get(list.size()-2).getShiJian();
                    long timePre2=list.get(list.size()-3).getShiJian();
                    getSystemTime(3,millis*1000,timePre*1000,timePre2*1000,0,0);
                }else if(list.size()==2){
                    long timePre=list.get(list.size()-2).getShiJian();
                    getSystemTime(2,millis*1000,timePre*1000,0,0,0);
                }else if(list.size()==1){
                    getSystemTime(1,millis*1000,0,0,0,0);
                }
                if (type == 0) {//第一次请求
                    requestFiveDayData();
                } else {
                    requestData();
                }
            }else{
                goneLodding();
            }
        } catch (Exception e) {
            e.printStackTrace();
            goneLodding();
        }
    }


    /**
     * 请求当前分钟数据
     */
    private void requestFiveDayData() {

        // Fetches one-minute data starting at requestTime; after parsing, updata redraws both
        // charts.
        Http.Companion.getApi(getActivity()).getFiveDayData(obj,"1min",requestTime+"-000000-000-8").subscribe(jsonObject -> {
            if (jsonObject != null) {
                String data = jsonObject.toString();
                Log.e("TAG", "requestFiveDayData --data ==" + data);
                fiveDayBean.parseKLine(data);
                updata();
            }
        },throwable -> {
            throwable.printStackTrace();
            goneLodding();
        });
    }

    /**
     * Can run off the main thread (socket events are delivered on a background thread), so the
     * chart updates and view changes are posted to the UI thread.
     */
    public void updata(){
        // Both the parse in onEvent(WsEvent) and this redraw are posted to the UI thread in that
        // order, so the redraw always sees the newly parsed data.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateLineData(fiveDayBean);
                updateBarData(fiveDayBean);
                five_lineChart.setVisibility(View.VISIBLE);
                five_barChart.setVisibility(View.VISIBLE);
                ll_five_time.setVisibility(View.VISIBLE);
                five_lineChart.invalidate();
                five_barChart.invalidate();
                // Re-links the two charts after new data is set, so the crosshair still moves on
                // both.
                bindingChart();
                goneLodding();
            }
        });

        //通知十字线，需要重画十字线
        BusProvider.Companion.getInstance().post(new ChartEvent(11));
    }


    /**
     * 初始化控件
     */
    public void initView(View view){
        five_lineChart= (LineChart) view.findViewById(R.id.five_lineChart);
        five_barChart= (BarChart) view.findViewById(R.id.five_barChart);
        tv_time= (TextView) view.findViewById(R.id.tv_time);
        tv_jia= (TextView) view.findViewById(R.id.tv_jia);
        tv_fu= (TextView) view.findViewById(R.id.tv_fu);
        tv_e= (TextView) view.findViewById(R.id.tv_e);
        tv_liang= (TextView) view.findViewById(R.id.tv_liang);
        cus_loadding = (CustomLoadding) view.findViewById(R.id.cus_loadding);
        ll_top_value= (LinearLayout) view.findViewById(R.id.ll_top_value);
        // The bottom date views must be bound before getSystemTime writes to them; bindingChart
        // links the empty charts, and the loading animation runs until the first data or an error.
        initBottom(view);
        initLineChart(view);
        initBarChart(view);
        bindingChart();
        showLodding();
    }

    /**
     * The labels run oldest to newest from left to right, so missing days are blank at the left.
     * For example, with three days, tv_1 and tv_2 are empty and tv_3 to tv_5 show the three dates.
     */
    private void initBottomTime() {
        tv_1.setText(bottomTime4);
        tv_2.setText(bottomTime3);
        tv_3.setText(bottomTime2);
        tv_4.setText(bottomTime1);
        tv_5.setText(bottomTime0);
    }

    private void initBottom(View view) {
        ll_five_time = (LinearLayout) view.findViewById(R.id.ll_five_time);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        tv_4 = (TextView) view.findViewById(R.id.tv_4);
        tv_5 = (TextView) view.findViewById(R.id.tv_5);

    }

    /**
     * 显示加载中dialog
     */
    private void showLodding() {
        // Null-checked because the loading view is bound only in initView.
        if (cus_loadding != null) {
            cus_loadding.setLoadingAnim();
        }
    }

    /**
     * 清除加载dialog
     */
    private void goneLodding() {
        if (cus_loadding != null) {
            cus_loadding.clearLoadingAnim();
        }
    }

    /**
     * 获取当前时间，及以前4天时间
     *
     * @param type type==5表示5天,4表示今天,昨天,前2,前3
     */
    private void getSystemTime(int type, long currentTimeMillis, long timePre1, long timePre2, long timePre3, long timePre4) {
        // type is the number of trading days found (1 to 5). The minute request starts on the
        // oldest of those days, and the label slots beyond the count are cleared, so labels from
        // an earlier, longer window do not remain.
        if (type == 5) {
            requestTime= StringUtils.getSystemTime(timePre4,"yyyyMMdd");
            bottomTime0=StringUtils.getSystemTime(currentTimeMillis,"MM-dd");
            bottomTime1=StringUtils.getSystemTime(timePre1,"MM-dd");
            bottomTime2= StringUtils.getSystemTime(timePre2,"MM-dd");
            bottomTime3= StringUtils.getSystemTime(timePre3,"MM-dd");
            bottomTime4=StringUtils.getSystemTime(timePre4,"MM-dd");
        } else if (type == 4) {
            requestTime= StringUtils.getSystemTime(timePre3,"yyyyMMdd");
            bottomTime0=StringUtils.getSystemTime(currentTimeMillis,"MM-dd");
            bottomTime1=StringUtils.getSystemTime(timePre1,"MM-dd");
            bottomTime2= StringUtils.getSystemTime(timePre2,"MM-dd");
            bottomTime3= StringUtils.getSystemTime(timePre3,"MM-dd");
            bottomTime4="";
        } else if (type == 3) {
            requestTime= StringUtils.getSystemTime(timePre2,"yyyyMMdd");
            bottomTime0=StringUtils.getSystemTime(currentTimeMillis,"MM-dd");
            bottomTime1=StringUtils.getSystemTime(timePre1,"MM-dd");
            bottomTime2= StringUtils.getSystemTime(timePre2,"MM-dd");
            bottomTime3="";
            bottomTime4="";
        } else if (type == 2) {
            requestTime= StringUtils.getSystemTime(timePre1,"yyyyMMdd");
            bottomTime0=StringUtils.getSystemTime(currentTimeMillis,"MM-dd");
            bottomTime1=StringUtils.getSystemTime(timePre1,"MM-dd");
            bottomTime2= "";
            bottomTime3= "";
            bottomTime4="";
        } else if (type == 1) {
            requestTime= StringUtils.getSystemTime(currentTimeMillis,"yyyyMMdd");
            bottomTime0=StringUtils.getSystemTime(currentTimeMillis,"MM-dd");
            bottomTime1="";
            bottomTime2=  "";
            bottomTime3=  "";
            bottomTime4="";
        }
        initBottomTime();
    }

    /**
     * 设置五日下面的barchar数据
     *
     * @param fiveDayBean
     */
    private void updateBarData(FiveDayBean fiveDayBean) {
        // With no minute data both axes span -1 to 1, so the empty chart still has a valid range.
        // Otherwise they run from 0 to the bean's largest volume, and the bars start at the
        // baseline.
        YAxis rightAxis = five_barChart.getAxisRight();
        YAxis leftAxis = five_barChart.getAxisLeft();
        if (fiveDayBean == null || fiveDayBean.getFiveDay() == null || fiveDayBean.getFiveDay().getData() == null || fiveDayBean.getFiveDay().getData().isEmpty()) {
            leftAxis.setAxisMaxValue(1f);
            leftAxis.setAxisMinValue(-1f);
            rightAxis.setAxisMaxValue(1f);
            rightAxis.setAxisMinValue(-1f);
        } else {
            leftAxis.setAxisMaxValue(fiveDayBean.getMaxNum());
            leftAxis.setAxisMinValue(0);
            rightAxis.setAxisMaxValue(fiveDayBean.getMaxNum());
            rightAxis.setAxisMinValue(0);
        }
//        五日
        five_barChart.setData(ChartUtil.createFiveBarData(getActivity(), 1205, fiveDayBean,fiveDayBean.getType()));
    }

    /**
     * 线图与柱状图绑定，实现十字线联动
     */
    private void bindingChart(){
        // Links each chart to the other in both directions, so a highlight on either one is drawn
        // on both.
        five_lineChart.setBinderChar(five_barChart);
        five_barChart.setBinderChar(five_lineChart);
    }


    /**
     * 初始化五日k线——上部分
     *
     * @param bean
     */

    public void updateLineData(FiveDayBean bean) {
        // With no data, the axis spans -1 to 1 with dashed guide lines at 0.5 and -0.5 and a solid
        // line at 0, and the right axis matches.
        YAxis leftAxis = five_lineChart.getAxisLeft();
        YAxis rightAxis = five_lineChart.getAxisRight();
        if (bean == null || bean.getFiveDay() == null || bean.getFiveDay().getData() == null || bean.getFiveDay().getData().isEmpty()) {
            leftAxis.setAxisMaxValue(1f);
            leftAxis.setAxisMinValue(-1f);
            leftAxis.removeAllLimitLines();
            leftAxis.addLimitLine(createLimitLine(0.5f, "", true, false));
            leftAxis.addLimitLine(createLimitLine(0.0f, "", false, false));
            leftAxis.addLimitLine(createLimitLine(-0.5f, "", true, false));
            rightAxis.setAxisMaxValue(1f);
            rightAxis.setAxisMinValue(-1f);
        } else {

            float maxPrice = fiveDayBean.getMaxPrice();//当前正负5天内最高价格
            float minPrice = fiveDayBean.getMinPrice();//当前正负5天内最低价格
            float zuoshou5 = fiveDayBean.getZuoshou5();//5日收盘价

            // Makes the left axis symmetric around zuoshou5 by using the larger distance. For
            // example, with zuoshou5 = 10, max 10.5 and min 9.8, extreMax 0.5 ≥ extreMin 0.2, so
            // the axis spans 9.5 to 10.5 and the zuoshou5 line sits in the middle.
            float extreMax = Math.abs(maxPrice - zuoshou5);//(最高价格-中间价格)绝对值
            float extreMin = Math.abs(minPrice - zuoshou5);//（最低价格-中间价格）绝对值

            if (extreMax >= extreMin) {
                leftAxis.setAxisMaxValue(maxPrice);
                leftAxis.setAxisMinValue(2 * zuoshou5 - maxPrice);
            } else {
                leftAxis.setAxisMinValue(minPrice);
                leftAxis.setAxisMaxValue(2 * zuoshou5 - minPrice);
            }

            // Clearing first stops limit lines from piling up, since this runs on every update.
            leftAxis.removeAllLimitLines();
            rightAxis.removeAllLimitLines();

            //设置 左y轴
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
            // Draws a horizontal line at zuoshou5, labelled with its raw float value, as the
            // middle reference of the price axis.
            LimitLine ll = new LimitLine(bean.getZuoshou5(), bean.getZuoshou5() + "");
            ll.setTypeface(tf);
            ll.setLineWidth(0.5f);
            ll.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
            ll.setTextSize(Float.parseFloat(getActivity().getResources().getString(R.string.chart_text_size)));
            ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_CENTER);
            ll.setLineColor(getResources().getColor(R.color.textColorGray));
            leftAxis.addLimitLine(ll);
            // The right axis is symmetric around zero at ±getMaxZf. Its formatter multiplies by
            // 100, so for example 0.05 is shown as "5.00%".
            rightAxis.setAxisMaxValue(fiveDayBean.getMaxZf());
            rightAxis.setAxisMinValue(fiveDayBean.getMaxZf() * -1f);
        }
//        五日
        five_lineChart.setData(ChartUtil.createFiveLineData(getActivity(), 1205, bean,bean.getType()));
    }
    /**
     * 更新高亮显示
     * @param bean
     */
    public void updateIndicators(FiveDayBean bean){
        // Only for a full five-day window: it resets the value row to the last minute point. The
        // size is read from the field, not from the argument.
        if(bean.getType()==5){
            updateIndicator(bean, fiveDayBean.getFiveDay().getData().size()-1);
        }
    }

    /**
     * 更新高亮显示
     * @param fiveDayBean
     * @param index
     */
    private void updateIndicator(FiveDayBean fiveDayBean, int index) {
        //现在需要把数据显示在首行
        if (fiveDayBean==null||fiveDayBean.getFiveDay()==null||fiveDayBean.getFiveDay().getData()==null||fiveDayBean.getFiveDay().getData().size()<=0)
            return;
        // The chart keeps 240 x slots for each day missing from a five-day window, so the data
        // index is xIndex minus 240 × (5 − type). For example, with type 3 and xIndex 500, the
        // entry read is 500 − 480 = 20.
        FiveDay.FiveDayData fiveDayData=null;

        if(fiveDayBean.getType()==5){
             fiveDayData = fiveDayBean.getFiveDay().getData().get(index);
        }else if(fiveDayBean.getType()==4){
             fiveDayData = fiveDayBean.getFiveDay().getData().get(index-240);
        }else if(fiveDayBean.getType()==3){
             fiveDayData = fiveDayBean.getFiveDay().getData().get(index-480);
        }else if(fiveDayBean.getType()==2){
             fiveDayData = fiveDayBean.getFiveDay().getData().get(index-720);
        }else if(fiveDayBean.getType()==1){
             fiveDayData = fiveDayBean.getFiveDay().getData().get(index-960);
        }
        // Fills the value row above the charts: time, price, and change from zuoshou5, then amount
        // and volume.
        StockUtil.INSTANCE.setShiJianText(tv_time, fiveDayData.getShiJian());
        StockUtil.INSTANCE.setChenJiaoJiaText(tv_jia, fiveDayData.getShouPanJia(), fiveDayBean.getZuoshou5());
        StockUtil.INSTANCE.setZhangfuText(tv_fu, fiveDayData.getShouPanJia(), fiveDayBean.getZuoshou5());
        StockUtil.INSTANCE.setChengJiaoEText(tv_e, fiveDayData.getChengJiaoE());
        StockUtil.INSTANCE.setChengJiaoLiangText(tv_liang, fiveDayData.getChengJiaoLiang());

    }

    /**
     * Thin wrapper so the limit lines in updateLineData share ChartUtil's style with the
     * fragment's activity as context.
     */
    LimitLine createLimitLine(float value, String text, boolean enableDashed, boolean frame) {
        return ChartUtil.createLimitLine(getActivity(),value,text,enableDashed,frame);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for ChartEvent and WsEvent only while resumed, then asks the socket for daily
        // data; the reply in onEvent(WsEvent) leads on to the minute request.
        BusProvider.Companion.getInstance().register(this);
        requestDayTime();
    }

    /**
     * 请求天数——需要根据天数进行请求时间区间
     */
    private void requestDayTime() {
        // Tags the request with the "kline" query id so its reply is routed to setFiveDayInfo(1).
        DzhConsts.dzh_kline(obj, "1day", -161, 161, 1, 0, qidHelper.getQid("kline"));
    }

    /**
     * 取消五日分钟数据请求
     */
    private void cancel() {
        // Cancels the socket minute request with the "chart_five_day" query id.
        DzhConsts.dzh_cancel(qidHelper.getQid("chart_five_day"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters first, so no socket reply arriving after this point is handled by a paused
        // fragment.
        BusProvider.Companion.getInstance().unregister(this);
        // Both the daily K-line query and the minute query are cancelled here; onResume requests
        // them again.
        DzhConsts.dzh_cancel(qidHelper.getQid("kline"));
        cancel();
    }

    /**
     * 请求当前分钟数据
     */
    private void requestData() {
        // Cancels any earlier minute request before sending a new one, so the window from an
        // earlier requestTime does not keep sending data.
        cancel();
        DzhConsts.dzh_day(obj, "1min", requestTime+"-000000-000-8", qidHelper.getQid("chart_five_day"));
    }


    /**
     * Type 11 is posted by updata; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartEvent event) {
        switch (event.getType()) {
            case 11:
                updateLineData(fiveDayBean);
                updateBarData(fiveDayBean);
                break;
        }
    }


    /**
     * Delivered on a background thread, so parsing may happen here but all chart and view work is
     * posted to the UI thread. State 101 sends the daily request again; for state 102, replies
     * with a non-zero Err or an unknown Qid are dropped.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event){
        switch (event.getState()) {
            case 101:
                requestDayTime();
                break;
            case 102:
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(qidHelper.getQid("chart_five_day"))) {
                            event.getData();
                            // The minute data is parsed on the UI thread, so it never changes
                            // while a chart is being drawn from fiveDayBean.
                            getActivity().runOnUiThread(() -> fiveDayBean.parseKLine(event.getData()));
                            updata();
                        } else if(dzh.Qid.equals(qidHelper.getQid("kline"))) {
                            // The daily data is parsed here in the background, and the follow-up
                            // that touches views runs on the UI thread with type 1, so the minute
                            // request goes over the socket.
                            kLineBean.parseKLine(event.getData());
                            getActivity().runOnUiThread(() -> setFiveDayInfo(1));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 五日线图样式
     */

    private void initLineChart(View view) {
        // Configures the price chart once: no zoom or scale, zero viewport offsets, and both y
        // axes labelled inside the chart with only their min and max values.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        five_lineChart.setDescription("");
        five_lineChart.setNoDataTextDescription("");
        five_lineChart.setDoubleTapToZoomEnabled(false);
        five_lineChart.setDragEnabled(true);
        five_lineChart.setPinchZoom(false);
        five_lineChart.setScaleEnabled(false);
        five_lineChart.setViewPortOffsets(0f,0f,0f,0f);
        five_lineChart.setMinOffset(0f);
        five_lineChart.setDrawGridBackground(false);
        //点击监听
        five_lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Points in the empty leading slots for missing days (xIndex below 240 × (5 −
                // type)) set isShowHight false, which blocks tap and long-press highlighting and
                // leaves the value row unchanged. For example, with type 4, xIndex 100 is ignored
                // and xIndex 300 shows entry 60.
                int xIndex = h.getXIndex();
                if(fiveDayBean!=null) {
                    if(fiveDayBean.getType()==4){
                        if(xIndex>=240) {
                            isShowHight = true;
                            updateIndicator(fiveDayBean, xIndex);
                        }else{
                            isShowHight = false;
                        }
                    }else if(fiveDayBean.getType()==3){
                        if(xIndex>=480) {
                            isShowHight = true;
                            updateIndicator(fiveDayBean, xIndex);
                        }else{
                            isShowHight = false;
                        }
                    }else if(fiveDayBean.getType()==2){
                        if(xIndex>=720) {
                            isShowHight = true;
                            updateIndicator(fiveDayBean, xIndex);
                        }else{
                            isShowHight = false;
                        }
                    }else if(fiveDayBean.getType()==1){
                        if(xIndex>=960){
                            isShowHight=true;
                            updateIndicator(fiveDayBean,xIndex);
                        }else{
                            isShowHight = false;
                        }
                    }else if(fiveDayBean.getType()==5){
                        isShowHight=true;
                        updateIndicator(fiveDayBean,xIndex);
                    }

                }
                // isHightNull is true after the highlight was cleared, so a selection only hides
                // the tabs while a crosshair is actually active.
                if(!isHightNull) {
                    BusProvider.Companion.getInstance().post(new TabEvent(false));
                }
            }

            //无选择
            @Override
            public void onNothingSelected() {
                // Resets the value row to the latest point and shows the tabs again.
                updateIndicators(fiveDayBean);
                //通知App显示Tab
                BusProvider.Companion.getInstance().post(new TabEvent(true));
            }
        });

        //设置手势监听
        five_lineChart.setOnChartGestureListener(this);

        int[] colors = new int[]{getResources().getColor(R.color.colorPrimaryGreen),getResources().getColor(R.color.colorPrimaryRed)};
        /**
         * X轴样式
         */
        XAxis xAxis = five_lineChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setDrawLabels(true);
        // Spaces the x labels by the same 240-slot day width that updateIndicator uses for its
        // offset.
        xAxis.setLabelsToSkip(240);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        /**
         * 左y轴
         */
        YAxis leftAxis = five_lineChart.getAxisLeft();
        leftAxis.setXOffset(0f);//自定义 左 ，y轴灵活的偏移量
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
                String format = "--";
                // Shows "--" until the chart has y values; otherwise it uses two decimals, so for
                // example 10.5 becomes "10.50".
                if (five_lineChart.getData().getYValCount() > 0) {
                    format = new DecimalFormat("#.00").format(value);
                }
                return format;
            }
        });
        /**
         * 右y轴
         */
        YAxis rightAxis = five_lineChart.getAxisRight();
        rightAxis.setXOffset(0f);//自定义 右 ，y轴灵活的偏移量
        rightAxis.setEnabled(true);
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
                String  format = "--";
                if (five_lineChart.getData().getYValCount() > 0) {
                    // The right axis holds fractional change, shown as a percent with two
                    // decimals, so for example -0.0123 becomes "-1.23%".
                    format= String.format("%.2f", value * 100f) + "%";

                }
                return format;
            }
        });
//        底部图例是否显示
        Legend legend = five_lineChart.getLegend();
        legend.setEnabled(false);
    }
    /**
     * 五日柱状图样式
     */

    private void initBarChart(View view) {
        // The volume chart cannot be dragged, and its x labels are blanked by the formatter below.
        // Highlights on it come only through the link set up by bindingChart.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        five_barChart.setDescription("");
        five_barChart.setNoDataTextDescription("");
        five_barChart.setDoubleTapToZoomEnabled(false);
        five_barChart.setDragEnabled(false);
        five_barChart.setPinchZoom(false);
        five_barChart.setScaleEnabled(false);
        five_barChart.setMinOffset(0f);
        five_barChart.setDrawGridBackground(false);
        five_barChart.setDrawBorders(false);
        five_barChart.setDrawBarShadow(false);

        XAxis xAxis = five_barChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setDrawLabels(true);
        xAxis.setLabelsToSkip(240);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);//设置 x 轴 位置
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return "";
            }
        });

        YAxis leftAxis = five_barChart.getAxisLeft();
        leftAxis.setXOffset(0f);//自定义 左 ，y轴灵活的偏移量
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        // setShowMultiple and setMultipleValue(1) are axis options of the charting library as used
        // in this project.
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(1);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);//设置 GridLine 为虚线
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));

        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));

        leftAxis.setDrawLabels(true);

        YAxis rightAxis = five_barChart.getAxisRight();
        rightAxis.setXOffset(0f);//自定义 右 ，y轴灵活的偏移量
        rightAxis.setTypeface(tf);

        rightAxis.setEnabled(true);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        // Only the left axis of the volume chart has labels; the right axis draws its line only.
        rightAxis.setDrawLabels(false);

//        底部图例是否显示
        Legend legend = five_barChart.getLegend();
        legend.setEnabled(false);
    }

    @Override
    public void onChartGestureStart(Chart chart, MotionEvent event, ChartTouchListener.ChartGesture lastPerformedGesture) {
        //禁止刷新
        StockActivity.canDoRefresh = false;
    }

    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent event, ChartTouchListener.ChartGesture lastPerformedGesture) {
        //延时取消高亮并恢复刷新
        hightLightEnd();
    }

    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {
        if(isShowHight) {
            hightLight(me, 1);
        }
    }

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {
        // Taps and long presses only draw a crosshair when the last selected point fell on real
        // data.
        if(isShowHight) {
            //单击必须控制两次事件的时间
            if (System.currentTimeMillis() - singleTappedTime > 100) {
                hightLight(me, 0);
            }
            singleTappedTime = System.currentTimeMillis();


        }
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
     * 高亮显示该点的十字线
     *
     * @param me
     */
    public void hightLight(MotionEvent me, int type) {
        // Type 0 (tap) toggles the crosshair on and off, while type 1 (long press) always shows it
        // at the touch point.
        Highlight h = five_lineChart.getHighlightByTouchPoint(me.getX(), me.getY());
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
     * 高亮数据完成
     */

    public void hightLightEnd() {
        // Removing the pending runnable first keeps only one clear scheduled, so each new gesture
        // end restarts the one-second delay.
        hightLightHandler.removeCallbacks(hightLightRunnable);
        hightLightHandler.postDelayed(hightLightRunnable, 1000);
    }

    /**
     * 高亮显示
     *
     * @param h
     */
    public void hightLight(Highlight h) {
        // A non-null highlight is drawn on both charts, and the parent is told not to intercept
        // touches so the crosshair can follow the finger. A null highlight clears both charts,
        // gives touch handling back to the parent, shows the tabs and allows refresh again.
        if (h != null) {
            isHightLight = true;
            isHightNull = false;
            if (five_lineChart.getData() != null) {
                five_lineChart.highlightValue(h, true);
                five_lineChart.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (five_barChart.getData() != null) {
                five_barChart.highlightValue(h, true);
                five_barChart.getParent().requestDisallowInterceptTouchEvent(true);
            }


        } else {
            isHightLight = false;
            isHightNull = true;
            BusProvider.Companion.getInstance().post(new TabEvent(true));
            if (five_lineChart.getData() != null) {
                five_lineChart.highlightValue(null);
                five_lineChart.getParent().requestDisallowInterceptTouchEvent(false);
            }

            if (five_barChart.getData() != null) {
                five_barChart.highlightValue(null);
                five_barChart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            StockActivity.canDoRefresh = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //消除高亮等待事件
        hightLightHandler.removeCallbacks(hightLightRunnable);
    }
}
