/*
 * Base fragment that ties each subclass to its host activity and a shared toolbar. onAttach
 * records the activity and initializes UiKit with its application. onCreate then requires a
 * MainView with id sogu_container in that activity, and onCreateView inflates the layout named by
 * the subclass's containerViewId. The toolbar helpers and findViewById search the fragment's
 * created view, so they find nothing before it exists. onStart requests a token whenever none is
 * stored.
 */
package com.cyvoza.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvoza.UiKit
import com.cyvoza.comm.util.Trace
import com.cyvoza.service.PullApi
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.utils.Store
import org.greenrobot.eventbus.Subscribe
import rx.lang.kotlin.subscribeBy

abstract class AbsFragment : Fragment() {
    companion object {
        val TAG = AbsFragment::class.java.simpleName
    }

    var mActivity: FragmentActivity? = null
    var mainView: MainView? = null
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        mActivity = getActivity()
        UiKit.init(mActivity?.application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws NullPointerException when the activity is absent or has no view with id
        // sogu_container, so subclasses can only be hosted in such an activity.
        mainView = mActivity?.findViewById(R.id.sogu_container) as MainView? ?: throw NullPointerException()
    }

    fun setBack(visible: Boolean) {
        val backView = view?.findViewById<View>(R.id.toolbar_back)
        backView?.apply {
            this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            setOnClickListener {
                onBackPressed()
            }
        }
    }

    open fun onBackPressed() {
        mActivity?.onBackPressed()
    }

    fun setTitle(titleRes: CharSequence?): TextView? {
        // A null titleRes leaves the text unchanged but still returns the view, which is null
        // before the view is created.
        val ivTitle = view?.findViewById(R.id.toolbar_title) as TextView?
        titleRes?.let { (ivTitle as TextView).text = it }
        return ivTitle
    }

    override fun onStart() {
        super.onStart()
        // The application!! throws if the fragment is not attached. The emitted value is not used
        // here, and errors are only logged through Trace.
        if (TextUtils.isEmpty(Store.store.getDzhToken(application!!)))
            PullApi.getInstance(application).getToken()
                    .subscribeBy(onNext = {

                    },
                            onError = {
                                Trace.e(it)
                            })
    }

    abstract val containerViewId: Int

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A containerViewId of 0 falls back to the default, which creates no view.
        if (containerViewId != 0) {
            return inflater?.inflate(containerViewId, container, false)
        } else {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    val application: Application? get() = if (mActivity == null) null else mActivity?.application

    private var convertView: View? = null
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        convertView = view
    }

    /**
     * Searches only the view saved in onViewCreated and returns null before then.
     */
    fun findViewById(id: Int): View? =
            if (convertView != null) convertView?.findViewById(id) else null

    @Subscribe
    internal fun onEmptyEvent() {

    }
}
