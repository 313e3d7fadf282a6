/*
 * Shows a grid of fund-flow tiles for the item passed in through the intent, each tile coloured by
 * its change percentage. The companion's invoke packs a title and a serializable item into an
 * intent; initView reads them back, and initData builds the adapter and requests the first
 * category. getDzhEffectData tries four category strings in a fixed order, using the shared index
 * field, until one returns a non-empty list. Pull-to-refresh resets index and restarts that chain,
 * and tapping a tile opens StockActivity for that entry.
 */
package com.cyvoza.strongstock.home.capital

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseActivity
import com.cyvoza.strongstock.home.adapter.ListAdapter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.stockdetail.StockActivity
import com.cyvoza.strongstock.stockdetail.bean.StkDataDetail
import com.cyvoza.strongstock.view.EasyRefreshHeaderView

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class ThemeStockZijinActivity : BaseActivity(), EasyRefreshLayout.EasyEvent {
    private var data: StkDataDetail.Data.RepDataStkData? = null
    private var refresh_container: EasyRefreshLayout? = null
    private var gv_effect: GridView? = null
    private var refresh_top: EasyRefreshHeaderView? = null
    /**
     * Holds the time of the previous refresh, starting at activity creation; onRefreshing shows it
     * in the header before overwriting it.
     */
    private var spanTime = System.currentTimeMillis()
    /**
     * Read and advanced by getDzhEffectData's fallback chain, so it must be reset to 0 before any
     * restart at the first category.
     */
    private var index = 0   //0--板块综合  1--行业板块  2--概念板块  3--其它概念

    companion object {
        operator fun invoke(ctx: Context, title: String, data: StkDataDetail.Data.RepDataStkData) {
            val intent = Intent(ctx, ThemeStockZijinActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("data", data)
            // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK, and
            // only an Activity can override the transition animation.
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
            (ctx as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }

    override fun initView() {
        setView(R.layout.activity_theme_effect)
        // If the extra is absent, data stays null and the data!! in initMediaAdapter throws.
        data = intent.getSerializableExtra("data") as StkDataDetail.Data.RepDataStkData?
        initChildView()
    }

    private fun initChildView() {
        val title = intent.getStringExtra("title")
        setTitle(title)
        setCustomMenuEnable(false)
        setMenuEnable(false)
        setCanRightSwipe(true)

        refresh_container = findViewById<EasyRefreshLayout>(R.id.refresh_container)
        gv_effect = findViewById<GridView>(R.id.gv_effect)

        refresh_top = EasyRefreshHeaderView(this)
        refresh_container!!.setRefreshHeadView(refresh_top)
        refresh_container!!.addEasyEvent(this)
        // The loading indicator stays up until one of the subscriber callbacks in getDzhEffectData
        // calls clearLoadding.
        setLoadding()
    }

    override fun initData() {
        index = 0
        initMediaAdapter()
    }

    private var mediaAdapter: ListAdapter<StkData.Data.RepDataStkData>? = null

    private fun initMediaAdapter() {
        mediaAdapter = ListAdapter(object : ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
                return EffectHolder()
            }
        })
        // The adapter has to exist before the request below, because onNext writes through
        // mediaAdapter!!.
        gv_effect!!.adapter = mediaAdapter

        getDzhEffectData("板块综合", data!!.zhongWenJianCheng)
    }

    /**
     * Fetches on the IO scheduler and delivers on the main thread. A non-empty result replaces the
     * adapter's list. An empty one advances index and requests the next category, e.g. index 0
     * empty → index 1 with the second category. After index 3, an empty result leaves the grid as
     * it was. Every response stops the refresh and clears loading, even while a follow-up request
     * is still pending.
     */
    private fun getDzhEffectData(type: String, name: String) {
        Http.getApi(this).stkZijinData(type, name, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    if (it?.data?.repDataStkData != null && it.data.repDataStkData.size > 0) {
                        mediaAdapter!!.dataList.clear()
                        mediaAdapter!!.dataList = it.data.repDataStkData
                        mediaAdapter!!.notifyDataSetChanged()
                    } else {
                        if (0 == index) {
                            index = 1
                            getDzhEffectData("行业板块", data!!.zhongWenJianCheng)
                        } else if (1 == index) {
                            index = 2
                            getDzhEffectData("概念板块", data!!.zhongWenJianCheng)
                        } else if (2 == index) {
                            index = 3
                            getDzhEffectData("其它概念", data!!.zhongWenJianCheng)
                        }
                    }
                    refresh_container!!.refreshComplete()
                    clearLoadding()
                }, onError = {
                    it.printStackTrace()
                    refresh_container!!.refreshComplete()
                    clearLoadding()
                }, onCompleted = {
                    refresh_container!!.refreshComplete()
                    clearLoadding()
                })
    }

    override fun bindListener() {
        gv_effect!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (mediaAdapter != null) {
                    val infos = mediaAdapter!!.dataList
                    if (infos != null) {
                        // This size check stops the lookup from running on an empty list; the
                        // position comes from the grid, which only shows items in dataList.
                        if (infos.size > 0) {
                            val stockName = infos[position].zhongWenJianCheng
                            StockActivity.start(context!!, stockName, infos[position].obj)
                        }
                    }
                }
            }

        }
    }

    override fun onLoadMore() {
    }

    /**
     * The header time must be set before spanTime is updated, so it shows the previous refresh
     * rather than the current one.
     */
    override fun onRefreshing() {
        refresh_top!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        index = 0
        getDzhEffectData("板块综合", data!!.zhongWenJianCheng)
    }

    /**
     * Inner, so that showData can call the activity's setThemeBg. The views found in createView
     * are kept in fields and reused by showData for that row.
     */
    inner class EffectHolder : ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData>() {

        private var tv_name: TextView? = null
        private var tv_value: TextView? = null
        private var tv_chg: TextView? = null
        private var ll_theme: LinearLayout? = null

        override fun createView(inflater: LayoutInflater?): View {
            val convertView = inflater!!.inflate(R.layout.layout_item_theme, null, false)
            tv_name = convertView.findViewById<TextView>(R.id.tv_name)
            tv_value = convertView.findViewById<TextView>(R.id.tv_value)
            tv_chg = convertView.findViewById<TextView>(R.id.tv_chg)
            ll_theme = convertView.findViewById<LinearLayout>(R.id.ll_theme)
            return convertView
        }

        override fun showData(convertView: View?, position: Int, itemData: StkData.Data.RepDataStkData?) {
            if (itemData != null) {
                tv_name!!.text = itemData.zhongWenJianCheng
                // The inflow value is converted to a string and passed through StringUtils.format
                // before display.
                tv_value!!.text = com.cyvoza.strongstock.utils.StringUtils.format(itemData.daDanDangRiLiuRuE.toString())

                val zf = itemData.zhangFu
                var str = ""
                // Only positive changes get a "+"; negative values already carry "-" from the
                // format. For example, 3.456 becomes "+3.46%", -1.2 becomes "-1.20%" and 0 becomes
                // "0.00%".
                if (zf > 0) {
                    str = "+"
                }
                tv_chg!!.text = str + String.format("%.2f", zf) + "%"

                //要注意可能为空
                setThemeBg(zf, ll_theme)
            }
        }
    }

    /**
     * Every bound is exclusive, so a value on a boundary falls into the weaker bucket. For
     * example, 5 gives red2, 2 gives red3, -2 gives green2 and -5 gives green1. Only an exact 0
     * gets the flat background.
     */
    private fun setThemeBg(zf: Float, ll_theme: LinearLayout?) {
        if (zf > 5) {//强涨
            ll_theme!!.setBackgroundResource(R.drawable.bg_item_red1)
        } else if (zf > 2) {//中度涨
            ll_theme!!.setBackgroundResource(R.drawable.bg_item_red2)
        } else if (zf > 0) {//弱涨
            ll_theme!!.setBackgroundResource(R.drawable.bg_item_red3)
        } else if (zf == 0f) {//平盘
            ll_theme!!.setBackgroundResource(R.drawable.bg_item_red0)
        } else if (zf > -2) {//弱跌
            ll_theme!!.setBackgroundResource(R.drawable.bg_item_green3)
        } else if (zf > -5) {//中度跌
            ll_theme!!.setBackgroundResource(R.drawable.bg_item_green2)
        } else {//强跌
            ll_theme!!.setBackgroundResource(R.drawable.bg_item_green1)
        }
    }
}
