/*
 * Shows a grid of theme effects, loaded in two steps. First it fetches a theme list, keeps at most
 * the first 40 entries and shows their effect percentages. It then requests stock data for all of
 * those codes in one comma-joined call and stores the replies in effectEventMap, keyed by code.
 * Refreshing the grid then fills in each cell's name and background. Pull-to-refresh runs the same
 * chain, and the loading and refresh indicators end only when the chain stops.
 */
package com.cyvoza.strongstock.home.capital

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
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
import com.cyvoza.strongstock.quotations.bean.EffectBean
import com.cyvoza.strongstock.stockdetail.ThemeDetailActivity
import com.cyvoza.strongstock.utils.StockUtils
import com.cyvoza.strongstock.view.EasyRefreshHeaderView

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

/**
 * 题材效应
 * */
class ThemeEffectActivity : BaseActivity(), EasyRefreshLayout.EasyEvent {

  lateinit private var refresh_container: EasyRefreshLayout  //下拉刷新
  lateinit private var gv_effect: GridView //题材效应列表
  lateinit private var refresh_top: EasyRefreshHeaderView
  /**
   * The time of the previous refresh (or of creation before the first one), shown by the next.
   */
  private var spanTime: Long = System.currentTimeMillis() //刷新时间
  private var mediaAdapter: ListAdapter<EffectBean>? = null
  /**
   * Filled from the second request with item.obj as the key and read back by eCode. It is never
   * cleared, so entries from earlier refreshes stay and a repeated code overwrites its old entry.
   */
  private var effectEventMap: HashMap<String, StkData.Data.RepDataStkData> = hashMapOf()
  /**
   * Reused buffer for the truncated list. It must be created in initData before getEffectData
   * runs, because it is dereferenced with !!.
   */
  private var realInfos: MutableList<EffectBean>? = null

  override fun initView() {
    setView(R.layout.activity_theme_effect)
    initChildView()
  }

  private fun initChildView() {
    setTitleRes(R.string.shsz_media)
    setCustomMenuEnable(false)
    setMenuEnable(false)
    this.setCanRightSwipe(true)
    refresh_container = findViewById(R.id.refresh_container) as EasyRefreshLayout
    gv_effect = findViewById(R.id.gv_effect) as GridView
    refresh_top = EasyRefreshHeaderView(this)
    refresh_container.setRefreshHeadView(refresh_top)
    refresh_container.addEasyEvent(this)
    // The loading indicator shown here is cleared only by clearLoadding in the fetch callbacks.
    setLoadding()
  }

  override fun onLoadMore() {
  }

  override fun onRefreshing() {
    // The header shows the time of the previous refresh, or the creation time on the first one,
    // before spanTime moves to now.
    refresh_top.refreshTime = StringUtils.convertDate(spanTime.toString())
    spanTime = System.currentTimeMillis()
    getEffectData()
  }

  override fun initData() {
    realInfos = mutableListOf()
    initMediaAdapter()
  }

