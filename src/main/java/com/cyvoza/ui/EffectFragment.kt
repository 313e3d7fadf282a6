/*
 * Shows the detail of one ranked effect item: a title built from its rank and effect, a summary
 * with a highlighted suffix, a distribution chart and two lists of stocks and themes.
 * onViewCreated reads the "stock" and "idx" arguments and wires the lists. Each onResume fetches
 * the detail through doRequest, and setData fills both adapters. After that, doSub polls quotes
 * every five seconds for all listed codes into eventMap, which the row holders read on each
 * redraw. onPause cancels the poll through unSub.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.JsonSyntaxException
import com.cyvoza.comm.util.Trace
import com.cyvoza.service.PullApi
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectDetailBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectVal
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.ThemeBean
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.view.HeightExpandableListView
import com.cyvoza.util.StockUtil

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

/**
 * 影响力详情
 */
class EffectFragment : AbsFragment() {

    private var toolbar: FrameLayout? = null
    private var toolbarBack: ImageView? = null
    private var toolbarTitle: TextView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var llEffect: LinearLayout? = null
    private var lvStock: HeightExpandableListView? = null
    private var lvTheme: HeightExpandableListView?= null
    private var ivEffect: ImageView? = null
    /**
     * Taken from the "stock" argument; doRequest skips the fetch when it is null, and its _id keys
     * both the detail request and the chart fragment.
     */
    internal var bean: EffectBean? = null
    /**
     * The one live quote poll; doRequest and unSub replace and cancel it.
     */
    internal var subscription: Subscription? = null

    /**
     * Stock rows, drawn by StockHolder; dataList is replaced by setData.
     */
    internal var stockAdapter = ListAdapter<EffectVal>(object : ListAdapter.ViewHolderCreator<EffectVal> {
        override fun createViewHolder(): StockHolder {
            return StockHolder()
        }
    })
    internal var themeAdapter = ListAdapter<EffectVal>(object : ListAdapter.ViewHolderCreator<EffectVal> {
        override fun createViewHolder(): ThemeHolder {
            return ThemeHolder()
        }
    })
    /**
     * Holds the same themes as themeAdapter, in the same order, so a tapped row position can be
     * passed straight to UiThemeActivity.
     */
    internal var themes = ArrayList<ThemeBean>()
    /**
     * Latest quote per security code, keyed by the quote's obj field. The poll writes it, and both
     * holders look rows up by eCode. Entries are overwritten, never removed.
     */
    internal val eventMap = HashMap<String, StkData.Data.RepDataStkData>()

