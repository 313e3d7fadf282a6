/*
 * Shows three linked charts for one obj: a per-day effect chart drawn as bars with a line over
 * them, a daily candle chart, and a chart built from L2StatBean, each with max/mid/min text labels
 * and a readout above. doRequest fetches the three series independently, and each reply redraws
 * its own chart and then recomputes all readouts from the stored beans. A touch on any chart is
 * replayed at the same coordinates on all three, so the highlights move together and each chart's
 * selection listener rewrites its own readout. When a gesture ends, a delayed task clears every
 * highlight and restores the latest values.
 */
package com.cyvoza.ui

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyvoza.service.PullApi
import com.cyvoza.strongstock.App
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Effect
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2StatBean
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.utils.DanWeiUtil
import com.cyvoza.util.ChartUtil
import com.cyvoza.util.StockUtil
import java.text.SimpleDateFormat
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

/**
 * Registers itself as the gesture listener of all three charts, so the touch handlers at the
 * bottom run whichever chart was touched.
 */
class ChartEffectFragment : AbsFragment(), OnChartGestureListener {
    override val containerViewId: Int get() {
        return R.layout.sogu_fragment_chart_effect
    }

    lateinit var chartEffect: CombinedChart
    lateinit var chartQuote: CandleStickChart
    lateinit var chartZijin: CombinedChart
    lateinit var llEffectText: LinearLayout
    lateinit var tvEffect: TextView

    lateinit var tvZhangfu: TextView
    lateinit var tvZijin: TextView

    /**
     * Set from the arguments in onCreate and again by update; while it is null or empty, doRequest
     * sends no request.
     */
    var obj:String? = null
    var name:String? = null

    lateinit var tvMaxEffect: TextView
    lateinit var tvMidEffect: TextView
    lateinit var tvMinEffect: TextView

    lateinit var tvMaxQuote: TextView
    lateinit var tvMidQuote: TextView
    lateinit var tvMinQuote: TextView

    lateinit var tvMaxZijin: TextView
    lateinit var tvMidZijin: TextView
    lateinit var tvMinZijin: TextView
    /**
     * Empty starting beans, so readouts computed before any reply fail inside the try blocks of
     * updateIndicator() and fall back to their zero texts.
     */
    internal var l2StatBean = L2StatBean(0)
    internal var kDayBean = KLineBean()
    internal var mEffect = Effect()
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; it runs the delayed highlight clearing scheduled in onChartGestureEnd.
     */
    internal var hightLightHandler = Handler()
    /**
     * Clears every highlight and restores the latest readouts; hightLightTask below wraps it so
     * the same Runnable instance is posted and removed.
     */
    internal var hightLightRunnable = {
        hightLight(null)
    }
    // stable Runnable so that removeCallbacks can cancel the pending one
    private val hightLightTask = Runnable { hightLightRunnable() }
    internal var entry: Entry? = null


    companion object {
        val TAG = ChartEffectFragment::class.java.simpleName
        /**
         * The keys "name" and "obj" must match the ones read back in onCreate.
         */
        fun newInstance(name: String, obj:String): ChartEffectFragment {
            val fragment = ChartEffectFragment()
            val args = Bundle()
            args.putString("name", name)
            args.putString("obj", obj)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Arguments are read only when present, so a fragment built without newInstance keeps obj null
     * and never requests data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            obj = arguments.getString("obj")
            name = arguments.getString("name")
        }
    }

