/*
 * Shows a pie chart of counts per named source for one obj value, with up to six legend rows under
 * it. The obj comes from the fragment arguments or from update. onViewCreated binds the chart and
 * rows, configures the chart and fires the first request. doRequest fetches the distribution off
 * the main thread. On a successful reply, getPieData turns the payload into slices and fills each
 * row through setCol with its color, name, count and share of the total.
 */
package com.cyvoza.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.cyvoza.comm.util.Trace
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Distribution
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.DistributionPayload
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.utils.DanWeiUtil
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class ChartDistributionFragment : AbsFragment() {

    /**
     * Null until onViewCreated binds it, and every use goes through a safe call.
     */
    var pieChart: PieChart? = null
    /**
     * Legend row views, bound in onViewCreated; row i describes payload item i, and rows past the
     * payload size are hidden.
     */
    val cols = arrayOfNulls<View>(6)
    /**
     * Key for the distribution request; a null or empty value makes doRequest return without
     * fetching.
     */
    var obj: String? = null

    override val containerViewId = R.layout.sogu_fragment_chart_distribution

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            obj = arguments.getString("obj")
        }
    }


    /**
     * Needs obj to be set; it is called from onViewCreated and again from update whenever obj
     * changes.
     */
    internal fun doRequest() {
        if (TextUtils.isEmpty(obj)) return
        val http = Http.getService(application)

        // The request runs on the io scheduler and results come back on the main thread, so the
        // chart can be touched here. A reply that comes after update has moved to another obj is
        // dropped.
        val requested = obj
        http.distribution(obj!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { requested == obj }
                .subscribeBy(onError = Trace::e, onNext = {
                    it?.let {
                        // The activity check skips replies that arrive after the fragment has left
                        // its activity, since getPieData reads activity resources.
                        if (it.isOk && activity != null) {
                            val data = getPieData(it)
                            pieChart?.data = data
                            pieChart?.invalidate()
                        }
                    }
                })
    }

    /**
     * Stores the new obj and refetches, so a reply still pending for the previous obj is discarded
     * by the filter.
     */
    fun update(name: String, obj: String) {
        this.obj = obj
        doRequest()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pieChart = view?.findViewById(R.id.chart2)
        cols[0] = view?.findViewById(R.id.col1)
        cols[1] = view?.findViewById(R.id.col2)
        cols[2] = view?.findViewById(R.id.col3)
        cols[3] = view?.findViewById(R.id.col4)
        cols[4] = view?.findViewById(R.id.col5)
        cols[5] = view?.findViewById(R.id.col6)
        val tvTitle = view?.findViewById<TextView>(R.id.tv_effect_title)
        tvTitle?.setOnClickListener({
            var dialog = HelpDialog.newInstance(getString(R.string.dg_title_effect_dist), getString(R.string.dg_content_effect_dist))
            dialog.show(childFragmentManager, "effectHelp")
        })
        // initChart runs before the first request so the hole, center text and flags are set
        // before any data arrives.
        initChart()
        doRequest()
    }

    /**
     * Builds the center label: the first four characters are styled with the dp2px(15) size and
     * gray_66, and the rest (line break and bracketed percent sign) with the dp2px(13) size and
     * gray_a0.
     */
    private fun generateCenterSpannableText(): SpannableString {

        val s = SpannableString("渠道来源\n(%)")
        var dp =DanWeiUtil.dp2px(15)
        s.setSpan(AbsoluteSizeSpan(dp), 0, 4, 0)
        var colorId = activity.resources.getColor(R.color.gray_66)
        s.setSpan(ForegroundColorSpan(colorId), 0, 4, 0)
        dp =DanWeiUtil.dp2px(13)
        s.setSpan(AbsoluteSizeSpan(dp), 4, s.length, 0)
        colorId = activity.resources.getColor(R.color.gray_a0)
        s.setSpan(ForegroundColorSpan(colorId), 4, s.length, 0)
        return s
    }

    @SuppressLint("NewApi")
    private fun initChart() {
        val metrics = activity.resources.displayMetrics
        Typeface.createFromAsset(activity.assets, "OpenSans-Regular.ttf")
        pieChart?.setDescription("")
        pieChart?.setNoDataText("")
        pieChart?.setNoDataTextDescription("")
        pieChart?.setNoDataTextDescriptionColor(activity.resources.getColor(R.color.gray_66))
        pieChart?.setTransparentCircleRadius((metrics.widthPixels / 8).toFloat());
        pieChart?.setCenterText(generateCenterSpannableText())
        pieChart?.setDrawHoleEnabled(true)
        pieChart?.setHoleColor(activity.resources.getColor(R.color.color_white))
        pieChart?.setHoleRadius(58f)
        pieChart?.setDrawCenterText(true)
        // This 61f replaces the width-based radius set a few lines above, because the later call
        // wins.
        pieChart?.setTransparentCircleRadius(61f)
        pieChart?.setDrawSliceText(false)
        pieChart?.setRotationEnabled(true)
        // Slice values would be drawn as percentages, but getPieData turns value drawing off, so
        // the legend rows carry the figures.
        pieChart?.setUsePercentValues(true)
        pieChart?.setTouchEnabled(true)
        val l = pieChart?.legend
        l?.isEnabled = false
    }

    /**
     * Walks the payload once to collect names, entries and the running sum. It walks it again to
     * fill rows, since each row's percentage needs the final sum. Example: counts 3 and 5 give sum
     * 8, two slices, and rows showing 37.50% and 62.50%, with the other four rows hidden.
     */
    private fun getPieData(data: Distribution): PieData {

        val payload = data.payload
        val xList: ArrayList<String> = ArrayList<String>()
        val lineData = LineData();

        val yList = ArrayList<Entry>();
        val listColor: ArrayList<*> = ArrayList<Any>()

        val list = activity.resources.getIntArray(R.array.color_pie).toList()

        var sum = 0;

        payload?.let {


            for (i in payload.indices) {
                val it = payload[i]
                xList.add(it.name)
                sum += it.count
                // The entry's x index is the payload position, which ties it to xList[i] and to
                // the i-th color.
                yList.add(Entry(it.count.toFloat(), i))
            }
            for (i in payload.indices) {
                cols[i]!!.visibility = View.VISIBLE
                setCol(cols[i]!!, payload[i], list[i], sum)
            }
            for (i in payload.size until cols.size) {
                cols[i]?.visibility = View.GONE
            }
        }



        val lineDataSet = PieDataSet(yList, "");
        lineDataSet.valueTextColor = Color.WHITE
        lineDataSet.valueTextSize = 12f
        lineDataSet.sliceSpace = 1f

        // Slices take colors from the same color_pie list in order, so slice i and row i share
        // list[i].
        lineDataSet.setColors(list)

        lineDataSet.sliceSpace = 0f
        lineDataSet.selectionShift = 8f
        lineDataSet.setDrawValues(false)

        // xList supplies the label for each entry index; with a null payload both lists are empty
        // and the chart gets a data set with no entries.
        val pieData = PieData(xList, lineDataSet)
        return pieData
    }


    /**
     * Fills one legend row, where total is the sum of all counts in the reply.
     */
    private fun setCol(col: View, data: DistributionPayload, color: Int, total: Int) {
        val tvColor = col.findViewById<View>(com.cyvoza.comm.R.id.icon)
        val tvsource = col.findViewById<TextView>(R.id.label)
        val tvPercent = col.findViewById<TextView>(com.cyvoza.comm.R.id.percent)
        val tvNumber = col.findViewById<TextView>(R.id.count)
        tvColor.setBackgroundColor(color)
        tvNumber.text = data.count.toString() + ""
        // "贴吧" is displayed as "股吧"
        if ("贴吧" == data.name) {
            tvsource.text = "股吧"
        } else {
            tvsource.text = data.name
        }
        // Two decimals and a literal percent sign, for example count 1 of total 3 gives 33.33%.
        tvPercent.text = String.format("%.2f%%", data.count * 100f / total)
    }

    companion object {

        val TAG = ChartDistributionFragment::class.java.simpleName

        /**
         * Also stores name in the arguments, while onCreate here reads back only obj.
         */
        fun newInstance(name: String, obj: String): ChartDistributionFragment {

            val chartFragment = ChartDistributionFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("obj", obj)
            chartFragment.setArguments(bundle)
            return chartFragment
        }

        fun newInstance(obj: String): ChartDistributionFragment {

            val chartFragment = ChartDistributionFragment()
            val bundle = Bundle()
            bundle.putString("obj", obj)
            chartFragment.setArguments(bundle)
            return chartFragment
        }
    }
}
