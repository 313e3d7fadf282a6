/*
 * Base presenter that stores the context and calls initData from its constructor, so an override
 * runs before any subclass property initializers.
 */
package com.cyvoza.strongstock.base

import android.content.Context

import com.cyvoza.strongstock.utils.QidHelper

abstract class BasePresenter(mContext: Context) {
    internal var qidHelper = QidHelper(BaseFragment.TAG)
    var mContext: Context? = null

    init {
        this.mContext = mContext
        initData()
    }

    open fun initData() {

    }

    abstract fun doRequest()

    open fun doRequest(isRefresh: Boolean) {

    }

    open fun cancelData() {

    }
}
