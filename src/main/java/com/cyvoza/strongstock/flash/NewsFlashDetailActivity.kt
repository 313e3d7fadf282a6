/*
 * Shows one flash news item by id, with its source tag, image, highlighted stock names and comment
 * list, and lets a logged-in user comment, reply, collect or uncollect, and share it. initView
 * inflates the layout, binds the views, reads the "id" extra and creates the FlashDetailPresenter;
 * initData and pull-to-refresh then ask the presenter to load. Results come back through the
 * public methods initHeadData, setPlSize, fitListData, fitCommentData, showNoData, refreshComplete
 * and fitErrorNotify, which store state and fill the views. newsInfos stays null until
 * initHeadData runs, and share, collect and comment requests do nothing until then. The isComment,
 * commentId and commentUserId fields decide whether the next send is a new comment or a reply.
 */
package com.cyvoza.strongstock.flash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.ajguan.library.EasyRefreshLayout
import com.bumptech.glide.Glide
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.comm.util.widget.LoadingDialog
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseActivity
import com.cyvoza.strongstock.bean.FastCollectBean
import com.cyvoza.strongstock.bean.UserInfo
import com.cyvoza.strongstock.flash.adapter.DetailCommentAdapter
import com.cyvoza.strongstock.flash.bean.Comments
import com.cyvoza.strongstock.flash.bean.FlashDetailCommentInfo
import com.cyvoza.strongstock.flash.presenter.FlashDetailPresenter
import com.cyvoza.strongstock.flash.view.LinearLayoutForListView
import com.cyvoza.strongstock.manage.ShareManage
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.personal.activity.LoginActivity
import com.cyvoza.strongstock.stockdetail.StockActivity
import com.cyvoza.strongstock.utils.ImageUtil
import com.cyvoza.strongstock.utils.Store
import com.cyvoza.strongstock.utils.XmlDb
import com.cyvoza.strongstock.view.EasyRefreshHeaderView

import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

import me.codeboy.android.aligntextview.CBAlignTextView

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * The activity is itself the refresh listener, the click listener, the text watcher of the comment
 * editor and the item listener of the comment list, so every event on this screen is routed
 * through one object.
 */
