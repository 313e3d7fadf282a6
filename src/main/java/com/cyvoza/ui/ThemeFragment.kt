/*
 * Shows one theme out of a list handed in through the arguments, with three aligned charts: daily
 * effect history, daily index closes and block fund flow, plus a polled stock list and a news
 * list. The pre and next arrows step through the list and wrap at both ends, and each step or
 * resume runs update, which clears the charts and fires six independent requests. Their results
 * arrive on the main thread, are stored in fields and redrawn, and updateIndicator rereads all
 * three stored responses to fill the header values. A touch on any chart highlights the same touch
 * point on all three; 500 ms after the gesture ends the highlights are cleared and the latest
 * values return. onPause stops the effect-list request and the quote polling that onResume
 * restarts.
 */
package com.cyvoza.ui

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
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
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyvoza.comm.util.Trace
import com.cyvoza.service.PullApi
import com.cyvoza.strongstock.App
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.BlockStat
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.BlockStatBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Effect
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectVal
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.QidHelper
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.ThemeBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews
import com.cyvoza.strongstock.home.intelligency.cyvoza.view.ObsevableScrollView
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.view.HeightExpandableListView
import com.cyvoza.util.ChartUtil
import com.cyvoza.util.StockUtil

import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

/**
 * Registers itself as the gesture listener of all three charts, so every touch on any chart
 * reaches the gesture callbacks below.
 */
class ThemeFragment : AbsFragment(), OnChartGestureListener {
    var toolbarBack: ImageView? = null
    var ivPre: ImageView? = null
    var toolbarTitle: TextView? = null
    var toolbarTitle2: TextView? = null
    var ivNext: ImageView? = null
    var customObservableScroll: ObsevableScrollView? = null
    var tvEffectPage: TextView? = null
    var tvRank: TextView? = null
    var tvZhang: TextView? = null
    var tvDie: TextView? = null
    var tvPing: TextView? = null
    var llEffectText: LinearLayout? = null
    var tvEffect: TextView? = null
    var llZf: LinearLayout? = null
    var tvZhishu: TextView? = null
    var llZjlf: LinearLayout? = null
    var tvZijin: TextView? = null
    var chartEffect: CombinedChart? = null
    var chartQuote: LineChart? = null
    var chartZijin: CandleStickChart? = null

    var lvStock: HeightExpandableListView? = null
    var lvNews: HeightExpandableListView? = null
    lateinit var imgInfluenceLevel: ImageView
    var layoutMore: LinearLayout? = null
    var qidHelper = QidHelper(ThemeFragment::class.java.simpleName)
    /**
     * Latest effect history; its payload's last element feeds the header effect value and the
     * whole payload feeds the effect chart.
     */
    var mEffect = Effect()
    /**
     * Latest daily K-line response; updateIndicator shows the close of its last bar.
     */
    var kDayBean = KLineBean()
    /**
     * Latest block statistics; its last data item gives the header fund value and its ziJinJingE
     * sets the fund chart's symmetric axis range.
     */
    var blockStatBean = BlockStatBean()
    /**
     * Rows are stock codes only; each row looks up its effect in effectMap and its quote in
     * eventMap by that code.
     */
    val stockAdapter = ListAdapter<String>({ StockHolder() })
    val newsAdapter = ListAdapter<TopNews>({ NewsHolder() })
    override val containerViewId: Int
        get() = R.layout.sogu_fragment_theme

    internal var entry: Entry? = null
    var tvMaxEffect: TextView? = null
    var tvMidEffect: TextView? = null
    var tvMinEffect: TextView? = null
    var tvMaxQuote: TextView? = null
    var tvMidQuote: TextView? = null
    var tvMinQuote: TextView? = null
    var tvMaxZijin: TextView? = null
    var tvMidZijin: TextView? = null
    var tvMinZijin: TextView? = null
    /**
     * The themes that can be browsed; filled from the "list" argument in onCreate.
     */
    var datalist: ArrayList<ThemeBean> = ArrayList()
    /**
     * Index into datalist of the theme on screen; arrows move it, and onResume and the news click
     * read it.
     */
    var position: Int = 0

