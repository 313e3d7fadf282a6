/*
 * Shows a grid of theme fund-flow entries and decorates each cell with quote data from a second
 * request. initView sets the layout and the refresh header, and initData builds the adapter and
 * starts getEffectData. That method loads the theme list into the adapter, then calls
 * getDzhEffectData with the comma-joined codes. The returned quotes go into effectEventMap, which
 * both EffectHolder and the click listener read by code. Pull-to-refresh reruns the same chain,
 * and the loading and refresh states end when the first request yields no usable list or when the
 * second request finishes.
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
import com.cyvoza.strongstock.bean.Payload
import com.cyvoza.strongstock.home.adapter.ListAdapter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.quotations.bean.ThemeZijinInfo
import com.cyvoza.strongstock.stockdetail.bean.StkDataDetail
import com.cyvoza.strongstock.view.EasyRefreshHeaderView

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class ThemeZijinActivity : BaseActivity(), EasyRefreshLayout.EasyEvent {

    private var gv_effect: GridView? = null
    private var mediaAdapter: ListAdapter<ThemeZijinInfo>? = null
    private var refresh_container: EasyRefreshLayout? = null
    private var refresh_top: EasyRefreshHeaderView? = null
    /**
     * Shown as the "last refreshed" time on the next pull-to-refresh; it starts at construction
     * time.
     */
    private var spanTime = System.currentTimeMillis()
    /**
     * Keyed by each quote's obj but looked up by a theme's eCode, so a cell shows data only when
     * the two strings match. Entries are only added or replaced, so quotes for codes no longer
     * listed stay in the map.
     */
    private var effectEventMap = HashMap<String, StkDataDetail.Data.RepDataStkData>()

    companion object {
        // Lets callers start the screen as ThemeZijinActivity(ctx). Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity context.
        operator fun invoke(ctx: Context) {
            val intent = Intent(ctx, ThemeZijinActivity::class.java)
            if (ctx !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            // Transition animation only applies when started from an Activity
            (ctx as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }

    override fun initView() {
        setView(R.layout.activity_theme_effect)
        initChildView()
    }

    private fun initChildView() {
        setTitleRes(R.string.shsz_fund)
        setCustomMenuEnable(false)
        setMenuEnable(false)
        setCanRightSwipe(true)
        refresh_container = findViewById(R.id.refresh_container)
        gv_effect = findViewById(R.id.gv_effect)
        refresh_top = EasyRefreshHeaderView(this)
        // The header must exist here because onRefreshing writes the refresh time into it.
        refresh_container!!.setRefreshHeadView(refresh_top!!)
        refresh_container!!.addEasyEvent(this)
        // The loading indicator stays up until one of the request callbacks calls clearLoadding.
        setLoadding()
    }

    override fun initData() {
        initMediaAdapter()
    }


    private fun initMediaAdapter() {
        mediaAdapter = ListAdapter(object : ListAdapter.ViewHolderCreator<ThemeZijinInfo> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<ThemeZijinInfo> {
                return EffectHolder()
            }
        })

        // The adapter is attached before the request starts because the callbacks dereference
        // mediaAdapter with !!.
        gv_effect!!.adapter = mediaAdapter
        getEffectData()
    }

    private fun getEffectData() {
        // The request runs on the IO scheduler and its results arrive on the main thread, so the
        // adapter and views are only touched on the UI thread.
        Http.getService(this)
                .getThemeZijin(40, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { payload: Payload<List<ThemeZijinInfo>> ->
                    if (payload.isOk) {
                        val effects = payload.payload
                        // A failed, null or empty payload falls through to end the refresh and
                        // keeps whatever the grid already shows.
                        if (effects != null && effects.size > 0) {
                            // The old list object is emptied before the reference is swapped for
                            // the new payload.
                            mediaAdapter!!.dataList.clear()
                            mediaAdapter!!.dataList = effects
                            mediaAdapter!!.notifyDataSetChanged()
                            getDzhEffectData(effects)
                            // Skips the completion calls below, because getDzhEffectData ends the
                            // refresh and loading state itself.
                            return@subscribeBy
                        }
                    }
                    refresh_container!!.refreshComplete()
                    clearLoadding()
                }, onError = {
                    it.printStackTrace()
                    refresh_container!!.refreshComplete()
                    clearLoadding()
                }, onCompleted = {
                })
    }

    private fun getDzhEffectData(effects: List<ThemeZijinInfo>) {
        Http.getApi(this)
                .stockDetail(formatCode(effects))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { stkData: StkDataDetail? ->
                            if (stkData!=null&&stkData.data != null && stkData.data.repDataStkData != null && stkData.data.repDataStkData.size > 0) {
                                for (item in stkData.data.repDataStkData) {
                                    // A later quote with the same obj replaces the earlier one.
                                    effectEventMap.put(item.obj, item)
                                }
                                // A second notify re-renders the cells so holders can now find
                                // their quotes in the map.
                                mediaAdapter!!.notifyDataSetChanged()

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

    // Joins the codes with commas; an empty list yields an empty string
    private fun formatCode(realEffects: List<ThemeZijinInfo>): String {
        var codes = ""
        for (bean in realEffects) {
            // For codes X and Y this builds "X,Y,", and the trailing comma is cut below.
            codes += bean.eCode + ","
        }
        return try {
            // For "X,Y," the last comma is at index 3, so substring(0, 3) gives "X,Y". An empty
            // string gives -1, and the resulting exception is caught.
            val i = codes.lastIndexOf(',')
            codes.substring(0, i)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }


    /**
     * Bands are checked top-down: 3.1 gets red2, exactly 5 gets red2, and -2 gets green2 because
     * it is not above -2. NaN fails every comparison and lands in green1.
     */
    private fun setThemeBg(zf: Float, ll_theme: LinearLayout) {
        when {
            zf > 5 -> ll_theme.setBackgroundResource(R.drawable.bg_item_red1)
            zf > 2 -> ll_theme.setBackgroundResource(R.drawable.bg_item_red2)
            zf > 0 -> ll_theme.setBackgroundResource(R.drawable.bg_item_red3)
            zf == 0f -> ll_theme.setBackgroundResource(R.drawable.bg_item_red0)
            zf > -2 -> ll_theme.setBackgroundResource(R.drawable.bg_item_green3)
            zf > -5 -> ll_theme.setBackgroundResource(R.drawable.bg_item_green2)
            else -> ll_theme.setBackgroundResource(R.drawable.bg_item_green1)
        }
    }


    inner class EffectHolder : ListAdapter.ViewHolderBase<ThemeZijinInfo>() {

        private var tv_name: TextView? = null
        private var tv_value: TextView? = null
        private var tv_chg: TextView? = null
        private var ll_theme: LinearLayout? = null

        override fun createView(inflater: LayoutInflater?): View {
            // Inflated without a parent and returned as the cell view.
            val convertView = inflater!!.inflate(R.layout.layout_item_theme, null, false)
            tv_name = convertView.findViewById(R.id.tv_name) as TextView
            tv_value = convertView.findViewById(R.id.tv_value) as TextView
            tv_chg = convertView.findViewById(R.id.tv_chg) as TextView
            ll_theme = convertView.findViewById(R.id.ll_theme) as LinearLayout
            return convertView
        }

        override fun showData(convertView: View?, position: Int, itemData: ThemeZijinInfo?) {
            if (itemData != null) {
                val info = effectEventMap.get(itemData.eCode)
                // A row is filled only once the quote for its code is in the map. Until then its
                // views are cleared, so a recycled row shows nothing of its previous item.
                if (info != null) {
                    tv_name!!.text = info!!.zhongWenJianCheng
                    // The name comes from the quote, but the amount comes from the theme item
                    // itself.
                    tv_value!!.text = com.cyvoza.strongstock.utils.StringUtils.format(itemData.ZiJinJingE)
                    val zf = info!!.zhangFu
                    // Only positive changes get a plus sign. Negatives keep their own minus from
                    // the format and zero gets none, so 1.234 shows "+1.23%" and -0.5 shows
                    // "-0.50%".
                    val s = if (zf > 0) "+" else ""
                    tv_chg!!.text = s + String.format("%.2f", zf) + "%"
                    setThemeBg(zf, ll_theme!!)

                } else {
                    tv_name!!.text = ""
                    tv_value!!.text = ""
                    tv_chg!!.text = ""
                    ll_theme!!.background = null
                }

            }
        }
    }

    override fun bindListener() {
        gv_effect!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (mediaAdapter != null) {
                    val infos = mediaAdapter!!.dataList
                    // A click does nothing until the quote for that cell's code has arrived.
                    if (infos != null && infos.size > 0 && infos[position] != null && effectEventMap != null) {
                        val stkData = effectEventMap.get(infos[position].eCode)
                        if (stkData != null) {
                            // Opens the detail screen with the quote's short name and the quote
                            // object.
                            ThemeStockZijinActivity(context!!, stkData.zhongWenJianCheng, stkData)
                        }

                    }
                }
            }
        })
    }

    /**
     * Left empty, so nothing happens on load-more.
     */
    override fun onLoadMore() {

    }

    override fun onRefreshing() {
        // spanTime holds the time of the previous refresh (or of creation before the first one).
        refresh_top!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        // Updated after the previous time has been displayed, so the next refresh shows this one.
        spanTime = System.currentTimeMillis()
        getEffectData()
    }
}
