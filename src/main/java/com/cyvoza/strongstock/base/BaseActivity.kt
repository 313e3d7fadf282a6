/*
 * Base activity that wraps each screen in the shared activity_base layout, with a title bar,
 * content frame, loading overlay and search bar, and that closes the screen on a rightward drag or
 * fling. onCreate runs the beforeCreateWindow hook, optionally sets translucent system bars,
 * inflates the layout and binds its views. It then calls the subclass hooks initView, initData and
 * bindListener, in that order. Subclasses put their content into fl_content through setView, and
 * the title-bar setters assert non-null views, so they only work once onCreate has run. Touch
 * events reach the gesture detector first, then the drag check, then normal dispatch.
 */
package com.cyvoza.strongstock.base

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.net.socket.DzhClientService
import com.cyvoza.strongstock.search.view.SearchBar
import com.cyvoza.strongstock.utils.DisplayUtils
import com.cyvoza.strongstock.utils.QidHelper

/**
 * 1.设置公用的头部
 * 2.布置父View
 * 3.左往右滑动finish
 */
abstract class BaseActivity : FragmentActivity(), GestureDetector.OnGestureListener {
    companion object {
        val TAG = BaseActivity::class.java.simpleName
    }
    protected var self: BaseActivity? = null
    var context: Context? = null
        protected set
    /**
     * Any callbacks still pending on this handler are removed in onDestroy.
     */
    protected var mHandler = Handler()
    //控件
    protected var common_titlebar: ViewGroup? = null // titlebar总布局父类
    protected var titlebar_back: ImageView? = null // 回退
    protected var titlebar_title: TextView? = null // 标题
    protected var titlebar_menu: TextView? = null // 菜单
    protected var titlebar_custom: TextView? = null // 菜单

    protected var view_line: View? = null //titlebar下分割线

    protected var fl_content: FrameLayout? = null

    protected var fl_loading: FrameLayout? = null // 正在加载
    protected var ll_search: SearchBar? = null // menu searchbar

    internal var qidHelper = QidHelper(TAG)

    //手势滑动
    private var detector: GestureDetector? = null
    /**
     * Set when a drag finishes the activity, so that the ACTION_UP that follows is consumed and
     * not delivered to child views.
     */
    private var isFinish: Boolean = false
    private var isCanRightSwipe:Boolean = false
    /**
     * Both the drag check and onFling require this flag, and it starts out false, so
     * swipe-to-finish stays off unless a subclass enables it.
     */
    protected fun setCanRightSwipe(canRightSwipe: Boolean) { isCanRightSwipe = canRightSwipe }
    /**
     * The x position recorded on ACTION_DOWN, in the coordinates of the touch event.
     */
    private var mLastMotionX: Float = 0F
    /**
     * Read in onCreate only after beforeCreateWindow, so calling setEnableFitSystemWindow(false)
     * from that hook is early enough to skip the translucent bar flags.
     */
    private var enableFitSystemWindow:Boolean  = true

