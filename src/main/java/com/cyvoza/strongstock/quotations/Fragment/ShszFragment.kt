/*
 * Builds a quotations screen inside a pull-to-refresh scroll view: a probability label, an index
 * list, a market view, a fund-flow list and a media list. Index quotes come from one HTTP request
 * at initData and on each refresh. Live updates arrive as WsEvent messages on a background thread.
 * They are routed by Qid, merged into per-obj maps under a lock, copied, and redrawn on the UI
 * thread. A QuotaPresenter built with this fragment is started and cancelled with visibility, and
 * it can feed data back through the public setters and fit methods.
 */
package com.cyvoza.strongstock.quotations.Fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ajguan.library.EasyRefreshLayout
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.net.JsonBinder
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.net.socket.WsEvent
import com.cyvoza.strongstock.quotations.bean.EffectBean
import com.cyvoza.strongstock.quotations.bean.MarketInfo
import com.cyvoza.strongstock.quotations.bean.TapeLimitInfo
import com.cyvoza.strongstock.quotations.bean.ThemeZijinInfo
import com.cyvoza.strongstock.quotations.presenter.QuotaPresenter
import com.cyvoza.strongstock.utils.StockUtils
import com.cyvoza.strongstock.utils.XmlDb
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.strongstock.view.HomeScrollView
import com.cyvoza.strongstock.view.MarketView
import com.cyvoza.strongstock.view.ShszCustomeView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ShszFragment : BaseFragment(), EasyRefreshLayout.EasyEvent {
    private var shszCusView: ShszCustomeView? = null
    private var mediaView: ShszCustomeView? = null
    private var topView: View? = null
    private var effectView: ShszCustomeView? = null
    private var refreshHeaderView: EasyRefreshHeaderView? = null
    private var ll_content: LinearLayout? = null
    private var tv_sz_probability: TextView? = null
    private var themes: List<ThemeZijinInfo>? = null
    private var effect: List<EffectBean>? = null
    private var marketView: MarketView? = null
    private var quotaPresenter: QuotaPresenter? = null
    private var refresh_container: EasyRefreshLayout? = null
    private var sv_main: HomeScrollView? = null
    /**
     * The six codes are formatted together into a single stkdata request, and its result list goes
     * to shszCusView as it is.
     */
    internal val quoteCode = arrayOf("SH000001", "SZ399001", "SZ399006", "SH000300", "SH000016", "SH000905")//指数代码

    /**
     * Each call inflates a new layout.
     */
    override fun getMyView(): View =
        mActivity!!.layoutInflater.inflate(R.layout.layout_shsz_fragment, null)

    /**
     * Holds the latest theme item per obj, so a later item with the same obj replaces the earlier
     * one. It is written from the EventBus background thread and from setZijinMapData, so every
     * access locks on the map itself. Nothing shown clears it.
     */
    private var themeEventMap = HashMap<String, StkData.Data.RepDataStkData>()
    /**
     * Same rules as themeEventMap, but it holds effect items, which are drawn by mediaView.
     */
    private var effectEventMap = HashMap<String, StkData.Data.RepDataStkData>()
    /**
     * The time of the previous refresh (or fragment creation before the first one); each refresh
     * header shows it, then it is updated.
     */
    private var spanTime = System.currentTimeMillis()


    /**
     * Reads children of mRootView, so it needs the view from getMyView to be in place. The refresh
     * header and presenter are set up before the content views are added.
     */
    override fun initView() {
        refresh_container = mRootView!!.findViewById(R.id.refresh_container)
        sv_main = mRootView!!.findViewById(R.id.sv_main)
        ll_content = mRootView!!.findViewById(R.id.ll_content);

        initRefreshHeadView()
        quotaPresenter = QuotaPresenter(activity, this)
        addContentView()
    }

    /**
     * Children are added in this fixed top-to-bottom order. Each ShszCustomeView gets a different
     * constructor int and the adapter init that matches its later fit call: index uses fitData,
     * zijin uses fitZijinData and media uses fitMediaData.
     */
    private fun addContentView() {
        topView = View.inflate(activity, R.layout.layout_shz_top, null)
        tv_sz_probability = topView!!.findViewById<TextView>(R.id.tv_sz_probability)
        marketView = MarketView(activity)
        shszCusView = ShszCustomeView(activity, 0)
        effectView = ShszCustomeView(activity, 1)
        mediaView = ShszCustomeView(activity, 2)

        shszCusView!!.setTitle(R.string.shsz_index)
        effectView!!.setTitle(R.string.shsz_fund)
        mediaView!!.setTitle(R.string.shsz_media)

        shszCusView!!.initAdapter()
        effectView!!.initZijinAdapter()
        mediaView!!.initMediaAdapter()

        ll_content!!.addView(topView)
        ll_content!!.addView(shszCusView)
        ll_content!!.addView(marketView)
        ll_content!!.addView(effectView)
        ll_content!!.addView(mediaView)
    }

    private fun initRefreshHeadView() {
        refreshHeaderView = EasyRefreshHeaderView(activity)

        refresh_container!!.setRefreshHeadView(refreshHeaderView)
        // Registering this fragment is what makes the layout call onRefreshing and onLoadMore.
        refresh_container!!.addEasyEvent(this)
    }

    /**
     * Uses a non-null assert, so it must not run before initView has created the presenter.
     */
    override fun startDzhRequest() {
        quotaPresenter!!.doRequest()
    }

    override fun stopDzhRequest() {
        quotaPresenter!!.cancelData()
    }

    override fun initData() {
        getShsIndexData()
    }


    private fun getShsIndexData() {

        // Runs the network call on the io scheduler and delivers the result on the main thread. A
        // null or empty list is ignored, so the index view keeps its previous rows. Errors are
        // only printed.
        Http.getApi(activity).stkdata(StockUtils.formatCode(quoteCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it?.data?.repDataStkData != null && it.data.repDataStkData.size > 0) {
                        val infos = it.data.repDataStkData
                        setQuoteIndexData(infos)
                    }
                }, { error ->
                    error.printStackTrace()
                })
    }


    /**
     * The null check lets visibility changes arrive before initView without failing.
     */
    override fun onInvisible() {
        if (quotaPresenter != null) {
            quotaPresenter!!.cancelData()
        }
    }

    override fun onVisible() {
        if (quotaPresenter != null) {
            quotaPresenter!!.doRequest()
        }
    }

    override fun onLoadMore() {

    }

    /**
     * The header shows the stored time before it is replaced, so the label reports the previous
     * refresh. For example, pulls at times T1 and then T2 show the fragment creation time and then
     * T1. Nothing here ends the spinner; refreshComplete does that.
     */
    override fun onRefreshing() {
        refreshHeaderView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        getShsIndexData()
        if (quotaPresenter != null) {
            quotaPresenter!!.doRequest()
        }
    }

    fun setQuoteIndexData(data: List<StkData.Data.RepDataStkData>) {
        if (shszCusView != null) {
            shszCusView!!.fitData(data)
        }
    }

    /**
     * BACKGROUND delivery runs off the main thread, so every view update below is posted with
     * runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onEvent(event: WsEvent) {
        // State 101 only re-issues the presenter's requests. State 102 carries a JSON StkData
        // payload that is parsed and routed by Qid.
        when (event.state) {
            101 -> {
                quotaPresenter!!.doRequest()
            }
            102 -> {
                try {
                    val stkData = JsonBinder.fromJson(event.data, StkData::class.java)
                    // Replies with a non-zero Err are dropped without any update.
                    if (stkData.Err == 0) {
                        //行情指数请求
                        if (stkData.Qid == qidHelper.getQid("quote")) {
                            val infos = stkData.data.repDataStkData
                            if (infos != null && infos.size > 0) {
                                activity.runOnUiThread {
                                    setQuoteIndexData(infos)
                                }
                            }
                            //主题资金流向
                        } else if (stkData.Qid == qidHelper.getQid("themeList")) {
                            if (stkData.data != null) {
                                val repData = stkData.data.repDataStkData
                                if (repData != null && repData.size > 0) {
                                    // The merge and the later copy take separate locks, so a
                                    // setZijinMapData call can land between them. The copy then
                                    // includes that call's items.
                                    synchronized(themeEventMap) {
                                        for (item in repData) {
                                            themeEventMap[item.obj] = item
                                        }
                                    }
                                }
                            }
                            // The copy is taken under the lock, so the UI thread reads a map that
                            // later background merges cannot change. It is sent even when the
                            // message had no items, which redraws the list with the current map.
                            val themeSnapshot = synchronized(themeEventMap) { HashMap(themeEventMap) }
                            activity.runOnUiThread {
                                setAllZijinData(themeSnapshot)
                            }

                            //基础效应
                        } else if (stkData.Qid == qidHelper.getQid("effectList")) {
                            if (stkData.data != null) {
                                val repData = stkData.data.repDataStkData
                                if (repData != null && repData.size > 0) {
                                    synchronized(effectEventMap) {
                                        for (item in repData) {
                                            effectEventMap[item.obj] = item
                                        }
                                    }
                                }
                            }

                            // Uses the same snapshot step as the theme branch, applied to the
                            // effect map.
                            val effectSnapshot = synchronized(effectEventMap) { HashMap(effectEventMap) }
                            activity.runOnUiThread {
                                setAllEffectData(effectSnapshot)
                            }
                        }

                    }
                } catch (e: Exception) {
                    // Any parse or routing failure is printed, and that message is lost.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Effect data is drawn by mediaView, not effectView. The effect list stays null until
     * setEffectData is called.
     */
    private fun setAllEffectData(effectEventMap: HashMap<String, StkData.Data.RepDataStkData>) {
        if (mediaView != null) {
            mediaView!!.fitMediaData(effect, effectEventMap)
        }
    }

    /**
     * Theme data is drawn by effectView, together with the themes list from setZijinData, which
     * may still be null.
     */
    private fun setAllZijinData(themeEventMap: HashMap<String, StkData.Data.RepDataStkData>) {
        if (effectView != null) {
            effectView!!.fitZijinData(themes, themeEventMap)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only stores the list for the next fund-flow redraw and does not redraw by itself.
     */
    fun setZijinData(themes: List<ThemeZijinInfo>?) {
        this.themes = themes
    }

    /**
     * Only stores the list for the next media redraw.
     */
    fun setEffectData(realEffects: List<EffectBean>) {
        this.effect = realEffects
    }

    fun refreshComplete() {
        if (refresh_container != null) {
            refresh_container!!.refreshComplete()
        }
    }

    fun fitMarketData(marketInfo: MarketInfo) {
        if (marketView != null) {
            marketView!!.fitData(marketInfo)
        }
    }

    fun fitTapeData(info: TapeLimitInfo) {
        // Treats prob_predict as a fraction: 0.1234 becomes "12.34%". String.format uses the
        // default locale, so the decimal separator can differ between devices.
        tv_sz_probability!!.text = String.format("%.2f", info.prob_predict * 100) + "%"
    }

    /**
     * Merges and copies under one lock, then draws without switching threads, so the caller must
     * already be on the main thread.
     */
    fun setZijinMapData(infos: List<StkData.Data.RepDataStkData>) {
        val snapshot = synchronized(themeEventMap) {
            for (item in infos) {
                themeEventMap[item.obj] = item
            }
            HashMap(themeEventMap)
        }
        setAllZijinData(snapshot)
    }

    /**
     * Same as setZijinMapData, but for the effect map and mediaView.
     */
    fun setEffectMapData(infos: List<StkData.Data.RepDataStkData>) {
        val snapshot = synchronized(effectEventMap) {
            for (item in infos) {
                effectEventMap[item.obj] = item
            }
            HashMap(effectEventMap)
        }
        setAllEffectData(snapshot)
    }

    fun fitTapeDataFromSp() {
        // Uses the same fraction-to-percent format with the stored float: 0.5 shows "50.00%".
        val predict: Float = XmlDb.open(activity).getFloat(Consts.QUOTE_ZD)
        tv_sz_probability!!.text = String.format("%.2f", 100 * predict) + "%"
    }

    companion object {
        fun newInstance(): ShszFragment {
            val fragment = ShszFragment()
            return fragment
        }
    }
}
