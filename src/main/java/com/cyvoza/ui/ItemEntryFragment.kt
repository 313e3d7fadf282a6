/*
 * Shows one of three ranked lists (effect, theme or stock rows), chosen by an integer argument,
 * and keeps its quotes refreshed while the fragment is resumed. onCreate picks the adapter and its
 * row holder factory from the type. doRequest either loads the rows over Http or, once rows exist,
 * restarts the polling loop in doSub. doSub repeatedly fetches stock data for the codes of the
 * current rows into eventMap and redraws the list. The holders and the click handler read quotes
 * from that map by code, and onPause stops polling through unSub.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.JsonSyntaxException
import com.cyvoza.comm.util.Trace
import com.cyvoza.comm.util.Utils
import com.cyvoza.service.PullApi
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectBean
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.ThemeBean
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.util.StockUtil

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class ItemEntryFragment : Fragment() {
    /**
     * Selects the list kind: 0 is effect rows, 1 is theme rows, any other value gets the stock
     * adapter. Without arguments the default is 1. onItemClick, doSub and doRequest only branch on
     * 0, 1 and 2.
     */
    private var type = 1
    /**
     * Assigned in onCreate, so it must not be read before that, as onViewCreated and doRequest do.
     */
    lateinit var mAdapter: ListAdapter<*>

    companion object {
        val TAG = ItemEntryFragment::class.java.simpleName
        var ARG_TYPE = "type"
            private set
        // Stores the type in the arguments Bundle so onCreate can read it back, also after the
        // fragment is recreated.
        fun newInstance(type: Int): ItemEntryFragment {
            val fragment = ItemEntryFragment()
            val args = Bundle()
            args.putInt(ARG_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments.getInt(ARG_TYPE)
        }
        // Each creator builds a different holder class, so the row layout and the bean type in
        // dataList follow from this choice. The later casts in onItemClick and doSub rely on it.
        if (type == 0) {
            mAdapter = ListAdapter(effectCreator)
        } else if (type == 1) {
            mAdapter = ListAdapter(themeCreator)
        } else {
            mAdapter = ListAdapter(stockCreator)
        }
    }

    lateinit var recyclerView: ListView
    /**
     * Returns null when no inflater is given; onViewCreated then fails on its non-null assertion.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.sogu_fragment_item_entry_list, container, false)
    }

    override fun onViewCreated(convertView: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(convertView, savedInstanceState)
        recyclerView = convertView!!.findViewById(R.id.recycler_view) as ListView
        recyclerView.adapter = mAdapter
        // Each branch casts dataList to the bean type that onCreate's adapter choice implies for
        // the same type value.
        recyclerView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (type) {
                    0 -> {
                        // Opens the detail screen only if a quote for this row's code is already
                        // in eventMap. A tap before the first poll result does nothing.
                        val bean = mAdapter.dataList[position] as EffectBean
                        val data = eventMap[Utils.codeByEffect(bean.stock)]
                        if (data != null) {
                            UiEffectActivity.start(activity!!, bean, data, position)
                        }
                    }
                    1 -> {
                        // Copies the rows into a new ArrayList, so the activity is given a
                        // separate list rather than the adapter's own dataList.
                        val datalist = ArrayList<ThemeBean>()
                        datalist.addAll(mAdapter.dataList as ArrayList<ThemeBean>)
                        UiThemeActivity.start(activity!!, datalist, position)
                    }
                    2 -> {
                        val datalist = ArrayList<StockBean>()
                        datalist.addAll(mAdapter.dataList as ArrayList<StockBean>)
                        // Needs both rows and at least one polled quote; otherwise the tap is
                        // ignored.
                        if (datalist.size > 0 && eventMap.size > 0) {
                            UiStockActivity.start(activity!!, datalist, eventMap, position)
                        }
                    }
                }
            }
        }
        mPtrFrame = view?.findViewById(R.id.rotate_header_list_view_frame) as PtrClassicFrameLayout?
        mPtrFrame?.setLastUpdateTimeRelateObject(this)
        // 启动水平滑动
        mPtrFrame?.disableWhenHorizontalMove(true)
        // A pull runs doRequest with a callback that ends the refresh animation. With rows present
        // it is called right after polling restarts; otherwise it runs when the list request
        // completes or fails.
        mPtrFrame?.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                doRequest("", Action0 { mPtrFrame?.refreshComplete() })
            }

            // Passes recyclerView instead of the content view, so whether a pull may start depends
            // on the ListView's own scroll position.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header)
            }
        })
    }

    private var mPtrFrame: PtrClassicFrameLayout? = null

    /**
     * Runs on every resume. With rows already loaded this only restarts polling; with an empty
     * list it loads the rows first.
     */
    override fun onResume() {
        super.onResume()
        doRequest("", Action0 { })
    }

    /**
     * Stops the polling loop, so quotes are only fetched while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        unSub()
    }

    internal var subscription: Subscription? = null
    /**
     * Holds the joined codes of the current rows. It is rebuilt on each doSub, so a restart after
     * the list changes polls the new rows.
     */
    internal var codes = ""

    /**
     * Builds the code string from the current rows, then starts a timer that emits at once and
     * then every Consts.MS_REFRESH_STKDATA seconds. Each tick starts one stkdata request. A failed
     * request becomes an empty result through onErrorResumeNext, so one error does not end the
     * timer. Requests run on the io scheduler, and results are handled on the main thread, where
     * the adapter may be touched.
     */
    internal fun doSub() {
        when (type) {
            0 -> codes = StockUtil.formatEffectBeans(mAdapter.dataList as MutableList<EffectBean>)
            1 -> codes = StockUtil.formatThemeBeans(mAdapter.dataList as MutableList<ThemeBean>)
            2 -> codes = StockUtil.formatStockBeans(mAdapter.dataList as MutableList<StockBean>)
        }
        val observable = Observable.interval(0, Consts.MS_REFRESH_STKDATA, TimeUnit.SECONDS)
                .flatMap { PullApi.getInstance(activity.application).stkdata(codes).onErrorResumeNext(Observable.empty()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        subscription = observable.subscribeBy(
                onNext = {
                    try {
                        // Only responses with Err 0 are applied. Each item is stored under its obj
                        // key, so a newer quote replaces the older one for the same code. Entries
                        // are never removed, even when rows change.
                        if (it.Err == 0) {
                            for (item in it.data.repDataStkData) {
                                eventMap.put(item.obj, item)
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                },
                onError = { Trace.e(it) }
        )
    }

    /**
     * Callers run this before every doSub, so at most one polling subscription is kept in the
     * field at a time.
     */
    internal fun unSub() {
        if (subscription != null)
            subscription?.unsubscribe()
    }

    /**
     * Factories handed to ListAdapter in onCreate. They are inner classes because their showData
     * reads the fragment's eventMap.
     */
    internal var effectCreator: () -> EffectHolder = { EffectHolder() }
    internal var stockCreator: () -> StockHolder = { StockHolder() }
    internal var themeCreator: () -> ThemeHolder = { ThemeHolder() }
    /**
     * Shared quote cache keyed by stock code. doSub writes it; the click handler and all three
     * holders read it on the main thread.
     */
    internal val eventMap = HashMap<String, StkData.Data.RepDataStkData>()

    /**
     * With rows present, polling restarts and onComplete runs at once. With an empty list, the
     * request for this type is sent, and a null onComplete is replaced by a no-op. The date is
     * only passed on for type 0.
     */
    internal fun doRequest(date: String, onComplete: Action0?) {
        if (mAdapter.dataList.size > 0) {
            unSub()
            doSub()
            if (onComplete != null) onComplete.call()
        } else {
            val action1 = onComplete ?: Action0 { }
            when (type) {
                0 -> reqEffect(date, action1)
                1 -> reqTheme(action1)
                2 -> reqStock(action1)
            }
        }
    }

    private fun reqTheme(onComplete: Action0) {
        val observable = Http.getService(activity.application).themes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        // onComplete is called from onCompleted, after onNext has filled the list, or from
        // onError. A pull-to-refresh only stops through this callback.
        observable.subscribeBy(
                onNext = {
                    if (it.isOk) {
                        mAdapter.dataList.clear()
                        // dataList is star-projected through ListAdapter<*>, so Kotlin only
                        // accepts a Collection<Nothing> for addAll. The cast satisfies the
                        // compiler and does not check the element type.
                        mAdapter.dataList.addAll(it.payload as Collection<Nothing>)
                        mAdapter.notifyDataSetChanged()
                        // Polling is restarted after the list is replaced while the fragment is
                        // resumed, so the codes match the new rows. unSub() first keeps only one
                        // interval subscription alive.
                        unSub()
                        if (isResumed) doSub()
                    }
                },
                onError = {
                    Trace.e(it)
                    onComplete.call()
                },
                onCompleted = { onComplete.call() }
        )
    }

    /**
     * Follows the same flow as reqTheme, but uses the stocks() service call.
     */
    private fun reqStock(onComplete: Action0) {
        val observable = Http.getService(activity.application).stocks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        observable.subscribeBy(
                onNext = {
                    if (it.isOk) {
                        mAdapter.dataList.clear()
                        mAdapter.dataList.addAll(it.payload as Collection<Nothing>)
                        mAdapter.notifyDataSetChanged()
                        unSub()
                        if (isResumed) doSub()
                    }
                },
                onError = {
                    Trace.e(it)
                    onComplete.call()
                },
                onCompleted = { onComplete.call() }
        )
    }

    /**
     * Follows the same flow as reqTheme, but sends the date to topInfosByDate. This one passes the
     * activity itself rather than its application to Http.getService.
     */
    private fun reqEffect(date: String, onComplete: Action0) {
        val observable = Http.getService(activity).topInfosByDate(date)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        observable.subscribeBy(
                onNext = {
                    if (it.isOk) {
                        mAdapter.dataList.clear()
                        mAdapter.dataList.addAll(it.payload as Collection<Nothing>)
                        mAdapter.notifyDataSetChanged()
                        unSub()
                        if (isResumed) doSub()
                    }
                },
                onError = {
                    Trace.e(it)
                    onComplete.call()
                },
                onCompleted = { onComplete.call() }
        )
    }

    /**
     * Row holder for effect beans. createView inflates the row once and keeps its child views;
     * showData refills them for each position the ListView binds.
     */
    internal inner class EffectHolder : ListAdapter.ViewHolderBase<EffectBean>() {
        lateinit var tvNum1: TextView
        lateinit var tvNum2: TextView
        lateinit var tvPartner: TextView
        lateinit var layoutPartner: RelativeLayout
        lateinit var tvRank: TextView
        lateinit var tvTitle: TextView
        lateinit var imgInfluenceLevel: ImageView

        override fun createView(inflater: LayoutInflater): View {
            val convertView = inflater.inflate(R.layout.intelligent_opinion_item_effect, null, false)
            tvNum1 = convertView.findViewById(R.id.tv_num_1) as TextView
            tvNum2 = convertView.findViewById(R.id.tv_num_2) as TextView
            tvTitle = convertView.findViewById(R.id.tv_title) as TextView
            layoutPartner = convertView.findViewById(R.id.layout_partner) as RelativeLayout
            tvPartner = convertView.findViewById(R.id.tv_partner) as TextView
            tvRank = convertView.findViewById(R.id.tv_rank) as TextView
            imgInfluenceLevel = convertView.findViewById(R.id.img_influence_level) as ImageView
            return convertView
        }

        override fun showData(convertView: View, position: Int, bean: EffectBean) {
            // The rank shown is one-based, so row 0 is shown as rank 1.
            tvRank.text = StringUtils.int2Str(position + 1, 2)
            tvTitle.text = bean.title
            var effect = 0f
            // An effect string that cannot be parsed is logged and leaves effect at 0, which shows
            // as "0.00%". For example "0.1234" becomes 12.34 and is shown as "12.34%".
            try {
                effect = bean.effect.toFloat()
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }
            tvNum1.text = String.format("%.2f", effect * 100) + "%"
            // Cleared first because holders are reused for other rows. Without this, a row with no
            // quote yet would show the previous row's partner name and change.
            tvPartner.text = ""
            tvNum2.text = ""
            // Any exception from the code lookup or the formatting helper is ignored, so the row
            // keeps the cleared texts.
            try {
                val data = eventMap[Utils.codeByEffect(bean.stock)]
                if (data != null) {
                    tvPartner.text = data.zhongWenJianCheng
                    StockUtil.setZhangfuText(tvNum2, data.zhangFu, data.shiFouTingPai)
                }
            } catch (e: Exception) {
            }
            // Position 0 and 1 get their own influence icons; every later row shares the third
            // one.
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
        }
    }

    /**
     * Row holder for stock beans. It reuses a general row layout and switches its visible parts in
     * createView, so showData does not toggle visibility.
     */
    internal inner class StockHolder : ListAdapter.ViewHolderBase<StockBean>() {
        lateinit var tvStockName: TextView
        lateinit var tvStockCode: TextView
        lateinit var tvNum1: TextView
        lateinit var tvNum2: TextView
        lateinit var tvNum3: TextView
        lateinit var tvTitle: TextView
        lateinit var tvHot: TextView
        lateinit var tvPartner: TextView
        lateinit var tvRank: TextView
        lateinit var imgStockLevel: ImageView
        lateinit var imgInfluenceLevel: ImageView
        lateinit var layoutPartner: LinearLayout
        override fun createView(inflater: LayoutInflater): View {
            val convertView = inflater.inflate(R.layout.intelligent_opinion_item, null, false)
            tvStockName = convertView.findViewById(R.id.tv_stock_name) as TextView
            tvStockCode = convertView.findViewById(R.id.tv_stock_code) as TextView
            tvNum1 = convertView.findViewById(R.id.tv_num_1) as TextView
            tvNum2 = convertView.findViewById(R.id.tv_num_2) as TextView
            tvNum3 = convertView.findViewById(R.id.tv_num_3) as TextView
            tvTitle = convertView.findViewById(R.id.tv_title) as TextView
            // In this layout the title and partner block are hidden and the hot-reason line is
            // shown, and these settings stay for the life of the view.
            tvTitle.visibility = View.GONE
            tvHot = convertView.findViewById(R.id.tv_hot) as TextView
            tvHot.visibility = View.VISIBLE
            tvPartner = convertView.findViewById(R.id.tv_partner) as TextView
            tvRank = convertView.findViewById(R.id.tv_rank) as TextView
            imgStockLevel = convertView.findViewById(R.id.img_stock_level) as ImageView
            imgInfluenceLevel = convertView.findViewById(R.id.img_influence_level) as ImageView
            layoutPartner = convertView.findViewById(R.id.layout_partner) as LinearLayout
            layoutPartner.visibility = View.GONE
            return convertView
        }

        override fun showData(convertView: View, position: Int, bean: StockBean) {
            tvStockName.text = bean.name
            tvStockCode.text = Utils.noPrefixCode(bean.eCode)
            tvHot.text = "热点理由:    " + bean.desc
            tvRank.text = StringUtils.int2Str(position + 1, 2)
            // Uses the same parse-or-zero rule as EffectHolder, here with a Double.
            var effect = 0.0
            try {
                effect = bean.effect.toDouble()
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }
            tvNum1.text = String.format("%.2f", effect * 100) + "%"
            // Cleared so a reused view shows no stale change or price until this row's quote
            // arrives.
            tvNum2.text = ""
            tvNum3.text = ""
            try {
                // When a quote exists, its name replaces bean.name in tvStockName, and the change
                // and latest price are filled.
                val data = eventMap[Utils.codeByEffect(bean.eCode)]
                if (data != null) {
                    tvStockName.text = data.zhongWenJianCheng
                    StockUtil.setZhangfuText(tvNum2, data.zhangFu, data.shiFouTingPai)
                    StockUtil.setZuiXinJiaText(tvNum3, data.zuiXinJia, data.zhangFu, data.shiFouTingPai, "-")
                }
            } catch (e: Exception) {
            }
            // The first two positions get their own stock and influence icons, and all later rows
            // share the third pair.
            when (position) {
                0 -> {
                    imgStockLevel.setImageResource(R.mipmap.stock_level_1)
                    imgInfluenceLevel.setImageResource(R.mipmap.influence_level_1)
                }
                1 -> {
                    imgStockLevel.setImageResource(R.mipmap.stock_level_2)
                    imgInfluenceLevel.setImageResource(R.mipmap.influence_level_2)
                }
                else -> {
                    imgStockLevel.setImageResource(R.mipmap.stock_level_3)
                    imgInfluenceLevel.setImageResource(R.mipmap.influence_level_3)
                }
            }
        }
    }


    /**
     * Row holder for theme beans. The code view is hidden once in createView, and showData fills
     * the rank, name, description, effect and leading-stock fields.
     */
    internal inner class ThemeHolder : ListAdapter.ViewHolderBase<ThemeBean>() {
        lateinit var tvStockName: TextView
        lateinit var tvStockCode: TextView
        lateinit var tvNum1: TextView
        lateinit var tvNum2: TextView
        lateinit var tvTitle: TextView
        lateinit var tvPartner: TextView
        lateinit var tvRank: TextView
        lateinit var imgStockLevel: ImageView
        lateinit var imgInfluenceLevel: ImageView

        override fun createView(inflater: LayoutInflater): View {
            val convertView = inflater.inflate(R.layout.intelligent_opinion_item_theme, null, false)
            tvStockName = convertView.findViewById(R.id.tv_stock_name) as TextView
            tvStockCode = convertView.findViewById(R.id.tv_stock_code) as TextView
            tvStockCode.visibility = View.GONE
            tvNum1 = convertView.findViewById(R.id.tv_num_1) as TextView
            tvNum2 = convertView.findViewById(R.id.tv_num_2) as TextView
            tvTitle = convertView.findViewById(R.id.tv_title) as TextView
            tvPartner = convertView.findViewById(R.id.tv_partner) as TextView
            tvRank = convertView.findViewById(R.id.tv_rank) as TextView
            imgStockLevel = convertView.findViewById(R.id.img_stock_level) as ImageView
            imgInfluenceLevel = convertView.findViewById(R.id.img_influence_level) as ImageView
            return convertView
        }

        override fun showData(convertView: View, position: Int, bean: ThemeBean) {
            tvRank.text = StringUtils.int2Str(position + 1, 2)
            tvStockName.text = bean.name
            tvTitle.text = bean.desc
            // Placeholders shown until a quote for the theme code is in eventMap.
            tvPartner.text = "--"
            tvNum2.text = "0.00%"
            var effect = 0.0
            try {
                effect = bean.effect.toDouble()
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }
            tvNum1.text = String.format("%.2f", effect * 100) + "%"
            try {
                val data = eventMap[Utils.codeByEffect(bean.eCode)]
                if (data != null) {
                    // The partner name and change come from the lingZhangGu entry, while the
                    // suspension flag comes from the theme's own data. Any exception here leaves
                    // the placeholders in place.
                    tvPartner.text = data.lingZhangGu.zhongWenJianCheng
                    StockUtil.setZhangfuText(tvNum2, data.lingZhangGu.zhangFu, data.shiFouTingPai)
                }
            } catch (e: Exception) {
            }
            // Icons follow the same position rule as the other holders: a distinct pair for rows 0
            // and 1, then a shared third pair.
            when (position) {
                0 -> {
                    imgStockLevel.setImageResource(R.mipmap.stock_level_1)
                    imgInfluenceLevel.setImageResource(R.mipmap.influence_level_1)
                }
                1 -> {
                    imgStockLevel.setImageResource(R.mipmap.stock_level_2)
                    imgInfluenceLevel.setImageResource(R.mipmap.influence_level_2)
                }
                else -> {
                    imgStockLevel.setImageResource(R.mipmap.stock_level_3)
                    imgInfluenceLevel.setImageResource(R.mipmap.influence_level_3)
                }
            }
        }

    }

}