  companion object {
    fun invoke(ctx: Context) {
      val intent = Intent(ctx, ThemeEffectActivity::class.java)
      // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and the
      // slide transition can only be applied to an Activity.
      if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      ctx.startActivity(intent)
      (ctx as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
    }

  }

  private fun initMediaAdapter() {
    mediaAdapter = ListAdapter<EffectBean>(
            object : ListAdapter.ViewHolderCreator<EffectBean> {
              override fun createViewHolder(): ListAdapter.ViewHolderBase<EffectBean> {
                return EffectHolder()
              }
            }
    )
    // gv_effect must already be bound by initChildView, so initView has to run before initData.
    gv_effect.adapter = mediaAdapter
    // The first load starts here rather than through onRefreshing, so it leaves spanTime and the
    // header time unchanged.
    getEffectData()

  }

  /**
   * 获取题材效应数据
   * */
  private fun getEffectData() {
    val observable = Http.getService(this@ThemeEffectActivity)
            .themesOrder()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    // The refresh and loading indicator are ended in getDzhEffectData's callbacks, or here on
    // error or when there is no list to show.
    observable.subscribeBy(
            onNext = {
              if (it.isOk()) {
                if (it.payload != null) {
                  val infos = it.payload
                  if (infos.size > 0) {
                    // Once the adapter holds realInfos, this clear empties realInfos itself, and
                    // the loop below refills it.
                    mediaAdapter!!.dataList.clear()
                    //只取前40个值
                    if (infos.size > 40) {
                      realInfos!!.clear()
                      // Copies indices 0 to 39. For example, a payload of 55 entries shows the
                      // first 40 and requests stock data only for those 40.
                      for (i in 0..39) {
                        realInfos!!.add(infos[i])
                      }
                      mediaAdapter!!.dataList = realInfos
                      mediaAdapter!!.notifyDataSetChanged()
                      getDzhEffectData(realInfos!!)
                    } else {
                      // With 40 or fewer entries, the adapter takes the payload list directly.
                      mediaAdapter!!.dataList = infos
                      mediaAdapter!!.notifyDataSetChanged()
                      getDzhEffectData(infos)
                    }
                  }
                }
              }
              if (!it.isOk() || it.payload == null || it.payload.size == 0) {
                refresh_container.refreshComplete()
                clearLoadding()
              }
            },
            onError = {
              it.printStackTrace()
              refresh_container.refreshComplete()
              clearLoadding()
            },
            onCompleted = {

            }
    )
  }

  private fun getDzhEffectData(infos: List<EffectBean>) {
    val subscriber = Http.getApi(this@ThemeEffectActivity)
            .stkdata(formatCode(infos))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    subscriber.subscribeBy(
            onNext = {
              if (it != null) {
                if (it.data != null) {
                  if (it.data!!.repDataStkData != null && it.data!!.repDataStkData.size > 0) {
                    for (item in it.data!!.repDataStkData) {
                      // Keys come from item.obj, and showData looks entries up by eCode, so a cell
                      // gets its data only when the two values match.
                      effectEventMap.put(item.obj, item)
                    }
                    // Rebinds the visible cells so that names and backgrounds appear now that the
                    // map has entries.
                    mediaAdapter!!.notifyDataSetChanged()
                  }
                }
              }
              refresh_container.refreshComplete()
              clearLoadding()
            },
            onError = {
              it.printStackTrace()
              refresh_container.refreshComplete()
              clearLoadding()
            },
            onCompleted = {

            }
    )
  }

  /**
   * 格式化股票编号
   * */
  private fun formatCode(realEffects: List<EffectBean>): String {
    var codes: String = ""
    // For example, codes A and B build "A,B,", and cutting at the last comma returns "A,B".
    realEffects.forEach { bean -> codes += (bean.eCode + ",") }
    try {
      // With an empty list, lastIndexOf returns -1, substring throws, and the catch returns an
      // empty string.
      codes = codes.substring(0, codes.lastIndexOf(','))
    } catch (e: Exception) {
      e.printStackTrace()
      codes = ""
    }
    return codes
  }

  inner class EffectHolder : ListAdapter.ViewHolderBase<EffectBean>() {

    private var tv_name: TextView? = null
    private var tv_effect: TextView? = null
    private var ll_media: LinearLayout? = null
    /**
     * Keeps the layout's own background so it can be restored when no stock data exists for a
     * code.
     */
    private var defaultBg: Drawable? = null

    override fun createView(inflater: LayoutInflater?): View {
      val convertView = inflater!!.inflate(R.layout.layout_item_media, null, false)
      tv_name = convertView.findViewById(R.id.tv_name) as TextView
      tv_effect = convertView.findViewById(R.id.tv_effect) as TextView
      ll_media = convertView.findViewById(R.id.ll_media) as LinearLayout
      defaultBg = ll_media!!.background
      return convertView
    }

    override fun showData(convertView: View?, position: Int, itemData: EffectBean?) {
      if (itemData != null) {
        // Effect is a fraction, so 0.0123 is shown as "1.23%".
        tv_effect!!.text = String.format("%.2f", (itemData.effect * 100)) + "%"
        if (effectEventMap != null) {
          // Returns null until the second request has answered for this code.
          val eventEffect = effectEventMap.get(itemData.eCode)
          if (eventEffect != null) {
            tv_name?.text = if (eventEffect.zhongWenJianCheng == null) "" else eventEffect.zhongWenJianCheng
            // The background color depends on zhangFu, chosen by StockUtils.setMediaBg.
            StockUtils.setMediaBg(ll_media, eventEffect.zhangFu)
          } else {
            tv_name?.text = ""
            // Restores the background captured in createView, so that a view that earlier showed
            // data does not keep its color.
            ll_media?.setBackgroundDrawable(defaultBg)
          }

        }
      }
    }

  }

  override fun bindListener() {
    gv_effect.setOnItemClickListener(object : AdapterView.OnItemClickListener {
      override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (mediaAdapter != null) {
          val infos = mediaAdapter!!.dataList
          if (infos != null && infos.size > 0 && infos[position] != null) {
            if (effectEventMap != null) {
              // A tap opens the detail screen only after this code's stock data has arrived,
              // passing its name and obj.
              val eventEffect = effectEventMap.get(infos[position].eCode)
              if (eventEffect != null) {
                ThemeDetailActivity.invoke(this@ThemeEffectActivity, eventEffect.zhongWenJianCheng
                        , eventEffect.obj)
              }
            }
          }
        }
      }
    })
  }
}
