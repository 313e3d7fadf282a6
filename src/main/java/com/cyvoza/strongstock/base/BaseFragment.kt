/*
 * Base fragment that builds its view once through getMyView in onCreate and hands the same view
 * back from onCreateView. initView runs in onCreate, while initData and then bindListener run in
 * onActivityCreated. Between onResume and onPause the fragment is registered on the BusProvider
 * bus with its request hooks started, so onEvent overrides receive WsEvent only while the fragment
 * is resumed. Visibility changes from both setUserVisibleHint and onHiddenChanged are routed into
 * the onVisible and onInvisible hooks.
 */
package com.cyvoza.strongstock.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.cyvoza.strongstock.net.socket.BusProvider
import com.cyvoza.strongstock.net.socket.WsEvent
import com.cyvoza.strongstock.utils.QidHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment() {

    companion object {
        val TAG = BaseFragment::class.java.simpleName
    }

    protected var mActivity: Activity? = null
    protected var mContext: Context? = null
    protected var mRootView: View? = null
    /**
     * The setter is exposed to Java as setVisible. The field is updated only by
     * setUserVisibleHint, not by onHiddenChanged.
     */
    @set:JvmName("setVisible")
    protected var isVisible_2: Boolean? = false
    protected var mHandler = Handler()
    internal var qidHelper = QidHelper(TAG)


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host context must be an Activity for this cast to succeed.
        mActivity = context as Activity?
        mContext = context
    }


    override fun onDetach() {
        super.onDetach()
        this.mActivity = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is built only once per instance, so a later view re-creation reuses the same
        // root.
        if (mRootView == null) {
            mRootView = getMyView()
        }
        initView()
    }

    open fun initView() {

    }

    override fun onResume() {
        super.onResume()
        // Registration here is paired with unregister in onPause, so the fragment never stays
        // registered while paused.
        BusProvider.getInstance().register(this)
        startDzhRequest()
    }

    open fun startDzhRequest() {

    }

    open fun showToast(content: String) {
        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show()

    }

    /**
     * With BACKGROUND mode, overrides are never called on the main thread, so UI work has to be
     * posted, for example through mHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    open fun onEvent(event: WsEvent) {

    }

    override fun onPause() {
        super.onPause()
        BusProvider.getInstance().unregister(this)
        stopDzhRequest()
    }

    open fun stopDzhRequest() {

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater and container are not used; the view built in onCreate is returned as is.
        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        bindListener()
    }

    open fun bindListener() {

    }

    open fun initData() {

    }

    protected fun <T : View> findView(root: View, id: Int): T = root.findViewById(id) as T


    /**
     * 当fragment对用户的可见状态发生变化时调用
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint after super has stored it, then mirrors it into isVisible_2 before
        // calling the matching hook.
        if (userVisibleHint) {
            isVisible_2 = true
            onVisible()
        } else {
            isVisible_2 = false

            onInvisible()
        }
    }

    /**
     * 当fragment隐藏或显示时调用
     *
     * @param hidden true，隐藏，false显示
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onInvisible()
        } else {
            onVisible()
        }
    }


    /**
     * fragment隐藏时调用

     */
    protected open fun onInvisible() {

    }

    /**
     * 当fragment显示时调用

     */
    protected open fun onVisible() {

    }

    /**
     * 初始化view
     */
     abstract fun getMyView(): View


    override fun onDestroy() {
        super.onDestroy()
        if (mHandler != null)
            // Removes every pending callback and message posted to mHandler.
            mHandler.removeCallbacksAndMessages(null)
    }
}
