/*
 * Shows five quote sections stacked in a scrolling column under a pull-to-refresh layout. initView
 * builds the header and sections and creates HqPresenter with this fragment, and initData and
 * every pull refresh call its doRequest. Results come in through two paths: setBeans stores each
 * section's item list, and the five fit methods merge quote rows into a per-section map keyed by
 * obj and then redraw that section. A section draws only once both its view and its item list are
 * set, so setBeans must run before the matching fit call for that call's quotes to show.
 */
package com.cyvoza.strongstock.quotations.Fragment

import android.view.View
import android.widget.LinearLayout
import com.ajguan.library.EasyRefreshLayout
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.quotations.bean.Quote
import com.cyvoza.strongstock.quotations.presenter.HqPresenter
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.strongstock.view.HkUsCustomView
import com.cyvoza.strongstock.view.HomeScrollView

/**
 * Implements EasyEvent so the refresh layout calls onRefreshing and onLoadMore here once
 * initRefreshHeadView registers it.
 */
class HqFragment : BaseFragment(), EasyRefreshLayout.EasyEvent {
    private var refresh_container: EasyRefreshLayout? = null
    private var sv_main: HomeScrollView? = null
    private var ll_content: LinearLayout? = null
    /**
     * The time of the previous refresh (or of construction before the first one), shown by the
     * next refresh header.
     */
    private var spanTime = System.currentTimeMillis()
    private var refreshHeaderView: EasyRefreshHeaderView? = null

    private var commBeans: List<Quote.Payload.PayloadBean>? = null
    private var dzspBeans: List<Quote.Payload.PayloadBean>? = null
    private var qqBeans: List<Quote.Payload.PayloadBean>? = null
    private var rmbBeans: List<Quote.Payload.PayloadBean>? = null
    private var whsc: List<Quote.Payload.PayloadBean>? = null
    private var commView: HkUsCustomView? = null
    private var qqView: HkUsCustomView? = null
    private var dzspView: HkUsCustomView? = null
    private var rmbView: HkUsCustomView? = null
    private var whscView: HkUsCustomView? = null

    private var hqPresenter: HqPresenter? = null

    /**
     * Each map keeps the latest row per obj across requests: a new row with the same obj replaces
     * the old one, and entries are never removed.
     */
    private var commHashMap = HashMap<String, StkData.Data.RepDataStkData>()
    private var qqHashMap = HashMap<String, StkData.Data.RepDataStkData>()
    private var dzspHashMap = HashMap<String, StkData.Data.RepDataStkData>()
    private var rmbHashMap = HashMap<String, StkData.Data.RepDataStkData>()
    private var whscHashMap = HashMap<String, StkData.Data.RepDataStkData>()

    companion object {
        fun newInstance(): HqFragment {
            val fragment = HqFragment()
            return fragment
        }
    }

    /**
     * Inflates with no parent, so the layout's root is returned detached for the base class to
     * place.
     */
    override fun getMyView(): View = mActivity!!.layoutInflater.inflate(R.layout.layout_superqa_fragment, null)

    /**
     * Order matters: the header needs refresh_container, and addContentView needs ll_content, so
     * both lookups come first.
     */
    override fun initView() {
        refresh_container = mRootView!!.findViewById(R.id.refresh_container) as EasyRefreshLayout
        sv_main = mRootView!!.findViewById(R.id.sv_main) as HomeScrollView
        ll_content = mRootView!!.findViewById(R.id.ll_content) as LinearLayout

        initRefreshHeadView()
        hqPresenter = HqPresenter(activity, this)
        addContentView()
    }

    private fun addContentView() {
        commView = HkUsCustomView(activity, -1)
        qqView = HkUsCustomView(activity, -1)
        dzspView = HkUsCustomView(activity, -1)
        rmbView = HkUsCustomView(activity, -1)
        whscView = HkUsCustomView(activity, -1)

        commView!!.setTitle(R.string.hq_comm)
        commView!!.initCommAdapter()

        qqView!!.setTitle(R.string.hq_qqgz)
        qqView!!.initQqgzAdapter()

        dzspView!!.setTitle(R.string.hq_dzsp)
        dzspView!!.initDzspAdapter()

        rmbView!!.setTitle(R.string.hq_rmb)
        rmbView!!.initRmbAdapter()

        whscView!!.setTitle(R.string.hq_whsc)
        whscView!!.initWhscAdapter()

        // Adding order sets the on-screen order from top to bottom: comm, qq, dzsp, rmb, whsc.
        ll_content!!.addView(commView)
        ll_content!!.addView(qqView)
        ll_content!!.addView(dzspView)
        ll_content!!.addView(rmbView)
        ll_content!!.addView(whscView)

    }