    /**
     * Arguments must be set by newInstance: "idx" falls back to the current position (0) if
     * absent, while a missing "list" makes the cast fail.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = arguments.getInt("idx", position)
        datalist = arguments.getSerializable("list") as ArrayList<ThemeBean>
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds every view once the layout exists; views missing from the layout stay null and are
        // skipped by the ?. calls later. tvZhang binds to tv_rate and tvPing to tv_pin.
        tvMaxEffect = findViewById(R.id.tv_max_effect) as TextView?
        tvMidEffect = findViewById(R.id.tv_mid_effect) as TextView?
        tvMinEffect = findViewById(R.id.tv_min_effect) as TextView?
        tvMaxQuote = findViewById(R.id.tv_max_quote) as TextView?
        tvMidQuote = findViewById(R.id.tv_mid_quote) as TextView?
        tvMinQuote = findViewById(R.id.tv_min_quote) as TextView?
        tvMaxZijin = findViewById(R.id.tv_max_zijin) as TextView?
        tvMidZijin = findViewById(R.id.tv_mid_zijin) as TextView?
        tvMinZijin = findViewById(R.id.tv_min_zijin) as TextView?
        toolbarBack = findViewById(R.id.toolbar_back) as ImageView?
        ivPre = findViewById(R.id.iv_pre) as ImageView?
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView?
        toolbarTitle2 = findViewById(R.id.toolbar_title2) as TextView?
        ivNext = findViewById(R.id.iv_next) as ImageView?
        customObservableScroll = findViewById(R.id.customObservableScroll) as ObsevableScrollView?
        tvEffectPage = findViewById(R.id.tv_effect_page) as TextView?
        tvRank = findViewById(R.id.tv_rank) as TextView?
        tvZhang = findViewById(R.id.tv_rate) as TextView?
        tvDie = findViewById(R.id.tv_die) as TextView?
        tvPing = findViewById(R.id.tv_pin) as TextView?
        llEffectText = findViewById(R.id.ll_effect_text) as LinearLayout?
        tvEffect = findViewById(R.id.tv_effect) as TextView?
        llZf = findViewById(R.id.ll_zf) as LinearLayout?
        tvZhishu = findViewById(R.id.tv_zhishu) as TextView?
        llZjlf = findViewById(R.id.ll_zjlf) as LinearLayout?
        tvZijin = findViewById(R.id.tv_zijin) as TextView?
        chartEffect = findViewById(R.id.chart_effect) as CombinedChart?
        chartQuote = findViewById(R.id.chart_quote) as LineChart?
        chartZijin = findViewById(R.id.chart_zijin) as CandleStickChart?
        lvStock = findViewById(R.id.lv_stock) as HeightExpandableListView?
        lvNews = findViewById(R.id.lv_news) as HeightExpandableListView?
        imgInfluenceLevel = findViewById(R.id.img_influence_level) as ImageView
        layoutMore = findViewById(R.id.layout_more) as LinearLayout

        // Adapters are attached before any request can complete, so their notifyDataSetChanged
        // calls reach the lists.
        lvStock?.setAdapter(stockAdapter)
        lvNews?.setAdapter(newsAdapter)
        lvStock?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            // position1 is the tapped row; the fragment's own position is not involved here.
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position1: Int, l: Long) {
                // Hands over a copy, so reqEffectList clearing and refilling the adapter list
                // later does not change what startQuote received.
                val list = ArrayList<String>()
                list.addAll(stockAdapter.dataList)
                mainView?.startQuote(list, position1)
            }
        })
        lvNews?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            // Opens the tapped article with the name and code of the theme on screen; a failed
            // cast, bad index or null activity is only logged.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                try {
                    val itemData = newsAdapter.getItem(pos) as TopNews
                    val bean = datalist[position]
                    UiWebActivity.start(mActivity!!, itemData, bean.name, bean.eCode)
                } catch (e: Exception) {
                    Trace.e(TAG, "", e)
                }

            }
        })
        setBack(true)
        // Charts are configured before update runs from onResume, so data always lands on a chart
        // that is already set up.
        initChartEffect()
        initChartQuote()
        initChartZijin()

        // Each chart is paired with the other two, one as binder and one as sub binder, so every
        // chart refers to both of its neighbours.
        chartEffect?.setBinderChar(chartZijin)
        chartEffect?.setSubBinderChart(chartQuote)

        chartZijin?.setBinderChar(chartEffect)
        chartZijin?.setSubBinderChart(chartQuote)

        chartQuote?.setBinderChar(chartEffect)
        chartQuote?.setSubBinderChart(chartZijin)

        // With zero or one theme there is nothing to step to, so both arrows are hidden.
        if (datalist.size <= 1) {
            findViewById(R.id.iv_pre)?.visibility = View.GONE
            findViewById(R.id.iv_next)?.visibility = View.GONE
        }
        findViewById(R.id.iv_pre)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Steps back and wraps from the first to the last theme: with 5 themes, 0 becomes
                // -1 and then 4.
                position--
                if (position < 0) {
                    position = datalist.size - 1
                }
                val bean = datalist[position]
                update(position, bean)
            }
        })
        findViewById(R.id.iv_next)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Steps forward and wraps from the last to the first theme: with 5 themes, 4
                // becomes 5 and then 0.
                position++
                if (position > datalist.size - 1) {
                    position = 0
                }
                val bean = datalist[position]
                update(position, bean)
            }
        })
    }

    /**
     * Fills the three header values from the last element of each stored response. Each block has
     * its own try, so an empty list (index -1) or missing data leaves only that value unchanged
     * and the other two still update.
     */
    fun updateIndicator() {
        try {
            val effectList = mEffect.payload
            val ep = effectList[effectList.size - 1]
            tvEffect?.let {
                // Effect is stored as a fraction: 0.1234 becomes 12.34 and shows as "12.34%".
                it.text = "${String.format("%.2f", (ep.effect * 100))}%"
            }
        } catch (e: Exception) {
        }

        try {
            val klineList = kDayBean.kLine.data
            val kLineData = klineList[klineList.size - 1]
            tvZhishu?.let {
                // The last bar's close, rounded to two decimals: 3125.678 shows as "3125.68".
                it.text = "${String.format("%.2f", (kLineData.shouPanJia))}"
            }
        } catch (e: Exception) {

        }

        try {
            val l2statList = blockStatBean.blockStat.data
            tvZijin?.let {
                // The last block item must be a BlockStat.StatData; its fund value goes through
                // StockUtil.coverUnit before it is shown.
                it.text = "${StockUtil.coverUnit((l2statList[l2statList.size - 1] as BlockStat.StatData).ziJinJingE)}"
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Shows the theme at the given index: resets the header, clears the charts and highlights,
     * then asks for all data again. Everything is wrapped so one failing step is logged instead of
     * crashing the arrow click or onResume.
     */
    internal fun update(position: Int, bean: ThemeBean) {
        try {
            setTitle(bean.name)
            var effect = 0.0
            // An effect that does not parse is logged and treated as 0.0, so the page shows
            // "0.00%"; "0.0567" shows as "5.67%".
            try {
                effect = java.lang.Double.parseDouble(bean.effect)
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }

            // The up, down and flat counts show 0 until reqRank answers for this theme.
            tvZhang?.text = "0"
            tvDie?.text = "0"
            tvPing?.text = "0"
            tvEffectPage?.text = "${String.format("%.2f", (effect * 100.0f))}%"
            // The rank is one-based, so position 0 is passed as 1 together with the 2 that
            // StringUtils.int2Str receives.
            tvRank?.text = StringUtils.int2Str(position + 1, 2)
            toolbarTitle2?.text = bean.eCode
            // The listener is set again on each update so it captures this theme, and it only
            // opens the list screen when the stock list has rows.
            layoutMore?.setOnClickListener {
                if (stockAdapter.count > 0) {
                    UiChenfActivity.start(mActivity!!, bean.name, bean.eCode)
                }
            }
            // The first theme gets level 1, the second level 2 and every later theme level 3.
            when (position) {
                0 -> {
                    imgInfluenceLevel.setImageResource(R.mipmap.influence_level_1)
                }
                1 -> {
                    imgInfluenceLevel.setImageResource(R.mipmap.influence_level_2)
                }
                else -> {
                    imgInfluenceLevel.setImageResource(R.mipmap.influence_level_3)
                }
            }
            // Empties the quote and fund charts and clears all highlights before the new data
            // arrives; hightLight also rewrites the header from the stored responses.
            updataLineChart2(null)
            updataLineChart3(null)
            hightLight(null)

            // The six requests run independently and may finish in any order; each handler redraws
            // only its own part, and the three chart handlers also call updateIndicator.
            reqRank(bean.eCode)
            reqEffect(bean.eCode)
            reqEffectList(bean.eCode)
            reqNews(bean.eCode)
            // The K-line request uses the theme code, while the block request uses the theme name.
            reqKline(bean)
            reqBlock(bean)

        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }

    }

    /**
     * hightLightHandler and hightLightTask delay the clearing of highlights after a gesture ends.
     */
    internal var hightLightHandler = Handler()
    internal var hightLightRunnable = { hightLight(null) }
    /**
     * One fixed Runnable instance, so removeCallbacks can cancel a pending clear; it calls
     * hightLightRunnable each time it runs, so replacing that lambda changes what runs.
     */
    private val hightLightTask = Runnable { hightLightRunnable() }

    /**
     * Fetches block statistics by theme name with 50, off the main thread, then stores the result,
     * redraws the fund chart and refreshes the header; a failure is only logged and the old data
     * stays.
     */
    internal fun reqBlock(bean: ThemeBean) {
        PullApi.getInstance(application)
                .blockstat(bean.name, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = {
                            blockStatBean = it
                            updataLineChart3(blockStatBean)
                            updateIndicator()
                        },
                        onError = { t ->
                            Trace.e(TAG, "req block failed: ", t)
                        }
                )
    }

    /**
     * Fetches the daily K-line for the theme code, stores it, redraws the quote chart and
     * refreshes the header; a failure is only logged.
     */
    internal fun reqKline(bean: ThemeBean) {
        PullApi.getInstance(application)
                .kline(bean.eCode, "1day", -1, -50, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = {
                            kDayBean = it
                            updataLineChart2(kDayBean)
                            updateIndicator()
                        },
                        onError = { t ->
                            Trace.e(TAG, "req k line: ", t)
                        }
                )
    }

    /**
     * Fills the up, down and flat counts from the payload map; a null response or one that is not
     * ok leaves the zeros set by update.
     */
    private fun reqRank(eCode: String) {
        Http.getService(application)
                .themeStocksChg(eCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = {
                            if (it != null) {
                                if (it.isOk) {
                                    val map = it.payload
                                    try {
                                        // A key missing from the map gives null, and "" + null
                                        // makes the text "null".
                                        val zhang = map["zhang"]
                                        val die = map["die"]
                                        val ping = map["ping"]
                                        tvZhang?.setText("" + zhang)
                                        tvDie?.setText("" + die)
                                        tvPing?.setText("" + ping)

                                    } catch (e: Exception) {
                                        Trace.e(TAG, "", e)
                                    }
                                }
                            }
                        },
                        onError = { t ->
                            Trace.e(TAG, "req rank failed: ", t)
                        }
                )
    }

    /**
     * Fetches the effect history with 50 and copies its payload into the existing mEffect, so
     * updateChart1 and updateIndicator both read the new values; a response that is not ok changes
     * nothing.
     */
    fun reqEffect(obj: String) {
        Http.getService(application)
                .singleEffect(obj, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = {
                            if (it != null) {
                                if (it.isOk()) {
                                    mEffect.payload = it.payload
                                    updateChart1(mEffect)
                                    updateIndicator()
                                }
                            }
                        },
                        onError = { t ->
                            Trace.e(TAG, "req effect failed: ", t)
                        }
                )
    }

    /**
     * Fetches the theme's stocks with 0 and 6 and keeps the subscription so onPause can cancel it.
     * The adapter list is cleared first, so a response that is not ok leaves the list empty and
     * hides the more button.
     */
    private fun reqEffectList(obj: String) {
        effectListSub = Http.getService(application)
                .themeStocks(obj, 0, 6)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = {
                            stockAdapter.dataList.clear()
                            if (it.isOk) {
                                val list = it.payload
                                if (list != null) {
                                    val buffer = StringBuffer()
                                    for (bean in list) {
                                        buffer.append(bean.eCode + ",")
                                        // Records each stock's effect under its code so
                                        // StockHolder can show it before any quote arrives.
                                        effectMap.put(bean.eCode, bean.effect)
                                        stockAdapter.dataList.add(bean.eCode)
                                    }
                                    // Stops the old polling before starting one for the new codes,
                                    // so only one polling subscription is alive at a time.
                                    unSub()
                                    doSub(list)
                                }

                            }
                            stockAdapter.notifyDataSetChanged()
                            layoutMore?.visibility = if (stockAdapter.count > 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        },
                        onError = { t ->
                            Trace.e(TAG, "req effect list failed: ", t)
                        }
                )
    }

    /**
     * Requests news for the theme code with ".index" appended, so code "X" asks for "X.index".
     * Only a message of "ok" replaces the list; any other answer leaves the previous news on
     * screen.
     */
    fun reqNews(obj: String) {
        Http.getService(application)
                .getNewsAction(obj + ".index")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if (it.message == "ok") {
                                newsAdapter.dataList = it.payload
                                newsAdapter.notifyDataSetChanged()
                                val ids = ArrayList<Any?>()
                                for (x in it.payload) {
                                    ids.add(x.id)
                                }
                            }
                        },
                        onError = { t ->
                            Trace.e(TAG, "req news failed: ", t)
                        }
                )
    }

    // Polls quote data for the listed stocks at a fixed interval
    internal fun doSub(list: List<EffectVal>) {
        // The initial delay of 0 makes the first quote request fire at once, then every
        // MS_REFRESH_STKDATA seconds. A failed request is skipped, and polling goes on with the
        // next tick.
        subscription = Observable.interval(0, Consts.MS_REFRESH_STKDATA.toLong(), TimeUnit.SECONDS)
                .flatMap({ t: Long? -> PullApi.getInstance(application).stkdata(StockUtil.formatEffectVals(list)).onErrorResumeNext(Observable.empty()) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = { stkData ->
                            stkData.data?.repDataStkData?.forEach { item ->
                                eventMap.put(item.obj, item)
                            }
                            stockAdapter.notifyDataSetChanged()
                        },
                        onError = { t ->
                            Trace.e(TAG, "stkdata failed: ", t)
                        }
                )
    }

    /**
     * The polling started by doSub; unSub and onPause cancel it.
     */
    internal var subscription: Subscription? = null
    /**
     * The pending reqEffectList request, cancelled in onPause.
     */
    private var effectListSub: Subscription? = null
    /**
     * Latest quote per stock code, overwritten on every polling tick and read by StockHolder.
     */
    internal val eventMap = HashMap<String, StkData.Data.RepDataStkData>()
    /**
     * Effect fraction per stock code from reqEffectList, read by StockHolder.
     */
    internal var effectMap: MutableMap<String, Double> = HashMap<String, Double>()


    /**
     * Cancels the polling; the field keeps the old Subscription, and unsubscribing an RxJava
     * Subscription again has no further effect.
     */
    internal fun unSub() {
        if (subscription != null) {
            subscription?.let {
                it.unsubscribe()
            }
        }
    }

    /**
     * Reloads the current theme each time the fragment comes back, which restarts the requests and
     * polling that onPause stopped.
     */
    override fun onResume() {
        super.onResume()
        val bean = datalist[position]
        update(position, bean)
    }

    /**
     * Stops the effect-list request and the repeating quote polling while the fragment is not
     * visible.
     */
    override fun onPause() {
        super.onPause()
        effectListSub?.unsubscribe()
        unSub()
    }

    /**
     * Configures the effect chart: no zoom, scaling or double tap, but drag and tap highlighting
     * stay on. All axes and the legend are hidden because the max and mid values are shown in
     * separate text views.
     */
    private fun initChartEffect() {
        val activity = getActivity()
        Typeface.createFromAsset(activity.getAssets(),
                "OpenSans-Regular.ttf")

        chartEffect?.setDescription("")
        chartEffect?.setNoDataText("")
        chartEffect?.setNoDataTextDescription("")
        chartEffect?.setNoDataTextDescriptionColor(activity.getResources().getColor(R.color.gray_99))
        chartEffect?.setDoubleTapToZoomEnabled(false)
        chartEffect?.setTouchEnabled(true)
        chartEffect?.setDragEnabled(true)
        chartEffect?.setPinchZoom(false)
        chartEffect?.setScaleEnabled(false)
        chartEffect?.setHighlightPerTapEnabled(true)
        chartEffect?.setDragDecelerationEnabled(false)
        chartEffect?.setDrawHighlightLable(true)
        chartEffect?.setDrawGridBackground(false)
        // All three charts use the same dp_40 left offset and 0 right offset, so their plot areas
        // start at the same horizontal position.
        chartEffect?.setViewPortOffsets(activity.getResources().getDimension(R.dimen.dp_40),
                0f, 0f, 0f)
        // A tapped value is shown in the header through updateIndicator(chart, entry).
        chartEffect?.setOnChartValueSelectedListener(
                object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                        updateIndicator(chartEffect!!, e)

                    }

                    override fun onNothingSelected() {
                    }
                })
        chartEffect?.setOnChartGestureListener(this)

        // CANDLE is listed before LINE, so the line is drawn over the bars.
        chartEffect?.setDrawOrder(arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER))

