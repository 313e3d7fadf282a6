/*
 * Shows the user's collected flash news in a swipe-to-delete list with pull-to-refresh. Loading
 * takes two chained requests. getCollectData fetches the user's collect records into collectBeans.
 * getFastNewsById then posts their fastIds and fills infoList with the details, which a new
 * FlashCollectAdapter displays. A row's position picks both its detail in infoList and its
 * collectId in collectBeans, so deleting a row removes the same index from both lists.
 */
package com.cyvoza.strongstock.flash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView

import com.ajguan.library.EasyRefreshLayout
import com.baoyz.swipemenulistview.SwipeMenuCreator
import com.baoyz.swipemenulistview.SwipeMenuItem
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.comm.util.widget.LoadingDialog
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseActivity
import com.cyvoza.strongstock.bean.CollectListInfo
import com.cyvoza.strongstock.bean.FastCollectBean
import com.cyvoza.strongstock.bean.UserInfo
import com.cyvoza.strongstock.flash.adapter.FlashCollectAdapter
import com.cyvoza.strongstock.flash.view.SwipedListScrollView
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.utils.Store
import com.cyvoza.strongstock.utils.ToastUtil
import com.cyvoza.strongstock.utils.XmlDb
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.strongstock.view.IOSDialog

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FlashCollectActivity : BaseActivity(), EasyRefreshLayout.EasyEvent {
    private var lv_flash_collect: SwipedListScrollView? = null
    private var iv_nodata: ImageView? = null
    private var easy_refresh: EasyRefreshLayout? = null
    /**
     * Read once when the activity object is built. getCollectData dereferences it with !!, so
     * loading needs a stored user.
     */
    private var userInfo: UserInfo? = Store.store.getUserInfo(this)
    // collectBeans and infoList are kept index-aligned
    private var collectBeans: MutableList<FastCollectBean> = mutableListOf()
    private var infoList: MutableList<CollectListInfo> = mutableListOf()
    private var collectAdapter: FlashCollectAdapter? = null
    private var headerView: EasyRefreshHeaderView? = null
    /**
     * Starts at construction time, so the first pull-to-refresh shows when the screen was created.
     */
    private var spanTime = System.currentTimeMillis()

    override fun initView() {
        setView(R.layout.activity_flash_collect)
        initChildView()
        Store.store.setMyCollection(this, arrayListOf())
        // Sets the result at setup, so the caller receives RESULT_OK when this screen finishes
        // unless it is changed later.
        setResult(Activity.RESULT_OK)
    }

    private fun initChildView() {
        setTitleRes(R.string.news_flash_collect)
        setCanRightSwipe(true)
        lv_flash_collect = findViewById(R.id.lv_flash_collect)
        iv_nodata = findViewById(R.id.iv_nodata)
        easy_refresh = findViewById(R.id.easy_refresh)
        headerView = EasyRefreshHeaderView(this@FlashCollectActivity)
        easy_refresh!!.setRefreshHeadView(headerView)
        easy_refresh!!.addEasyEvent(this@FlashCollectActivity)
        // create a MenuCreator
        val creator = SwipeMenuCreator { menu ->
            val openItem = SwipeMenuItem(context)
            openItem.background = ColorDrawable(Color.parseColor("#FE0000"))
            openItem.width = StringUtils.dip2px(context!!,80f)
            openItem.title = "删除"
            openItem.titleSize = 18
            openItem.titleColor = Color.WHITE
            menu.addMenuItem(openItem)
        }
        // set creator
        lv_flash_collect!!.setMenuCreator(creator)
    }

    override fun initData() {
        Store.store.setMyCollection(this, arrayListOf())
        getCollectData()
    }

    private fun getCollectData() {
        // On the empty-list, error-code and failure paths this method dismisses the dialog itself.
        // Otherwise getFastNewsById dismisses it when the detail request ends.
        LoadingDialog.show(this as Activity);
        // Work runs on the io scheduler and results come back on the main thread, so the handlers
        // can touch views directly.
        Http.getNewService(context).getCollectFlashIds(userInfo!!.userId, 1, 0, 1000).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
            if (it != null && it.code == 0) {
                // An empty id list ends the load here: no detail request is sent and the earlier
                // lists are emptied.
                if (it.payload == null || it.payload!!.isEmpty()) {
                    collectBeans.clear()
                    infoList.clear()
                    collectAdapter?.notifyDataSetChanged()
                    iv_nodata!!.visibility = View.VISIBLE
                    LoadingDialog.dismiss()
                    if (null != easy_refresh)
                        easy_refresh!!.refreshComplete()
                    return@subscribe
                }
                // Replaced before the detail request because getFastNewsById builds its id list
                // from collectBeans.
                collectBeans.clear();
                collectBeans.addAll(it.payload)
                getFastNewsById()
            } else {
                // A non-zero code leaves both lists as they were and only shows the empty image.
                // The error handler below does not change the empty image.
                LoadingDialog.dismiss()
                if (null != easy_refresh)
                    easy_refresh!!.refreshComplete()
                iv_nodata!!.visibility = View.VISIBLE
            }
        }, {
            LoadingDialog.dismiss()
            if (null != easy_refresh)
                easy_refresh!!.refreshComplete()
        })
    }

    companion object {
        @SuppressLint("NewApi")
        operator fun invoke(ctx: Context) {
            val intent = Intent(ctx, FlashCollectActivity::class.java)

            // A context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is
            // needed. Only an Activity caller gets the slide-in animation.
            if (ctx is Activity == false) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            } else {
                ctx.startActivity(intent)
                (ctx as Activity).overridePendingTransition(R.anim.left_in, R.anim.left_out)
            }
        }
    }

    fun getFastNewsById() {
        // For fastIds x and y the body becomes {"ids":[x,y]}, in the same order as collectBeans,
        // so infoList is expected to follow that order.
        var jsonArray = JSONArray()
        for (bean in collectBeans)
            jsonArray.put(bean.fastId)
        val json = JSONObject()
        json.put("ids", jsonArray)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json.toString())
        Http.getNewService(context).getFastNewsById(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
            LoadingDialog.dismiss()
            if (it != null && it.code == 0) {
                infoList.clear()
                if (it.payload != null)
                    infoList.addAll(it.payload)
                // Each non-empty result builds a new adapter and attaches it to the list instead
                // of reusing the previous one.
                if (infoList != null && infoList!!.size > 0) {
                    collectAdapter = FlashCollectAdapter(context)
                    collectAdapter!!.setInfos(infoList!!)
                    lv_flash_collect!!.adapter = collectAdapter
                    iv_nodata!!.visibility = View.INVISIBLE
                } else {
                    collectAdapter?.notifyDataSetChanged()
                    iv_nodata!!.visibility = View.VISIBLE
                }
            }
            // With a non-zero code infoList keeps its old content, and only the dialog and the
            // refresh animation are ended.
            LoadingDialog.dismiss()
            if (null != easy_refresh)
                easy_refresh!!.refreshComplete()
        }, {
            LoadingDialog.dismiss()
            if (null != easy_refresh)
                easy_refresh!!.refreshComplete()
            iv_nodata!!.visibility = View.VISIBLE
        })
    }

    override fun bindListener() {
        lv_flash_collect!!.setOnItemClickListener { adapterView, view, position, l ->
            if (infoList != null && infoList!!.size > 0) {
                // The clicked position indexes infoList directly to get the id passed to the
                // detail screen.
                NewsFlashDetailActivity.invoke(context!!, infoList!![position]._id)
            }
        }
        lv_flash_collect!!.setOnMenuItemClickListener { position, menu, index ->
            showDeleteDialog(position)
            // In SwipeMenuListView, returning false closes the swipe menu after the click.
            return@setOnMenuItemClickListener false
        }
    }

    private fun showDeleteDialog(position: Int) {
        val dialog = IOSDialog(this).builder()
        dialog.setMsg("您确定要删除这条收藏吗?")
        // The position captured when the dialog opened is used after the user confirms.
        dialog.setRightButton("确认") { v ->
            if (infoList != null && infoList!!.size > 0) {
                val deleteInfo = infoList!![position]
                deleteCollectFlash(deleteInfo, position)
            }
        }
        dialog.setLeftButton("取消") { }.show()
    }

    private fun deleteCollectFlash(info: CollectListInfo, position: Int) {
        LoadingDialog.show(context as Activity)
        // The collectId is taken from collectBeans at the row's position, which relies on the two
        // lists matching index for index.
        Http.getNewService(context).getNewsCollectCancel(collectBeans[position].collectId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
            if (it != null && it.code == 0) {
                // Both lists drop the same index so later rows stay matched. The XmlDb entry under
                // FlashFragment.ISFORCEREFRESH is set to true after every successful delete.
                infoList!!.removeAt(position)
                if (position < collectBeans.size)
                    collectBeans.removeAt(position)
                collectAdapter?.notifyDataSetChanged()
                ToastUtil.show(context,"删除成功")
                XmlDb.open(self!!).save(FlashFragment.ISFORCEREFRESH, true)
            } else {
                ToastUtil.show(context,"删除失败")
            }
        }, {
            // Under the RxJava contract, onCompleted does not run after an error, so this handler
            // dismisses the dialog itself.
            ToastUtil.show(context,"删除失败")
            LoadingDialog.dismiss()
        }, {
            // Reached only after a normal result, whether the code was zero or not.
            LoadingDialog.dismiss()
        })
    }

    /**
     * No paging is done here, since getCollectData asks for up to 1000 records in one request.
     */
    override fun onLoadMore() {

    }

    override fun onRefreshing() {
        // spanTime holds the time of the previous refresh (or of creation before the first one).
        headerView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        // Stamped after the label is set, so the next pull shows when this refresh happened.
        spanTime = System.currentTimeMillis()
        getCollectData()
    }
}
