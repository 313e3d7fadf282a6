/*
 * Root FrameLayout that must sit inside a FragmentActivity. On construction it casts the context,
 * keeps the activity's support FragmentManager, takes the sogu_container id and initializes UiKit
 * with the application. startQuote then picks one code from a list by index and opens
 * StockActivity for it.
 */
package com.cyvoza.ui

import android.content.Context
import android.os.Bundle
import android.support.annotation.AttrRes
import android.support.annotation.RestrictTo
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.util.AttributeSet
import android.widget.FrameLayout

import com.cyvoza.Extras
import com.cyvoza.UiKit
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.stockdetail.StockActivity

import java.util.ArrayList

@RestrictTo(RestrictTo.Scope.LIBRARY)
class MainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    internal lateinit var activity: FragmentActivity
    internal lateinit var fm: FragmentManager

    init {
        init()
    }

    private fun init() {
        // This cast throws ClassCastException if the view is inflated with any context that is not
        // a FragmentActivity.
        activity = context as FragmentActivity
        fm = activity.supportFragmentManager
        /**
         * 根节点容器id
         */
        id = R.id.sogu_container

        UiKit.init(activity.application)
    }


    /**
     * 打开报价详情
     */
    fun startQuote(dataList: ArrayList<String>, index: Int) {
        var index = index
        val bundle = Bundle()
        // With a one-entry list the given index is ignored. For example, index 3 still reads
        // dataList[0]. Longer lists need an index from 0 to size-1, or dataList[index] throws.
        if (dataList.size == 1) {
            index = 0
        }
        bundle.putInt(Extras.TYPE, Extras.TYPE_START)
        bundle.putInt(Extras.INDEX, index)
        bundle.putString(Extras.CODE, dataList[index])
        bundle.putSerializable(Extras.STOCK_CODES, dataList)
        val code = dataList[index]
        // Only the selected code reaches StockActivity, with an empty string as the second
        // argument.
        StockActivity.start(activity, "", code)

    }

    fun exit() {

    }


    companion object {

        val TAG = MainView::class.java.simpleName

    }

}
