/*
 * Shows a live list of quotes for one of five groups, chosen by the "type" extra, and opens a
 * stock detail screen when a row is tapped. The invoke operator starts the screen with a title and
 * type, and initView and initData set up the pull-to-refresh layout and the list adapter. onResume
 * registers on the event bus and calls requestData. requestData fetches a code list over HTTP for
 * "HK" or "US", then cancels and re-sends a DzhConsts request keyed by a qid. Replies come back as
 * WsEvent objects and onEvent puts their rows into mAdapter, while onPause cancels that qid and
 * unregisters.
 */
package com.cyvoza.strongstock.home.capital

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseActivity
import com.cyvoza.strongstock.home.adapter.ListAdapter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.net.JsonBinder
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.net.socket.BusProvider
import com.cyvoza.strongstock.net.socket.WsEvent
import com.cyvoza.strongstock.quotations.bean.Quote
import com.cyvoza.strongstock.stockdetail.StockActivity
import com.cyvoza.strongstock.utils.DzhConsts
import com.cyvoza.strongstock.utils.StockUtils
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.util.StockUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find

import rx.lang.kotlin.subscribeBy

/**
 * Implementing EasyEvent lets the refresh layout call onRefreshing on a pull; onLoadMore is left
 * empty, so nothing happens on that gesture.
 */
class QuoteActivity : BaseActivity(), EasyRefreshLayout.EasyEvent {

    private var refresh_container: EasyRefreshLayout? = null
    private var refresh_head: EasyRefreshHeaderView? = null
    /**
     * Prefix for every qid key: each group's key is this tag plus a suffix such as "AH", so
     * requestData, cancelData and onEvent all get the same qid for the same suffix.
     */
    private val QUOTETAG = ChenfActivity::class.java.simpleName
    private var lv_chen: ListView? = null
    private var resTitle = ""
    private var mAdapter: ListAdapter<StkData.Data.RepDataStkData>? = null
    /**
     * Selects the group: 0 AH and 1 HSI fetch the "HK" list, 2 CN, 3 TECH and 4 DJ fetch the "US"
     * list; the default -1 matches no branch, so nothing is requested or cancelled.
     */
    private var type = -1
    /**
     * The time of the previous refresh (or of creation before the first one), shown by the next.
     */
    private var spanTime = System.currentTimeMillis()

    companion object {
        // Lets callers write QuoteActivity(context, title, type); a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity, and the slide animation is applied only
        // when the context is an Activity.
        operator fun invoke(context: Context, title: String, type: Int) {
            val intent = Intent(context, QuoteActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.left_in,
                    R.anim.left_out)
        }
    }


    override fun initView() {
        setView(R.layout.activity_chenf)
        initChildView()
    }

    private fun initChildView() {
        resTitle = intent.getStringExtra("title")
        type = intent.getIntExtra("type", -1)
        setTitle(resTitle)
        setCustomMenuEnable(false)
        setMenuEnable(false)
        setCanRightSwipe(true)
        // Later methods dereference these fields with !!, so they throw if used before this has
        // run.
        refresh_container = find(R.id.refresh_container)
        lv_chen = find(R.id.lv_chen)

        refresh_head = EasyRefreshHeaderView(this)
        // Registering this activity as the EasyEvent is what routes pull gestures to onRefreshing.
        refresh_container!!.setRefreshHeadView(refresh_head)
        refresh_container!!.addEasyEvent(this)
    }

