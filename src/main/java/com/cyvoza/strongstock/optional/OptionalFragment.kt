/*
 * Shows a list of stocks with their latest quotes and an effect figure, plus one index quote in
 * the header, and lets the user open, search, delete, reorder and pin entries. OptionalPresenter
 * is built with this fragment; its requests and the socket events handled in onEvent fill the
 * stock list through fitUserStockData or showNoData, quotes through stockHashMap and effect values
 * through effectHashMap. Each row looks itself up in both maps by stock code when the adapter
 * redraws, so every data update ends with notifyDataSetChanged. initView creates the presenter,
 * the two maps and the footer, which initData, bindListener and the public fit methods
 * dereference, so it has to run before them.
 */
package com.cyvoza.strongstock.optional

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.bean.Stock
import com.cyvoza.strongstock.home.adapter.ListAdapter
import com.cyvoza.strongstock.home.transaction.AgencyTransactionActivity
import com.cyvoza.strongstock.net.JsonBinder
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.net.socket.WsEvent
import com.cyvoza.strongstock.optional.bean.StockBean
import com.cyvoza.strongstock.optional.bean.StockEffectBean
import com.cyvoza.strongstock.optional.presenter.OptionalPresenter
import com.cyvoza.strongstock.personal.activity.LoginActivity
import com.cyvoza.strongstock.search.SearchActivity
import com.cyvoza.strongstock.stockdetail.StockActivity
import com.cyvoza.strongstock.utils.StockUtils
import com.cyvoza.strongstock.utils.Store
import com.cyvoza.strongstock.utils.UserStockUtil
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.util.StockUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.lang.kotlin.subscribeBy

class OptionalFragment : BaseFragment(), View.OnClickListener, EasyRefreshLayout.EasyEvent {

    /**
     * Created in initView with this fragment as its view; startDzhRequest, stopDzhRequest,
     * onRefreshing and socket event 101 all go through it.
     */
    private var optionalPresente: OptionalPresenter? = null
    private var refresh_container: EasyRefreshLayout? = null
    private var refreshHeaderView: EasyRefreshHeaderView? = null
    /**
     * Set when the fragment is created and again after each pull-to-refresh shows it, so the
     * header shows the time of the last refresh.
     */
    private var spanTime = System.currentTimeMillis()
    private var lv_optional: ListView? = null
    /**
     * Quote rows keyed by the quote's obj field, filled by fitStockQuote and by 102 socket events;
     * entries are added or replaced, never removed. Rows and item clicks look entries up by
     * Stock.code, so a stock shows figures only once a quote with the same code has arrived.
     */
    private var stockHashMap: HashMap<String, StkData.Data.RepDataStkData>? = null
    /**
     * Effect value per stock code, filled by fitStockEffect; a row blanks all its figures unless
     * both this map and stockHashMap hold its code.
     */
    private var effectHashMap: HashMap<String, String>? = null
    private var stockAdapter: ListAdapter<Stock>? = null
    private var tv_price: TextView? = null
    private var tv_zhangdie: TextView? = null
    private var tv_zhangfu: TextView? = null

    private var iv_no_stock: ImageView? = null

    //管理绘制列表title
    private var ll_list_title: LinearLayout? = null
    private var ll_neg_post: LinearLayout? = null
    private var ll_news: LinearLayout? = null
    private var ll_sz: LinearLayout? = null
    private var ll_notice: LinearLayout? = null
    private var ll_assets: LinearLayout? = null
    private var ll_edit: LinearLayout? = null
    //搜索控件
    private var iv_search: ImageView? = null
    //标题头
    private var tv_title: TextView? = null
    /**
     * List footer that opens search when clicked; it starts INVISIBLE, fitUserStockData makes it
     * VISIBLE and showNoData makes it GONE.
     */
    private var footView: View? = null
    /**
     * Latest header index quote, kept so a click on ll_sz can open that instrument's detail page.
     */
    private var szData: StkData.Data.RepDataStkData? = null

    companion object {
        fun newInstance(): OptionalFragment {
            val fragment = OptionalFragment()
            return fragment
        }
    }

    override fun getMyView(): View {
        val view = mActivity!!.layoutInflater.inflate(R.layout.layout_optional_fragment, null)
        return view
    }

