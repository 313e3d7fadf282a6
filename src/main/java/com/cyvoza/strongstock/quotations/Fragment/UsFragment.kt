/*
 * Builds a US-market quotes screen inside a pull-to-refresh scroll container: a three-cell index
 * grid on top, then three stock-group panels. The index grid is seeded with three codes in
 * initTopAdapter. It gets its first values from an HTTP request in initData. After that, socket
 * messages reach onEvent, which matches each message's Qid against qidHelper to send its list to
 * the grid or to one panel. The presenter's pushed requests start and stop with visibility, socket
 * state 101 and pull-to-refresh. Most methods dereference the views with !!, so they rely on
 * initView having built everything first.
 */
package com.cyvoza.strongstock.quotations.Fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.home.adapter.ListAdapter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.net.JsonBinder
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.net.socket.WsEvent
import com.cyvoza.strongstock.quotations.presenter.UsPresenter
import com.cyvoza.strongstock.stockdetail.StockActivity
import com.cyvoza.strongstock.utils.StockUtils
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.strongstock.view.HkUsCustomView
import com.cyvoza.strongstock.view.HomeGridView
import com.cyvoza.strongstock.view.HomeScrollView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UsFragment : BaseFragment(), EasyRefreshLayout.EasyEvent {

    /**
     * onVisible, onInvisible and onRefreshing check this for null. startDzhRequest, stopDzhRequest
     * and socket state 101 use it with !!, so they need initView to have run.
     */
    private var usPresenter:UsPresenter?=null   //美股数据发送和注销

    private var refreshHeaderView: EasyRefreshHeaderView? = null //下拉头

    /**
     * The order of these codes sets the grid cell order, and it must match topName in
     * UsQuoteHolder, which labels cells by position rather than by code.
     */
    internal val quoteCode = arrayOf("IXDJIA", "IXNDX", "IXSPX")//道琼斯 纳斯达克 标普500

    private var ll_content: LinearLayout? = null //布局容器
    private var topView: View? = null  //美股三大指数
    private var gv_hk: HomeGridView? = null // 美股三大指数（道琼斯、纳斯达克、标普500）
    private var cnView: HkUsCustomView? = null  //中概股
    private var djView: HkUsCustomView? = null  //道式领头羊
    private var techView: HkUsCustomView? = null  //科技股
    private var quoteAdapter: ListAdapter<StkData.Data.RepDataStkData>? = null // 美股三大指数（道琼斯、纳斯达克、标普500）适配器
    /**
     * The time of the previous pull (or of building before the first one), shown by the next.
     */
    private var spanTime = System.currentTimeMillis()

    private var refresh_container: EasyRefreshLayout? = null
    private var sv_main: HomeScrollView? = null

    override fun getMyView(): View {
        var view = mActivity!!.layoutInflater.inflate(R.layout.layout_superqa_fragment, null)
        return view
    }

    override fun initView() {
        refresh_container = mRootView!!.findViewById(R.id.refresh_container) as EasyRefreshLayout
        sv_main = mRootView!!.findViewById(R.id.sv_main) as HomeScrollView
        ll_content = mRootView!!.findViewById(R.id.ll_content) as LinearLayout
        // The refresh header must be set up after refresh_container is found above, because
        // initRefreshHeadView dereferences it.
        initRefreshHeadView()
        usPresenter= UsPresenter(activity,this)
        // Needs ll_content from the lookups above, since every view is added to it.
        addContentView()
    }

    //所有数据及布局在此添加
    private fun addContentView() {
        topView = View.inflate(activity, R.layout.layout_hk_top, null)
        gv_hk = topView!!.findViewById(R.id.gv_hk) as HomeGridView
        //中概股
        cnView = HkUsCustomView(activity, 2)
        //科技领头羊
        techView = HkUsCustomView(activity, 3)
        //道式领头羊
        djView = HkUsCustomView(activity, 4)

        // Each panel gets its own adapter set up and a title. The addView order below gives the
        // on-screen order: index grid, Chinese stocks, tech, then Dow leaders.
        cnView!!.initCnAdapter()
        cnView!!.setTitle(R.string.cn_stock)
        techView!!.initTechAdapter()
        techView!!.setTitle(R.string.tech_stock)
        djView!!.initDjAdapter()
        djView!!.setTitle(R.string.dj_stock)

        // Must run after gv_hk is found above, because it assigns the adapter to that grid.
        initTopAdapter()
        ll_content!!.addView(topView)
        ll_content!!.addView(cnView)
        ll_content!!.addView(techView)
        ll_content!!.addView(djView)
    }

    //美股三大指数构造
    private fun initTopAdapter() {
        quoteAdapter = ListAdapter(object : ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
                return UsQuoteHolder().apply {
                    setContext(mContext!!)
                }
            }
        })
        // Seeds one item per code so the grid shows three cells before any data arrives. Later
        // updates change these same items in place and never add new ones.
        for (i in quoteCode.indices) {
            quoteAdapter!!.dataList.add(StkData.Data.RepDataStkData(quoteCode[i]))
        }
        gv_hk!!.adapter = quoteAdapter
    }

    override fun initData() {
        /**
         * 初始化美股三大指数
         */
        getUsIndexData()
    }


    /**
     * 请求美股三大指数数据并刷新UI
     */
    private fun getUsIndexData() {
        // Requests all three codes in one call. The result is handled on the main thread, and
        // errors are only printed. A null response or an empty list leaves the grid as it was.
        Http.getApi(activity).stkdata(StockUtils.formatCode(quoteCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null && it.data != null) {
                        if (it.data.repDataStkData != null && it.data.repDataStkData.size>0) {
                            setUsIndexData(it.data.repDataStkData)
                        }
                    }
                }, {
                    it.printStackTrace()
                })
    }

    override fun bindListener() {
        super.bindListener()
        // position indexes dataList directly. The grid has exactly one cell per seeded item, so a
        // clicked position is always in range.
        gv_hk!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (quoteAdapter!!.dataList != null && quoteAdapter!!.dataList.size > 0) {
                var datas = quoteAdapter!!.dataList
                if (datas[position] != null) {
                    // zhongWenJianCheng is set only by setUsIndexData, so a click before any data
                    // passes whatever the seeded item holds.
                    var stockName = datas[position]!!.zhongWenJianCheng
                    StockActivity.start(activity, stockName, datas[position]!!.obj, 2, false)
                }
            }
        }
    }


    private fun initRefreshHeadView() {
        refreshHeaderView = EasyRefreshHeaderView(activity)
        refresh_container!!.setRefreshHeadView(refreshHeaderView)
        refresh_container!!.addEasyEvent(this)
    }

    /**
     * Unlike onVisible, this has no null check on the presenter.
     */
    override fun startDzhRequest() {
        usPresenter!!.doRequest()
    }

    override fun stopDzhRequest() {
        usPresenter!!.cancelData()
    }

    /**
     * Cancels pushed data while the fragment is hidden. onVisible re-requests it, so the two must
     * stay paired.
     */
    override fun onInvisible() {
        if (usPresenter!=null){
            usPresenter!!.cancelData()
        }
    }

    override fun onVisible() {
        if (usPresenter != null) {
            usPresenter!!.doRequest()
        }
    }

    //订阅socket，解析数据
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onEvent(event: WsEvent) {
        when (event.state) {
            101 -> {
                usPresenter!!.doRequest()
            }
            102 -> {
                // Any exception while parsing or routing a message is caught and printed, so one
                // bad message is dropped without ending the subscription.
                try {
                    val stkData = JsonBinder.fromJson(event.data, StkData::class.java)
                    // Messages with a nonzero Err, or whose Qid matches none of the four qidHelper
                    // keys, are ignored.
                    if (stkData.Err == 0) {
                        if (stkData.Qid.equals(qidHelper.getQid("usquote"))) {  //道琼斯 纳斯达克 标普500
                            val list = stkData.data.repDataStkData
                            // Empty lists are skipped, so the grid keeps its last values rather
                            // than going blank.
                            if (list != null && list.size > 0) {
                                activity!!.runOnUiThread {
                                    setUsIndexData(list)
                                }
                            }
                        } else if (stkData.Qid.equals(qidHelper.getQid("CN"))) { //中概国股
                            val list = stkData.data.repDataStkData
                            if (list != null && list.size > 0) {
                                activity!!.runOnUiThread {
                                    setCNData(list)
                                }
                            }
                        } else if (stkData.Qid.equals(qidHelper.getQid("TECH"))) {  //科技领头羊
                            val list = stkData.data.repDataStkData
                            if (list != null && list.size > 0) {
                                activity!!.runOnUiThread {
                                    setTechData(list)
                                }
                            }
                        } else if (stkData.Qid.equals(qidHelper.getQid("DJ"))) { //道式领头羊
                            val list = stkData.data.repDataStkData
                            if (list != null && list.size > 0) {
                                activity!!.runOnUiThread {
                                    setDJData(list)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    //道式领头羊数据
    fun setDJData(data: List<StkData.Data.RepDataStkData>) {
        if (djView != null) {
            djView!!.fitDjData(data)
        }
    }

    //科技股数据
    fun setTechData(data: List<StkData.Data.RepDataStkData>) {
        if (techView != null) {
            techView!!.fitTechData(data)
        }
    }

    //中概股数据
    fun setCNData(data: List<StkData.Data.RepDataStkData>) {
        if (cnView != null) {
            cnView!!.fitCnData(data)
        }
    }

    /**
     * 美股三大指数（道琼斯、纳斯达克、标普500）
     */
    private fun setUsIndexData(data: List<StkData.Data.RepDataStkData>) {
        // This is a nested scan. With 3 seeded items and 3 incoming ones it makes 9 obj
        // comparisons. An incoming item whose obj matches no seeded item is dropped and not
        // appended. Both lambdas name their first parameter index, and the inner one shadows the
        // outer.
        quoteAdapter!!.dataList.forEachIndexed { index, repDataStkData ->
            data.forEachIndexed { index, info ->
                if (repDataStkData.obj == info.obj) {
                    repDataStkData.obj = info.obj
                    repDataStkData.shiFouTingPai = info.shiFouTingPai
                    repDataStkData.zhangFu = info.zhangFu
                    repDataStkData.zuiXinJia = info.zuiXinJia
                    repDataStkData.zhangDie = info.zhangDie
                    repDataStkData.zhongWenJianCheng = info.zhongWenJianCheng
                }
            }
        }
        // Called once after all copying, so the grid redraws once per update rather than once per
        // matched item.
        quoteAdapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLoadMore() {
    }

    override fun onRefreshing() {
        // The label shows spanTime, the time of the previous pull, not the current time.
        refreshHeaderView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        // Repeats both sources: the one-off HTTP snapshot for the index grid and the presenter's
        // pushed requests for the panels.
        getUsIndexData()  //重新初始化导三大指数数据
        if (usPresenter != null) {
            usPresenter!!.doRequest()
        }
    }

    /**
     * Stops the pull-to-refresh animation. onRefreshing does not call it itself.
     */
    fun refreshComplete() {
        if (refresh_container != null) {
            refresh_container!!.refreshComplete()
        }
    }


    /**
     * One holder per grid cell. setContext is called right after construction because showData
     * passes ctx to StockUtils.
     */
    class UsQuoteHolder : ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData>() {
        private var tv_name: TextView? = null
        private var tv_zuixinjia: TextView? = null
        private var tv_zhangfu: TextView? = null
        private var tv_zhangdie: TextView? = null
        /**
         * Cell labels come from this array by position, not from the item's own name. It must stay
         * in the same order as quoteCode.
         */
        internal val topName = arrayOf("道琼斯", "纳斯达克", "标普500")

        private var ctx: Context? = null

        fun setContext(ctx: Context) {
            this.ctx = ctx
        }

        override fun createView(inflater: LayoutInflater?): View {
            // The views are looked up once here and reused by showData for this holder's cell.
            val view = inflater!!.inflate(R.layout.layout_item_quote, null, false)
            tv_name = view.findViewById(R.id.tv_name) as TextView
            tv_zuixinjia = view.findViewById(R.id.tv_zuixinjia) as TextView
            tv_zhangfu = view.findViewById(R.id.tv_zhangfu) as TextView
            tv_zhangdie = view.findViewById(R.id.tv_zhangdie) as TextView
            return view
        }

        override fun showData(convertView: View?, position: Int, itemData: StkData.Data.RepDataStkData?) {
            if (itemData != null) {
                // Any position beyond 2 would overflow topName. This holds only because the
                // adapter is seeded with exactly three items.
                tv_name!!.text = "${topName[position]}"
                StockUtils.setZuiXinJiaText(ctx, tv_zuixinjia, itemData.zuiXinJia, itemData.zhangDie,
                        itemData.shiFouTingPai, "-", 2)
                // The two change fields use the same call and differ only in the value passed and
                // the suffix, "%" for zhangFu and empty for zhangDie.
                StockUtils.setZhangfuText(ctx, tv_zhangfu, itemData.zhangFu, itemData.shiFouTingPai, "%", "-")
                StockUtils.setZhangfuText(ctx, tv_zhangdie, itemData.zhangDie, itemData.shiFouTingPai, "", "-")
            }
        }
    }

    companion object {
        /**
         * Builds the fragment with no argument bundle. All of its state is set up later in
         * initView and initData.
         */
        fun newInstance(): UsFragment {
            val selfStockFragment = UsFragment()
            return selfStockFragment
        }
    }
}