    /**
     * Shows the newest value of each series; each of the three blocks has its own try, so a
     * missing or short list resets only its own readout and leaves the others intact.
     */
    fun updateIndicator() {
        var d = 0.toLong();
        try {
            val effectList = mEffect.payload
            val ep = effectList!!.get(effectList!!.size - 1)
            // The effect is a fraction shown as a percentage, e.g. 0.0345 becomes "3.45%"; its
            // date is kept in d for the check below.
            var s = String.format("%.2f", ep!!.effect * 100)
            tvEffect.text = "${s}%"
            d = ep!!.date
        } catch (e: Exception) {
            tvEffect.text = "0%"
        }
        // The change is derived from the last two closes: with 10.0 then 10.5 it is (10.5 - 10.0)
        // / 10.0 * 100 = 5. A list with fewer than two entries throws on index -1 or -2 and lands
        // in the catch, which shows 0.
        try {
            val kLine = kDayBean!!.kLine
            val klineList = kLine.getData()
            val kLineData = klineList.get(klineList.size - 1)
            val j = klineList.get(klineList.size - 1).shouPanJia
            val j2 = klineList.get(klineList.size - 2).shouPanJia
            // The k-line time is multiplied by 1000 before it is compared with the effect date, so
            // the change is shown only when the newest candle and the newest effect point fall on
            // the same moment; otherwise, or when the effect block failed and d stayed 0, it shows
            // 0.
            if (d == kLineData.shiJian * 1000.toLong()) {
                StockUtil.setZhangfuText(tvZhangfu, ((j - j2) / j2 * 100).toFloat(), 0)
            } else {
                StockUtil.setZhangfuText(tvZhangfu, 0.toFloat(), 0)
            }
        } catch (e: Exception) {
            StockUtil.setZhangfuText(tvZhangfu, 0.toFloat(), 0)
        }

        try {
            val l2Stat = l2StatBean!!.l2Stat
            val l2statList = l2Stat!!.data
            tvZijin.text = StockUtil.coverUnit(l2statList.get(l2statList.size - 1).zhuLiZiJinE)
        } catch (e: Exception) {
            tvZijin.text = "0%"
        }
    }

    /**
     * Views must be bound before the init calls, because those methods read the lateinit chart
     * fields and would throw if they were still unset.
     */
    override fun onViewCreated(convertView: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(convertView, savedInstanceState)
        llEffectText = convertView!!.findViewById(R.id.ll_effect_text) as LinearLayout
        tvEffect = convertView!!.findViewById(R.id.tv_effect) as TextView
        tvZhangfu = convertView!!.findViewById(R.id.tv_zhangfu) as TextView
        tvZijin = convertView!!.findViewById(R.id.tv_zijin) as TextView
        chartEffect = convertView!!.findViewById(R.id.chart_effect) as CombinedChart
        chartQuote = convertView!!.findViewById(R.id.chart_quote) as CandleStickChart
        chartZijin = convertView!!.findViewById(R.id.chart_zijin) as CombinedChart
        tvMaxEffect = convertView!!.findViewById(R.id.tv_max_effect) as TextView
        tvMidEffect = convertView!!.findViewById(R.id.tv_mid_effect) as TextView
        tvMinEffect = convertView!!.findViewById(R.id.tv_min_effect) as TextView

        tvMaxQuote = convertView!!.findViewById(R.id.tv_max_quote) as TextView
        tvMidQuote = convertView!!.findViewById(R.id.tv_mid_quote) as TextView
        tvMinQuote = convertView!!.findViewById(R.id.tv_min_quote) as TextView

        tvMaxZijin = convertView!!.findViewById(R.id.tv_max_zijin) as TextView
        tvMidZijin = convertView!!.findViewById(R.id.tv_mid_zijin) as TextView
        tvMinZijin = convertView!!.findViewById(R.id.tv_min_zijin) as TextView
        initChartEffect()
        initChartZijin()
        initChartQuote()
        //动量
        chartEffect.setBinderChar(chartZijin)
        chartEffect.setSubBinderChart(chartQuote)
        //资金
        chartZijin.setBinderChar(chartEffect)
        chartZijin.setSubBinderChart(chartQuote)
        //行情
        chartQuote.setBinderChar(chartEffect)
        chartQuote.setSubBinderChart(chartZijin)
    }

    /**
     * Highlights are cleared before the new request, so the readouts fall back to the old obj's
     * newest values until the replies for the new obj arrive.
     */
    public fun update(name: String, obj: String){
        this.obj = obj
        this.name = name
        hightLight(null)
        doRequest()
    }

    /**
     * Refetches on every resume, so returning to the screen refreshes all three charts.
     */
    override fun onResume() {
        super.onResume()
        doRequest()
    }

