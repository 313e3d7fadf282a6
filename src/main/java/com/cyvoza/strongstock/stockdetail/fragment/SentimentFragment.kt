/*
 * Builds a stock's sentiment screen from two sources: a DiagInfo.Effect passed in the arguments
 * fills a five-slot bar chart and an average-percentage text, and a 30-item list fetched from the
 * network fills a combined candle-and-line chart. newInstance stores the effect and code, and
 * initView reads them back, binds the views, configures both charts and then fills them, so
 * getMyView must already have set rootView. On each resume the login state is checked: when logged
 * in, the month section is shown and the request is sent; otherwise it is hidden and a login
 * prompt covers it. The response is kept in monthList and drawn by updateChartMonth. Touch
 * gestures on that chart highlight a point, which moves the indicator view vi, and a task posted
 * on hightLightHandler clears the highlight 500 ms after each gesture ends.
 */
package com.cyvoza.strongstock.stockdetail.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.cyvoza.comm.util.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Effect
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectPayload
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.personal.activity.LoginActivity
import com.cyvoza.strongstock.stockdetail.bean.DiagInfo
import com.cyvoza.strongstock.stockdetail.utils.ChartUtil
import com.cyvoza.strongstock.utils.Store

import java.text.SimpleDateFormat

import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Registers itself as the gesture listener of chartMonth only, so each gesture callback compares
 * the chart with chartMonth before acting.
 */
class SentimentFragment : BaseFragment(), OnChartGestureListener {