    override fun onCreate(savedInstanceState: Bundle?) {
        self = this
        context = this
        super.onCreate(savedInstanceState)
        // Runs before the window flags are set and before setContentView, so window setup done
        // here takes effect.
        beforeCreateWindow()

        if (Build.VERSION.SDK_INT >= 19 && enableFitSystemWindow) {
            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        // Every view bound in initMineView comes from this layout, and subclass content is placed
        // inside its fl_content.
        setContentView(R.layout.activity_base)
        initMineView()
        DzhClientService.startService(this)

        // The activity itself is the listener, so onFling below receives the detector's fling
        // callbacks.
        detector = GestureDetector(this)
    }


    /**
     * Binds the shared views, hides the loading overlay and makes the back arrow call
     * onBackPressed. The subclass hooks then run after all views are bound.
     */
    private fun initMineView() {
        common_titlebar = findViewById(R.id.common_titlebar)
        titlebar_back = findViewById(R.id.titlebar_back)
        titlebar_title = findViewById(R.id.titlebar_title)
        titlebar_menu = findViewById(R.id.titlebar_menu)
        titlebar_custom = findViewById(R.id.titlebar_custom)
        view_line = findViewById(R.id.view_line)
        fl_content = findViewById(R.id.fl_content)
        fl_loading = findViewById(R.id.fl_loading)
        ll_search = findViewById(R.id.ll_search)
        fl_loading!!.visibility = View.GONE
        titlebar_back!!.setOnClickListener({
            onBackPressed()
        })

        // Below API 19 the translucent flags are never set, and the title bar is passed to
        // DisplayUtils.fitToolBar instead.
        if(Build.VERSION.SDK_INT < 19) {
            DisplayUtils.fitToolBar(common_titlebar)
        }

        initView()
        initData()
        bindListener()
    }

    abstract fun initView()
    open fun bindListener() {

    }

    open fun initData() {

    }


    /**
     * The loading overlay starts hidden (set in initMineView); setLoadding shows it and
     * clearLoadding hides it again.
     */
    open fun setLoadding() {
        fl_loading!!.visibility = View.VISIBLE
    }

    open fun clearLoadding() {
        fl_loading!!.visibility = View.GONE
    }

    /**
     * Clears fl_content and then inflates the layout with fl_content as the root, so the new view
     * is attached as its only child.
     */
    open fun setView(viewId: Int) {
        fl_content!!.removeAllViews()
        View.inflate(this,viewId,fl_content)
    }

    /**
     * Uses the same right_in/right_out transition as finishAnimation, so a back press and a swipe
     * close the screen the same way.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    open fun setView(view: View) {
        fl_content!!.removeAllViews()
        fl_content!!.addView(view)
    }

    open fun setView(view: View, params: FrameLayout.LayoutParams) {
        fl_content!!.removeAllViews()
        fl_content!!.addView(view, params)
    }

    open fun setTitle(title: String) {
        titlebar_title!!.text = title
    }

    open fun setTitleRes(resId: Int) {
        titlebar_title!!.text = resources.getString(resId)
    }

    open fun setTitleMenu(title: String) {
        titlebar_menu!!.text = title
    }

    /**
     * The menu is hidden with INVISIBLE, so it keeps its space in the bar; setCommonBarEnable and
     * setTitleLineEnable use GONE, which frees the space.
     */
    open fun setMenuEnable(enable: Boolean) {
        if (enable)
            titlebar_menu!!.visibility = View.VISIBLE
        else
            titlebar_menu!!.visibility = View.INVISIBLE
    }

    open fun setCustomMenuEnable(enable: Boolean) {
        if (enable)
            titlebar_custom!!.visibility = View.VISIBLE
        else
            titlebar_custom!!.visibility = View.INVISIBLE
    }

    open fun setCommonBarEnable(enable: Boolean) {
        if (enable)
            common_titlebar!!.visibility = View.VISIBLE
        else
            common_titlebar!!.visibility = View.GONE
    }

    open fun setSearchEnable(enable: Boolean) {
        if (enable)
            ll_search!!.visibility = View.VISIBLE
        else
            ll_search!!.visibility = View.INVISIBLE
    }

    /**
     * These only change the text of the custom menu; its click handling comes from
     * setCustmMenuOnClickListener.
     */
    open fun setAddStatus() {
        titlebar_custom!!.text = "+ 自选"
    }

    open fun setDelStatus() {

        titlebar_custom!!.text = "- 自选"

    }

    open fun setCustmMenuOnClickListener(listener: View.OnClickListener) {
        titlebar_custom!!.setOnClickListener(listener)
    }

    open fun setMenuOnClickListener(listener: View.OnClickListener) {
        titlebar_menu!!.setOnClickListener(listener)
    }

    /**
     * Replaces the default listener set in initMineView, so the back arrow no longer calls
     * onBackPressed unless the new listener does.
     */
    open fun setBackOnClickListener(listener: View.OnClickListener) {
        titlebar_back!!.setOnClickListener(listener)
    }

    open fun setTitleLineEnable(enable: Boolean) {
        if (enable)
            view_line!!.visibility = View.VISIBLE
        else
            view_line!!.visibility = View.GONE
    }



    /**
     * The detector sees each event first; among the callbacks here, only onFling can return true,
     * and it does so only after finishing the activity.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (detector!!.onTouchEvent(ev)) {
            //如果手势已处理,则不将事件传递下去
            return true
        } else {
            val action = ev.action
            val x = ev.x
            when (action) {
                MotionEvent.ACTION_DOWN -> mLastMotionX = x
                MotionEvent.ACTION_MOVE -> {

                    //向右滑动距离需超过屏幕的一半
                    val absMoveX = x - mLastMotionX

                    val decorView = window.decorView
                    val decorViewWidth = decorView.measuredWidth
                    if (absMoveX > decorViewWidth / 2 && isCanRightSwipe) {
                        isFinish = true
                        finishAnimation(this)
                        return true
                    }
                }
                // Consumes the release that ends a finishing drag and resets the flag for the next
                // gesture.
                MotionEvent.ACTION_UP -> if (isFinish) {
                    isFinish = false
                    return true
                }
            }
            try {
                return super.dispatchTouchEvent(ev)
            } catch (e: Exception) {
            }

        }
        return true
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    /**
     * The ratio |vy/vx| must be below 0.27, keeping the fling close to horizontal. Example:
     * vx=2000 and vy=400 give 0.2, so the activity finishes; a leftward fling fails the vx > 1000
     * test.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        val angle = Math.abs(velocityY / velocityX)
        if (velocityX > 1000 && angle < 0.27 && isCanRightSwipe) {
            finishAnimation(this)
            return true
        }
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    protected fun showToast(text: CharSequence) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    open fun beforeCreateWindow() {

    }

    /**
     * Finishes the given activity rather than this one and applies the slide transition to it.
     */
    fun finishAnimation(activity: Activity) {
        activity.finish()
        activity.overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    /**
     * Has an effect only if called before onCreate reads the flag, which in practice means from
     * beforeCreateWindow.
     */
    fun setEnableFitSystemWindow(enableFitSystemWindow:Boolean) {
        this.enableFitSystemWindow = enableFitSystemWindow
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null as the token removes every callback and message posted to mHandler.
        mHandler.removeCallbacksAndMessages(null)
    }
}
