/*
 * Loads the news-flash list for a FlashFragment and hands each result back to it. doRequest
 * chooses between a network fetch of the first page and, when offline, the list cached in Store. A
 * successful first-page fetch starts a voice request for the same items. When a user is stored, it
 * also marks the items that user has collected before it shows and caches the list. getMoreList
 * fetches later pages using the page and index counters, which each first-page fetch resets to
 * zero.
 */
package com.cyvoza.strongstock.flash.presenter

import android.content.Context

import com.cyvoza.strongstock.base.BasePresenter
import com.cyvoza.strongstock.bean.FastCollectBean
import com.cyvoza.strongstock.flash.FlashFragment
import com.cyvoza.strongstock.home.bean.NewsFlashInfo
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.utils.DisplayUtils
import com.cyvoza.strongstock.utils.Store
import com.cyvoza.strongstock.utils.XmlDb

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class FlashPresenter : BasePresenter {


    /**
     * Set only by the two-argument constructor; every request method dereferences it with !!, so a
     * fragment must be supplied before any request runs.
     */
    var flashFragment: FlashFragment? = null

    var ctx: Context? = null

    constructor(context: Context) : super(context) {
        this.ctx = context
    }

    /**
     * 当前是第几个
     */
    private var index = 0

    /**
     * 每次的请求条数
     */
    private var pager = 20

    /**
     * 当前的第几页
     */
    private var page = 0

    constructor(context: Context, flashFragment: FlashFragment) : super(context) {
        this.flashFragment = flashFragment
        this.ctx = context
    }

    override fun initData() {
    }

    /**
     * With no network, it shows the cached list and ends the loading and refresh states at once;
     * otherwise those are ended by the callbacks in doFlashRequest.
     */
    override fun doRequest(isRefresh: Boolean) {
        if (DisplayUtils.isNetworkAvailable(ctx)) {
            if (!isRefresh)
                // Only a non-refresh request shows the fragment's loading indicator.
                flashFragment!!.setLoadding()
            doFlashRequest()
        } else {
            val flashInfos = Store.store.getNewsFlashCache(ctx!!)
            flashFragment!!.fitFlashData(flashInfos)
            flashFragment!!.clearLoadding()
            flashFragment!!.refreshComplete()
        }
        // Runs on both branches, right after the fetch is started rather than after it completes.
        XmlDb.open(ctx!!).save(FlashFragment.ISFORCEREFRESH, false)
    }


    /**
     * Item ids that getFlashVoiceInfos appends and sends in the voice request.
     */
    private var ids = ArrayList<String>()

    /**
     * 快讯的请求
     */
    private fun doFlashRequest() {
        // Always reload from the first page; the next load-more asks for the page after it.
        page = 0
        index = 0
        // Requests offset 0 with 20 items per page.
        Http.getApi(ctx)
                .getNewsFlashInfo(page, pager)
                .subscribe({ type ->
                    if (type.isSuccess())
                        type.payload?.let {
                            if (it.size > 0) {
                                // The voice request is sent at the same time as the collection
                                // lookup below, and neither waits for the other.
                                getFlashVoiceInfos(it);

                                //如果登陆了 请求我收藏的所有快讯条数 配对
                                if (Store.store.getUserInfo(ctx!!) != null) {
                                    Http.getApi(ctx).getCollectFlashIds(Store.store.getUserInfo(ctx!!)!!.userId,
                                            object : Http.CollectFlashIdListener {
                                                override fun success(data: List<FastCollectBean>) {
                                                    // An item is marked collected when any returned
                                                    // fastId equals its _id; items with no match keep
                                                    // their existing collect value.
                                                    it.forEach { newsFlashInfo ->
                                                        var isObj = false
                                                        data.forEach { fastCollectBean ->
                                                            if (fastCollectBean.fastId!! == newsFlashInfo._id) {
                                                                isObj = true
                                                                return@forEach
                                                            }
                                                        }
                                                        if (isObj) {
                                                            newsFlashInfo.collect = true;
                                                        }
                                                    }
                                                    // The list is cached after the flags are set, so the
                                                    // offline path in doRequest shows the same collected
                                                    // marks.
                                                    flashFragment!!.fitFlashData(it)
                                                    Store.store.saveNewsFlashCache(ctx!!, it)
                                                    flashFragment!!.clearLoadding()
                                                    flashFragment!!.refreshComplete()
                                                }

                                                // If the lookup fails, the list is shown and cached
                                                // without collect flags.
                                                override fun fail() {
                                                    flashFragment!!.fitFlashData(it)
                                                    Store.store.saveNewsFlashCache(ctx!!, it)
                                                    flashFragment!!.clearLoadding()
                                                    flashFragment!!.refreshComplete()
                                                }
                                            })
                                } else {
                                    flashFragment!!.fitFlashData(it)
                                    Store.store.saveNewsFlashCache(ctx!!, it)
                                    flashFragment!!.clearLoadding()
                                    flashFragment!!.refreshComplete()
                                }

                            } else {
                                // An empty list leaves both the fragment's data and the cache
                                // unchanged.
                                flashFragment!!.clearLoadding()
                                flashFragment!!.refreshComplete()
                            }
                        } ?: run {
                            // Same handling when the payload is null.
                            flashFragment!!.clearLoadding()
                            flashFragment!!.refreshComplete()
                        }
                    else {
                        flashFragment!!.clearLoadding()
                        flashFragment!!.refreshComplete()
                    }

                }, {
                    // Network errors only end the loading and refresh states; the fragment keeps
                    // whatever it was showing.
                    it.printStackTrace()
                    flashFragment!!.clearLoadding()
                    flashFragment!!.refreshComplete()
                })

    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread; only a successful, non-empty
     * payload reaches fitVoiceData.
     */
    internal fun getFlashVoiceInfos(infos: List<NewsFlashInfo>) {
        for (i in infos.indices) {
            ids.add(infos[i]._id)
        }
        Http.getNewService(mContext).getFlashVoices(ids, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess() && it.payload != null && it.payload!!.size > 0) {
                        flashFragment!!.fitVoiceData(it.payload)
                    }
                }, { it.printStackTrace() }, {

                })
    }

    override fun doRequest() {

    }


    /**
     * 获取所有新加载的快讯
     */
    fun getMoreList() {
        // Computes the offset of the next page: with pager 20, index 0 gives 20 and index 1 gives
        // 40.
        page = pager * index + pager
        // Both onError and onNext clear the load-more flag and call setFootDone, so the footer is
        // reset whatever the outcome.
        Http.getApi(ctx).getNewsFlashInfo(page, pager).subscribeBy(onError = {
            it.printStackTrace()
            flashFragment!!.setIsLoadMore(false)
            flashFragment!!.setFootDone()
        }, onNext = { type ->
            flashFragment!!.setIsLoadMore(false)
            if (type.isSuccess()) {
                type.payload?.let {
                    if (it.size > 0) {
                        flashFragment!!.fitMoreFlashData(it)
                        // index advances only after a non-empty page, so an error or an empty page
                        // asks for the same offset on the next call.
                        index++;
                    }
                }

            }
            flashFragment!!.setFootDone()
        }, onCompleted = { })
    }
}