    override val containerViewId: Int get() {
        return R.layout.sogu_fragment_effect
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBack(true)
        setTitle("事件详情")
        // A missing "idx" falls back to 0, so the rank shows as TOP1.
        bean = arguments.getSerializable("stock") as EffectBean?
        val idx = arguments.getInt("idx", 0)
        toolbar = findViewById(R.id.toolbar) as FrameLayout?
        toolbarBack = findViewById(R.id.toolbar_back) as ImageView?
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView?
        tvTitle = findViewById(R.id.tv_title) as TextView?
        tvContent = findViewById(R.id.tv_content) as TextView?
        llEffect = findViewById(R.id.ll_effect) as LinearLayout?
        ivEffect = findViewById(R.id.iv_effect) as ImageView?

        lvStock = findViewById(R.id.lv_stock) as HeightExpandableListView?
        lvTheme = findViewById(R.id.lv_theme) as HeightExpandableListView?
        lvStock?.adapter = stockAdapter
        lvTheme?.adapter = themeAdapter
        lvStock?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                var list = ArrayList<String>()
                // Collects every stock row's eCode in list order and passes it with the tapped
                // position, so the quote screen gets the whole list and not just one code.
                stockAdapter.dataList.forEach { it?.apply { list.add(eCode) } }
                mainView?.startQuote(list, position)
            }
        }
        lvTheme?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Throws if the fragment has no activity attached.
                UiThemeActivity.start(mActivity!!,themes, position)
            }
        }

        var effect = 0f
        // A null or unparsable effect string is logged and leaves effect at 0, so the title reads
        // "0.00%".
        try {
            effect = java.lang.Float.parseFloat(bean?.effect)
        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }
        // Example: idx 2 and effect "0.1234" give "TOP3  12.34%"; this title replaces the one set
        // above.
        setTitle(String.format("TOP%s  %.2f%%", idx + 1, 100f * effect))

        val fg = childFragmentManager
        // After recreation the child fragment manager still holds the chart, so it is only created
        // and added when no fragment with its tag exists. That keeps it from being added twice.
        var chartDistribution = fg.findFragmentByTag(ChartDistributionFragment.TAG) as ChartDistributionFragment?
        if (chartDistribution == null) {
            // Requires the "stock" argument; without it this throws.
            chartDistribution = ChartDistributionFragment.newInstance(bean!!._id)
            fg.beginTransaction()
                    .replace(R.id.fl_chart_distribution, chartDistribution, ChartDistributionFragment.TAG)
                    .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume also restarts the quote poll, which onPause stopped.
        doRequest()
    }

    override fun onPause() {
        super.onPause()
        unSub()
    }

    internal fun doSub(list: ArrayList<EffectVal>) {
        // Ticks right away and then every five seconds. Each tick asks for quotes for the codes in
        // list, and a failed request becomes an empty stream, so one error does not end the
        // interval. The network work is subscribed on the io scheduler and the results are handled
        // on the main thread.
        subscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                .flatMap(Func1<Long, Observable<StkData>> { _ -> PullApi.getInstance(application).stkdata(StockUtil.formatEffectVals(list)).onErrorResumeNext(Observable.empty<StkData>()) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = { stkData ->
                            try {
                                // Responses with a nonzero Err are dropped, so rows keep the last
                                // good quote.
                                if (stkData.Err == 0) {
                                    stkData.data.repDataStkData.forEach {
                                        // Stores each quote under its code, then redraws both
                                        // lists so the holders pick up the new values.
                                        eventMap[it.obj] = it
                                    }
                                    mActivity?.runOnUiThread {
                                        stockAdapter.notifyDataSetChanged()
                                        themeAdapter.notifyDataSetChanged()
                                    }
                                }
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }

                        },
                        onError = { (Trace.e(it)) }
                )

    }

    internal fun unSub() {
        // Once unsubscribed, the field still points at the old subscription, and calling this
        // again just repeats an unsubscribe with no effect.
        if (subscription != null) {
            subscription?.unsubscribe()
        }
    }

    /**
     * Does nothing without the "stock" argument; otherwise fetches the detail on every resume and
     * then restarts polling if the fragment is still resumed.
     */
    internal fun doRequest() {
        if (bean != null) {
            // The request is only built when bean is set; an unsubscribed Rx observable sends
            // nothing until subscribeBy runs below.
            val observable = Http.getService(application)
                    .topInfos(bean!!._id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())


            observable.subscribeBy(
                    onNext = {
                        if (it.isOk) {
                            setData(it.payload)
                            // Stock and theme rows are merged so a single poll covers both kinds
                            // of code.
                            var list = ArrayList<EffectVal>();
                            list.addAll(stockAdapter.dataList);
                            list.addAll(themeAdapter.dataList);
                            // Cancel the running poll first so each detail response leaves at most
                            // one polling loop, rather than stacking another interval on every
                            // resume. A response that arrives after onPause starts none.
                            unSub()
                            if (isResumed) {
                                doSub(list)
                            }
                        }
                    },
                    onError = { Trace.e(it) }
            )
        }
    }

    private fun setData(bean: EffectDetailBean?) {
        if (bean != null) {
            // The detail response gets the _id of the fragment's own bean, so UiWebActivity later
            // receives an id.
            bean._id = this.bean?._id
            tvTitle?.setText(bean.title)
            setContent(bean)
            // Rebuilt from scratch on each response, so themes stays aligned with
            // themeAdapter.dataList set a few lines below.
            themes.clear()
            bean.themes?.forEach {
                var bean = ThemeBean()
                bean.name = it.name
                bean.eCode = it.eCode
                // ThemeBean keeps the effect as a string, unlike the numeric value in the adapter
                // row.
                bean.effect = it.effect.toString()
                themes.add(bean)
            }

            stockAdapter.dataList = bean.stocks
            themeAdapter.dataList = bean.themes
            stockAdapter.notifyDataSetChanged()
            themeAdapter.notifyDataSetChanged()
        }
    }

    internal fun setContent(bean: EffectDetailBean) {
        // With an empty summary the view keeps any text and click listener set by an earlier
        // response.
        if (TextUtils.isEmpty(bean.summary)) {
            return
        }
        tvContent?.setOnClickListener {
            UiWebActivity.start(mActivity!!, bean)
        }
        val strTmp = "【查看全文】"
        val style = SpannableString(bean.summary + strTmp)
        // The colour span starts at the summary length and covers only the appended suffix: with a
        // 40-character summary it spans 40 to 46, since the suffix has six characters.
        style.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.blue_00)), bean.summary.length, bean.summary.length + strTmp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvContent?.setText(style)
    }

    /**
     * Caches its row views in createView, and showData then fills them for each position.
     */
    inner class StockHolder : ListAdapter.ViewHolderBase<EffectVal>() {
        private var tvName: TextView? = null
        private var tvCode: TextView? = null
        private var tvEffect: TextView? = null
        private var tvPrice: TextView? = null
        private var tvZhangfu: TextView? = null

        override fun createView(inflater: LayoutInflater): View {
            val convertView = inflater.inflate(R.layout.sogu_item_list_stock,null, false)
            tvName = convertView.findViewById(R.id.tv_name) as TextView?
            tvCode = convertView.findViewById(R.id.tv_code) as TextView?
            tvEffect = convertView.findViewById(R.id.tv_effect) as TextView?
            tvPrice = convertView.findViewById(R.id.tv_price) as TextView?
            tvZhangfu = convertView.findViewById(R.id.tv_zhangfu) as TextView?
            return convertView
        }

        override fun showData(convertView: View, position: Int, bean: EffectVal) {
            val effect = bean.effect
            // effect is a fraction: 0.0567 becomes "5.67%".
            tvEffect?.setText(String.format("%.2f", (effect * 100)) + "%")
            tvName?.setText(bean.name)
            // Until the first poll stores a quote for this code, the row shows only the bean's
            // name and effect.
            val data = eventMap[bean.eCode]
            if (data != null) {
                // Once a quote exists, its short name replaces the bean's name.
                tvName?.setText(data.zhongWenJianCheng)
                tvCode?.setText(data.obj)
                StockUtil.setZuiXinJiaText(tvPrice, data.zuiXinJia, data.zhangDie,data.shiFouTingPai, "-")
                StockUtil.setZhangfuText(tvZhangfu, data.zhangFu, data.shiFouTingPai)
            }
        }
    }

    /**
     * Theme rows show the quote of the theme's leading stock, taken from lingZhangGu.
     */
    inner class ThemeHolder : ListAdapter.ViewHolderBase<EffectVal>() {

        private var tvName: TextView? = null
        private var tvEffect: TextView? = null
        private var tvLongtou: TextView? = null
        private var tvZhangfu: TextView? = null

        override fun createView(inflater: LayoutInflater): View {
            val convertView = inflater.inflate(R.layout.sogu_item_list_theme,null, false)
            tvName = convertView.findViewById(R.id.tv_name) as TextView?
            tvEffect = convertView.findViewById(R.id.tv_effect) as TextView?
            tvLongtou = convertView.findViewById(R.id.tv_longtou) as TextView?
            tvZhangfu = convertView.findViewById(R.id.tv_zhangfu) as TextView?
            return convertView
        }

        override fun showData(convertView: View, position: Int, bean: EffectVal) {
            val effect = bean.effect
            tvEffect?.setText(String.format("%.2f", (effect * 100)) + "%")
            tvName?.setText(bean.name)
            val data = eventMap[bean.eCode]
            if (data != null) {
                // Any exception, such as one from a quote without lingZhangGu, is swallowed,
                // leaving the change and leader fields unchanged.
                try {
                    StockUtil.setZhangfuText(tvZhangfu, data.lingZhangGu.zhangFu, data.shiFouTingPai)
                    tvLongtou?.setText(data.lingZhangGu.zhongWenJianCheng)
                } catch (e: Exception) {
                }
            }
        }
    }

    companion object {

        /**
         * Tag used to find and re-use the chart fragment and to label log entries.
         */
        val TAG = EffectFragment::class.java!!.getSimpleName()


        /**
         * Like the two-argument version, but also stores a quote under "stkdata".
         */
        fun newInstance(bean: EffectBean, data: StkData.Data.RepDataStkData,idx:Int): EffectFragment {

            val fragment = EffectFragment()
            val intent = Bundle()
            intent.putSerializable("stock", bean)
            intent.putSerializable("stkdata", data)
            intent.putInt("idx", idx)
            fragment.arguments = intent
            return fragment
        }

        /**
         * Packs the bean and rank into arguments, so they survive fragment recreation and
         * onViewCreated can read them.
         */
        fun newInstance(bean: EffectBean,idx:Int): EffectFragment {

            val fragment = EffectFragment()
            val intent = Bundle()
            intent.putSerializable("stock", bean)
            intent.putInt("idx", idx)
            fragment.arguments = intent
            return fragment
        }
    }
}
