/*
 * Builds a pull-to-refresh screen that stacks a grid of three index rows above two HkUsCustomView
 * lists, and keeps all three parts filled with quote data. initView wires the refresh header,
 * creates the HkPresenter and adds the grid view and both lists to ll_content, while initData
 * fetches an index snapshot over Http. Later updates arrive as WsEvent messages on a background
 * thread, are routed by Qid to the grid, the AH list or the HSI list, and are posted to the UI
 * thread. Visibility changes and pull-to-refresh start or cancel the presenter's requests.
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
import com.cyvoza.strongstock.quotations.presenter.HkPresenter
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

/**
 * 港股-行情
 */
class HkFragment: BaseFragment(), EasyRefreshLayout.EasyEvent {
    private var refresh_container: EasyRefreshLayout?=null
    private var sv_main: HomeScrollView?=null
    private var ll_content:LinearLayout? = null
    private var gv_hk: HomeGridView?=null

    /**
     * Holds one row per entry of quoteCode, in the same order, and setHkIndexData updates these
     * rows in place rather than replacing the list.
     */
    private var quoteAdapter: ListAdapter<StkData.Data.RepDataStkData>?=null
    private var hkPresenter: HkPresenter?=null
    //刷新时间线
    private var spanTime =  System.currentTimeMillis()
    private var refreshHeaderView: EasyRefreshHeaderView?=null
    //行情
    internal val quoteCode = arrayOf("HKHSI","HKHSCEI","HKHSCCI")
    /**
     * Created in addContentView; setAhData and setHisData skip updates while these are still null.
     */
    private var ahView:HkUsCustomView?=null
    private var hsiView:HkUsCustomView?=null
    private var topView:View?=null

    companion object {
        fun newInstance(): HkFragment {
            val fragment = HkFragment()
            return fragment
        }
    }
    override fun getMyView(): View {
        // Inflated with no parent, so layout params on the XML root are not applied here.
        val view = mActivity!!.layoutInflater.inflate(R.layout.layout_superqa_fragment, null)
        return view
    }

    override fun initView() {
        refresh_container = mRootView!!.findViewById(R.id.refresh_container)
        sv_main = mRootView!!.findViewById(R.id.sv_main)
        ll_content = mRootView!!.findViewById(R.id.ll_content)

        //刷新调用
        initRefreshHeadView()
        // startDzhRequest and stopDzhRequest dereference the presenter with !!, so they assume
        // this line has already run.
        hkPresenter = HkPresenter(activity as Context,this)

        addContentView()
    }

    private fun addContentView() {
        topView = View.inflate(activity as Context, R.layout.layout_hk_top, null)
        gv_hk = topView!!.findViewById(R.id.gv_hk)

        // ahView is paired with initAhAdapter and fitAhData, and hsiView with initHsiAdapter and
        // fitHsiData; keep these pairings together if the constructor argument changes.
        ahView = HkUsCustomView(activity as Context, 0)
        hsiView = HkUsCustomView(activity as Context, 1)

        ahView!!.initAhAdapter()
        ahView!!.setTitle(R.string.ah_stock)

        hsiView!!.initHsiAdapter()
        hsiView!!.setTitle(R.string.hsi_stock)

        // Needs gv_hk, so it must follow the lookup inside topView.
        initTopAdapter()

        // The order of these addView calls sets the vertical order: index grid first, then the AH
        // list, then the HSI list.
        ll_content!!.addView(topView)
        ll_content!!.addView(ahView)
        ll_content!!.addView(hsiView)

    }