        var tvAmLeft: YAxis? = null
        var tvAmRight: YAxis? = null
        var xVAxis: XAxis? = null
        var legend: Legend? = null
        tvAmLeft = chartEffect?.axisLeft
        tvAmLeft?.setDrawAxisLine(false)
        tvAmLeft?.setDrawZeroLine(false)
        tvAmLeft?.setDrawGridLines(false)
        tvAmLeft?.setDrawLabels(false)

        tvAmRight = chartEffect?.axisRight
        tvAmRight?.setDrawAxisLine(false)
        tvAmRight?.setDrawZeroLine(false)
        tvAmRight?.setDrawGridLines(false)
        tvAmRight?.setDrawLabels(false)

        xVAxis = chartEffect?.xAxis
        xVAxis?.setDrawAxisLine(false)
        xVAxis?.setDrawZeroLine(false)
        xVAxis?.setDrawGridLines(false)
        xVAxis?.setDrawBorderLable(false)
        xVAxis?.setDrawLabels(false)

        legend = chartEffect?.legend
        legend?.setEnabled(false)
    }

    /**
     * Configures the quote chart the same way as the effect chart: drag and highlight on, zoom
     * off, axes, labels and legend hidden.
     */
    fun initChartQuote() {
        val activity = getActivity()
        Typeface.createFromAsset(activity.getAssets(), "OpenSans-Regular.ttf")
        chartQuote?.setDescription("")
        chartQuote?.setNoDataText("")
        chartQuote?.setNoDataTextDescription("")
        chartQuote?.setNoDataTextDescriptionColor(activity.getResources().getColor(R.color.gray_66))
        chartQuote?.setDoubleTapToZoomEnabled(false)
        chartQuote?.setDragEnabled(true)
        chartQuote?.setPinchZoom(false)
        chartQuote?.setScaleEnabled(false)
        chartQuote?.setTouchEnabled(true)
        chartQuote?.setHighlightPerTapEnabled(true)
        chartQuote?.setDrawGridBackground(false)
        // Gestures go to this fragment so the highlight can be mirrored to the other two charts.
        chartQuote?.setOnChartGestureListener(this)
        chartQuote?.setDrawHighlightLable(true)
        chartQuote?.setViewPortOffsets(activity.getResources().getDimension(R.dimen.dp_40),
                0f, 0f, 0f)
        chartQuote?.setOnChartValueSelectedListener(
                object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                        updateIndicator(chartQuote!!, e)
                    }

                    override fun onNothingSelected() {
                    }
                })
        var xVAxis: XAxis? = null
        var redisAxis: YAxis? = null
        var lelisAxis: YAxis? = null
        var legend: Legend? = null
        redisAxis = chartQuote?.axisLeft
        redisAxis?.setDrawAxisLine(false)
        redisAxis?.setDrawZeroLine(false)
        redisAxis?.setDrawGridLines(false)
        redisAxis?.setDrawLabels(false)

        lelisAxis = chartQuote?.axisRight
        lelisAxis?.setDrawAxisLine(false)
        lelisAxis?.setDrawZeroLine(false)
        lelisAxis?.setDrawGridLines(false)
        lelisAxis?.setDrawLabels(false)

        xVAxis = chartQuote?.xAxis
        xVAxis?.setDrawAxisLine(false)
        xVAxis?.setDrawZeroLine(false)
        xVAxis?.setDrawGridLines(false)
        xVAxis?.setDrawBorderLable(false)
        xVAxis?.setDrawLabels(false)

        legend = chartQuote?.legend
        legend?.setEnabled(false)
    }

    /**
     * Configures the fund chart like the other two, except that its x axis draws gray 10-size date
     * labels at the bottom; the extra dp_20 bottom offset leaves room for them.
     */
    fun initChartZijin() {

        val activity = getActivity()
        val tf = Typeface.createFromAsset(activity.getAssets(),
                "OpenSans-Regular.ttf")
        chartZijin?.setDescription("")
        chartZijin?.setNoDataText("")
        chartZijin?.setNoDataTextDescription("")
        chartZijin?.setDoubleTapToZoomEnabled(false)
        chartZijin?.setDragEnabled(true)
        chartZijin?.setPinchZoom(false)
        chartZijin?.setScaleEnabled(false)
        chartZijin?.setHighlightPerTapEnabled(true)
        chartZijin?.setDrawGridBackground(false)
        chartZijin?.setOnChartGestureListener(this)
        chartZijin?.setDrawHighlightLable(true)
        chartZijin?.setViewPortOffsets(activity.getResources().getDimension(R.dimen.dp_40), 0f, 0f, activity.getResources().getDimension(R.dimen.dp_20))
        chartZijin?.setOnChartValueSelectedListener(
                object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                        updateIndicator(chartZijin!!, e)
                    }

                    override fun onNothingSelected() {
                    }
                })

        var redisAxis: YAxis? = null
        var lelisAxis: YAxis? = null
        var xVAxis: XAxis? = null
        var legend: Legend? = null

        redisAxis = chartZijin?.axisLeft
        redisAxis?.setDrawAxisLine(false)
        redisAxis?.setDrawZeroLine(false)
        redisAxis?.setDrawGridLines(false)
        redisAxis?.setDrawLabels(false)

        lelisAxis = chartZijin?.axisRight
        lelisAxis?.setDrawAxisLine(false)
        lelisAxis?.setDrawZeroLine(false)
        lelisAxis?.setDrawGridLines(false)
        lelisAxis?.setDrawLabels(false)

        xVAxis = chartZijin?.xAxis
        xVAxis?.setTypeface(tf)
        xVAxis?.setDrawAxisLine(false)
        xVAxis?.setDrawZeroLine(false)
        xVAxis?.setDrawGridLines(false)
        xVAxis?.setTextSize(10f)
        xVAxis?.setTextColor(activity.getResources().getColor(R.color.gray_99))
        xVAxis?.setAxisLineWidth(0.5f)
        xVAxis?.setAxisLineColor(activity.getResources().getColor(R.color.color_white))

        xVAxis?.setPosition(XAxis.XAxisPosition.BOTTOM)
        xVAxis?.setDrawLabels(true)
        xVAxis?.setAvoidFirstLastClipping(true)
        xVAxis?.setDrawBorderLable(true)
        // Border labels are drawn with the "00/00" format.
        xVAxis?.setBorderLableFormat("00/00")

        legend = chartZijin?.legend
        legend?.setEnabled(false)
    }

    /**
     * Redraws the effect chart; a null effect is replaced by an empty Effect. The left axis runs
     * from 0 to effect.max, with the max and half of it shown as labels, so a max of 12 shows
     * "12.00" and "6.00".
     */
    fun updateChart1(effect: Effect?) {
        val effectValue = effect ?: Effect()
        val lAxis = chartEffect?.axisLeft
        lAxis?.setAxisMinValue(0f)
        lAxis?.setAxisMaxValue(effectValue.max)

        tvMaxEffect?.let {
            it.text = "${String.format("%.2f", (effectValue.max))}"
        }
        tvMidEffect?.let {
            it.text = "${String.format("%.2f", (effectValue.max / 2))}"
        }
        chartEffect?.setData(genCombinedData(effectValue))

        chartEffect?.invalidate()
    }

    /**
     * Builds one bar and one line point per payload item at x index i, labelled with its date as
     * MM/dd. The value is the effect times 100, so 0.035 becomes 3.5. Each bar opens at that value
     * and closes at 0, which draws a bar from 0 up to the value. A null payload gives an empty
     * CombinedData.
     */
    private fun genCombinedData(effect: Effect): CombinedData {
        val data: CombinedData
        val payloads = effect.payload
        if (payloads != null) {
            val xList = ArrayList<String>()
            val entries = ArrayList<Entry>()
            val barEntries = ArrayList<CandleEntry>()
            val len = payloads.size
            for (i in 0..(len - 1)) {
                val payload = payloads[i]
                val label = ChartUtil.getDateString(payload.date, "MM/dd")
                xList.add(label)
                val value = (payload.effect * 100).toFloat()
                entries.add(Entry(value, i))
                barEntries.add(CandleEntry(i, value, 0f, value, 0f))

            }

            data = CombinedData(xList)
            data.setData(
                    generateCandleData(xList, barEntries))
            data.setData(
                    generateLineData(xList, entries))
        } else {
            data = CombinedData()
        }

        return data
    }

    /**
     * Styles the effect line: orange, one pixel wide, small filled circles, no value text, and
     * only a vertical highlight line. It is plotted on the left axis that updateChart1 scales.
     */
    private fun generateLineData(xList: MutableList<String>, entries: ArrayList<Entry>): LineData {

        val set = LineDataSet(entries, "")
        set.color = activity.resources.getColor(R.color.orange_ff87)
        set.lineWidth = 1.0f
        set.setCircleColor(activity.resources.getColor(R.color.orange_ff87))
        set.setHighlightEnabled(true)
        set.circleRadius = 2.0f
        set.setCircleColorHole(activity.resources.getColor(R.color.orange_ff87))
        set.setDrawValues(false)
        set.fillColor = activity.resources.getColor(R.color.orange_ff87)
        set.setDrawCubic(false)
        set.valueFormatter = ValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
            String.format("%.2f", value)
        }
        set.valueTextSize = 10f
        set.highlightLineWidth = 0.5f
        set.setHighlightEnabled(true)
        set.setDrawHorizontalHighlightIndicator(false)
        set.valueTextColor = activity.resources.getColor(R.color.gray_99)
        set.highLightColor = App.instance
                .resources.getColor(R.color.color_black)
        set.axisDependency = YAxis.AxisDependency.LEFT

        return LineData(xList, set);
    }

    /**
     * Styles the effect bars with one orange for every direction. In genCombinedData a positive
     * value opens above its close, so the bar counts as decreasing and is filled; a negative value
     * counts as increasing and is drawn as an outline.
     */
    @SuppressLint("NewApi")
    private fun generateCandleData(xList: List<String>, entries: ArrayList<CandleEntry>): CandleData {

        val set = CandleDataSet(entries, "")
        set.color = activity.resources.getColor(R.color.orange_ffb9)
        set.setDrawValues(false)
        set.barSpace = 0.3f
        set.shadowColorSameAsCandle = true
        set.shadowWidth = 0f
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.decreasingPaintStyle = Paint.Style.FILL
        set.increasingPaintStyle = Paint.Style.STROKE
        set.highlightLineWidth = 0.5f
        set.setHighlightEnabled(true)
        set.setDrawHorizontalHighlightIndicator(false)
        set.increasingColor = activity.resources.getColor(R.color.orange_ffb9)
        set.decreasingColor = activity.resources.getColor(R.color.orange_ffb9)
        set.neutralColor = activity.resources.getColor(R.color.orange_ffb9)
        set.highLightColor = App.instance
                .resources.getColor(R.color.color_black)
        return CandleData(xList, set)
    }

    /**
     * Rebuilds the quote line from up to 50 bars through ChartUtil.createLineData, which is also
     * called when bean is null. The labels come from the chart's own y range; a max of 12 and a
     * min of 10 give a middle label of "11.00".
     */
    fun updataLineChart2(bean: KLineBean?) {
        chartQuote?.setData(ChartUtil.createLineData(activity, 50, bean))

        val max = chartQuote?.yMax
        val min = chartQuote?.yMin
        tvMaxQuote?.let {
            it.text = "${String.format("%.2f", (max))}"
        }
        tvMidQuote?.let {
            it.text = "${String.format("%.2f", ((max!! + min!!) / 2))}"
        }
        tvMinQuote?.let {
            it.text = "${String.format("%.2f", (min))}"
        }

        chartQuote?.invalidate()
    }

    /**
     * Sets a symmetric left axis of plus and minus the block's fund value, so zero sits in the
     * middle: 3000000 gives -3000000 to 3000000, and the labels show coverUnit of it, with a minus
     * added to the lower one. For a null bean the axis and labels keep their old values and only
     * the data is rebuilt.
     */
    fun updataLineChart3(bean: BlockStatBean?) {
        if (bean != null) {
            val lAxisQuote = chartZijin?.axisLeft
            lAxisQuote?.setAxisMaxValue(bean.blockStat.ziJinJingE.toFloat())
            lAxisQuote?.setAxisMinValue(-bean.blockStat.ziJinJingE.toFloat())

            val strVal = StockUtil.coverUnit(bean.blockStat.ziJinJingE)
            tvMaxZijin?.text = "$strVal"
            tvMinZijin?.text = "-$strVal"

        }
        chartZijin?.setData(ChartUtil.createCandleData(activity, 50, bean))
        chartZijin?.invalidate()
    }

    /**
     * Shows a highlighted value in the header text view that belongs to the chart it came from; a
     * null entry falls back to the latest stored values. Effect entries are already multiplied by
     * 100, so only "%" is appended. Fund entries are cut to Long before coverUnit.
     */
    fun updateIndicator(chart: Chart<*>, e: Entry?) {
        if (e == null) {
            updateIndicator()
        } else if (chart == chartEffect) {
            tvEffect?.let {
                it.text = "${String.format("%.2f", (e.`val`))}%"
            }
        } else if (chart == chartQuote) {
            tvZhishu?.let {
                it.text = "${String.format("%.2f", (e.`val`))}"
            }
        } else if (chart == chartZijin) {
            tvZijin?.let {
                it.text = StockUtil.coverUnit(e.`val`.toLong())
            }
        }
    }

    /**
     * Removes the highlight from all three charts, then puts the latest stored values back into
     * the header.
     */
    fun hightLight(h: Highlight?) {
        chartQuote?.highlightValue(null, true)
        chartEffect?.highlightValue(null, true)
        chartZijin?.highlightValue(null, true)
        updateIndicator()
    }

    /**
     * Applies the touch point to each chart in turn, so touching one chart highlights the matching
     * position on all three.
     */
    override fun onChartGestureStart(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        val h1 = chartEffect?.getHighlightByTouchPoint(me.x, me.y)
        chartEffect?.highlightValue(h1, true)
        val h2 = chartQuote?.getHighlightByTouchPoint(me.x, me.y)
        chartQuote?.highlightValue(h2, true)
        val h3 = chartZijin?.getHighlightByTouchPoint(me.x, me.y)
        chartZijin?.highlightValue(h3, true)
    }

    /**
     * Mirrors the final touch point to all three charts and lets the parents intercept touches
     * again. It then replaces any pending clear with a new one 500 ms later, so the highlights
     * vanish half a second after the last gesture ends.
     */
    override fun onChartGestureEnd(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {

        val h1 = chartEffect?.getHighlightByTouchPoint(me.x, me.y)
        chartEffect?.highlightValue(h1, true)
        chartEffect?.parent?.requestDisallowInterceptTouchEvent(false)

        val h2 = chartQuote?.getHighlightByTouchPoint(me.x, me.y)
        chartQuote?.highlightValue(h2, true)
        chartQuote?.parent?.requestDisallowInterceptTouchEvent(false)

        val h3 = chartZijin?.getHighlightByTouchPoint(me.x, me.y)
        chartZijin?.highlightValue(h3, true)
        chartZijin?.parent?.requestDisallowInterceptTouchEvent(false)

        hightLightHandler.removeCallbacks(hightLightTask)
        hightLightHandler.postDelayed(hightLightTask, 500)
    }

    /**
     * A long press highlights the point on all three charts and stops the parents from
     * intercepting, so the scroll view does not take the drag while the user moves along the
     * charts.
     */
    override fun onChartLongPressed(chart: Chart<*>, me: MotionEvent) {
        val h1 = chartEffect?.getHighlightByTouchPoint(me.x, me.y)
        chartEffect?.highlightValue(h1, true)
        chartEffect?.parent?.requestDisallowInterceptTouchEvent(true)

        val h2 = chartQuote?.getHighlightByTouchPoint(me.x, me.y)
        chartQuote?.highlightValue(h2, true)
        chartQuote?.parent?.requestDisallowInterceptTouchEvent(true)

        val h3 = chartZijin?.getHighlightByTouchPoint(me.x, me.y)
        chartZijin?.highlightValue(h3, true)
        chartZijin?.parent?.requestDisallowInterceptTouchEvent(true)
    }

    /**
     * Double taps, single taps, flings, scaling and translation need no handling here.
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

    /**
     * Binds one news row: title, publish date as yyyy-MM-dd and source.
     */
    inner class NewsHolder : ListAdapter.ViewHolderBase<TopNews>() {

        internal var tv_title: TextView? = null
        internal var tv_time: TextView? = null
        internal var tv_form: TextView? = null

        override fun createView(inflater: LayoutInflater): View {
            val view = inflater.inflate(R.layout.sogu_item_list_news, null)
            tv_title = view.findViewById<View>(R.id.tv_title) as TextView?
            tv_time = view.findViewById<View>(R.id.tv_time) as TextView?
            tv_form = view.findViewById<View>(R.id.tv_form) as TextView?
            return view
        }

        /**
         * Formats itemData.timestamp with a new SimpleDateFormat on every bind.
         */
        override fun showData(convertView: View, position: Int, itemData: TopNews) {
            tv_title?.text = itemData.title
            tv_time?.text = SimpleDateFormat("yyyy-MM-dd").format(itemData.timestamp)
            tv_form?.text = itemData.source
        }

    }

    /**
     * Binds one stock row from its code, with the effect from effectMap and the name, price and
     * change from eventMap.
     */
    inner class StockHolder : ListAdapter.ViewHolderBase<String>() {

        private var tvCode: TextView? = null
        private var tvName: TextView? = null
        /**
         * This is the row's own effect view, not the fragment's header tvEffect.
         */
        private var tvEffect: TextView? = null
        private var tvPrice: TextView? = null
        private var tvZhangfu: TextView? = null

        override fun createView(inflater: LayoutInflater): View {
            val convertView = inflater.inflate(R.layout.sogu_item_list_stock, null, false)
            tvName = convertView.findViewById<View>(R.id.tv_name) as TextView?
            tvCode = convertView.findViewById<View>(R.id.tv_code) as TextView?
            tvEffect = convertView.findViewById<View>(R.id.tv_effect) as TextView?
            tvPrice = convertView.findViewById<View>(R.id.tv_price) as TextView?
            tvZhangfu = convertView.findViewById<View>(R.id.tv_zhangfu) as TextView?

            return convertView
        }

        override fun showData(convertView: View, position: Int, obj: String) {
            tvCode?.text = obj
            val effect = effectMap[obj]
            // The code is expected to be in effectMap, since reqEffectList fills it together with
            // the adapter list; 0.0425 shows as "4.25%".
            tvEffect?.text = "${String.format("%.2f", (effect!! * 100.0f))}%"
            try {
                val data = eventMap[obj]
                // Until the first polling tick stores a quote for this code, the name, price and
                // change views are left as they are.
                if (data != null) {
                    tvName?.text = data.zhongWenJianCheng
                    StockUtil.setZuiXinJiaText(tvPrice, data.zuiXinJia,
                            data.zhangFu, data.shiFouTingPai, "-")
                    StockUtil.setZhangfuText(tvZhangfu, data.zhangFu,
                            data.shiFouTingPai)
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * The companion's position is shared by all instances and is separate from each fragment's own
     * position property.
     */
    companion object {

        val TAG = ThemeFragment::class.java.simpleName
        private var position = 0

        /**
         * Stores the list under "list" and the index under "idx", the keys that onCreate reads
         * back.
         */
        fun newInstance(datalist: ArrayList<ThemeBean>, position: Int): ThemeFragment {
            val fragment = ThemeFragment()
            val intent = Bundle()
            intent.putSerializable("list", datalist)
            intent.putInt("idx", position)
            fragment.arguments = intent
            return fragment
        }

        internal fun getPosition(): Int {
            return position
        }

        internal fun setPosition(position: Int) {
            Companion.position = position
        }
    }

}