    private fun initRefreshHeadView() {
        refreshHeaderView = EasyRefreshHeaderView(activity)
        refresh_container!!.setRefreshHeadView(refreshHeaderView)
        refresh_container!!.addEasyEvent(this)
    }

    /**
     * The presenter exists only after initView, so the null check skips the request if data
     * loading runs first.
     */
    override fun initData() {
        if (hqPresenter != null) hqPresenter!!.doRequest()
    }

    override fun onLoadMore() {
    }

    override fun onRefreshing() {
        // Shows the time of the previous pull before resetting it. For example, pulls at 10:00 and
        // 10:05 show 10:00 on the second header.
        refreshHeaderView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        if (hqPresenter != null) hqPresenter!!.doRequest()
    }

    /* *
                                                               * 刷新完成
                                                               */
    fun refreshComplete() {
        // Ends the header's refreshing state; does nothing before initView has found the
        // container.
        if (refresh_container != null) refresh_container!!.refreshComplete()
    }

    private fun setQQdata() {
        // Waits until both the view and its item list exist. The map still holds the quotes, so a
        // later fit call can draw them.
        if (qqView != null && qqBeans != null && qqHashMap != null) {
            qqView!!.fitQqData(qqBeans!!, qqHashMap)
        }
    }

    private fun setDzspData() {
        if (dzspView != null && dzspBeans != null && dzspHashMap != null) {
            dzspView!!.fitDzspData(dzspBeans!!, dzspHashMap)
        }
    }


    private fun setRmbData() {
        if (rmbView != null && rmbBeans != null && rmbHashMap != null) {
            rmbView!!.fitRmbData(rmbBeans!!, rmbHashMap)
        }
    }

    private fun setWhscData() {
        if (whscView != null && whsc != null && whscHashMap != null) {
            whscView!!.fitWhscData(whsc!!, whscHashMap)
        }
    }
    private fun setCommDatas() {
        if (commView != null && commBeans != null && commHashMap != null) {
            commView!!.fitCommData(commBeans!!, commHashMap)
        }
    }
    /**
     * Only stores the lists and draws nothing. The parameter order (dzsp, comm, qq, rmb, whsc)
     * differs from the on-screen order, so callers must match arguments by name.
     */
    fun setBeans(dzspBeans: List<Quote.Payload.PayloadBean>?, commBeans: List<Quote.Payload.PayloadBean>?, qqBeans: List<Quote.Payload.PayloadBean>?, rmbBeans: List<Quote.Payload.PayloadBean>?, whsc: List<Quote.Payload.PayloadBean>?) {
        this.dzspBeans = dzspBeans
        this.commBeans = commBeans
        this.qqBeans = qqBeans
        this.rmbBeans = rmbBeans
        this.whsc = whsc
    }

    //    商品期货
    fun fitDzspData(data: List<StkData.Data.RepDataStkData>) {
        // Rows are keyed by obj, so when one batch repeats an obj the last row wins. The section
        // is then redrawn with the whole accumulated map, not just this batch.
        for (sit in data) {
            dzspHashMap.put(sit.obj, sit)
        }
        setDzspData()
    }

    //    股指期货
    fun fitCommData(data: List<StkData.Data.RepDataStkData>) {
        // Same merge-then-redraw as fitDzspData, writing into commHashMap and the comm view.
        for (sit in data) {
            commHashMap.put(sit.obj, sit)
        }
        setCommDatas()
    }

    //    全球国债
    fun fitQqData(data: List<StkData.Data.RepDataStkData>) {
        for (sit in data) {
            qqHashMap.put(sit.obj, sit)
        }
        setQQdata()
    }

    //    人民币指数
    fun fitRmbData(data: List<StkData.Data.RepDataStkData>) {
        for (sit in data) {
            rmbHashMap.put(sit.obj, sit)
        }
        setRmbData()
    }

    //    外汇市场
    fun fitWhscData(data: List<StkData.Data.RepDataStkData>) {
        // Same merge-then-redraw, but the item list comes from the whsc field that setBeans fills
        // from its last argument.
        for (sit in data) {
            whscHashMap.put(sit.obj, sit)
        }
        setWhscData()
    }
}