    /**
     * Three independent requests, each delivered on the main thread in no fixed order. Each
     * handler calls updateIndicator, so the readouts are correct whichever arrives last. A blank
     * obj sends nothing, and errors are only printed, so the earlier data stays. Replies that come
     * after update has moved to another obj are dropped.
     */
    internal fun doRequest() {
        // The obj at send time, compared again when a reply is delivered.
        val requested = obj
        if (!TextUtils.isEmpty(obj)) {
            // The filter sits after observeOn, so it runs on the main thread just before the
            // handler and sees obj as it is at delivery time.
            Http.getService(application).singleEffect(obj!!,30)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .filter { requested == obj }
                    .subscribeBy(onNext = {
                        if (it != null && it.isOk()) {
                            // Only the payload is copied into mEffect; the chart and the readouts
                            // are then rebuilt from mEffect.
                            mEffect.payload = it.payload
                            updateChart1(mEffect!!)
                            updateIndicator()
                        }
                    }, onError = { it.printStackTrace() })
        }

        if (!TextUtils.isEmpty(obj)) {
            PullApi.getInstance(application).kline(obj!!, "1day", -30, 30, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .filter { requested == obj }
                    .subscribeBy(onNext = {
                        kDayBean = it;
                        updatalineChart3(kDayBean)
                        updateIndicator()
                    }, onError = { it.printStackTrace() })
        }

        if (!TextUtils.isEmpty(obj)) {
            PullApi.getInstance(application).l2stat(obj!!, -30, 30)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .filter { requested == obj }
                    .subscribeBy(onNext = {
                        l2StatBean = it;
                        updatalineChart2(l2StatBean)
                        updateIndicator()
                    }, onError = { it.printStackTrace() })
        }
    }

    /**
     * Hides every axis label, the legend and the description, so the only scale text is the tvMax
     * and tvMid labels set in updateChart1. The 40dp left offset is the same on all three charts,
     * which keeps a given x position on the same column when a touch is replayed on the other
     * charts.
     */
    private fun  initChartEffect(){
        var tf = Typeface.createFromAsset(activity.assets, "OpenSans-Regular.ttf");
        // no description text
        chartEffect.setDescription("")
        chartEffect.setNoDataText("")
        chartEffect.setNoDataTextDescription("")
        chartEffect.setNoDataTextDescriptionColor(activity!!.resources.getColor(R.color.gray_99))
        // enable touch gestures
        chartEffect.setDoubleTapToZoomEnabled(false)
        chartEffect.setTouchEnabled(true)
        // enable dragging
        chartEffect.setDragEnabled(true)
        chartEffect.setPinchZoom(false)
        chartEffect.setScaleEnabled(false)//禁止缩放
        chartEffect.setHighlightPerTapEnabled(true)
        chartEffect.setDragDecelerationEnabled(false)
        chartEffect.setDrawHighlightLable(true)
        chartEffect.setDrawGridBackground(false);
        chartEffect.setViewPortOffsets(DanWeiUtil.dp2px(40).toFloat(), 0f, 0f, 0f)
        // A tap or replayed highlight on this chart rewrites only the effect readout, through
        // updateIndicator(chart, e).
        chartEffect.setOnChartValueSelectedListener(object : OnChartValueSelectedListener{
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                updateIndicator(chartEffect, e)
            }
            override fun onNothingSelected() {

            }
        })
        chartEffect.setOnChartGestureListener(this)
        // Candles are drawn before the line, so the effect line stays visible on top of the bars.
        chartEffect.setDrawOrder(arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER));
        //Y轴
        val leftAxis = chartEffect.getAxisLeft()
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLabels(false);
        val rightAxis = chartEffect.getAxisRight()
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawLabels(false);
        //x轴
        val xAxis = chartEffect.getXAxis()
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawBorderLable(false)
        xAxis.setDrawLabels(false);
        val mLegend = chartEffect.getLegend()
        mLegend.setEnabled(false)
    }

    /**
     * Set up like the effect chart, with all labels hidden; its scale text comes from the tvMax,
     * tvMid and tvMin quote labels filled in updatalineChart3.
     */
    fun initChartQuote(){
        val tf = Typeface.createFromAsset(activity.assets, "OpenSans-Regular.ttf");
        chartQuote.setDescription("")
        chartQuote.setNoDataText("")
        chartQuote.setNoDataTextDescription("")
        chartQuote.setNoDataTextDescriptionColor(activity!!.resources.getColor(R.color.gray_66))
        chartQuote.setDoubleTapToZoomEnabled(false)
        chartQuote.setDragEnabled(true)
        chartQuote.setPinchZoom(false)
        chartQuote.setScaleEnabled(false)//禁止缩放
        chartQuote.setTouchEnabled(true)
        chartQuote.setHighlightPerTapEnabled(true)
        chartQuote.setDrawGridBackground(false);
        chartQuote.setOnChartGestureListener(this)
        chartQuote.setDrawHighlightLable(true)
        chartQuote.setViewPortOffsets(DanWeiUtil.dp2px(40).toFloat(), 0f, 0f, 0f)
        chartQuote.setOnChartValueSelectedListener(object : OnChartValueSelectedListener{
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                updateIndicator(chartQuote, e)
            }

            override fun onNothingSelected() {

            }
        })
        //y轴
        val leftAxis = chartQuote.getAxisLeft()
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLabels(false);
        val rightAxis = chartQuote.getAxisRight()
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawLabels(false);
        //x轴
        val xAxis = chartQuote.getXAxis()
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawBorderLable(false)
        xAxis.setDrawLabels(false);
        val mLegend = chartQuote.getLegend()
        mLegend.setEnabled(false)
    }

    /**
     * The only chart of the three that draws x labels; they sit at the bottom, and the extra 20dp
     * bottom offset reserves room for them while the 40dp left offset matches the other charts.
     */
    fun initChartZijin(){
        val tf = Typeface.createFromAsset(activity.assets, "OpenSans-Regular.ttf");
        // no description text
        chartZijin.setDescription("")
        chartZijin.setNoDataText("")
        chartZijin.setNoDataTextDescription("")
        // enable touch gestures
        chartZijin.setDoubleTapToZoomEnabled(false)
        // enable dragging
        chartZijin.setDragEnabled(true)
        chartZijin.setPinchZoom(false)
        chartZijin.setScaleEnabled(false)//禁止缩放
        chartZijin.setHighlightPerTapEnabled(true)
        chartZijin.setDrawGridBackground(false);
        chartZijin.setOnChartGestureListener(this)
        chartZijin.setDrawHighlightLable(true)
        chartZijin.setViewPortOffsets(DanWeiUtil.dp2px(40).toFloat(), 0f, 0f, DanWeiUtil.dp2px(20).toFloat())
        chartZijin.setOnChartValueSelectedListener(object : OnChartValueSelectedListener{
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                updateIndicator(chartZijin, e)
            }
            override fun onNothingSelected() {
            }
        })
        val leftAxis = chartZijin.getAxisLeft()
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLabels(false);
        val rightAxis = chartZijin.getAxisRight()
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawLabels(false);

        val xAxis = chartZijin.getXAxis()
        xAxis.setTypeface(tf)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.setTextSize(10f)
        xAxis.setTextColor(activity!!.resources.getColor(R.color.gray_99))
        xAxis.setAxisLineWidth(0.5f)
        xAxis.setAxisLineColor(activity!!.resources.getColor(R.color.color_white))
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setDrawBorderLable(true)
        // Border labels use a "00/00" pattern, the same shape as the "MM/dd" labels produced
        // elsewhere in this class.
        xAxis.setBorderLableFormat("00/00")

        val mLegend = chartZijin.getLegend()
        mLegend.setEnabled(false)
    }

    /**
     * A null effect is replaced by an empty Effect, so the chart still gets data and an axis range
     * instead of throwing.
     */
    public fun updateChart1(effect1: Effect?) {
        var effect = effect1
        if (effect == null) effect = Effect()
        val lefetAxis = chartEffect.getAxisLeft()
        // The left axis is pinned from 0 to max, so the mid label is simply max / 2, e.g. max 8
        // gives "4.00".
        lefetAxis.setAxisMinValue(0f)
        lefetAxis.setAxisMaxValue(effect!!.max)
        tvMaxEffect.text = String.format("%.2f", effect!!.max)
        tvMidEffect.text = String.format("%.2f", effect!!.max / 2)
        var combineData = genCombinedData(effect!!)
        chartEffect.data = combineData
        chartEffect.invalidate()
    }


    /**
     * Builds one x label, one line point and one candle per payload day, in payload order, with
     * the list index used as the x index. A null payload gives an empty CombinedData with no x
     * values.
     */
    private fun genCombinedData(effect: Effect): CombinedData {
        val payloads = effect!!.payload
        val combinedData: CombinedData
        if (payloads == null) {
            combinedData = CombinedData()
        } else {
            val format = SimpleDateFormat("MM/dd")
            val xVals = ArrayList<String>()
            val values1 = ArrayList<Entry>()
            val candleEntry1 = ArrayList<CandleEntry>()

            val size = payloads.size
            for (i in 0 until size) {
                val dayPayload = payloads[i]

                val x = ChartUtil.getDateString(dayPayload.date, "MM/dd")
                xVals.add(x)
                // Each candle is built as high y, low 0, open y, close 0, so it spans from 0 up to
                // the value: effect 0.05 gives y 5, a candle from 5 down to 0 and a line point at
                // 5.
                val y = (dayPayload.effect * 100).toFloat()
                values1.add(Entry(y, i))
                candleEntry1.add(CandleEntry(i, y, 0f, y, 0f))
            }
            combinedData = CombinedData(xVals)
            combinedData.setData(generateCandleData(xVals, candleEntry1))
            combinedData.setData(generateLineData(xVals, values1))
        }
        return combinedData
    }

    /**
     * The line and the candles both depend on the left axis, so they share one scale; values are
     * not drawn as text, and the highlight shows only a vertical line.
     */
    private fun generateLineData(xVals: List<String>, values1: ArrayList<Entry>): LineData {
        val set1 = LineDataSet(values1, "")
        set1.color = activity!!.resources.getColor(R.color.orange_ff87)
        set1.lineWidth = 1f
        set1.setCircleColor(activity!!.resources.getColor(R.color.orange_ff87))
        set1.setHighlightEnabled(true)
        set1.circleRadius = 3f
        set1.setCircleColorHole(activity!!.resources.getColor(R.color.orange_ff87))
        set1.setDrawValues(false)
        set1.setFillColor(activity!!.resources.getColor(R.color.orange_ff87))
        set1.setDrawCubic(false)
        set1.setValueFormatter(ValueFormatter { value, entry, dataSetIndex, viewPortHandler -> String.format("%.2f", value) })
        set1.valueTextSize = 10f
        set1.setHighlightLineWidth(0.5f)
        set1.setHighlightEnabled(true)
        set1.setDrawHorizontalHighlightIndicator(false)
        set1.valueTextColor = activity!!.resources.getColor(R.color.gray_99)
        set1.setHighLightColor(App.instance.resources.getColor(R.color.color_black))
        set1.axisDependency = YAxis.AxisDependency.LEFT
        return LineData(xVals, set1)
    }

    @SuppressLint("NewApi")
    private fun generateCandleData(xVals: List<String>, values1: ArrayList<CandleEntry>): CandleData {
        val set1 = CandleDataSet(values1, "")
        set1.color = activity!!.resources.getColor(R.color.orange_ffb9)
        set1.setDrawValues(false)

        set1.barSpace = 0.3f
        set1.setShadowColorSameAsCandle(true)
        set1.shadowWidth = 0f
        set1.axisDependency = YAxis.AxisDependency.LEFT

        set1.decreasingPaintStyle = Paint.Style.FILL
        set1.increasingPaintStyle = Paint.Style.STROKE
        set1.setHighlightLineWidth(0.5f)
        set1.setHighlightEnabled(true)
        set1.setDrawHorizontalHighlightIndicator(false)

        set1.increasingColor = activity!!.resources.getColor(R.color.orange_ffb9)
        set1.decreasingColor = activity!!.resources.getColor(R.color.orange_ffb9)
        set1.neutralColor = activity!!.resources.getColor(R.color.orange_ffb9)
        set1.setHighLightColor(App.instance.resources.getColor(R.color.color_black))
        return CandleData(xVals, set1)
    }

    /**
     * 更新资金走势图
     */
    public fun updatalineChart2(bean: L2StatBean) {
        val axisl = chartZijin.getAxisLeft()
        axisl.setAxisMaxValue(bean.l2Stat!!.absZhuLiZiJinE!!.toFloat())
        axisl.setAxisMinValue(-bean.l2Stat!!.absZhuLiZiJinE!!.toFloat())
        val strVal = StockUtil.coverUnit(bean.l2Stat!!.absZhuLiZiJinE!!)
        tvMaxZijin.text = "" + strVal
        tvMinZijin.text = "-" + strVal
        chartZijin.data = ChartUtil.createCombinedData(activity, 30, bean)
        // The candle spacing is set again after the data is built, to the same 0.3 used on the
        // effect chart.
        if(chartZijin.candleData != null && chartZijin.candleData.dataSetCount > 0){
            val candleDataSet = chartZijin.candleData.getDataSetByIndex(0)
            (candleDataSet as CandleDataSet).barSpace = 0.3f
        }
        chartZijin.invalidate()
    }

    /**
     * A null entry restores the newest values. Otherwise only the readout belonging to the touched
     * chart changes: the effect value is already multiplied by 100 and only gets a "%", and the L2
     * value is truncated to a Long before coverUnit.
     */
    fun updateIndicator(chart: Chart<*>, e: Entry?){
        if(e == null){
            updateIndicator()
        }else{
            if(chart === chartEffect){
                tvEffect.text = String.format("%.2f", e.`val`) + "%"
            }else if(chart === chartZijin){
                tvZijin.text = StockUtil.coverUnit(e.`val`.toLong())
            }else{
                // On the candle chart the change is measured against the previous candle; the
                // first candle has no previous one in the chart, so the k-line list is searched
                // instead.
                val current = e.xIndex
                if(current < 1){
                    // The loop runs i from 0 to size - 3, so both i + 1 and i + 2 stay inside the
                    // list; with fewer than three k-lines it never runs and the readout is left
                    // unchanged.
                    val kDaysSize :Int = kDayBean!!.kLine!!.data!!.size - 2 -1
                    if(0 <= kDaysSize){
                        for (i in 0..kDaysSize){
                            val xValue = ChartUtil.getDateString(ChartUtil.getDate(i), "MM/dd")
                            // A match is made either on the label of ChartUtil.getDate(i) against
                            // the selected column's label, or on getDate(i + 2) against the label
                            // two columns to the right. Either match uses the closes at i and i +
                            // 1, and the first match ends the method.
                            if(xValue == chartQuote.getXValue(current)){
                                val j = kDayBean!!.kLine!!.data!!.get(i).shouPanJia
                                val j2 = kDayBean!!.kLine!!.data!!.get(i + 1).shouPanJia
                                StockUtil.setZhangfuText(tvZhangfu, ((j2 - j) / j * 100).toFloat(), 0)
                                return
                            }else{
                                val xValue2 = ChartUtil.getDateString(ChartUtil.getDate(i + 2), "MM/dd")
                                if (xValue2 == chartQuote.getXValue(current + 2)) {
                                    val j = kDayBean!!.kLine!!.data!!.get(i).shouPanJia
                                    val j2 = kDayBean!!.kLine!!.data!!.get(i + 1).shouPanJia
                                    StockUtil.setZhangfuText(tvZhangfu, ((j2 - j) / j * 100).toFloat(), 0)
                                    return
                                }else if(i == kDaysSize){
                                    return
                                }
                            }
                        }
                    }
                }else{
                    // For xIndex 1 or more the previous candle's close is the base, e.g. 20.00
                    // followed by 21.00 gives (21 - 20) / 20 * 100 = 5.
                    val y = (chartQuote.candleData.getDataSetByIndex(0) as ICandleDataSet).getEntryForXIndex(e.xIndex - 1)!!.close;
                    val y2 = (chartQuote.candleData.getDataSetByIndex(0) as ICandleDataSet).getEntryForXIndex(e.xIndex)!!.close;
                    StockUtil.setZhangfuText(tvZhangfu, ((y2 - y) / y * 100).toFloat(), 0)
                }
            }
        }
    }

    /**
     * The data is always replaced, but the labels and notifyDataSetChanged run only when the bean
     * has at least one k-line. With yMax 12 and yMin 10, the mid label shows 11.00.
     */
    public fun updatalineChart3(bean: KLineBean?){
        chartQuote.data = ChartUtil.createCandleDataWithEnd(activity, 30, bean)
        if (bean != null && bean.kLine != null && bean.kLine!!.data != null && bean.kLine!!.data!!.size > 0) {
            val max = chartQuote.yMax
            val min = chartQuote.yMin
            tvMaxQuote.text = String.format("%.2f", max)
            tvMidQuote.text = String.format("%.2f", (max + min) / 2)
            tvMinQuote.text = String.format("%.2f", min)
            chartQuote.notifyDataSetChanged()
        }
        chartQuote.invalidate()
    }

    /**
     * The charts' onNothingSelected callbacks are empty, so after clearing the three highlights
     * the readouts are restored here with updateIndicator().
     */
    public fun hightLight(h: Highlight?){
            chartQuote.highlightValue(null, true)
        chartEffect.highlightValue(null, true)
        chartZijin.highlightValue(null, true)
        updateIndicator()
    }

    /**
     * The same touch coordinates are applied to all three charts, and each highlight triggers that
     * chart's value-selected listener, so all three readouts follow one finger.
     */
    override fun onChartGestureStart(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        var h: Highlight? =  chartEffect.getHighlightByTouchPoint(me.getX(), me.getY());
        chartEffect.highlightValue(h, true);
        h =  chartQuote.getHighlightByTouchPoint(me.getX(), me.getY());
        chartQuote.highlightValue(h, true);
        h =  chartZijin.getHighlightByTouchPoint(me.getX(), me.getY());
        chartZijin.highlightValue(h, true);
    }

    /**
     * After re-highlighting at the lift point, touch interception goes back to each parent. The
     * pending clear is removed before the new one is posted, so only the latest gesture's clear
     * runs, 500 ms later.
     */
    override fun onChartGestureEnd(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        var h: Highlight? =  chartEffect.getHighlightByTouchPoint(me.getX(), me.getY());
        chartEffect.highlightValue(h, true);
        val parent : ViewParent = chartEffect.getParent()
        parent.requestDisallowInterceptTouchEvent(false);
        h =  chartQuote.getHighlightByTouchPoint(me.getX(), me.getY());
        chartQuote.highlightValue(h, true);
        val parent2 : ViewParent = chartQuote.getParent()
        parent2.requestDisallowInterceptTouchEvent(false);
        h =  chartZijin.getHighlightByTouchPoint(me.getX(), me.getY());
        chartZijin.highlightValue(h, true);
        val parent3 : ViewParent = chartZijin.getParent()
        parent3.requestDisallowInterceptTouchEvent(false)
        hightLightHandler.removeCallbacks(hightLightTask)
        hightLightHandler.postDelayed(hightLightTask, 500)
    }

    /**
     * Stops each chart's parent from intercepting touches, so a drag after a long press moves the
     * highlight instead of scrolling the parent; onChartGestureEnd gives interception back.
     */
    override fun onChartLongPressed(chart: Chart<*>, me: MotionEvent) {
        var h: Highlight? =  chartEffect.getHighlightByTouchPoint(me.getX(), me.getY());
        chartEffect.highlightValue(h, true);
        chartEffect.getParent().requestDisallowInterceptTouchEvent(true);

        h =  chartQuote.getHighlightByTouchPoint(me.getX(), me.getY());
        chartQuote.highlightValue(h, true);
        chartQuote.getParent().requestDisallowInterceptTouchEvent(true);

        h =  chartZijin.getHighlightByTouchPoint(me.getX(), me.getY());
        chartZijin.highlightValue(h, true);
        chartZijin.getParent().requestDisallowInterceptTouchEvent(true);

    }

    /**
     * The remaining callbacks do nothing, so double taps, single taps, flings, scales and
     * translations leave the highlights and readouts unchanged.
     */
    override fun onChartDoubleTapped(chart: Chart<*>, me: MotionEvent) {

    }

    override fun onChartSingleTapped(chart: Chart<*>, me: MotionEvent) {

    }

    override fun onChartFling(chart: Chart<*>, me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {

    }

    override fun onChartScale(chart: Chart<*>, me: MotionEvent, scaleX: Float, scaleY: Float) {

    }

    override fun onChartTranslate(chart: Chart<*>, me: MotionEvent, dX: Float, dY: Float) {

    }

}
