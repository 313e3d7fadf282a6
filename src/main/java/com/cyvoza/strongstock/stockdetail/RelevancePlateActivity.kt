/*
 * Shows a pull-to-refresh list of quotes for a comma-separated set of stock codes passed in by
 * intent, under a given title. The companion invoke builds that intent and starts the screen.
 * initView finds the views and registers the refresh listener; initData then builds the adapter,
 * trims the codes into realCode and loads the first quotes. getQuoteData fetches on the io
 * scheduler and replaces the adapter's list on the main thread, and every later pull-to-refresh
 * reuses the same realCode.
 */
package com.cyvoza.strongstock.stockdetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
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
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.utils.StockUtils
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.util.StockUtil

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class RelevancePlateActivity : BaseActivity(), EasyRefreshLayout.EasyEvent {
    /**
     * The time of the previous refresh (or activity creation before the first one); each refresh
     * header shows it, then it is updated.
     */
    private var spanTime = System.currentTimeMillis()
    /**
     * Null until initData creates it, so the ?. calls below do nothing before then.
     */
    private var quoteAdapter: ListAdapter<StkData.Data.RepDataStkData>? = null
    private lateinit var refresh_container: EasyRefreshLayout
    private lateinit var lv_rep: ListView
    private var codes: String? = null
    private lateinit var refreshHeaderView: EasyRefreshHeaderView
    private var strTitle: String? = null
    /**
     * Holds the comma-joined codes, capped at 200 entries; written only in initData and read by
     * every request.
     */
    private var realCode: String = ""

    override fun initView() {
        setView(R.layout.activity_rele_plate)
        initChildView()
    }

    private fun initChildView() {
        codes = intent.getStringExtra("codes")

        strTitle = intent.getStringExtra("title")

        // The !! throws if the intent has no "title" extra; invoke always puts one.
        setTitle(strTitle!!)
        setTitleLineEnable(true)
        setCustomMenuEnable(false)
        setMenuEnable(false)
        setCanRightSwipe(true)
        refresh_container = findViewById(R.id.refresh_container)
        lv_rep = findViewById(R.id.lv_rep)
        refreshHeaderView = EasyRefreshHeaderView(this)
        refresh_container.setRefreshHeadView(refreshHeaderView)
        refresh_container.addEasyEvent(this)
    }

    /**
     * Load-more is left empty because the whole list arrives in one request.
     */
    override fun onLoadMore() {

    }

    override fun onRefreshing() {
        refreshHeaderView.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        getQuoteData()
    }

    override fun initData() {
        quoteAdapter = ListAdapter<StkData.Data.RepDataStkData>(object : ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
                return ReleplateHolder()
            }

        })
        // lv_rep is lateinit and set in initChildView, so initView must have run before this.
        lv_rep.adapter = quoteAdapter
        setLoadding()

        val x = StockUtil.formatBkCode(codes)

        // split never returns an empty list; a string with no commas yields one element.
        val ssw = x.split(",")

        // Only the first 200 codes are requested
        realCode = if (ssw != null) {
            if (ssw.isNotEmpty()) {
                // With 250 codes, the loop appends codes 0 to 199, each followed by a comma. The
                // substring then drops the trailing comma, leaving 200 codes joined by commas.
                if (ssw.size > 200) {
                    var s = ""
                    for (i in 0..199) {
                        s += ssw[i] + ","
                    }
                    // If this throws, realCode keeps its earlier value.
                    try {
                        val ss = s.lastIndexOf(',')
                        val x = s.substring(0, ss)
                        x
                    } catch (e: Exception) {
                        e.printStackTrace()
                        realCode
                    }

                } else {
                    x
                }
            } else {
                x
            }

        } else {
            x
        }
        Log.e("TAG", " realCode ==" + realCode)

        // The loading view shown by setLoadding is cleared in getQuoteData's onCompleted or
        // onError.
        getQuoteData()
    }

    /**
     * createView inflates one row and keeps its four text views. showData then fills those views
     * for each item the adapter binds.
     */
    inner class ReleplateHolder : ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData>() {
        lateinit var tv_name: TextView
        lateinit var tv_code: TextView
        lateinit var tv_price: TextView
        lateinit var tv_zf: TextView
        override fun createView(layoutInflater: LayoutInflater?): View {
            var convertView = layoutInflater!!.inflate(R.layout.relevance_plate_item, null, false)
            tv_name = convertView.findViewById(R.id.tv_name)
            tv_code = convertView.findViewById(R.id.tv_code)
            tv_price = convertView.findViewById(R.id.tv_discount)
            tv_zf = convertView.findViewById(R.id.tv_zf)
            return convertView
        }

        override fun showData(convertView: View?, position: Int, itemData: StkData.Data.RepDataStkData?) {
            if (itemData != null) {
                tv_name.text = itemData.zhongWenJianCheng ?: ""
                // Drops the first two characters of the code for display, so "ab1234" shows as
                // "1234". A missing obj shows as empty text.
                tv_code.text = itemData.obj?.substring(2) ?: ""
                StockUtils.setZuiXinJiaText(context, tv_price, itemData.zuiXinJia, itemData.zhangFu,
                        itemData.shiFouTingPai, "-", 2)
                StockUtils.setZhangfuText(context, tv_zf, itemData.zhangFu, itemData.shiFouTingPai,
                        "%", "-")
            }
        }

    }

    /**
     * The codes are passed through formatBkCode again before the request. The network call runs on
     * the io scheduler, and results are handled on the main thread.
     */
    private fun getQuoteData() {
        Http.getApi(this).stkdata(StockUtil.formatBkCode(realCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    it?.let {
                        it.data?.let {
                            val plateList = it.repDataStkData
                            // Only a non-empty result replaces the rows. A null or empty list
                            // keeps the rows already shown.
                            if (plateList != null && plateList.size > 0) {
                                quoteAdapter?.apply {
                                    this.dataList.clear()
                                    this.dataList = plateList
                                    quoteAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }, onError = {
                    it.printStackTrace()
                    refresh_container.refreshComplete()
                    clearLoadding()
                }, onCompleted = {
                    refresh_container.refreshComplete()
                    clearLoadding()
                })

    }

    override fun bindListener() {
        lv_rep.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                quoteAdapter?.apply {
                    // Uses the position to look up the adapter's current list. The StockActivity
                    // gets the full obj code, not the trimmed one shown in the row.
                    val data = this.dataList[position]
                    data?.let {
                        StockActivity.start(this@RelevancePlateActivity,
                                it.zhongWenJianCheng, data.obj)
                    }
                }
            }
        }
    }

    /**
     * Lets callers start the screen with RelevancePlateActivity(ctx, codes, title).
     */
    companion object {
        @SuppressLint("NewApi")
        operator fun invoke(ctx: Context, codes: String, title: String) {
            val intent = Intent(ctx, RelevancePlateActivity::class.java)
            intent.putExtra("codes", codes)
            intent.putExtra("title", title)
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity. The slide animation is applied only when ctx is an
            // Activity.
            if (ctx !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            (ctx as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
}