    companion object {
        val TAG = SentimentFragment::class.java.simpleName
        val ARG_TYPE = "type"
        val ARG_CODE = "code"
        /**
         * The effect must be Serializable and is stored under ARG_TYPE, with the code under
         * ARG_CODE. initEffectData and setBarData dereference the effect with !!, and doRequest
         * does the same with the code, so both are required.
         */
        fun newInstance(effect: DiagInfo.Effect, code: String): SentimentFragment {
            val fragment = SentimentFragment();
            val bundle = Bundle()
            bundle.putSerializable(ARG_TYPE, effect)
            bundle.putString(ARG_CODE, code)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set by getMyView and read by initView(), which assumes getMyView ran first.
     */
    private var rootView: View? = null//根布局
    private var effect: DiagInfo.Effect? = null
    private var code: String? = null
    /* 月 */
    private var chartMonth: CombinedChart? = null
    private var tvMaxMonth: TextView? = null
    private var tvMidMonth: TextView? = null
    private var tvMinMonth: TextView? = null
    private var tvMonth0: TextView? = null
    private var tvMonth1: TextView? = null
    private var tvMonth2: TextView? = null
    /**
     * Floating indicator inside fl_month that updateIndicator moves beside the selected point;
     * hightLight or any failure in updateIndicator hides it.
     */
    private var vi: View? = null
    /*热力温度*/
    private var tv_aver_hot: TextView? = null
    /**
     * ll_month, fl_month and tv_media are visible only while logged in; onResume toggles them
     * together.
     */
    private var ll_month: LinearLayout? = null
    private var fl_month: FrameLayout? = null
    private var tv_media: TextView? = null

    private var bcContent: BarChart? = null

    /**
     * Login prompt that onResume shows instead of the month section when not logged in; tapping it
     * opens LoginActivity.
     */
    private var layer_effect: TextView? = null

    /**
     * The in-flight month request; onPause cancels and clears it so no response is applied while
     * paused.
     */
    private var subscription: Subscription? = null

    /**
     * Last list received by updateChartMonth; updateIndicator indexes it by an entry's xIndex to
     * find that point's date.
     */
    internal var monthList: List<EffectPayload>? = null
    /**
     * Used for the three axis date labels and the indicator's time text.
     */
    internal var df = SimpleDateFormat("MM/dd")
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so the delayed
     * clear runs on that thread.
     */
    internal var hightLightHandler = Handler()
    internal var hightLightRunnable = {
        hightLight(null)
    }
    // 固定的 Runnable，保证 removeCallbacks 能取消之前投递的任务
    private val hightLightTask = Runnable { hightLightRunnable() }

    /**
     * Inflated without a parent and kept in rootView for initView.
     */
    override fun getMyView(): View {
        rootView = View.inflate(activity, R.layout.sentiment_temp, null)
        return rootView!!
    }

    /**
     * The nullable cast lets a missing effect argument become null, which then fails at the !! in
     * initEffectData.
     */
    override fun initView() {
        if (arguments != null) {
            effect = arguments.getSerializable(ARG_TYPE) as DiagInfo.Effect?
            code = arguments.getString(ARG_CODE)
        }
        initView(rootView)
    }

    fun initView(view: View?) {
        chartMonth = view!!.findViewById(R.id.chart_month) as CombinedChart?
        tvMaxMonth = view.findViewById(R.id.tv_max_month) as TextView?
        tvMidMonth = view.findViewById(R.id.tv_mid_month) as TextView?
        tvMinMonth = view.findViewById(R.id.tv_min_month) as TextView?
        tvMonth0 = view.findViewById(R.id.tv_month0) as TextView?
        tvMonth1 = view.findViewById(R.id.tv_month1) as TextView?
        tvMonth2 = view.findViewById(R.id.tv_month2) as TextView?

        bcContent = view.findViewById(R.id.bc_content) as BarChart?
        //热力温度
        tv_aver_hot = view.findViewById(R.id.tv_aver_hot) as TextView?
        fl_month = view.findViewById(R.id.fl_month) as FrameLayout?
        ll_month = view.findViewById(R.id.ll_month) as LinearLayout?
        tv_media = view.findViewById(R.id.tv_media) as TextView?
        layer_effect = view.findViewById(R.id.layer_effect) as TextView?
        vi = view.findViewById(R.id.indicator_month)

        // The charts are configured before setBarData gives the bar chart its data; the month
        // chart gets data only later, from the network response.
        initChartMonth()
        initBarChart()
        initEffectData()
        setBarData()
        bindListener()
    }

    /**
     * Runs at the end of initView(view), after layer_effect has been found.
     */
    override fun bindListener() {
        layer_effect!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LoginActivity.invoke(activity)
            }
        })
    }

    /**
     * With totalEffect 0.3 over 10 days, averEffect is 0.03, which is shown as "3.00%".
     */
    private fun initEffectData() {
        val days = effect!!.days
        val totalEffect = effect!!.totalEffect
        val averEffect = totalEffect / days
        tv_aver_hot!!.setText(String.format("%.2f", (100 * averEffect)) + "%")

    }

    /**
     * Adds one bar per non-null item of effect.array, with height = count and x = the item's
     * index. A null item leaves its slot empty, and an empty or null array yields a data set with
     * no entries.
     */
    private fun setBarData() {
        val set = ArrayList<IBarDataSet>()
        val value = ArrayList<BarEntry>()
        val list = effect!!.array
        if (list != null && list.size > 0) {
            val size = list.size
            for (i in 0..size - 1) {
                val mediaHotInfo = list[i]
                if (mediaHotInfo != null) {
                    val barEntry = BarEntry(mediaHotInfo.count.toFloat(), i)
                    value.add(barEntry)
                }
            }
        }

        val barDataSet = BarDataSet(value, "天")
        barDataSet.setColor(resources.getColor(R.color.red1))
        barDataSet.setDrawValues(true)
        barDataSet.setValueTextSize(7f)
        barDataSet.setValueTextColor(activity.getResources().getColor(R.color.colorTextNormal))
        barDataSet.setValueFormatter(SentimentBarValueFormatter)
        barDataSet.setBarSpacePercent(60f)
        set.add(barDataSet)
        // Five empty labels give the chart five x slots with no visible text; x labels are also
        // turned off in initBarChart.
        val labels = ArrayList<String>()
        labels.add("")
        labels.add("")
        labels.add("")
        labels.add("")
        labels.add("")
        val data = BarData(labels, set)
        bcContent!!.setData(data)
        bcContent!!.invalidate()

    }

    /**
     * Touch stays enabled, but drag, zoom and tap highlighting are off, so the bar chart is
     * static.
     */
    private fun initBarChart() {
        Typeface.createFromAsset(activity.assets, "OpenSans-Regular.ttf")
        bcContent!!.setDescription("")    //数据描述
        bcContent!!.setNoDataText("")        //没有数据时显示的文字
        bcContent!!.setNoDataTextDescription("数据初始化中...")
        bcContent!!.setNoDataTextDescriptionColor(resources.getColor(R.color.text_2))
        //无数据时显示的文字的颜色
        bcContent!!.setDoubleTapToZoomEnabled(false)    //双击后的动画
        bcContent!!.setTouchEnabled(true)               //启用图表的触摸事件
        bcContent!!.setDragEnabled(false)                //启用拖拽图表
        bcContent!!.setPinchZoom(false)                //双指缩放
        bcContent!!.setScaleEnabled(false)              //启用图表缩放事件
        bcContent!!.setHighlightPerTapEnabled(false)    //点击后高亮的动画
        bcContent!!.setDragDecelerationEnabled(false)    //拖拽滚动时手放开是否会持续滚动，默认是true（false是拖到哪是哪，true拖拽之后还会有缓冲）
        bcContent!!.setDrawHighlightLable(true)
        bcContent!!.setDrawGridBackground(false)
        // Zero offsets let the bars fill the whole view.
        bcContent!!.setViewPortOffsets(0f, 0f, 0f, 0f)
        val xAxis = bcContent!!.getXAxis()
        //设置x轴上的标签是否显示
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawBorderLable(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        val yAxisLeft = bcContent!!.getAxisLeft()
        val yAxisRight = bcContent!!.getAxisRight()
        yAxisLeft.setDrawGridLines(false)
        // The left axis starts at 0, and the 20% top space leaves room for the value text above
        // the tallest bar.
        yAxisLeft.setAxisMinValue(0f)
        yAxisLeft.setSpaceBottom(0F)
        yAxisLeft.setSpaceTop(20f)
        // The right axis is pinned to 0–100 and hidden, so it affects no visible scale.
        yAxisRight.setAxisMinValue(0F)
        yAxisRight.setAxisMaxValue(100F)
        yAxisRight.setDrawLabels(false)
        yAxisRight.setDrawAxisLine(false)
        yAxisRight.setDrawZeroLine(false)
        yAxisRight.setDrawGridLines(false)
        yAxisRight.setSpaceBottom(0F)
        bcContent!!.getLegend().setEnabled(false)       //图例

        bcContent!!.setDrawBorders(false)               //不绘制边框
        bcContent!!.invalidate()
    }

    /**
     * The login check runs on every resume, so after returning from LoginActivity the month
     * section appears and the request is sent.
     */
    override fun onResume() {
        super.onResume()
        var store = Store.store
        var checkLogin = store.checkLogin(activity)
        if (checkLogin) {
            // Each resume sends a fresh request; the previous one was cancelled in onPause.
            doRequest()
            fl_month!!.setVisibility(View.VISIBLE)
            ll_month!!.setVisibility(View.VISIBLE)
            tv_media!!.setVisibility(View.VISIBLE)
            layer_effect!!.setVisibility(View.INVISIBLE)
        } else {
            fl_month!!.setVisibility(View.GONE)
            ll_month!!.setVisibility(View.GONE)
            tv_media!!.setVisibility(View.GONE)
            layer_effect!!.setVisibility(View.VISIBLE)

        }
    }

    /**
     * Unsubscribes before super.onPause so a late response can't update views after this point.
     */
    override fun onPause() {
        subscription?.unsubscribe()
        subscription = null
        super.onPause()
    }

    /**
     * Asks for 30 items for this code; updateIndicator's divisor of 30 assumes that count. Work
     * runs on the io scheduler and results arrive on the main thread.
     */
    @SuppressLint("NewApi")
    private fun doRequest() {
        val service = Http.getService(activity)
        val quotation = service.singleEffect(code!!, 30)
        subscription = quotation.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object : Action1<Effect> {
            override fun call(payload: Effect) {
                // A payload that is not ok is dropped without any UI change; thrown errors go to
                // SentimentRequestErrorAction.
                if (payload.isOk) {
                    val list = payload.payload
                    updateChartMonth(list)
                }
            }
        }, SentimentRequestErrorAction)
    }

    /**
     * A null list leaves the chart, labels and monthList unchanged.
     */
    @SuppressLint("NewApi")
    private fun updateChartMonth(list: List<EffectPayload>?) {
        if (list != null) {
            monthList = list
            var max = 0.0F
            val xList = ArrayList<String>()
            val entries = ArrayList<Entry>()
            val barEntries = ArrayList<CandleEntry>()
            for (i in list.indices) {
                val bean = list[i]
                val label = ChartUtil.getDateString(bean.date, "MM/dd")
                xList.add(label)
                // Each effect is scaled to percent, so 0.025 becomes 2.5.
                val value = (100 * bean.effect).toDouble()
                val entry = Entry(value.toFloat(), i)
                entries.add(entry)
                // The arguments are x, shadow high = value, shadow low = 0, open = value and close
                // = 0. The candle body therefore spans from 0 to the value: 2.5 gives a decreasing
                // candle that is drawn filled, a negative value gives an increasing one that is
                // drawn stroked, and 0 gives a neutral one.
                barEntries.add(CandleEntry(i, value.toFloat(), 0f, value.toFloat(), 0f))
                // Because max starts at 0, negative values never raise it, and an empty list
                // leaves it at 0.
                if (value > max) {
                    max = value.toFloat()
                }
            }
            // Date labels are set only when there are more than 10 items; otherwise they keep
            // their previous text. With 30 items, the labels come from indices 0, 14 and 29.
            if (list.size > 10) {
                val time0 = df.format(list[0].date)
                val time1 = df.format(list[(list.size - 1) / 2].date)
                val time2 = df.format(list[list.size - 1].date)
                tvMonth0!!.setText(time0)
                tvMonth1!!.setText(time1)
                tvMonth2!!.setText(time2)
            }

            val lefetAxis = chartMonth!!.axisLeft
            lefetAxis.axisMinValue = 0F
            // With max 4.2 the axis spans 0 to 5.2, while the texts show "4.20" and "2.10".
            lefetAxis.axisMaxValue = (1 + max).toFloat()//左轴最大值
            tvMaxMonth!!.setText(String.format("%.2f", max))//显示最大值
            tvMidMonth!!.setText(String.format("%.2f", max / 2))//显示中间值


            // Candle and line share the x labels and the left axis; the draw order set in
            // initChartMonth puts the line over the candles.
            val data = CombinedData(xList)
            data.setData(generateCandleData(xList, barEntries))
            data.setData(generateLineData(xList, entries))
            chartMonth!!.setData(data)
            chartMonth!!.invalidate()

        }
    }


    /**
     * The line is drawn on the left axis in the same colour as the candles. Only a vertical
     * highlight line is shown, and values are not drawn.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun generateLineData(xList: List<String>, entries: ArrayList<Entry>): LineData {
        val set = LineDataSet(entries, "")
        set.color = activity.resources.getColor(R.color.chart_line_effect2)
        set.lineWidth = 1f
        set.setCircleColor(activity.resources.getColor(R.color.chart_line_effect2))
        set.isHighlightEnabled = true
        set.circleRadius = 2f
        set.setCircleColorHole(activity.resources.getColor(R.color.chart_line_effect2))
        set.setDrawValues(false)
        set.fillColor = activity.resources.getColor(R.color.chart_line_effect2)
        set.setDrawCubic(false)
        set.valueFormatter = SentimentLineValueFormatter
        set.valueTextSize = 10f
        set.highlightLineWidth = 0.5F
        set.isHighlightEnabled = true
        set.setDrawHorizontalHighlightIndicator(false)
        set.highLightColor = activity.resources.getColor(R.color.chart_highLight_color)
        set.valueTextColor = activity.resources.getColor(R.color.chart_text_color)
        set.axisDependency = YAxis.AxisDependency.LEFT
        return LineData(xList, set)
    }

    /**
     * All three candle colours are the same. Decreasing bodies, which come from positive values,
     * are filled, and increasing ones are outlined. A zero shadow width keeps the wicks from
     * showing, and barSpace sets the gap between bodies.
     */
    @SuppressLint("NewApi")
    private fun generateCandleData(xList: List<String>, entries: ArrayList<CandleEntry>): CandleData {
        val set = CandleDataSet(entries, "")
        set.color = activity.resources.getColor(R.color.chart_line_effect2)
        set.setDrawValues(false)
        set.barSpace = 0.3F
        set.setShadowColorSameAsCandle(true)
        set.setShadowWidth(0.0F)
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.decreasingPaintStyle = Paint.Style.FILL
        set.increasingPaintStyle = Paint.Style.STROKE
        set.highlightLineWidth = 0.5F
        set.isHighlightEnabled = true
        set.setDrawHorizontalHighlightIndicator(false)

        set.increasingColor = activity.resources.getColor(R.color.chart_line_effect2)
        set.decreasingColor = activity.resources.getColor(R.color.chart_line_effect2)
        set.neutralColor = activity.resources.getColor(R.color.chart_line_effect2)
        set.highLightColor = activity.resources.getColor(R.color.chart_highLight_color)
        return CandleData(xList, set)

    }

    /**
     * Dragging is enabled but tap highlighting is off, so highlighting comes only from the gesture
     * callbacks below.
     */
    private fun initChartMonth() {
        Typeface.createFromAsset(activity.assets, "OpenSans-Regular.ttf")
        chartMonth!!.setDescription("")    //数据描述
        chartMonth!!.setNoDataText("")        //没有数据时显示的文字
        chartMonth!!.setNoDataTextDescription("")    //无数据时显示的文字的手势描述
        chartMonth!!.setNoDataTextDescriptionColor(activity.resources.getColor(R.color.chart_text_color))    //无数据时显示的文字的颜色
        chartMonth!!.setDoubleTapToZoomEnabled(false)    //双击后的动画
        chartMonth!!.setTouchEnabled(true)               //启用图表的触摸事件
        chartMonth!!.setDragEnabled(true)                //启用拖拽图表
        chartMonth!!.setPinchZoom(false)                //双指缩放
        chartMonth!!.setScaleEnabled(false)              //启用图表缩放事件
        chartMonth!!.setHighlightPerTapEnabled(false)    //点击后高亮的动画
        chartMonth!!.setDragDecelerationEnabled(false)    //拖拽滚动时手放开是否会持续滚动，默认是true（false是拖到哪是哪，true拖拽之后还会有缓冲）
        chartMonth!!.setDrawHighlightLable(true)

        chartMonth!!.setDrawGridBackground(false)
        var left = activity.resources.getDimension(R.dimen.chart_margin_left)
        // The left offset of chart_margin_left reserves space beside the plot.
        chartMonth!!.setViewPortOffsets(left, 0F, 0F, 0F)
        chartMonth!!.setOnChartGestureListener(this)
        chartMonth!!.setOnChartValueSelectedListener(object : com.github.mikephil.charting.listener.OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, dataSetIndex: Int, h: Highlight?) {
                // Selecting a value (highlightValue with a listener call) moves the indicator; a
                // null entry would throw here.
                updateIndicator(chartMonth, e!!)
            }

            override fun onNothingSelected() {
            }

        })

        chartMonth!!.setDrawOrder(arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER))

        val leftAxis = chartMonth!!.getAxisLeft()
        leftAxis.setDrawAxisLine(false)     //不绘制y轴的轴线
        leftAxis.setDrawZeroLine(false)   //绘制 0 处的线
        leftAxis.setDrawGridLines(false)    //表格线
        leftAxis.setDrawLabels(false)

        val axisRight = chartMonth!!.getAxisRight()
        axisRight.setDrawAxisLine(false)     //不绘制y轴的轴线
        axisRight.setDrawZeroLine(false)   //绘制 0 处的线
        axisRight.setDrawGridLines(false)    //表格线
        axisRight.setDrawLabels(false)

        val xAxis = chartMonth!!.getXAxis()
        xAxis.setDrawAxisLine(false)    //x坐标轴的线
        xAxis.setDrawZeroLine(false)   //绘制 0 处的线
        xAxis.setDrawGridLines(false)  //表格竖线
        xAxis.setDrawBorderLable(false)
        xAxis.setDrawLabels(false)     //设置X轴的显示

        val legend = chartMonth!!.legend
        legend.isEnabled = false        //右下角图例


    }


    /**
     * Places vi horizontally for point index x and fills in its value and date text.
     */
    private fun updateIndicator(chartMonth: CombinedChart?, e: Entry) {
        try {
            val x = e.xIndex.toFloat()

            var lp = vi!!.getLayoutParams() as FrameLayout.LayoutParams
            // left = (W − m)·(x+1)/30 + m with m = 40dp in px, minus (vi.width + 20) from x = 15
            // on, so the box moves left of the point in the right half. With W = 1080 and m = 120:
            // x = 14 gives 600, and x = 20 with a 200 px box gives 572.
            var scrollX = ((((chartMonth!!.width - StringUtils.dip2px(activity, 40F)) * (x + 1)) / 30 + StringUtils.dip2px(activity, 40F)) - (if (x < 15) 0 else vi!!.width + 20)).toInt()
            var scrollY = 0
            lp.leftMargin = scrollX
            lp.topMargin = scrollY
            vi!!.setLayoutParams(lp)
            vi!!.setVisibility(View.VISIBLE)
            var tvTime = vi!!.findViewById(R.id.tv_time) as TextView
            var tvTemp = vi!!.findViewById(R.id.tv_temp) as TextView

            // The entry value is already a percentage, for example 2.5 shows as "2.50".
            tvTemp.text = String.format("%.2f", (e.`val`))
            val bean = monthList!![e.xIndex]
            tvTime.text = df.format(bean.date)
        } catch (exception: Exception) {
            vi!!.setVisibility(View.GONE)
        }


    }

    /**
     * Scaling is disabled in initChartMonth, so this has nothing to do.
     */
    override fun onChartScale(chart: Chart<out ChartData<*>>?, me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }

    override fun onChartTranslate(chart: Chart<out ChartData<*>>?, me: MotionEvent?, dX: Float, dY: Float) {
    }

    override fun onChartFling(chart: Chart<out ChartData<*>>?, me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
    }

    /**
     * Highlighting the point under the finger at gesture start fires onValueSelected, which moves
     * the indicator.
     */
    override fun onChartGestureStart(chart: Chart<out ChartData<*>>?, me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        if (chart == chartMonth) {
            chartMonth!!.highlightValue(chartMonth!!.getHighlightByTouchPoint(me!!.x, me.y), true)
        }
    }

    /**
     * Highlights the release point and lets parent views intercept touches again, undoing
     * onChartLongPressed.
     */
    override fun onChartGestureEnd(chart: Chart<out ChartData<*>>?, me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        if (chart == chartMonth) {
            chartMonth!!.highlightValue(chartMonth!!.getHighlightByTouchPoint(me!!.x, me.y), true)
            chartMonth!!.getParent().requestDisallowInterceptTouchEvent(false)
        }

        // Removing the task first leaves only the latest gesture's 500 ms timer pending; this step
        // runs for any chart passed in.
        hightLightHandler.removeCallbacks(hightLightTask)
        hightLightHandler.postDelayed(hightLightTask, 500)
    }


    /**
     * The parameter is ignored. It clears the highlight through the listener path, where
     * onNothingSelected does nothing, and hides the indicator.
     */
    fun hightLight(h: Highlight?) {
        chartMonth!!.highlightValue(null, true)
        vi!!.setVisibility(View.GONE)
    }

    /**
     * Stops parent views from intercepting touches while the user scrubs along the chart, until
     * onChartGestureEnd allows it again.
     */
    override fun onChartLongPressed(chart: Chart<out ChartData<*>>?, me: MotionEvent?) {
        if (chart == chartMonth) {
            chartMonth!!.highlightValue(chartMonth!!.getHighlightByTouchPoint(me!!.x, me.y), true)
            chartMonth!!.getParent().requestDisallowInterceptTouchEvent(true)
        }
    }

    /**
     * Taps do nothing here, and tap highlighting is disabled on the chart.
     */
    override fun onChartDoubleTapped(chart: Chart<out ChartData<*>>?, me: MotionEvent?) {
    }

    override fun onChartSingleTapped(chart: Chart<out ChartData<*>>?, me: MotionEvent?) {
    }

}
