/*
 * Shows a scrolling list of news flashes with pull-to-refresh, paging at the bottom of the list,
 * collect and uncollect actions, and live stock quotes that arrive over a websocket. The fragment
 * builds a FlashPresenter with itself as an argument and exposes public methods that receive list
 * data, voice data, loading state and footer state. Paging is gated by the isLoadMore flag: the
 * scroll listener sets it, and only setIsLoadMore or initView clears it. Collection changes are
 * sent to the server and then mirrored into the adapter rows and into collectionList, which is
 * persisted through Store.
 */
package com.cyvoza.strongstock.flash

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.ajguan.library.EasyRefreshLayout
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.bean.FastCollectBean
import com.cyvoza.strongstock.flash.adapter.NewsFlashAdapter
import com.cyvoza.strongstock.flash.bean.FlashVoiceInfo
import com.cyvoza.strongstock.flash.presenter.FlashPresenter
import com.cyvoza.strongstock.home.bean.NewsFlashInfo
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.net.JsonBinder
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.net.socket.WsEvent
import com.cyvoza.strongstock.search.SearchActivity
import com.cyvoza.strongstock.utils.DzhConsts
import com.cyvoza.strongstock.utils.ImageUtil
import com.cyvoza.strongstock.utils.Store
import com.cyvoza.strongstock.utils.XmlDb
import com.cyvoza.strongstock.view.CFootView
import com.cyvoza.strongstock.view.CustomLoadding
import com.cyvoza.strongstock.view.EasyRefreshHeaderView

import java.util.ArrayList
import java.util.HashMap

import me.codeboy.android.aligntextview.CBAlignTextView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements EasyRefreshLayout.EasyEvent so that the refresh layout registered in
 * initRefreshHeadView calls onRefreshing and onLoadMore here.
 */
public class FlashFragment : BaseFragment(),EasyRefreshLayout.EasyEvent{
    companion object {
        fun newInstance(): FlashFragment {
            val fragment = FlashFragment()
            return fragment
        }
        /**
         * Key of a boolean in XmlDb that onResume reads to decide whether to force a reload.
         */
        val ISFORCEREFRESH : String ="isForceRefresh"
    }

    /**
     * True while a page request started by the scroll listener is in progress, which stops
     * repeated requests while the list sits idle at the bottom.
     */
    private var isLoadMore = false

    /**
     * One past the position of the last visible row, footer included, as recomputed on every
     * onScroll.
     */
    private var visibleLast: Int = 0
    /**
     * Ids of collected flashes, loaded in getMyView and written back to Store after each
     * successful collect or uncollect, so getMyView must run before any collect callback.
     */
    lateinit var collectionList: ArrayList<String>


    /**
     * Starts at fragment creation; onRefreshing shows it as the previous refresh time and then
     * resets it.
     */
    private var spanTime = System.currentTimeMillis()

    private var refresh_container: EasyRefreshLayout? = null
    private var loadding: CustomLoadding? = null
    private var refreshHeaderView: EasyRefreshHeaderView? = null
    private var flashPresenter: FlashPresenter?=null
    private var infos: List<NewsFlashInfo>?=null
    private var lv_flash: ListView?=null
    private var footView: CFootView? = null
    private var tv_title: TextView?=null

    private var iv_search : ImageView?=null
    private var flashAdapter: NewsFlashAdapter?=null
    /**
     * Latest quote per stock, keyed by the obj field of each websocket entry.
     */
    private var curEventMap: HashMap<String, StkData.Data.RepDataStkData> = HashMap()
    /**
     * Voice entries keyed by fastNewId; entries build up across fitVoiceData calls, and a later
     * entry with the same id replaces the earlier one.
     */
    private var voiceMap: HashMap<String,FlashVoiceInfo>
            = HashMap()


    override fun getMyView(): View {
        collectionList = Store.store.getMyCollection(activity)
        val view = mActivity!!.getLayoutInflater().inflate(R.layout.layout_flash_fragment, null)
        return view
    }