    override fun initView() {
        tv_title = mRootView!!.findViewById(R.id.tv_title) as TextView
        iv_search = mRootView!!.findViewById(R.id.iv_search) as ImageView
        tv_price = mRootView!!.findViewById(R.id.tv_zuixinjia) as TextView
        tv_zhangdie = mRootView!!.findViewById(R.id.tv_zhangdie) as TextView
        tv_zhangfu = mRootView!!.findViewById(R.id.tv_zhangfu) as TextView
        ll_neg_post = mRootView!!.findViewById(R.id.ll_neg_post) as LinearLayout
        ll_news = mRootView!!.findViewById(R.id.ll_news) as LinearLayout
        ll_notice = mRootView!!.findViewById(R.id.ll_notice) as LinearLayout
        ll_assets = mRootView!!.findViewById(R.id.ll_assets) as LinearLayout
        ll_sz = mRootView!!.findViewById(R.id.ll_sz) as LinearLayout
        ll_edit = mRootView!!.findViewById(R.id.ll_edit) as LinearLayout
        ll_list_title = mRootView!!.findViewById(R.id.ll_list_title) as LinearLayout
        iv_no_stock = mRootView!!.findViewById(R.id.iv_no_stock) as ImageView
        refresh_container = mRootView!!.findViewById(R.id.refresh_container) as EasyRefreshLayout
        lv_optional = mRootView!!.findViewById(R.id.lv_optional) as ListView
        initRefreshHeadView()
        // The presenter exists only after this line, so no request may start before initView has
        // run.
        optionalPresente = OptionalPresenter(activity, this)
        stockHashMap = hashMapOf()
        effectHashMap = hashMapOf()
        footView = View.inflate(activity, R.layout.optional_footer, null)
        // Hidden until the first stock list arrives in fitUserStockData.
        footView!!.visibility = View.INVISIBLE
        lv_optional!!.addFooterView(footView)
        lv_optional!!.setFooterDividersEnabled(false)
    }

    private fun initRefreshHeadView() {
        refreshHeaderView = EasyRefreshHeaderView(activity)
        refresh_container!!.setRefreshHeadView(refreshHeaderView)
        refresh_container!!.addEasyEvent(this)
    }

