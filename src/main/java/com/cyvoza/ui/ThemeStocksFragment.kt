/*
 * Shows the stocks of one theme as a paged list sorted by effect, latest price or change, with
 * pull-to-refresh and a tap-through to a quote screen. The theme's obj argument drives the
 * effect-sorted request and its name argument drives the price and change requests. Every load
 * goes through the MoreAdapter's doRequest, which picks a request by type, asks for all rows up to
 * the current page and replaces the list. Rows are stock codes; effectMap and eventMap, keyed by
 * code, hold the effect value and quote data that StockHolder reads when binding. After an
 * effect-sorted load, quotes are polled while the fragment is resumed, and the poll stops in
 * onPause.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.google.gson.JsonSyntaxException
import com.cyvoza.comm.util.Trace
import com.cyvoza.service.PullApi
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.MoreAdapter
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectVal
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.QidHelper
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.home.intelligency.cyvoza.util.SearchInfo
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.view.ProgressLayout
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

class ThemeStocksFragment : AbsFragment() {
    private var qidHelper = QidHelper(TAG)
    /**
     * Handle of the periodic quote poll started by doSub; unSub cancels it before a new poll
     * starts and in onPause.
     */
    internal var subscription: Subscription? = null
    /**
     * Theme identifier passed to the effect-sorted request; when empty, reqEffectList sends
     * nothing.
     */
    var obj: String? = ""
    /**
     * Theme name used as the toolbar title and as the key for the price and change requests.
     */
    var name: String? = null
    /**
     * Sort column: 0 is effect, 1 is latest price and 2 is change; doRequest reads it to choose
     * which request to send.
     */
    @Volatile
    internal var type = 0
    /**
     * Sort direction shared by all three columns, so tapping a different header flips the previous
     * direction instead of starting fresh.
     */
    internal var asc = false

    override val containerViewId = R.layout.sogu_fragment_theme_stocks

    companion object {
        /**
         * The keys "name" and "obj" must match the ones read back in onViewCreated.
         */
        fun newInstance(name: String, obj: String): ThemeStocksFragment {
            val fragment = ThemeStocksFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("obj", obj)
            fragment.arguments = bundle
            return fragment
        }

        private val TAG = ThemeStocksFragment::class.java.simpleName
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must have been set through newInstance, since arguments is dereferenced
        // without a null check.
        name = arguments.getString("name")
        obj = arguments.getString("obj")
        setTitle(name)
        setBack(true)
        toolbarBack = findViewById(R.id.toolbar_back) as ImageView?
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView?
        llEffect = findViewById(R.id.ll_effect) as LinearLayout?
        ivEffect = findViewById(R.id.iv_effect) as ImageView?
        llPrice = findViewById(R.id.ll_price) as LinearLayout?
        ivPrice = findViewById(R.id.iv_price) as ImageView?
        llChg = findViewById(R.id.ll_chg) as LinearLayout?
        ivChg = findViewById(R.id.iv_chg) as ImageView?
        progressLayout = findViewById(R.id.progressLayout) as ProgressLayout?
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame) as PtrClassicFrameLayout
        lvList = findViewById(R.id.lv_list) as ListView
        //设置adapter显示列表和更多
        lvList.adapter = mAdapter
        val footer = View.inflate(activity, R.layout.sogu_load_more_view, null)
        // Each paging request fetches pageSize * pageNum rows from the start and rebuilds the
        // list, so with pageSize 50, loading page 3 asks for 150 rows.
        moreAdapter = object : MoreAdapter<Any?>(lvList, mAdapter, footer) {
            override fun doRequest(bean: SearchInfo) {
                when (type) {
                    0 -> reqEffectList(pageSize * pageNum, Action0 { mPtrFrame.refreshComplete() })
                    1 -> reqStocks("ZuiXinJia", pageSize * pageNum, Action0 { mPtrFrame.refreshComplete() })
                    2 -> reqStocks("ZhangFu", pageSize * pageNum, Action0 { mPtrFrame.refreshComplete() })
                }
            }
        }
        // Must be set before the first refresh, because the has-next check in both request
        // callbacks multiplies by this value.
        moreAdapter.pageSize = 50
        // Passes a copy of all loaded codes plus the tapped index, so the quote screen can move
        // between the listed stocks.
        lvList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val mainView = mainView
                val list = ArrayList<String>()
                list.addAll(mAdapter.dataList)
                mainView?.startQuote(list, position)
            }
        })
        //下拉刷新
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame) as PtrClassicFrameLayout
        // Relates the header's last-update time to this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this)
        mPtrFrame.disableWhenHorizontalMove(true)
        mPtrFrame.setPtrHandler(object : PtrHandler {
            // Pull-to-refresh always returns to effect sort in descending order and shows only the
            // effect arrow before reloading.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                type = 0
                asc = false
                ivEffect?.visibility = View.VISIBLE
                ivEffect?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
                ivPrice?.visibility = View.INVISIBLE
                ivPrice?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
                ivChg?.visibility = View.INVISIBLE
                ivChg?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
                moreAdapter.refresh()
            }

            // Pulling down is allowed only while the list is scrolled to its top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvList, header)
            }
        })
        // Tapping a header selects its column, flips asc, shows only that column's arrow and
        // reloads from the first page through moreAdapter.refresh.
        llEffect?.setOnClickListener {
            type = 0
            // Since asc is shared, coming from a descending effect sort makes the first price tap
            // ascending.
            asc = !asc
            ivEffect?.visibility = View.VISIBLE
            ivEffect?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivPrice?.visibility = View.INVISIBLE
            ivPrice?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivChg?.visibility = View.INVISIBLE
            ivChg?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            moreAdapter.refresh()
        }
        llPrice?.setOnClickListener {
            type = 1
            asc = !asc
            ivEffect?.visibility = View.INVISIBLE
            ivEffect?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivPrice?.visibility = View.VISIBLE
            ivPrice?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivChg?.visibility = View.INVISIBLE
            ivChg?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            moreAdapter.refresh()
        }
        llChg?.setOnClickListener {
            type = 2
            asc = !asc
            ivEffect?.visibility = View.INVISIBLE
            ivEffect?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivPrice?.visibility = View.INVISIBLE
            ivPrice?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivChg?.visibility = View.VISIBLE
            ivChg?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            moreAdapter.refresh()
        }
    }

    internal fun getQidHelper(): QidHelper {
        return qidHelper
    }

    internal fun setQidHelper(qidHelper: QidHelper) {
        this.qidHelper = qidHelper
    }

    lateinit var mPtrFrame: PtrClassicFrameLayout
    private var toolbarBack: ImageView? = null
    private var toolbarTitle: TextView? = null
    private var llEffect: LinearLayout? = null
    private var ivEffect: ImageView? = null
    private var llPrice: LinearLayout? = null
    private var ivPrice: ImageView? = null
    private var llChg: LinearLayout? = null
    private var ivChg: ImageView? = null
    private var progressLayout: ProgressLayout? = null
    lateinit var lvList: ListView
    /**
     * Holds the visible stock codes in display order; both request callbacks clear and refill its
     * dataList.
     */
    internal val mAdapter = ListAdapter<String>(object : ListAdapter.ViewHolderCreator<String> {
        override fun createViewHolder(): StockHolder = StockHolder()
    })
    lateinit var moreAdapter: MoreAdapter<Any?>

    /**
     * Binds one row from a stock code, taking the effect from effectMap and the name, price and
     * change from eventMap.
     */
    inner class StockHolder : ListAdapter.ViewHolderBase<String>() {
        private var tvName: TextView? = null
        private var tvCode: TextView? = null
        private var tvEffect: TextView? = null
        private var tvPrice: TextView? = null
        private var tvZhangfu: TextView? = null

        override fun createView(inflater: LayoutInflater): View {
            // Caches the child views in fields so showData can fill them without further lookups.
            val convertView = inflater.inflate(R.layout.sogu_item_list_stock, null, false)
            tvName = convertView.findViewById(R.id.tv_name) as TextView?
            tvCode = convertView.findViewById(R.id.tv_code) as TextView?
            tvEffect = convertView.findViewById(R.id.tv_effect) as TextView?
            tvPrice = convertView.findViewById(R.id.tv_price) as TextView?
            tvZhangfu = convertView.findViewById(R.id.tv_zhangfu) as TextView?
            return convertView
        }

        override fun showData(convertView: View, position: Int, obj: String) {
            tvCode?.text = obj
            try {
                // Effect is shown as a percentage with two decimals: 0.0345 becomes "3.45%"; a
                // code with no entry throws at !! and falls through to "0.00%".
                tvEffect?.text = (String.format("%.2f", effectMap[obj]!! * 100) + "%")
            } catch (e: Exception) {
                tvEffect?.text = (String.format("%.2f", 0f) + "%")
            }
            try {
                // When no quote is cached for the code, the name, price and change views are left
                // untouched.
                eventMap[obj]?.let {
                    tvName?.text = it.zhongWenJianCheng
                    StockUtil.setZuiXinJiaText(tvPrice, it.zuiXinJia, it.zhangFu, it.shiFouTingPai, "-")
                    StockUtil.setZhangfuText(tvZhangfu, it.zhangFu, it.shiFouTingPai)
                }
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }
        }
    }

    /**
     * Quote data per stock code, filled by the periodic poll after effect sorting or directly by
     * reqStocks for price and change sorting.
     */
    internal val eventMap = HashMap<String, StkData.Data.RepDataStkData>()
    /**
     * Effect value per stock code, filled by reqEffectList and merged into by updateEffects;
     * entries are never removed.
     */
    internal val effectMap = HashMap<String, Double>()

    /**
     * Polls quote data for the given stocks, with the first request sent immediately and later
     * ones every Consts.MS_REFRESH_STKDATA seconds.
     */
    internal fun doSub(list: List<EffectVal>) {
        // A failed poll is replaced by an empty result, so one error does not end the interval
        // stream.
        val observable = Observable.interval(0, Consts.MS_REFRESH_STKDATA, TimeUnit.SECONDS)
                .flatMap { PullApi.getInstance(application).stkdata(StockUtil.formatEffectVals(list)).onErrorResumeNext(Observable.empty()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        // The caller must run unSub first, or an earlier poll keeps running next to the new one.
        subscription = observable.subscribeBy(
                onNext = {
                    try {
                        // A nonzero Err skips the update and keeps the previous quotes on screen.
                        if (it.Err == 0) {
                            for (e in it.data.repDataStkData) {
                                eventMap.put(e.obj, e)
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                },
                onError = Trace::e
        )
    }

    internal fun unSub() {
        subscription?.unsubscribe()
    }

    /**
     * Loads the theme's stocks sorted by effect, with direction 1 for ascending and 0 for
     * descending, then starts the quote poll for the returned codes.
     */
    fun reqEffectList(count: Int, action0: Action0) {
        // With an empty obj no request is made, so loading and refresh indicators are not reset
        // here.
        if (!TextUtils.isEmpty(obj))
            Http.getService(application)
                    .themeStocks(obj!!, if (asc) 1 else 0, count)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(
                            onNext = {
                                moreAdapter.setLoading(false)
                                mPtrFrame.refreshComplete()
                                progressLayout?.showContent()
                                mAdapter.dataList.clear()
                                if (it.isOk()) {
                                    val list = it.payload
                                    // A full page means more may follow: asking for 100 and
                                    // getting 100 keeps paging on, while getting 73 turns it off.
                                    moreAdapter.setHasNext(list != null && list.size >= moreAdapter.pageSize * moreAdapter.pageNum)
                                    list?.let {
                                        val buffer = StringBuffer()
                                        for (bean in it) {
                                            buffer.append(bean.eCode + ",")
                                            // eventMap is not cleared on this path, so quotes from
                                            // earlier loads stay until the poll overwrites them.
                                            effectMap.put(bean.eCode, bean.effect)
                                            mAdapter.dataList.add(bean.eCode)
                                        }
                                        // Cancels the previous poll first, and starts a new one
                                        // only while resumed, so a response that arrives after
                                        // onPause does not restart polling.
                                        unSub()
                                        if (isResumed) doSub(it)
                                    }
                                }
                                mAdapter.notifyDataSetChanged()
                            },
                            onError = {
                                mPtrFrame.refreshComplete()
                                moreAdapter.setLoading(false)
                                progressLayout?.showContent()
                            }
                    )
    }

    /**
     * Loads the theme's stocks sorted by the given field, using name as the key, and fills
     * eventMap from the response.
     */
    fun reqStocks(order: String, count: Int, action0: Action0) {
        if (!TextUtils.isEmpty(name))
            PullApi.getInstance(application)
                    .themeStocks(name!!, order, !asc, count)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(
                            onNext = {
                                moreAdapter.setLoading(false)
                                progressLayout?.showContent()
                                eventMap.clear()
                                mAdapter.dataList.clear()
                                if (it != null && it.Err == 0) {
                                    val list = it.data.repDataStkData
                                    moreAdapter.setHasNext(list != null && list.size >= moreAdapter.pageSize * moreAdapter.pageNum)
                                    list?.let {
                                        val buffer = StringBuffer()
                                        for (bean in it) {
                                            // Builds a comma-joined code list with a trailing
                                            // comma, such as "600000,000001,", for updateEffects.
                                            buffer.append(bean.obj + ",")
                                            eventMap.put(bean.obj, bean)
                                            mAdapter.dataList.add(bean.obj)
                                        }
                                        // Effects for these codes arrive in a separate request, so
                                        // rows show "0.00%" until it returns.
                                        updateEffects(buffer.toString())
                                    }
                                }
                                mAdapter.notifyDataSetChanged()
                                moreAdapter.setLoading(false)
                            },
                            onError = {
                                mPtrFrame.refreshComplete()
                                moreAdapter.setLoading(false)
                                progressLayout?.showContent()
                            }
                    )
    }

    /**
     * Fetches effect values for a comma-separated code list and merges them into effectMap,
     * keeping entries for codes not in the reply.
     */
    fun updateEffects(codes: String) {
        Http.getService(application)
                .effects(codes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = {
                            if (it.isOk()) {
                                effectMap.putAll(it.payload)
                                mAdapter.notifyDataSetChanged()
                            }
                        },
                        onError = Trace::e
                )
    }

    /**
     * Each return to the foreground shows the progress view and reloads the list from the first
     * page with the current sort.
     */
    override fun onResume() {
        super.onResume()
        progressLayout?.showProgress()
        moreAdapter.refresh()
    }

    /**
     * Stops the quote poll while the fragment is not visible; the next effect-sorted load after
     * onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        unSub()
    }
}