    private fun initTopAdapter(){
        quoteAdapter = ListAdapter(object : ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
                var holder = HkQuoteHolder()
                // mContext must be non-null by the time the grid asks for its first row.
                holder.setContext(mContext!!)
                return holder
            }

        })
        // Seeds three placeholder rows, one per code, so the grid shows all cells before any price
        // arrives and setHkIndexData has rows to match against.
        for (i in 0..quoteCode.size-1){
            quoteAdapter!!.dataList.add(StkData.Data.RepDataStkData(quoteCode[i]))
        }

        gv_hk!!.adapter = quoteAdapter
    }
    override fun initData() {
        getHkIndexData()
    }

    private fun getHkIndexData() {
        // All three codes go out in one request.
        val code = StockUtils.formatCode(quoteCode)
        Http.getApi(activity as Context)
                .stkdata(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: StkData? ->
                    if (t != null && t.data != null
                            && t.data.repDataStkData != null
                            && t.data.repDataStkData.size > 0) {
                        // Only a non-empty list reaches setHkIndexData; a null or empty response,
                        // or an error that is only printed, leaves the rows as they were.
                        var infos: List<StkData.Data.RepDataStkData> = t.data.repDataStkData
                        setHkIndexData(infos)
                    }
                }, { e: Throwable ->
                    e.printStackTrace()
                })
    }

    private fun initRefreshHeadView() {
        refreshHeaderView = EasyRefreshHeaderView(activity as Context)
        // Registering this fragment makes the layout call onRefreshing and onLoadMore.
        this.refresh_container!!.setRefreshHeadView(refreshHeaderView!!)
        this.refresh_container!!.addEasyEvent(this)
    }
    override fun startDzhRequest() {
        hkPresenter!!.doRequest()
    }

    override fun stopDzhRequest() {
        hkPresenter!!.cancelData()
    }

    override fun onInvisible() {
        // Null-checked, unlike startDzhRequest, so a visibility change before initView does
        // nothing.
        if (hkPresenter != null) {
            hkPresenter!!.cancelData()
        }
    }

    override fun onVisible() {
        if (hkPresenter != null) {
            hkPresenter!!.doRequest()
        }
    }

    override fun bindListener() {
        gv_hk!!.onItemClickListener = object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var adapter = quoteAdapter
                var datas = adapter!!.dataList
                // position indexes dataList directly, which works because the grid shows the rows
                // in the order initTopAdapter added them.
                if (datas != null && datas.size > 0 && datas[position] != null) {
                    val activity = this@HkFragment.activity
                    var stkType = 1
                    StockActivity.start(activity as Context, datas[position].zhongWenJianCheng,
                            datas[position].obj, stkType, false)
                }
            }
        }
    }

    /**
     * Runs on a background thread, so JSON parsing stays off the UI thread and each view update is
     * posted back through runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onEvent(event: WsEvent) {
        when (event.state) {
            // State 101 re-sends the presenter's requests; only state 102 carries a payload, and
            // any other state is ignored.
            101 -> {
                hkPresenter!!.doRequest()
            }
            102 -> {
                try {
                    val stkData = JsonBinder.fromJson(event.data, StkData::class.java)
                    if (stkData.Err == 0) {
                        // Routes by comparing Qid with the ids qidHelper returns for "hkquote",
                        // "AH" and "HSI"; a message that matches none of them, or has a non-zero
                        // Err, is dropped.
                        if (stkData.Qid.equals(qidHelper.getQid("hkquote"))) {
                            val infos = stkData.data.repDataStkData
                            if (infos != null && infos.size > 0) {
                                activity.runOnUiThread(Runnable { setHkIndexData(infos) })
                            }
                        }else if (stkData.Qid.equals(qidHelper.getQid("AH"))) {
                            val infos = stkData.data.repDataStkData
                            if (infos != null && infos.size > 0) {
                                activity.runOnUiThread(Runnable { setAhData(infos) })
                            }
                        }else if (stkData.Qid.equals(qidHelper.getQid("HSI"))) {
                            val infos = stkData.data.repDataStkData
                            if (infos != null && infos.size > 0) {
                                activity.runOnUiThread(Runnable { setHisData(infos) })
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
    private fun setHisData(data: List<StkData.Data.RepDataStkData>) {
        if (hsiView != null) {
            hsiView!!.fitHsiData(data)
        }
    }

    private fun setAhData(data: List<StkData.Data.RepDataStkData>) {
        if (ahView != null) {
            ahView!!.fitAhData(data)
        }
    }
    private fun setHkIndexData(datas: List<StkData.Data.RepDataStkData>) {
        // Compares every row with every received entry by obj and copies the quote fields onto
        // each match; rows with no match keep their last values. For example, a push holding one
        // matching entry changes one row and leaves the other two alone, and if two entries share
        // an obj, the later one wins.
        quoteAdapter!!.dataList.forEach { item ->
            datas.forEach { data ->
                if (item.obj == data.obj) {
                    item.obj = data.obj
                    item.shiFouTingPai = data.shiFouTingPai
                    item.zhangFu = data.zhangFu
                    item.zuiXinJia = data.zuiXinJia
                    item.zhangDie = data.zhangDie
                    item.zhongWenJianCheng = data.zhongWenJianCheng
                }
            }
        }
        // The rows were changed in place, so the adapter must be told to redraw.
        quoteAdapter!!.notifyDataSetChanged()
    }

    override fun onLoadMore() {
    }

    override fun onRefreshing() {
        // The header shows spanTime before it is moved forward, so it displays when the previous
        // refresh began; the first pull shows when the fragment was created.
        refreshHeaderView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        // Refreshing sends both the Http snapshot request and the presenter's request; the spinner
        // stops only when refreshComplete is called.
        getHkIndexData()
        if (hkPresenter != null) {
            hkPresenter!!.doRequest()
        }
    }

    fun refreshComplete(){
        if (refresh_container != null) {
            refresh_container!!.refreshComplete()
        }
    }

    /**
     * One instance per grid cell: createView caches the four TextViews, and showData fills them
     * for the row at the given position.
     */
    class HkQuoteHolder :ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData>(){
        private var tv_name: TextView? = null
        private var tv_zuixinjia: TextView? = null
        private var tv_zhangfu: TextView? = null
        private var tv_zhangdie: TextView? = null
        //获得设置上下文
        private var ctx: Context? = null
        /**
         * Indexed by position, so its order must match quoteCode's order in dataList.
         */
        internal val topName = arrayOf("恒生指数", "国企指数", "红筹")
        fun setContext(ctx: Context) {
            this.ctx = ctx
        }
        override fun createView(inflater: LayoutInflater?): View {
            val view = inflater!!.inflate(R.layout.layout_item_quote, null, false)
            tv_name = view.findViewById(R.id.tv_name) as TextView
            tv_zuixinjia = view.findViewById(R.id.tv_zuixinjia) as TextView
            tv_zhangfu = view.findViewById(R.id.tv_zhangfu) as TextView
            tv_zhangdie = view.findViewById(R.id.tv_zhangdie) as TextView
            return view
        }

        override fun showData(convertView: View?, position: Int, itemData: StkData.Data.RepDataStkData?) {
            if (itemData != null){
                // The label comes from topName rather than from zhongWenJianCheng, so it stays
                // fixed even when no data has arrived.
                tv_name!!.text = topName[position]
                StockUtils.setZuiXinJiaText(ctx, tv_zuixinjia, itemData.zuiXinJia,
                        itemData.zhangDie, itemData.shiFouTingPai, "-", 2)
                StockUtils.setZhangfuText(ctx, tv_zhangfu, itemData.zhangFu,
                        itemData.shiFouTingPai, "%", "-")
                StockUtils.setZhangfuText(ctx, tv_zhangdie, itemData.zhangDie,
                        itemData.shiFouTingPai, "", "-")
            }
        }

    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