    override fun initData() {
        mAdapter = ListAdapter<StkData.Data.RepDataStkData>(object : ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
                return QuoteHolder()
            }
        })
        lv_chen!!.adapter = mAdapter
        // The loading state set here is cleared by clearLoadding in the data path of onEvent and
        // in every error path.
        setLoadding()
    }

    override fun bindListener() {
        // The size check guards against taps on an empty list, and the null check against a
        // missing row; the row's name and obj are handed to StockActivity.
        lv_chen!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val infos = mAdapter!!.dataList
            if (infos != null && infos.size > 0) {
                if (infos[position] != null) {
                    StockActivity.start(this@QuoteActivity, infos[position].zhongWenJianCheng, infos[position].obj)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means WsEvents reach this screen only
        // while it is in the foreground, and each resume sends the request again.
        BusProvider.getInstance().register(this)
        requestData()
    }

    private fun requestData() {
        // Every branch has the same shape: fetch the market's code list, pass the Quote to the
        // group's request method, and on error stop the refresh animation and loading state on the
        // UI thread, as those view calls require.
        when (type) {
            0 ->
                Http.getApi(this).getQuote("HK")
                        .subscribeBy(
                                onNext = {
                                    doHkAhRequest(it)
                                },
                                onError = {
                                    it.printStackTrace()
                                    runOnUiThread {
                                        refresh_container!!.refreshComplete()
                                        clearLoadding()
                                    }
                                }
                        )
            1 ->
                Http.getApi(this).getQuote("HK")
                        .subscribeBy(
                                onNext = {
                                    doHkHsiRequest(it)
                                },
                                onError = {
                                    it.printStackTrace()
                                    runOnUiThread {
                                        refresh_container!!.refreshComplete()
                                        clearLoadding()
                                    }
                                }
                        )
            2 -> Http.getApi(this).getQuote("US")
                    .subscribeBy(
                            onNext = {
                                doUsCnRequest(it)
                            },
                            onError = {
                                it.printStackTrace()
                                runOnUiThread {
                                    refresh_container!!.refreshComplete()
                                    clearLoadding()
                                }
                            }
                    )
            3 ->
                Http.getApi(this).getQuote("US")
                        .subscribeBy(
                                onNext = {
                                    doUsTech(it)
                                },
                                onError = {
                                    it.printStackTrace()
                                    runOnUiThread {
                                        refresh_container!!.refreshComplete()
                                        clearLoadding()
                                    }
                                }
                        )
            4 -> Http.getApi(this).getQuote("US")
                    .subscribeBy(
                            onNext = {
                                doUsDjRequest(it)
                            },
                            onError = {
                                it.printStackTrace()
                                runOnUiThread {
                                    refresh_container!!.refreshComplete()
                                    clearLoadding()
                                }
                            }
                    )
        }
    }

    private fun doHkAhRequest(quote: Quote) {
        // Each request method cancels its qid and then re-sends under that same qid, so the reply
        // can be matched in onEvent.
        DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "AH"))
        // The code is looked up under "AH" and !! throws if the payload lacks that key. The four
        // sibling methods differ only in the key and the fifth array element: 0 for the two HK
        // groups, 1 for the three US groups.
        DzhConsts.dzh_stkdata_orderby(arrayOf(StockUtils.formatCode(quote.payload.list["AH"]!!), "ZhangFu", true, 0, 0, qidHelper.getQid(QUOTETAG + "AH")))
    }

    private fun doHkHsiRequest(quote: Quote) {
        DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "HSI"))
        DzhConsts.dzh_stkdata_orderby(arrayOf(StockUtils.formatCode(quote.payload.list["HSI"]!!), "ZhangFu", true, 0, 0, qidHelper.getQid(QUOTETAG + "HSI")))
    }

    private fun doUsCnRequest(quote: Quote) {
        DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "CN"))
        DzhConsts.dzh_stkdata_orderby(arrayOf(StockUtils.formatCode(quote.payload.list["CN"]!!), "ZhangFu", true, 0, 1, qidHelper.getQid(QUOTETAG + "CN")))
    }

    private fun doUsDjRequest(quote: Quote) {
        DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "DJ"))
        DzhConsts.dzh_stkdata_orderby(arrayOf(StockUtils.formatCode(quote.payload.list["DJ"]!!), "ZhangFu", true, 0, 1, qidHelper.getQid(QUOTETAG + "DJ")))
    }

    private fun doUsTech(quote: Quote) {
        DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "TECH"))
        DzhConsts.dzh_stkdata_orderby(arrayOf(StockUtils.formatCode(quote.payload.list["TECH"]!!), "ZhangFu", true, 0, 1, qidHelper.getQid(QUOTETAG + "TECH")))
    }

    /**
     * Events arrive on a background thread, so the list changes, the adapter notify and the
     * refresh-header calls below are posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        // State 101 re-issues the current request; state 102 carries a JSON StkData reply in
        // event.data.
        when (event.state) {
            101 -> requestData()
            102 -> try {
                val stkData = JsonBinder.fromJson(event.data, StkData::class.java)
                // Only replies with Err 0 and a non-null repDataStkData reach the adapter; other
                // replies change nothing.
                if (stkData.Err == 0) {
                    stkData.data.repDataStkData?.apply { runOnUiThread {
                        // The list is cleared only when the Qid matches one of the five keys.
                        val qids = listOf("AH", "HSI", "CN", "DJ", "TECH").map { qidHelper.getQid(QUOTETAG + it) }
                        // A reply whose qid is not one of the five keys leaves the list as it is,
                        // but the notify and refreshComplete below still run.
                        if (stkData.Qid in qids) {
                            mAdapter!!.dataList.clear()
                        }
                        // All five branches assign the same received list, so a matching reply
                        // replaces the shown rows; for example, a TECH reply with 30 rows leaves
                        // exactly those 30 rows in the list.
                        if (stkData.Qid == qidHelper.getQid(QUOTETAG + "AH")) {
                            mAdapter!!.dataList = this
                        } else if (stkData.Qid == qidHelper.getQid(QUOTETAG + "HSI")) {
                            mAdapter!!.dataList = this
                        } else if (stkData.Qid == qidHelper.getQid(QUOTETAG + "CN")) {
                            mAdapter!!.dataList = this
                        } else if (stkData.Qid == qidHelper.getQid(QUOTETAG + "DJ")) {
                            mAdapter!!.dataList = this
                        } else if (stkData.Qid == qidHelper.getQid(QUOTETAG + "TECH")) {
                            mAdapter!!.dataList = this
                        }

                        runOnUiThread {
                            mAdapter!!.notifyDataSetChanged()
                            refresh_container!!.refreshComplete()
                            clearLoadding()
                        }
                    } }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A parse failure or any other exception ends the refresh and loading state
                // without touching the list.
                runOnUiThread {
                    refresh_container!!.refreshComplete()
                    clearLoadding()
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Cancelling before unregistering stops the current group's qid while the screen is
        // paused; onResume requests it again.
        cancelData()
        BusProvider.getInstance().unregister(this)
    }

    private fun cancelData() {
        // Uses the same type-to-key mapping as requestData, so type 3 cancels TECH and type 4
        // cancels DJ; type -1 cancels nothing.
        when (type) {
            0 -> DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "AH"))
            1 -> DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "HSI"))
            2 -> DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "CN"))
            3 -> DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "TECH"))
            4 -> DzhConsts.dzh_cancel(qidHelper.getQid(QUOTETAG + "DJ"))
        }
    }

    override fun onLoadMore() {
    }

    override fun onRefreshing() {
        // The header shows the time of the previous refresh before spanTime is moved on. For
        // example, a screen created at T0 and first pulled at T1 shows T0 and stores T1, which is
        // shown on the next pull.
        refresh_head!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        requestData()
    }


    /**
     * ListAdapter gets one holder per row view: createView binds the four TextViews once, and
     * showData fills them for each position.
     */
    inner class QuoteHolder : ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData>() {

        private var tv_name: TextView? = null
        private var tv_zuixinjia: TextView? = null
        private var tv_zhangfu: TextView? = null
        private var tv_zhangdie: TextView? = null

        override fun createView(inflater: LayoutInflater?): View {
            // Inflating with a null parent and attachToRoot false returns the row unattached, so
            // the ListView adds it itself.
            val convertView = inflater!!.inflate(R.layout.item_list_chenf, null, false)
            tv_name = convertView.find(R.id.tv_name)
            tv_zuixinjia = convertView.find(R.id.tv_zuixinjia)
            tv_zhangfu = convertView.find(R.id.tv_zhangfu)
            tv_zhangdie = convertView.find(R.id.tv_zhangdie)
            return convertView
        }

        override fun showData(convertView: View?, position: Int, itemData: StkData.Data.RepDataStkData?) {
            // A null item leaves the row's views as they were.
            if (itemData != null) {
                tv_name!!.text = itemData.zhongWenJianCheng
                // Each StockUtil call also gets shiFouTingPai; the price call passes "-" and the
                // change call passes "" as the last argument.
                StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.zuiXinJia, itemData.zhangDie, itemData.shiFouTingPai, "-")
                StockUtil.setZhangfuText(tv_zhangfu, itemData.zhangFu, itemData.shiFouTingPai)
                StockUtil.setColorText(tv_zhangdie, itemData.zhangDie, itemData.shiFouTingPai, "")
            }
        }
    }


}
