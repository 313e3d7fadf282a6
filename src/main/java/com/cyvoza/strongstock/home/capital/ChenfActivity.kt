/*
 * Shows a stock list for the theme passed as the "name" extra. The list is requested through
 * DzhConsts, and the answers arrive later as WsEvent messages on the BusProvider event bus. The
 * screen subscribes and sends the request in onResume, then cancels the request and unsubscribes
 * in onPause, so replies are only handled while it is in the foreground. Replies whose Qid matches
 * this screen's request id are parsed into StkData and merged by position into the ListAdapter's
 * list on the UI thread. Pull-to-refresh sends the same request again, and tapping a row opens
 * StockActivity for that stock.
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
import com.cyvoza.strongstock.net.JsonBinder
import com.cyvoza.strongstock.net.bean.DzhResp
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.net.socket.BusProvider
import com.cyvoza.strongstock.net.socket.WsEvent
import com.cyvoza.strongstock.stockdetail.StockActivity
import com.cyvoza.strongstock.utils.DzhConsts
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.util.StockUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChenfActivity : BaseActivity(), EasyRefreshLayout.EasyEvent {
    /**
     * Key handed to qidHelper.getQid in requestData, onPause and onEvent, so the request, its
     * cancellation and the filtering of replies all ask for their id under the same key.
     */
    private val ChENTAG = ChenfActivity::class.java.simpleName
    private var refresh_container: EasyRefreshLayout? = null
    private var lv_chen: ListView? = null
    private var mAdapter: ListAdapter<StkData.Data.RepDataStkData>? = null
    private var refresh_head: EasyRefreshHeaderView? = null
    private var name = ""
    /**
     * Starts at creation time; onRefreshing shows it as the last refresh time and then moves it
     * forward.
     */
    private var spanTime = System.currentTimeMillis()

    override fun initView() {
        setView(R.layout.activity_chenf)
        initChildView()
    }

    private fun initChildView() {
        name = intent.getStringExtra("name")
        setTitle(name)
        setCustomMenuEnable(false)
        setMenuEnable(false)
        setCanRightSwipe(true)
        refresh_container = findViewById(R.id.refresh_container) as EasyRefreshLayout
        lv_chen = findViewById(R.id.lv_chen) as ListView
        refresh_head = EasyRefreshHeaderView(this)
        refresh_container!!.setRefreshHeadView(refresh_head)
        refresh_container!!.addEasyEvent(this)
    }

    override fun initData() {
        // The factory gives every row its own ChenfHolder, which inflates and binds that row.
        mAdapter = ListAdapter(object : ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
                return ChenfHolder()
            }
        })
        lv_chen!!.adapter = mAdapter
        // The loading indicator stays up until a state 102 event clears it in onEvent.
        setLoadding()
    }

    override fun bindListener() {
        lv_chen!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val infos = mAdapter!!.dataList
                // Guards against an empty list or a null entry at the tapped position before
                // reading its name and obj.
                if (infos != null && infos.size > 0 && infos[position] != null) {
                    StockActivity.start(this@ChenfActivity, infos[position].zhongWenJianCheng, infos[position].obj)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means events are received only between
        // those two calls; each resume also sends a fresh request.
        BusProvider.getInstance().register(this)
        requestData()
    }

    private fun requestData() {
        // A pending request under the same id is cancelled before the new one is sent, so resumes
        // and refreshes reuse one id instead of adding requests.
        DzhConsts.dzh_cancel(qidHelper.getQid(ChENTAG))
        DzhConsts.dzh_stkdata_theme_orderby(name, 0, qidHelper.getQid(ChENTAG))
    }

    override fun onPause() {
        super.onPause()
        DzhConsts.dzh_cancel(qidHelper.getQid(ChENTAG))
        BusProvider.getInstance().unregister(this)
    }

    override fun onLoadMore() {

    }

    /**
     * EventBus delivers this on a background thread, so every change to the adapter or the views
     * below is posted with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // State 101 only triggers a new request, with no parsing.
            101 -> requestData()
            102 -> {
                try {
                    // Parsed first as DzhResp only to read Err and Qid; the full StkData parse
                    // happens only for error-free replies that carry this screen's id.
                    val dzh = JsonBinder.fromJson(event.data!!, DzhResp::class.java)
                    if (dzh.Err == 0) {
                        if (dzh.Qid == qidHelper.getQid(ChENTAG)) {
                            val stkData = JsonBinder.fromJson(event.data!!, StkData::class.java)
                            var index = 0
                            // update existing rows in place, append the rest, on the UI thread that
                            // the ListView reads them on
                            runOnUiThread { stkData!!.data!!.repDataStkData!!.
                                    forEach {
                                        // Rows are matched by position. Existing rows are updated
                                        // in place and extra rows are appended. Rows beyond a
                                        // shorter reply are removed afterwards.
                                        if (mAdapter!!.dataList!!.size > index) {
                                            mAdapter!!.dataList!!.get(index).obj = it.obj
                                            mAdapter!!.dataList!!.get(index).shiFouTingPai = it.shiFouTingPai
                                            mAdapter!!.dataList!!.get(index).zhangFu = it.zhangFu
                                            mAdapter!!.dataList!!.get(index).zuiXinJia = it.zuiXinJia
                                            mAdapter!!.dataList!!.get(index).zhangDie = it.zhangDie
                                            mAdapter!!.dataList!!.get(index).zhongWenJianCheng = it.zhongWenJianCheng
                                            mAdapter!!.dataList!!.get(index).fenZhongZhangFu5 = it.fenZhongZhangFu5
                                        } else {
                                            mAdapter!!.dataList!!.add(it)
                                        }
                                        index++
                                    }
                                    // For example, with 5 rows shown and a reply of 3, index ends
                                    // at 3 and subList(3, 5) is cleared, leaving 3 rows.
                                    mAdapter!!.dataList!!.subList(index, mAdapter!!.dataList!!.size).clear() }
                        }
                        // Posted after the merge runnable from the same thread, so it runs once
                        // the list has been updated; it is also posted when Err is 0 but the Qid
                        // belongs to another request.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                mAdapter!!.notifyDataSetChanged()
                            }
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs for every state 102 event, whether parsing succeeded, threw, or the reply
                // was skipped, so the refresh header and the loading indicator always stop.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        refresh_container!!.refreshComplete()
                        clearLoadding()
                    }
                })
            }
            else -> {}
        }
    }

    override fun onRefreshing() {
        // spanTime holds the time of the previous refresh (or of creation before the first one).
        refresh_head!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        // Sends the same theme request again; its reply ends the refresh through refreshComplete
        // in onEvent.
        requestData()
    }

    inner class ChenfHolder : ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData>() {

        private var tv_name: TextView? = null
        private var tv_zuixinjia: TextView? = null
        private var tv_zhangfu: TextView? = null
        private var tv_zhangdie: TextView? = null


        override fun createView(inflater: LayoutInflater?): View {
            // Inflated without a parent; the holder keeps the four TextViews so that showData only
            // has to set their content.
            val convertView = inflater!!.inflate(R.layout.item_list_chenf, null, false)
            tv_name = convertView.findViewById(R.id.tv_name) as TextView
            tv_zuixinjia = convertView.findViewById(R.id.tv_zuixinjia) as TextView
            tv_zhangfu = convertView.findViewById(R.id.tv_zhangfu) as TextView
            tv_zhangdie = convertView.findViewById(R.id.tv_zhangdie) as TextView
            return convertView
        }

        override fun showData(convertView: View?, position: Int, itemData: StkData.Data.RepDataStkData?) {
            if (itemData != null) {
                tv_name!!.text = itemData.zhongWenJianCheng
                // Formatting of the three numeric columns is left to StockUtil, and each of those
                // calls also receives shiFouTingPai.
                StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.zuiXinJia, itemData.zhangDie, itemData.shiFouTingPai, "-")
                StockUtil.setZhangfuText(tv_zhangfu, itemData.zhangFu, itemData.shiFouTingPai)
                StockUtil.setColorText(tv_zhangdie, itemData.zhangDie, itemData.shiFouTingPai, "")
            }
        }
    }

    companion object {
        /**
         * The invoke operator lets callers start the screen as ChenfActivity(context, name).
         */
        operator fun invoke(context: Context,name: String) {
            val intent = Intent(context,ChenfActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("name",name)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }
}
