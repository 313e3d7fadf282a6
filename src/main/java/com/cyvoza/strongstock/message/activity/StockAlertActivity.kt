/*
 * Shows the signed-in user's stock price alerts in a pull-to-refresh list, where each row can open
 * an edit screen or delete its alert after a confirmation dialog. initView inflates the layout and
 * wires the refresh header and event listener, and initData then attaches the adapter, shows the
 * loading view and makes the first request. Each load replaces the adapter's rows, then requests
 * quotes for the listed codes and caches their short names in quoteMap, which the row holder reads
 * when binding. A refresh reruns the same load, and a delete removes the bound row once the server
 * reports success.
 */
package com.cyvoza.strongstock.message.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.ajguan.library.EasyRefreshLayout
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseActivity
import com.cyvoza.strongstock.home.adapter.ListAdapter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.stockdetail.NegativeNewsAlertActivity
import com.cyvoza.strongstock.stockdetail.bean.MineAlertBean
import com.cyvoza.strongstock.utils.StockUtils
import com.cyvoza.strongstock.utils.Store
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.strongstock.view.IOSDialog

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class StockAlertActivity : BaseActivity(), EasyRefreshLayout.EasyEvent {
    private var lv_alert: ListView? = null
    /**
     * 下拉刷新列表
     */
    private var refresh_container: EasyRefreshLayout? = null
    /**
     * 刷新头部视图
     */
    private var refresh_header: EasyRefreshHeaderView? = null
    private var alertAdapter: ListAdapter<MineAlertBean>? = null
    /**
     * The time of the previous refresh (or activity creation before the first one); each refresh
     * header shows it, then it is updated.
     */
    private var spanTime = System.currentTimeMillis()

    /**
     * Maps a full stock code to its short name from the quote response; entries are only added or
     * overwritten, so they persist across refreshes.
     */
    private var quoteMap = HashMap<String, String>()

    /**
     * The views looked up here are dereferenced with !! in initData and the callbacks, so this has
     * to run before them.
     */
    override fun initView() {
        setView(R.layout.acivity_stock_alert)
        initChildView()
    }

    private fun initChildView() {
        setTitle("股价预警")
        setCanRightSwipe(true)
        refresh_container = findViewById(R.id.refresh_container) as EasyRefreshLayout
        lv_alert = findViewById(R.id.lv_alert) as ListView
        refresh_header = EasyRefreshHeaderView(this)
        refresh_container!!.setRefreshHeadView(refresh_header!!)
        refresh_container!!.addEasyEvent(this)
    }

    override fun initData() {
        alertAdapter = ListAdapter<MineAlertBean>(object : ListAdapter.ViewHolderCreator<MineAlertBean> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<MineAlertBean> {
                return AlertHolder()
            }
        })
        lv_alert!!.adapter = alertAdapter
        setLoadding()
        getAlertListInfos()
    }

    override fun bindListener() {
    }

    override fun onLoadMore() {

    }

    override fun onRefreshing() {
        // The header shows the time of the previous refresh, formatted from its millisecond
        // string, before spanTime moves on to now.
        refresh_header!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        getAlertListInfos()
    }

    private fun getAlertListInfos() {
        val newService = Http.getNewService(this)
        // Requires stored user info; a null result makes the !! throw before any request is sent.
        val userId = Store.store.getUserInfo(this)!!.userId
        // The request runs on the IO scheduler and its result arrives on the main thread, so the
        // callbacks can touch the adapter and views directly.
        val observable = newService.getAlertList(userId, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
                {
                    if (it.isSuccess) {
                        val datas = it.payload
                        // A missing payload leaves the previous rows on screen, but the
                        // loading view and refresh indicator are still cleared below.
                        if (datas != null) {
                            alertAdapter!!.dataList.clear()
                            alertAdapter!!.setDataList(datas)
                            alertAdapter!!.notifyDataSetChanged()
                            if (datas.size > 0) {
                                // Names come from a second request, so rows first render with
                                // blank names until it returns.
                                getQuoteData(datas)
                            }
                        }
                    }
                    // Runs on both a successful and an unsuccessful response, so the loading view
                    // and the refresh indicator end either way.
                    clearLoadding()
                    refresh_container!!.refreshComplete()
                },
                {
                    it.printStackTrace()
                    Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show()
                    clearLoadding()
                    refresh_container!!.refreshComplete()
                }, {

        })
    }



    private fun getQuoteData(data: List<MineAlertBean>) {
        // One code per alert, in list order, duplicates included.
        var codes = ArrayList<String>()
        for (i in data) {
            codes.add(i.code)
        }
        // Errors here are only logged, and rows keep whatever names the cache already holds.
        Http.getApi(this).stkdata(StockUtils.formatCode(codes)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    // The response is used only when every level down to repDataStkData is present
                    // and non-empty.
                    if (it != null && it.data != null && it.data.repDataStkData != null && it.data.repDataStkData.size > 0) {
                        var list =  it.data.repDataStkData
                        for (item in list){
                            // Keyed by item.obj, which showData looks up by the alert's code, so a
                            // name appears only when obj equals the code as stored.
                            quoteMap.put(item.obj, item.zhongWenJianCheng)
                        }
                        alertAdapter!!.notifyDataSetChanged()
                    }
                }
                , {
            it.printStackTrace()
        })
    }

    internal fun setDeleteDialog(id: String?, position: Int) {
        var iosDialog = IOSDialog(this).builder()
        iosDialog.setMsg("是否删除该条预警设置？")
        iosDialog.setRightButton("确定", View.OnClickListener {
            // Only the confirm button sends the delete request; the cancel listener adds nothing
            // beyond the dialog's own handling.
            requestDeleteItem(id, position)
        })
        iosDialog.setLeftButton("取消", View.OnClickListener {

        }).show()

    }

    private fun requestDeleteItem(id: String?, position: Int) {
        val newService = Http.getNewService(this)
        // The id must be non-null, or the !! throws before any request is made.
        newService.deleteAlert(id!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    listPayload ->
                    if (listPayload.isSuccess) {
                        // Uses the position captured when the row was bound, so it assumes the
                        // list has not changed since then.
                        alertAdapter!!.dataList.removeAt(position)
                        alertAdapter!!.notifyDataSetChanged()
                        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
                    }
                }
                ,
                {
                    it.printStackTrace()
                    Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Declared inner so it can read quoteMap and call the activity's delete dialog and the edit
     * screen launcher.
     */
    inner class AlertHolder : ListAdapter.ViewHolderBase<MineAlertBean>() {
        private var tv_stock_name: TextView? = null
        private var tv_stock_code: TextView? = null
        private var tv_delete: TextView? = null
        private var tv_editor: TextView? = null
        override fun createView(inflater: LayoutInflater?): View {
            var convertView = inflater!!.inflate(R.layout.alert_item, null, false)

            tv_stock_name = convertView.findViewById(R.id.tv_stock_name) as TextView?
            tv_stock_code = convertView.findViewById(R.id.tv_stock_code) as TextView?
            tv_delete = convertView.findViewById(R.id.tv_delete) as TextView?
            tv_editor = convertView.findViewById(R.id.tv_editor) as TextView?
            return convertView
        }

        override fun showData(convertView: View?, position: Int, itemData: MineAlertBean?) {
            // Drops the first two characters of the code, so a stored code "AB600000" shows as
            // "600000"; a code shorter than two characters throws.
            tv_stock_code!!.text = itemData!!.code.substring(2)
            // With no cached name, the name view is cleared until quotes arrive.
            if (quoteMap.get(itemData.code)!=null){
                tv_stock_name!!.text = quoteMap.get(itemData.code)
            } else {
                tv_stock_name!!.text = ""
            }

            // Listeners are re-bound on every showData, so a reused row acts on the item and
            // position it currently shows.
            bindAlertListener(itemData, position)
        }

        private fun bindAlertListener(itemData: MineAlertBean, position: Int) {
            tv_editor!!.setOnClickListener({
                // Opens the edit screen with this alert's code and the whole bean.
                NegativeNewsAlertActivity.invoke(this@StockAlertActivity, itemData.code, itemData)
            })
            tv_delete!!.setOnClickListener({
                setDeleteDialog(itemData._id, position)
            })
        }
    }

    companion object {
        fun invoke(ctx: Context) {
            val intent = Intent(ctx, StockAlertActivity::class.java)
            // A non-Activity context has no task to start into, so the new activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        }
    }
}