    override fun initView() {
        tv_title = mRootView!!.findViewById<TextView>(R.id.tv_title)
        iv_search =mRootView!!.findViewById<ImageView>(R.id.iv_search)
        refresh_container = mRootView!!.findViewById<EasyRefreshLayout>(R.id.refresh_container)
        lv_flash = mRootView!!.findViewById<ListView>(R.id.lv_flash)
        //语音
        ll_share_flash = mRootView!!.findViewById<LinearLayout>(R.id.ll_share_flash)
        tv_flash_time_auto = mRootView!!.findViewById<TextView>(R.id.tv_flash_time_auto)
        tv_flash_des_auto = mRootView!!.findViewById<CBAlignTextView>(R.id.tv_flash_des_auto)
        tv_flash_des_normal = mRootView!!.findViewById<CBAlignTextView>(R.id.tv_flash_des_normal)



        loadding = mRootView!!.findViewById<CustomLoadding>(R.id.loadding)
        initRefreshHeadView()
        initFootView()

        flashPresenter = FlashPresenter(activity,this)
        flashAdapter = NewsFlashAdapter(this,activity)

        lv_flash!!.setAdapter(flashAdapter)
        isLoadMore = false


        //有关语音合成的部分
        iv_search!!.setVisibility(View.GONE)
        // Asks for RECORD_AUDIO only when it is not already granted; the result arrives at the
        // activity under request code 101.
        requestAudioPermissions(activity)

    }
    private val REQUEST_CODE_RECORD_AUDIO_AUTHORITY = 101
    private fun requestAudioPermissions(activity: Activity) {
        val ret:Int= ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
        if (ret != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE_RECORD_AUDIO_AUTHORITY)
        }
    }

    private fun initFootView() {
        footView = CFootView(activity)
        footView!!.initView()
        lv_flash!!.setFooterDividersEnabled(false)
        // The footer is added and then hidden instead of left out, so the list reserves it without
        // showing the loading row until setFootLoadding.
        lv_flash!!.addFooterView(footView)
        footView!!.setVisibility(View.INVISIBLE)
    }

    override fun bindListener() {

        lv_flash!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if(flashAdapter!=null) {
                    // This is the adapter's item count, not a last index. With 20 items and the
                    // footer row, stopping at firstVisibleItem 12 with 9 visible rows gives
                    // visibleLast 21, which is at least 20, so the next page is requested.
                    val itemsLastIndex = flashAdapter!!.getCount()
                    if (itemsLastIndex >= 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLast >= itemsLastIndex) {
                        // A scroll that stops while a page is still loading does nothing.
                        if (isLoadMore) {
                            return
                        }
                        isLoadMore = true
                        setFootLoadding()
                        getMoreList()
                    }
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                visibleLast = firstVisibleItem + visibleItemCount
            }
        })
        iv_search!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View?) {
                SearchActivity.invoke(activity,0)
            }
        })
     flashAdapter?.setCallBack(object: NewsFlashAdapter.CallBack{
         override fun collect(flashId: String, position: Int) {
             // Needs a logged-in user: the !! throws a NullPointerException if getUserInfo returns
             // null or has no userId.
             Http.getApi(getActivity()).collectFlash(Store.store.getUserInfo(activity)?.userId!!,flashId, object : Http.CollectFlashListener{
                 override fun fail() {
                     Toast.makeText(activity,"收藏失敗",Toast.LENGTH_SHORT).show()
                 }

                 override fun success() {
                     Toast.makeText(activity,"收藏成功",Toast.LENGTH_SHORT).show()
                     // The position from the adapter indexes datas, so the row is marked only
                     // after the server reports success, and the list is redrawn.
                     val info: NewsFlashInfo? = flashAdapter?.datas?.get(position)
                     info?.isCollect=true
                     flashAdapter?.notifyDataSetChanged()
                     collectionList.add(flashId)
                     Store.store.setMyCollection(activity,collectionList)
                 }
             })
         }

         override fun unCollect(flashId: String, position: Int) {
             // Uncollecting needs the server's collectId rather than the flash id, so every
             // collected id is fetched first and mapped from fastId to collectId; if a fastId
             // appears more than once, the last collectId wins.
             Http.getApi(this@FlashFragment.context).getCollectFlashIds(Store.store.getUserInfo(activity)?.userId!!,object : Http.CollectFlashIdListener{
                 override fun success(data: List<FastCollectBean>) {
                     val map: HashMap<String, String> = HashMap<String, String>()
                     for (element in data){
                          map.put(element.fastId,element.collectId)
                     }
                     val collectId: String? = map.get(flashId)
                     // A flash that is not in the server's collection list fails without sending
                     // the uncollect request.
                     if (collectId == null) {
                         Toast.makeText(this@FlashFragment.context,"取消收藏失敗",Toast.LENGTH_SHORT).show()
                         return
                     }
                     Http.getApi(this@FlashFragment.context).unCollect(collectId,object : Http.UnCollectFlashListener{
                         override fun fail() {
                             Toast.makeText(this@FlashFragment.context,"取消收藏失敗",Toast.LENGTH_SHORT).show()
                         }

                         override fun success() {
                             Toast.makeText(this@FlashFragment.context,"取消收藏成功",Toast.LENGTH_SHORT).show()
                             val info: NewsFlashInfo? = flashAdapter?.datas?.get(position)
                             info?.isCollect=false
                             flashAdapter?.notifyDataSetChanged()
                             // ArrayList.remove drops only the first matching id before the list
                             // is persisted.
                             collectionList.remove(flashId)
                             Store.store.setMyCollection(activity,collectionList)
                         }
                     })

                 }

                 override fun fail() {
                     Toast.makeText(this@FlashFragment.context,"取消收藏失敗",Toast.LENGTH_SHORT).show()
                 }
             })

         }

     })
    }
    private fun initRefreshHeadView() {
        refreshHeaderView = EasyRefreshHeaderView(activity)
        refresh_container!!.setRefreshHeadView(refreshHeaderView)
        refresh_container!!.addEasyEvent(this)
    }





    override fun initData() {
        tv_title!!.setText(resources.getString(R.string.flash))
        // The first load passes false; refresh and forced resume pass true.
        flashPresenter!!.doRequest(false)
        // Copies the share logo out of assets for later use by ImageUtil.
        ImageUtil.copyAssets("icon_share_logo.png",activity)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after creation the presenter may still be null, and then no forced
        // reload happens.
        if(XmlDb.open(activity).getBoolean(ISFORCEREFRESH) && flashPresenter !=null){
            flashPresenter!!.doRequest(true)
        }

    }

    /**
     * Left empty; paging is driven by the ListView scroll listener instead of the refresh layout.
     */
    override fun onLoadMore() {

    }

    override fun onRefreshing() {
        // spanTime holds the time of the previous refresh (or fragment creation before the first
        // one); it is updated after the header shows it.
        refreshHeaderView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        if(flashPresenter !=null){
            flashPresenter!!.doRequest(true)
        }
    }

    /**
     * Starts the full-screen loading animation, if the view has been bound.
     */
    fun setLoadding() {
        loadding?.setLoadingAnim()
    }

    fun clearLoadding() {
        loadding?.clearLoadingAnim()
    }

    fun fitFlashData(infos: List<NewsFlashInfo>?) {
        this.infos = infos
        if (flashAdapter != null) {
        // Replaces the whole adapter list, unlike fitMoreFlashData, which hands a page to
        // loadMoreData.
        flashAdapter!!.datas =infos
        flashAdapter!!.notifyDataSetChanged()
        }
    }

    fun fitVoiceData(voices: List<FlashVoiceInfo>) {
        for(info in voices){
            voiceMap.put(info.fastNewId,info)
        }
        if (flashAdapter != null) {
            // The adapter gets the shared voiceMap itself, so later fitVoiceData calls change the
            // same map it holds.
            flashAdapter!!.voices =voiceMap
            flashAdapter!!.notifyDataSetChanged()
        }
    }

    fun refreshComplete() {
        refresh_container?.refreshComplete()
    }

    private fun getMoreList() {
        flashPresenter!!.getMoreList()
    }

    fun setIsLoadMore(isLoadMore : Boolean){
        this.isLoadMore=isLoadMore
    }

    fun setFootLoadding() {
        // setFootDone may have removed the footer, so it is added back before it is shown as
        // loading.
        if(lv_flash!!.footerViewsCount==0){
            lv_flash!!.addFooterView(footView)
        }
        if(lv_flash !=null){
            footView!!.setLoading()
            footView!!.setVisibility(View.VISIBLE)
            if(lv_flash!!.footerViewsCount==0){
                lv_flash!!.addFooterView(footView)
            }
        }
    }

    fun setFootDone() {
        if(lv_flash !=null){
            // Removes the footer row completely; the next setFootLoadding adds it back.
            if (lv_flash!!.footerViewsCount > 0) {
                lv_flash!!.removeFooterView(footView)
            }
        }
    }

    fun fitMoreFlashData(infos: List<NewsFlashInfo>?) {
        if (flashAdapter != null) {
            flashAdapter!!.loadMoreData(infos)
            flashAdapter!!.notifyDataSetChanged()
        }
    }



    /**
     * An empty code does nothing. Otherwise the earlier subscription under the "flashPrice" qid is
     * cancelled before the new one for code is made, so only one stock is followed at a time.
     */
    fun updateDzhData(code : String) {
        if (code.isNotEmpty()) {
            // 先取消在订阅
            DzhConsts.dzh_cancel(qidHelper.getQid("flashPrice"));
            DzhConsts.dzh_stkdata(code, 0, 1, qidHelper.getQid("flashPrice"));
        }
    }

    /**
     * Cancels the quote subscription tied to the same "flashPrice" qid used by updateDzhData.
     */
    override fun stopDzhRequest() {
        DzhConsts.dzh_cancel(qidHelper.getQid("flashPrice"));
    }

    /**
     * BACKGROUND mode runs this off the main thread, so curEventMap is written on a background
     * thread while getCurEventMap may be read elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onEvent(event: WsEvent) {
        when (event.state) {

            // Only websocket events with state 102 are handled; every other state is ignored.
            102 -> {
                try {
                    val data = JsonBinder.fromJson(event.data, StkData::class.java)

                    // Replies that carry an error or belong to another qid are dropped, so quotes
                    // for other screens do not get into this map.
                    if (data.Err == 0 && data.Qid.equals(qidHelper.getQid("flashPrice"))) {
                        val rep_data = data.getData()
                        val stks = rep_data.repDataStkData
                        if (stks != null && stks.size>0) {
                            for (stk in stks) {
                                // A newer quote for the same obj overwrites the older one.
                                curEventMap.put(stk.obj, stk)
                                setCurEventMap(curEventMap)
                            }
                        }

                    }

                } catch (e: Exception) {
                    // Malformed payloads are only printed; the map keeps its previous contents.
                    e.printStackTrace()
                }

            }

        }
    }

    private fun setCurEventMap(curEventMap: HashMap<String, StkData.Data.RepDataStkData>) {
        this.curEventMap = curEventMap
    }

    /**
     * Returns the live map itself, so callers see later websocket updates through it.
     */
    fun getCurEventMap(): Map<String, StkData.Data.RepDataStkData> {
        return curEventMap
    }




    /**
     * Voice and share views, bound in initView and public for outside access.
     */
    var ll_share_flash : LinearLayout?=null
    var tv_flash_time_auto : TextView?=null
    var tv_flash_des_auto : CBAlignTextView?=null
    var tv_flash_des_normal : CBAlignTextView?=null

}