    override fun initData() {
        tv_title!!.text = mActivity!!.resources.getString(R.string.optional)

        // Each row gets a UserStockHolder; as an inner class it reads the fragment's two maps and
        // activity directly.
        stockAdapter = ListAdapter<Stock>(object : ListAdapter.ViewHolderCreator<Stock> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<Stock> {
                return UserStockHolder()
            }
        })
        lv_optional!!.adapter = stockAdapter
    }

    override fun bindListener() {
        iv_search!!.setOnClickListener(this)
        ll_neg_post!!.setOnClickListener(this)
        ll_news!!.setOnClickListener(this)
        ll_notice!!.setOnClickListener(this)
        ll_assets!!.setOnClickListener(this)
        ll_edit!!.setOnClickListener(this)
        iv_no_stock!!.setOnClickListener(this)
        ll_sz!!.setOnClickListener(this)
        lv_optional!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val list = stockAdapter!!.dataList
                if (list != null && list.size > 0 && list[position] != null && stockHashMap != null) {
                    val obj = list[position]
                    val code = obj.code
                    // The detail page needs the Chinese short name, which comes only from the
                    // quote, so clicks on stocks whose quote has not arrived do nothing.
                    if (stockHashMap!![code] != null) {
                        val cname = stockHashMap!![code]!!.zhongWenJianCheng
                        StockActivity.start(activity, cname, code)
                    }
                }
            }
        }
        // Returning true consumes the long press so a normal item click does not also open the
        // detail page.
        lv_optional!!.onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                editOptions(view, position)
                return true
            }
        }
        footView!!.setOnClickListener {
            SearchActivity.invoke(activity, 0)
        }
    }

    /**
     * Opens a small popup over the pressed row with a delete action on the left and a pin/unpin
     * action on the right; both act on the position captured here.
     */
    private fun editOptions(view: View?, position: Int) {
        val stock = stockAdapter!!.getItem(position)
        val popupView = View.inflate(activity, R.layout.pop_edit_user_stock, null)
        val tvLeft = popupView.findViewById(R.id.tv_left) as TextView
        val tvRight = popupView.findViewById(R.id.tv_right) as TextView
        // The right-hand label switches between "unpin" and "pin" according to the stock's current
        // state.
        tvRight.text = if (stock.isStick) "取消置顶" else "置顶"

        val pop = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        tvLeft.setOnClickListener {
            doDelete(position)
            pop.dismiss()
        }
        tvRight.setOnClickListener {
            doStick(position)
            pop.dismiss()
        }
        pop.setTouchable(true)
        pop.setFocusable(true)
        pop.setOutsideTouchable(true)
        // A non-null background drawable is set so that touches outside the popup dismiss it.
        pop.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
        val zxj = view!!.findViewById(R.id.tv_zuixinjia) as TextView
        val location = IntArray(2)
        zxj.getLocationInWindow(location)
        // Only the vertical window coordinate is used; the horizontal one is ignored because the
        // popup is centred horizontally.
        val (x, y) = location
        val height = zxj.measuredHeight
        // Places the popup one text height above the price cell, e.g. a price view at y = 800 with
        // height 40 puts the popup's top at 760.
        pop.showAtLocation(zxj, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, y - height)
    }

    /**
     * Asks the server to delete this one stock; the local row is removed only when the result
     * reports success, and a failure only shows a toast.
     */
    private fun doDelete(position: Int) {
        val stock = stockAdapter!!.getItem(position)
        val stocks = arrayListOf<Stock>()
        stocks.add(stock)

        UserStockUtil.userStockDel(activity, LoginActivity::class.java, stock._id, stocks)
                .subscribeBy(onNext = { result ->
                    if (result.isSuccess) {
                        // Uses the position captured when the popup opened, so it assumes the list
                        // did not change in the meantime.
                        stockAdapter!!.dataList.removeAt(position)
                        stockAdapter!!.notifyDataSetChanged()
                        showToast("删除成功")
                        // Deleting the last stock switches the screen to the empty state.
                        if (stockAdapter!!.dataList == null || stockAdapter!!.dataList.size <= 0) {
                            showNoData()
                        }
                    }
                }, onError = {
                    it.printStackTrace()
                    showToast("删除失败")
                })
    }

    /**
     * Builds the new order in a copy, swaps it into the adapter at once, then saves the whole list
     * to the server; a failed save only shows a toast and leaves the new local order in place.
     */
    private fun doStick(position: Int) {
        val stock = stockAdapter!!.getItem(position)
        val des = mutableListOf<Stock>()
        des.addAll(stockAdapter!!.dataList)
        if (!stock.isStick) {   //set to stick.
            // isTop flips: 1 becomes 0, any other value becomes 1.
            stock.isTop = if (1 == stock.isTop) 0 else 1
            des.removeAt(position)
            // A newly pinned stock moves to the very top, ahead of any already pinned ones.
            des.add(0, stock)
        } else {    //cancel stick.
            des.removeAt(position)
            // Defaults to appending at the end when no unpinned item is found at or after
            // position.
            var index = des.size
            // walk back from the end over unstuck items, stopping at a stuck one
            for (i in des.size - 1 downTo position) {
                val top = des[i]
                if (top.isStick) break
                index = i
            }
            stock.isTop = if (1 == stock.isTop) 0 else 1
            des.add(index, stock)
        }
        stockAdapter!!.dataList.clear()
        stockAdapter!!.dataList.addAll(des)
        stockAdapter!!.notifyDataSetChanged()

        // Sends the full reordered list so the server stores the new order and pin states
        // together.
        UserStockUtil.userStickMore(activity, des)
                .subscribeBy(onNext = { result ->
                    run {
                        if (!result.isSuccess)
                            showToast("保存失败")
                    }
                }, onError = {
                    run {
                        it.printStackTrace()
                        showToast("保存失败")
                    }
                })
    }

    override fun startDzhRequest() {   //开始请求数据
        optionalPresente!!.doDzhRequest()
    }

    override fun stopDzhRequest() {    //停止请求数据
        optionalPresente!!.cancelData()
    }

    /**
     * Search, empty-state image and footer open the same search screen; the other cases open
     * detail, edit, news, notice or transaction screens.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_search -> {
                SearchActivity.invoke(activity, 0)
            }
            R.id.iv_no_stock -> {
                SearchActivity.invoke(activity, 0)
            }
            R.id.ll_edit -> {
                // The edit screen receives the quote map so it can show names and prices for the
                // stocks.
                EditStockActivity.invoke(activity, stockHashMap)
            }
            R.id.ll_sz -> {
                if (szData != null) {
                    StockActivity.start(activity, szData!!.zhongWenJianCheng, szData!!.obj)
                }
            }
            R.id.ll_neg_post -> {
                // Negative-news lookup requires a logged-in user; otherwise the login screen opens
                // instead.
                if (Store.store.checkLogin(activity)) {
                    if (stockAdapter != null) {
                        var infos = stockAdapter!!.dataList
                        if (infos != null && infos.size > 0) {
                            var codes: ArrayList<String> = ArrayList()
                            for (info in infos) {
                                // The first two characters of each code are dropped, e.g.
                                // "XY123456" becomes "123456".
                                codes.add(info.code.substring(2))
                            }
                            val stockBean = StockBean()
                            stockBean.codes = codes
                            NegativeNewsStockActivity.invoke(activity, stockBean)
                        } else {
                            showToast("请先添加股票")
                        }
                    }
                } else {
                    // 登录
                    LoginActivity.invoke(activity)
                }
            }
            R.id.ll_news -> {
                if (stockAdapter != null) {
                    var infos = stockAdapter!!.dataList
                    if (infos != null && infos.size > 0) {
                        // News and notices reuse one screen, told apart by the title and the
                        // number passed last.
                        OptionalNewsActivity.invoke(activity, "新闻", StockUtil.formatStockCode(infos), 3)
                    }
                }
            }
            R.id.ll_notice -> {
                if (stockAdapter != null) {
                    var infos = stockAdapter!!.dataList
                    if (infos != null && infos.size > 0) {
                        OptionalNewsActivity.invoke(activity, "公告", StockUtil.formatStockCode(infos), 4)
                    }
                }
            }
            R.id.ll_assets -> {
                AgencyTransactionActivity.invoke(activity)
            }
        }
    }

    /**
     * Runs on a background thread, so every view or adapter change is posted with runOnUiThread.
     * State 101 repeats the presenter's request; state 102 carries JSON quote data that is used
     * only when Err is 0 and Qid matches one of the two request ids from qidHelper.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onEvent(event: WsEvent) {
        when (event.state) {
            101 -> {
                activity.runOnUiThread(Runnable { optionalPresente!!.doDzhRequest() })
            }
            102 -> {
                try {
                    val stkData = JsonBinder.fromJson<StkData>(event.data, StkData::class.java)
                    if (stkData.Err == 0) {
                        if (stkData.Qid == qidHelper.getQid("optionalQuote")) {    //深沪综合指数
                            val result = stkData.data
                            val list = result.repDataStkData
                            if (list != null && list.size > 0) {
                                // Only the first quote of the header-index reply is used.
                                szData = list[0]
                                activity.runOnUiThread(Runnable {
                                    fitSzData(szData)
                                })
                            }
                        } else if (stkData.Qid == qidHelper.getQid("optionalList")) {
                            val result = stkData.data
                            // A reply with no quote list ends the handler without touching the
                            // map.
                            val list = result.repDataStkData ?: return
                            // The map is written on the UI thread, the same thread on which
                            // showData reads it.
                            activity.runOnUiThread(Runnable {
                                for (data in list) {
                                    stockHashMap!!.put(data.obj, data)
                                }
                                stockAdapter!!.notifyDataSetChanged()
                            })
                        }
                    }
                } catch (e: Exception) {
                    // Parse or lookup failures are only logged; the screen keeps its previous
                    // data.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A null quote is ignored; otherwise it is stored and its price, change percent and change
     * amount are written into the header's three text views.
     */
    fun fitSzData(szData: StkData.Data.RepDataStkData?) {
        if (szData != null) {
            this.szData = szData
            StockUtils.setZuiXinJiaText(activity as Context, tv_price, szData.zuiXinJia, szData.zhangDie, szData.shiFouTingPai, "-", 2)
            StockUtils.setZhangfuText(activity as Context, tv_zhangfu, szData.zhangFu, szData.shiFouTingPai, "%", "停牌")
            StockUtils.setZhangDieText(activity as Context, tv_zhangdie, szData.zhangDie, szData.shiFouTingPai, "")
        }
    }

    /**
     * The header shows the time held in spanTime before it is replaced, so each pull displays when
     * the previous refresh, or fragment creation, happened.
     */
    override fun onRefreshing() {
        refreshHeaderView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        if (optionalPresente != null) {
            optionalPresente!!.doDzhRequest()
        }
    }

    /**
     * Load-more is not used; the list refreshes only by pulling down.
     */
    override fun onLoadMore() {
    }

    /**
     * Holds one row's child views; createView finds them once and showData fills them on each
     * redraw.
     */
    inner class UserStockHolder : ListAdapter.ViewHolderBase<Stock>() {

        private var tv_name: TextView? = null
        private var tv_code: TextView? = null
        private var tv_zuixinjia: TextView? = null
        private var tv_zhangfu: TextView? = null
        private var tv_effect: TextView? = null
        private var ll_stock_item: LinearLayout? = null
        private var tv_info: TextView? = null
        private var ll_cname: LinearLayout? = null

        override fun createView(inflater: LayoutInflater?): View {
            val convertView = inflater!!.inflate(R.layout.layout_item_stock, null, false)
            tv_name = convertView.findViewById(R.id.tv_name) as TextView
            tv_code = convertView.findViewById(R.id.tv_code) as TextView
            tv_zuixinjia = convertView.findViewById(R.id.tv_zuixinjia) as TextView
            tv_zhangfu = convertView.findViewById(R.id.tv_zhangfu) as TextView
            tv_effect = convertView.findViewById(R.id.tv_effect) as TextView
            ll_stock_item = convertView.findViewById(R.id.ll_stock_item) as LinearLayout
            tv_info = convertView.findViewById(R.id.tv_info) as TextView
            ll_cname = convertView.findViewById(R.id.ll_cname) as LinearLayout
            // The info line is always hidden in this list.
            tv_info!!.visibility = View.GONE
            return convertView
        }

        override fun showData(convertView: View?, position: Int, itemData: Stock?) {
            if (itemData != null) {
                if (itemData.code != null) {
                    // The code is shown without its first two characters.
                    tv_code!!.text = itemData.code.substring(2)
                }
                //设置置顶背景
                if (itemData.isStick) {
                    // Pinned rows get a distinct background; the else branch resets recycled row
                    // views that were pinned before.
                    ll_stock_item!!.setBackgroundColor(activity.resources.getColor(R.color.colorQuoteTop))
                } else {
                    ll_stock_item!!.setBackgroundColor(activity.resources.getColor(R.color.colorBackgroundNormal))
                }
                var hotNum = effectHashMap!![itemData.code]
                var datas = stockHashMap!![itemData.code]
                // Figures and name are drawn only when both the quote and the effect value are
                // known; otherwise all four texts are cleared, so a recycled view shows no stale
                // values.
                if (datas != null && hotNum != null) {
                    StockUtils.setUserEffect(tv_effect, 2, hotNum.toDouble())
                    StockUtils.setZuiXinJiaText(activity, tv_zuixinjia, datas.zuiXinJia, datas.zhangFu, datas.shiFouTingPai, "--", 2)
                    StockUtils.setZhangfuText(activity, tv_zhangfu, datas.zhangFu, datas.shiFouTingPai, "%", "停牌")
                    tv_name!!.text = datas.zhongWenJianCheng
                } else {
                    tv_effect!!.text = ""
                    tv_zuixinjia!!.text = ""
                    tv_zhangfu!!.text = ""
                    tv_name!!.text = ""
                }
            }
        }

    }

    /**
     * Replaces the list contents and switches from the empty state to the list, its title row and
     * the footer.
     */
    fun fitUserStockData(infos: MutableList<Stock>) {
        stockAdapter!!.dataList.clear()
        stockAdapter!!.setDataList(infos)
        stockAdapter!!.notifyDataSetChanged()
        iv_no_stock!!.visibility = View.GONE
        ll_list_title!!.visibility = View.VISIBLE
        footView!!.visibility = View.VISIBLE
    }

    /**
     * Shows the empty-state image, hides the title row and footer and clears the list.
     */
    fun showNoData() {
        iv_no_stock!!.visibility = View.VISIBLE
        ll_list_title!!.visibility = View.GONE
        footView!!.visibility = View.GONE
        stockAdapter!!.dataList.clear()
        stockAdapter!!.notifyDataSetChanged()
    }

    var refreshTimes = 3

    /**
     * Ends the pull-to-refresh animation and redraws the rows with whatever data the maps hold
     * now.
     */
    fun refreshComplete() {
        refresh_container!!.refreshComplete()
        stockAdapter!!.notifyDataSetChanged()
    }

    /**
     * Updates the map on the calling thread, as the 102 socket branch does, then redraws the rows.
     */
    fun fitStockQuote(datas: MutableList<StkData.Data.RepDataStkData>) {
        for (data in datas) {
            stockHashMap!!.put(data.obj, data)
        }
        stockAdapter!!.notifyDataSetChanged()
    }

    /**
     * Keeps the mediaHot value per stock code, replacing older values, then redraws so rows that
     * also have a quote show it.
     */
    fun fitStockEffect(datas: List<StockEffectBean>?) {
        for (data in datas!!) {
            effectHashMap!!.put(data.code, data.mediaHot)
        }
        stockAdapter!!.notifyDataSetChanged()
    }
}