class NewsFlashDetailActivity : BaseActivity(), EasyRefreshLayout.EasyEvent,
        View.OnClickListener,TextWatcher, LinearLayoutForListView.OnItemClickListener {

    private var lv_news_flash_detail: LinearLayoutForListView? = null
    private var detailAdapter: DetailCommentAdapter? = null
    private var refresh_container: EasyRefreshLayout? = null
    private var refreshHeaderView: EasyRefreshHeaderView? = null
    private var detailPresenter: FlashDetailPresenter? = null

    private var mBtnSendComment: TextView? = null
    private var tv_flash_time: TextView? = null
    private var tv_flash_des: TextView? = null
    private var tv_config: TextView? = null
    private var iv_config: ImageView? = null
    private var tv_config_guba: TextView? = null
    private var tv_config_sms: TextView? = null
    private var ll_image: LinearLayout? = null
    private var iv_flash: ImageView? = null
    private var tv_comment_count: TextView? = null
    /**
     * The time of the previous refresh (or of construction before the first one), shown by the
     * next pull-to-refresh.
     */
    private var spanTime = System.currentTimeMillis()
    /**
     * True when the next send posts a new comment and false when it posts a reply; the comment
     * button sets it to true and tapping another user's comment sets it to false.
     */
    private var isComment = true
    /**
     * Id of the comment being replied to, set in onItemClick and sent only by setReplyRequest.
     */
    private var commentId = ""
    /**
     * User id of the author being replied to, set together with commentId.
     */
    private var commentUserId = ""
    /**
     * The loaded item, null until initHeadData stores it; the share, collect and comment paths all
     * check it first.
     */
    var newsInfos: FlashDetailCommentInfo? =null
    private var tv_nodata: TextView? = null
    /**
     * Count shown in the header; setPlSize overwrites it, and fitCommentData adds one after each
     * post.
     */
    private var commentCount = 0
    /**
     * List that backs the adapter; posted comments are inserted at index 0 so they show first.
     */
    private var commentsList: MutableList<Comments>? = null
    /**
     * Assigned only in initHeadData, and only when the item is found among the user's collected
     * items; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var collectId: String
    /**
     * Whether the current item is collected; it selects the branch in sendCollectRequest and the
     * label and icon in refreshCollectionState.
     */
    var isCollect = false
    /**
     * Locally stored ids of collected items, loaded in initView and written back to Store after
     * every successful collect or uncollect.
     */
    lateinit var collectionList:ArrayList<String>

    /**
     * Popup that holds the comment editor; showCommentPopup builds a new one on every call.
     */
    private var mCommentWindow: PopupWindow? = null

    private var rootView: View? = null
    private var mEtComment: EditText? = null
    private var tv_share: TextView? = null
    private var ll_collect: LinearLayout? = null
    private var iv_collect: ImageView? = null
    private var tv_collect: TextView? = null
    private var tv_comment: TextView? = null
    /**
     * Views of the share card, which the share branch fills and then saves as an image.
     */
    var ll_share_flash: LinearLayout? = null
    var tv_flash_time_auto: TextView? = null
    var tv_flash_des_auto: CBAlignTextView? = null
    var tv_flash_des_normal: CBAlignTextView? = null
    /**
     * Author of the comment being replied to, attached to the returned reply in fitCommentData.
     */
    var beCommentUserInfo: UserInfo? = null
    /**
     * Read once, when the activity object is created; it supplies the sender id in comment and
     * reply bodies and stops users from replying to their own comments.
     */
    var userInfo: UserInfo? = Store.store.getUserInfo(this)
    private var id: String? = null

    override fun beforeCreateWindow() {
    }

    /**
     * Starts this screen for the given item id. A context that is not an Activity has no task to
     * join, so FLAG_ACTIVITY_NEW_TASK is added, and the slide transition is applied only when ctx
     * is an Activity.
     */
    companion object {
        @SuppressLint("NewApi")
        fun invoke(ctx: Context, id:String) {
            val intent = Intent(ctx, NewsFlashDetailActivity::class.java)
            intent.putExtra("id", id)
            if (ctx !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            (ctx as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }

    /**
     * Loads the collection list, inflates the layout and binds the views. It must run before
     * initData, because the presenter that initData uses is created in initChildView.
     */
    override fun initView() {
        collectionList = Store.store.getMyCollection(this)
        val root = getRootView()
        setView(root)
        initChildView()
    }

    /**
     * Binds every view from rootView, so getRootView must already have run. The "id" extra is
     * required: if it is missing, id!! throws before the presenter is created.
     */
    private fun initChildView() {
        refresh_container = rootView!!.findViewById(R.id.refresh_container)
        tv_flash_time = rootView!!.findViewById(R.id.tv_flash_time)
        tv_flash_des = rootView!!.findViewById(R.id.tv_flash_des)
        tv_config = rootView!!.findViewById(R.id.tv_config)
        iv_config = rootView!!.findViewById(R.id.iv_config)
        tv_config_guba = rootView!!.findViewById(R.id.tv_config_guba)
        tv_config_sms = rootView!!.findViewById(R.id.tv_config_sms)
        ll_image = rootView!!.findViewById(R.id.ll_image)
        iv_flash = rootView!!.findViewById(R.id.iv_flash)
        tv_comment_count = rootView!!.findViewById(R.id.tv_comment_count)
        lv_news_flash_detail = rootView!!.findViewById<LinearLayoutForListView>(R.id.lv_news_flash_detail)
        tv_nodata = rootView!!.findViewById(R.id.tv_nodata)

        tv_share = rootView!!.findViewById(R.id.tv_share)
        ll_collect = rootView!!.findViewById(R.id.ll_collect)
        iv_collect = rootView!!.findViewById(R.id.iv_collect)
        tv_collect = rootView!!.findViewById(R.id.tv_collect)
        tv_comment = rootView!!.findViewById(R.id.tv_comment)
        ll_share_flash = rootView!!.findViewById(R.id.ll_share_flash)
        tv_flash_time_auto = rootView!!.findViewById(R.id.tv_flash_time_auto)
        tv_flash_des_auto = rootView!!.findViewById(R.id.tv_flash_des_auto)
        tv_flash_des_normal = rootView!!.findViewById(R.id.tv_flash_des_normal)

        // The refresh header is attached before the presenter exists; onRefreshing checks the
        // presenter for null for that reason.
        initRefreshHeadView()
        this.id = intent.getStringExtra("id")
        detailPresenter = FlashDetailPresenter(this, this@NewsFlashDetailActivity,id!!)
        setCanRightSwipe(true)
        initAdapter()
    }

    private fun initAdapter(){
        detailAdapter = DetailCommentAdapter(this)
    }

    private fun initRefreshHeadView() {
        //添加刷新的头部
        refreshHeaderView = EasyRefreshHeaderView(this);
        refresh_container!!.setRefreshHeadView(refreshHeaderView);
        //直到调用refreshComplete()方法才停止刷新
        refresh_container!!.addEasyEvent(this);
    }

    /**
     * Inflates without a parent and keeps the view in rootView, which initChildView reads.
     */
    private fun getRootView(): View {
        rootView = View.inflate(context, R.layout.layout_flash_detail, null)
        return rootView!!
    }

    /**
     * Starts the first load through the presenter created in initView.
     */
    override fun initData() {
        setTitleRes(R.string.flash_detail_title)
        detailPresenter!!.doRequest()
    }

    override fun bindListener() {
        tv_comment!!.setOnClickListener(this)
        ll_collect!!.setOnClickListener(this)
        tv_share!!.setOnClickListener(this)
        lv_news_flash_detail!!.setOnItemClickListener(this)
    }

    /**
     * v!! assumes a click always comes with its view. Each branch matches one of the ids
     * registered in bindListener, or the send button of the popup.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tv_comment ->{
                // Switches to new-comment mode. Users who are not logged in are sent to login;
                // logged-in users get the editor only when their nickname is set.
                isComment = true
                if (!Store.store.checkLogin(this)) {
                    LoginActivity.invoke(this)
                } else {
                    val userInfo = Store.store.getUserInfo(this)
                    if (userInfo!!.nickName != null) {
                        showCommentPopup(tv_comment, "说点什么吧", false)
                    }
                }
            }
            // Fills the share card with the same color and weight rules as initDetailHead, using
            // colorTextNormal where the header uses black_3d. It then saves the card as an image
            // and opens the share dialog with a link built from the item id.
            R.id.tv_share ->{
                if (newsInfos != null) {
                    var type = newsInfos!!.type
                    val color = newsInfos!!.color
                    val strong = newsInfos!!.strong
                    if (type == 104) {
                        if (color == null || color == "") {
                            tv_flash_des_auto!!.setTextColor(resources.getColor(R.color.colorTextNormal))
                            tv_flash_des_normal!!.setTextColor(resources.getColor(R.color.colorTextNormal))
                        } else {
                            tv_flash_des_auto!!.setTextColor(Color.parseColor("#c72500"))
                            tv_flash_des_normal!!.setTextColor(Color.parseColor("#c72500"))
                        }
                    } else {
                        tv_flash_des_auto!!.setTextColor(resources.getColor(R.color.colorTextNormal))
                        tv_flash_des_normal!!.setTextColor(resources.getColor(R.color.colorTextNormal))
                    }
                    if (strong == 1) {
                        tv_flash_des_auto!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        tv_flash_des_normal!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        tv_flash_des_auto!!.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        tv_flash_des_normal!!.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    // Text longer than 100 characters goes in the auto view and shorter text in
                    // the normal view. The other view is made INVISIBLE, not GONE, so it keeps its
                    // space. For example, a 20-character title and a 90-character summary plus the
                    // two brackets make 112 characters, so the auto view shows.
                    val des = "【" + newsInfos!!.title + "】" + newsInfos!!.summary
                    if (des.length > 100) {
                        tv_flash_des_auto!!.visibility = View.VISIBLE
                        tv_flash_des_normal!!.visibility = View.INVISIBLE
                    } else {
                        tv_flash_des_auto!!.visibility = View.INVISIBLE
                        tv_flash_des_normal!!.visibility = View.VISIBLE
                    }
                    if (tv_flash_time_auto != null) {
                        tv_flash_time_auto!!.setText(StringUtils.getSystemTime(newsInfos!!.releaseDate, "MM月dd日  HH:mm"))
                    }
                    tv_flash_des_auto!!.setText(des)
                    tv_flash_des_normal!!.setText(des)

                    if (ll_share_flash != null) {
                        // The save runs only after the texts, colors and visibility above are set,
                        // so the image shows this item.
                        ImageUtil.saveBitmapFromShareView(ll_share_flash, "hn_flash_share.png", this)
                    }

                    val sb = StringBuilder(Consts.mh5Host).append("?type=yaoqingFenxiang&id=").append(newsInfos?.get_id())
                    val title = "快讯详情"
                    val shareManage = ShareManage(this, title)
                    shareManage.showShareDialog(newsInfos?.title,newsInfos?.summary,sb.toString())
                }
            }
            // Collecting requires login; a logged-in user toggles the state through
            // sendCollectRequest.
            R.id.ll_collect ->{
                if (!Store.store.checkLogin(this)) {
                    LoginActivity.invoke(context);
                } else {
                    sendCollectRequest()
                }
            }
            // The send button's tag records whether the editor holds text, and afterTextChanged
            // keeps it current. The popup closes after every tap, even when nothing is sent.
            R.id.comment_send ->{
                if (mBtnSendComment!!.tag as Boolean) {
                    // Trimming means a comment made only of spaces is rejected here, even though
                    // afterTextChanged enabled the button for it.
                    val comment = mEtComment!!.text.toString().trim()
                    if (TextUtils.isEmpty(comment)) {
                        Toast.makeText(this, "说点什么吧...", Toast.LENGTH_SHORT).show();
                    } else {
                        setCommentOrReply(comment)
                    }
                }
                hideCommentWindow()
            }
        }
    }

    /**
     * Toggles the collection state of newsInfos. To uncollect, it first fetches the user's
     * collected items to find this item's collect id and then uncollects by that id; to collect,
     * it posts the item id. Both paths show LoadingDialog until a callback dismisses it, and on
     * success they update isCollect, the icon and the stored collectionList. Both need a logged-in
     * user id, because userId!! throws otherwise.
     */
    private fun sendCollectRequest() {
        if (newsInfos != null) {
            if (isCollect) {
                LoadingDialog.show(this)
                Http.getApi(context)
                        .getCollectFlashIds(Store.store.getUserInfo(this)?.userId!!, object :Http.CollectFlashIdListener{
                            override fun success(data: List<FastCollectBean>) {
                                // Maps each item id to its collect id; if the same item id appears
                                // twice, the last entry wins.
                                val collectIds = HashMap<String,String>()
                                for (fastCollectBean in data){
                                    var fastId = fastCollectBean.fastId
                                    var collectId = fastCollectBean.collectId
                                    collectIds.put(fastId,collectId)
                                }
                                val collectId = collectIds[newsInfos!!.get_id()]
                                // When no collect record matches this item, it reports failure and
                                // stops without changing any state.
                                if (collectId == null) {
                                    Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show()
                                    LoadingDialog.dismiss()
                                    return
                                }
                                Http.getApi(context).unCollect(
                                        collectId,object :Http.UnCollectFlashListener{
                                    override fun success() {
                                        Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show()
                                        isCollect = false
                                        refreshCollectionState()
                                        LoadingDialog.dismiss()
                                        collectionList.remove(newsInfos!!.get_id())
                                        Store.store.setMyCollection(this@NewsFlashDetailActivity,collectionList)
                                    }

                                    override fun fail() {
                                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show()
                                        LoadingDialog.dismiss()
                                    }
                                })
                            }

                            override fun fail() {
                                Toast.makeText(context, "取消收藏失敗", Toast.LENGTH_SHORT).show()
                                LoadingDialog.dismiss()
                            }

                        })
            } else {
                LoadingDialog.show(this)
                Http.getApi(this)
                        .collectFlash(Store.store.getUserInfo(this)?.userId!!, newsInfos!!.get_id(), object : Http.CollectFlashListener {
                            override fun success() {
                                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show()
                                isCollect = true
                                refreshCollectionState()
                                LoadingDialog.dismiss()
                                collectionList.add(newsInfos!!.get_id())
                                Store.store.setMyCollection(this@NewsFlashDetailActivity,collectionList)
                            }

                            override fun fail() {
                                Toast.makeText(context, "收藏失敗", Toast.LENGTH_SHORT).show()
                                LoadingDialog.dismiss()
                            }
                        })
            }
            // The force-refresh flag is saved as soon as a request starts, whether or not the
            // request later succeeds.
            XmlDb.open(this).save(FlashFragment.ISFORCEREFRESH,true)
        }
    }

    /**
     * Sends either a new comment or a reply, as isComment selects, and sets the same force-refresh
     * flag that collecting sets.
     */
    private fun setCommentOrReply(comment: String) {
        if (isComment) setCommentRequest(comment) else setReplyRequest(comment)
        XmlDb.open(this).save(FlashFragment.ISFORCEREFRESH,true)
    }

    /**
     * Builds the same body as a new comment, with type "pl" instead of "kx", and adds commentId
     * and commentUserId from the last onItemClick.
     */
    private fun setReplyRequest(comment: String) {
        if (newsInfos != null) {
            if (newsInfos!!.get_id() != null) {
                val jsonObject = JSONObject()
                jsonObject.put("userId", userInfo?.userId)
                jsonObject.put("fastNewId", newsInfos?.get_id())
                jsonObject.put("content", comment)
                jsonObject.put("type", "pl")
                jsonObject.put("plantForm", "hngp")
                jsonObject.put("commentId", commentId)
                jsonObject.put("commentUserId", commentUserId)
                // The body is sent as UTF-8 JSON; the presenter performs the request.
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
                detailPresenter!!.doCommentRequest(requestBody)
            }
        }
    }

    /**
     * The body for a new comment on the item; a missing user id leaves userId null in the JSON.
     */
    private fun setCommentRequest(comment: String) {
        if (newsInfos != null) {
            if (newsInfos!!.get_id() != null) {
                val jsonObject = JSONObject()
                jsonObject.put("userId", userInfo?.userId)
                jsonObject.put("fastNewId", newsInfos?.get_id())
                jsonObject.put("content", comment)
                jsonObject.put("type", "kx")
                jsonObject.put("plantForm", "hngp")
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
                detailPresenter?.doCommentRequest(requestBody)
            }
        }
    }

    /**
     * Builds a new editor popup on every call. The hint is the given name, prefixed for replies.
     * Send starts disabled (tag false) until text is typed. The popup is focusable, spans the full
     * width and shows at the bottom, and SOFT_INPUT_ADJUST_RESIZE lets the keyboard push it up.
     */
    private fun showCommentPopup(tv_comment: TextView?, name: String?, isReply: Boolean) {
        val commentView = LayoutInflater.from(this).inflate(R.layout.write_comment, null) as ViewGroup
        mEtComment = commentView.findViewById(R.id.comment_text) as EditText
        mBtnSendComment = commentView.findViewById(R.id.comment_send) as TextView
        if (name != null) {
            if (isReply) {
                mEtComment?.setHint("回复: " + name)
            } else {
                mEtComment?.setHint(name)
            }
        }
        mEtComment!!.addTextChangedListener(this)
        mBtnSendComment!!.setOnClickListener(this)
        mBtnSendComment!!.tag = false
        mCommentWindow = PopupWindow(commentView, LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        mCommentWindow!!.isTouchable = true
        // A ColorDrawable of 0 gives the popup a fully transparent background.
        mCommentWindow!!.setBackgroundDrawable(ColorDrawable(0))
        mCommentWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mCommentWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = window.attributes
                window.attributes = lp
            }

        })
        val lp = window.attributes
        window.attributes = lp
        mCommentWindow!!.showAtLocation(tv_comment, Gravity.BOTTOM, 0, 0)
        popupInputMethodWindow()
    }

    /**
     * Opens the keyboard 50 ms later on mHandler, after the popup has been placed on screen.
     */
    private fun popupInputMethodWindow() {
        mHandler.postDelayed({ showKeyboard() }, 50)
    }

    /**
     * toggleSoftInput flips the keyboard state, so it opens the keyboard only when the keyboard is
     * hidden.
     */
    private fun showKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Enables send once the editor holds at least one character, by coloring the button and
     * setting its tag to true. Empty text restores the gray color and sets the tag to false.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s!!.length > 0) {
            mBtnSendComment!!.setTextColor(Color.parseColor("#FF4B53"))
            mBtnSendComment!!.tag = true
        } else {
            mBtnSendComment?.setTextColor(Color.parseColor("#909090"))
            mBtnSendComment?.tag = false
        }
    }

    /**
     * Any key first closes the comment popup, and then the normal key handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        hideCommentWindow()
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Safe to call when no popup has been built yet.
     */
    private fun hideCommentWindow() {
        if (mCommentWindow != null) {
            mCommentWindow?.dismiss()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onLoadMore() {
    }

    /**
     * Shows the time of the previous refresh in the header, stores the current time for the next
     * refresh, then reloads. The spinner keeps running until refreshComplete is called.
     */
    override fun onRefreshing() {
        refreshHeaderView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()));
        spanTime = System.currentTimeMillis()
        if (detailPresenter != null) {
            detailPresenter!!.doRequest()
        }
    }

    /**
     * Ends the pull-to-refresh animation; it does nothing if the views are not yet bound.
     */
    fun refreshComplete() {
        if (refresh_container != null)
            refresh_container!!.refreshComplete()
    }

    /**
     * Stores the item, fills the header, then fetches the user's collected items. If this item's
     * id is among them, it records the collect id and marks the item collected. A failed lookup
     * leaves isCollect unchanged. It needs a logged-in user id, because userId!! throws otherwise.
     */
    fun initHeadData(newsInfos: FlashDetailCommentInfo) {
        this.newsInfos = newsInfos
        initDetailHead(newsInfos)
        Http.getApi(context)
                .getCollectFlashIds(Store.store.getUserInfo(this)?.userId!!, object :Http.CollectFlashIdListener{
                    override fun success(data: List<FastCollectBean>) {
                        for (fastCollectBean in data){
                            if (fastCollectBean.fastId.equals(newsInfos.get_id())){
                                collectId = fastCollectBean.collectId
                                isCollect = true
                                refreshCollectionState()
                                break
                            }
                        }
                    }

                    override fun fail() {
                    }
                })
    }


    /**
     * Shows the source tag for the item's type; exactly one of tv_config, iv_config,
     * tv_config_guba and tv_config_sms is visible for each listed type. An unlisted type keeps
     * tv_config visible with its layout text. Then it loads the image, builds the clickable text,
     * and sets the text color and weight.
     */
    private fun initDetailHead(newsInfos: FlashDetailCommentInfo) {
        tv_config!!.visibility = View.VISIBLE
        tv_flash_time!!.setText(StringUtils.getSystemTime(newsInfos.releaseDate, "HH:mm"))
        val type = newsInfos.type
        when (type) {
            0 -> {
                tv_config!!.visibility = View.INVISIBLE
                iv_config!!.visibility = View.INVISIBLE
                tv_config_guba!!.visibility = View.INVISIBLE
                tv_config_sms!!.visibility = View.VISIBLE
                tv_config_sms!!.setTextColor(context!!.getResources().getColor(R.color.color_white))
            }
            2 -> {
                tv_config!!.visibility = View.INVISIBLE
                iv_config!!.visibility = View.INVISIBLE
                tv_config_sms!!.visibility = View.INVISIBLE
                tv_config_guba!!.visibility = View.VISIBLE
            }
            4 -> {
                tv_config!!.visibility = View.INVISIBLE
                iv_config!!.visibility = View.VISIBLE
                tv_config_sms!!.visibility = View.INVISIBLE
                tv_config_guba!!.visibility = View.INVISIBLE
                iv_config!!.setImageResource(R.drawable.config_weibo)
            }
            11 -> {
                tv_config!!.visibility = View.INVISIBLE
                iv_config!!.visibility = View.VISIBLE
                tv_config_sms!!.visibility = View.INVISIBLE
                tv_config_guba!!.visibility = View.INVISIBLE
                iv_config!!.setImageResource(R.drawable.config_weixin)
            }
            101 -> {
                tv_config!!.text = "新闻"
                tv_config!!.visibility = View.VISIBLE
                iv_config!!.visibility = View.INVISIBLE
                tv_config_guba!!.visibility = View.INVISIBLE
                tv_config_sms!!.visibility = View.INVISIBLE
            }
            102 -> {
                tv_config!!.text = "研报"
                tv_config!!.visibility = View.VISIBLE
                iv_config!!.visibility = View.INVISIBLE
                tv_config_guba!!.visibility = View.INVISIBLE
                tv_config_sms!!.visibility = View.INVISIBLE
            }
            103 -> {
                tv_config!!.text = "公告"
                tv_config!!.visibility = View.VISIBLE
                iv_config!!.visibility = View.INVISIBLE
                tv_config_guba!!.visibility = View.INVISIBLE
                tv_config_sms!!.visibility = View.INVISIBLE
            }
            104 -> {
                tv_config!!.text = "电报"
                tv_config!!.visibility = View.VISIBLE
                iv_config!!.visibility = View.INVISIBLE
                tv_config_guba!!.visibility = View.INVISIBLE
                tv_config_sms!!.visibility = View.INVISIBLE
            }
        }

        // A null or empty image hides the view with GONE, so it takes no space.
        if (newsInfos.image != null && !newsInfos.image.equals("")) {
            iv_flash!!.visibility = View.VISIBLE
            Glide.with(this).load(newsInfos.image).placeholder(R.drawable.image_loadding).error(R.drawable.image_loadding).into(iv_flash)
        } else {
            iv_flash!!.visibility = View.GONE
        }

        // The text is passed through StringUtils.calcTitle before highlighting, so stock names are
        // matched in the text as it is shown.
        val des = com.cyvoza.strongstock.utils.StringUtils.calcTitle(this, 7, "【" + newsInfos.title + "】" + newsInfos.summary)
        val spannable = SpannableString(des)
        // highlight holds "code/name" pairs, separated by commas when there are more than one, for
        // example "A1/Foo,B2/Bar". Every literal occurrence of each name gets a Clickable span
        // carrying that code and name.
        val keyWord = newsInfos.highlight
        if (keyWord != null && keyWord != "") {
            if (keyWord.contains(",")) {
                val strings = keyWord.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (stock in strings) {
                    val stockCode = stock.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    val stockName = stock.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                    // Pattern.quote makes the name match literally, so characters such as '*' or
                    // '(' in a name are not read as regex syntax.
                    val p = Pattern.compile(Pattern.quote(stockName))
                    val m = p.matcher(des)
                    while (m.find()) {
                        val s = m.start()
                        val e = m.end()
                        // Covers the match from its start to its end, end exclusive; a name that
                        // appears twice gets two separate spans.
                        spannable.setSpan(Clickable(stockCode, stockName), s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
            } else {
                val stockCode = keyWord.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                val stockName = keyWord.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                val p = Pattern.compile(Pattern.quote(stockName))
                val m = p.matcher(des)
                while (m.find()) {
                    val s = m.start()
                    val e = m.end()
                    spannable.setSpan(Clickable(stockCode, stockName), s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        tv_flash_des!!.text = spannable
        // LinkMovementMethod lets the ClickableSpans receive taps.
        tv_flash_des!!.movementMethod = LinkMovementMethod.getInstance()
        val color = newsInfos.color
        // Only type 104 items with a non-empty color are drawn in the fixed red; the color value
        // itself is not used.
        if (type == 104) {
            if (color == null || color == "") {
                tv_flash_des!!.setTextColor(resources.getColor(R.color.black_3d))
            } else {
                tv_flash_des!!.setTextColor(Color.parseColor("#c72500"))
            }
        } else {
            tv_flash_des!!.setTextColor(resources.getColor(R.color.black_3d))
        }

        if (newsInfos.strong == 1) {
            tv_flash_des!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            tv_flash_des!!.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // The time is always bold, whatever the item's strong value.
        tv_flash_time!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * Stores the count so that fitCommentData can add to it, and shows it in the header.
     */
    fun setPlSize(size: Int) {
        commentCount = size
        tv_comment_count!!.text = "评论(" + size + ")"
    }

    /**
     * Replaces the comment list and reattaches the adapter. The cast keeps the same list object,
     * so later inserts by fitCommentData go into the list the adapter shows. Nothing changes on
     * screen if the adapter is null.
     */
    fun fitListData(comments: List<Comments>) {
        commentsList = comments as MutableList<Comments>?
        if (detailAdapter != null) {
            detailAdapter!!.infos = comments
            lv_news_flash_detail!!.adapter = detailAdapter
            detailAdapter!!.notifyDataSetChanged()
            tv_nodata!!.visibility = View.GONE
        }
    }

    /**
     * Shows the empty-list text; fitListData and fitCommentData hide it again.
     */
    fun showNoData() {
        if (tv_nodata != null) {
            tv_nodata!!.visibility = View.VISIBLE
        }
    }

    /**
     * Adds a posted comment or reply at the top. With no list yet, it starts a new list and
     * attaches the adapter. Otherwise it fills in the sender from Store and the replied-to user,
     * then inserts the comment; a null comment throws in both branches. Afterwards it hides the
     * empty text and adds one to the count.
     */
    fun fitCommentData(comments: Comments?) {
        if (commentsList == null || commentsList!!.size == 0) {
            commentsList = ArrayList()
            commentsList!!.add(0, comments!!)
            detailAdapter!!.infos = commentsList
            lv_news_flash_detail!!.adapter = detailAdapter
        } else {
            if (comments == null)
                throw NullPointerException()
            else {
                comments.userInfo = Store.store.getUserInfo(context!!)
                comments.beCommentUserInfo = beCommentUserInfo
                commentsList!!.add(0, comments)
            }
        }
        detailAdapter!!.notifyDataSetChanged()
        tv_nodata!!.visibility = View.INVISIBLE
        commentCount++
        setPlSize(commentCount)
        Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * Span for one stock name: a tap opens StockActivity with that name and code. updateDrawState
     * sets only the color and skips the super call, so the default underline is not drawn.
     */
    inner class Clickable
    (private val stockCode: String, private val stockName: String) : ClickableSpan() {

        override fun onClick(view: View) {
            StockActivity.start(context, stockName, stockCode)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.flash_keyword)
        }
    }

    /**
     * Redraws the list with its current data.
     */
    fun fitErrorNotify() {
        if (detailAdapter != null)
            detailAdapter!!.notifyDataSetChanged()
    }

    /**
     * Tapping another user's comment switches to reply mode and stores the comment's id, author id
     * and author info. These are set before the login check, so they stay set even when login is
     * shown instead. Tapping one's own comment does nothing.
     */
    override fun onItemClick(view: View?, position: Int) {
        if (commentsList != null && commentsList!!.size > 0){
            val userId = commentsList!!.get(position).userId
            if (userInfo?.userId != userId){
                isComment = false
                commentId = commentsList!!.get(position).get_id()
                commentUserId = commentsList!!.get(position).userId
                beCommentUserInfo = commentsList!!.get(position).userInfo as UserInfo?
                if (!Store.store.checkLogin(this)) {
                    LoginActivity.invoke(this)
                } else {
                    val name = commentsList!!.get(position).userInfo!!.nickName
                    showCommentPopup(tv_comment, name, true)
                }
            }
        }
    }

    /**
     * Sets the collect label and icon from isCollect; it is called after every change to
     * isCollect.
     */
    fun refreshCollectionState() {
        tv_collect!!.text = if (isCollect) "已收藏" else "收藏"
        iv_collect!!.setImageResource(
                if (isCollect) R.drawable.flash_collect else R.drawable.flash_uncollect)
    }
}
