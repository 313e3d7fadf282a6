/*
 * Loads a flash news detail and its comments over the network and pushes the results into
 * NewsFlashDetailActivity. doRequest starts the detail request and the comment-list request back
 * to back, without waiting for either. Each request subscribes on the IO scheduler, delivers on
 * the main thread and shows the shared LoadingDialog. doCommentRequest posts a new comment and, on
 * success, reloads the comment list. The request paths use detailActivity and infoId with !!, so
 * they need the three-argument constructor, and ctx must be an Activity.
 */
package com.cyvoza.strongstock.flash.presenter

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.cyvoza.comm.util.widget.LoadingDialog
import com.cyvoza.strongstock.base.BasePresenter
import com.cyvoza.strongstock.bean.Payload
import com.cyvoza.strongstock.flash.NewsFlashDetailActivity
import com.cyvoza.strongstock.flash.bean.Comments
import com.cyvoza.strongstock.flash.bean.FlashDetailCommentInfo
import com.cyvoza.strongstock.net.Http

import okhttp3.RequestBody

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class FlashDetailPresenter : BasePresenter {

    private val perpage = 500.toString()
    /**
     * Ids passed to getNewsFlashDetail; infoId is appended each time the detail request runs.
     */
    private val ids = ArrayList<String>()
    private var ctx: Context? = null
    private var detailActivity: NewsFlashDetailActivity? = null
    private var infoId: String? = null

    /**
     * Leaves detailActivity and infoId null, so the request methods, which dereference them with
     * !!, need the other constructor.
     */
    constructor(ctx: Context) : super(ctx) {
        this.ctx = ctx
    }

    constructor(ctx: Context, detailActivity: NewsFlashDetailActivity, infoId: String) : super(ctx) {
        this.ctx = ctx
        this.detailActivity = detailActivity
        this.infoId = infoId
    }

    override fun initData() {
    }

    override fun doRequest() {
        doDetailTopRequest()
        getCommentListRequest()
    }

    /**
     * 获取详情评论列表
     */
    private fun getCommentListRequest(){
        // The cast throws ClassCastException unless the presenter was built with an Activity
        // context.
        LoadingDialog.show((ctx as Activity))
        Http.getNewService(ctx)
                .getFlashCommentList(infoId!!,0,1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A response that is not a success updates no list or empty view; it only ends
                    // the refresh and closes the dialog below.
                    if (it.isSuccess()) {
                        val commentList = it.getPayload()
                        // A null or empty payload shows the no-data view instead of the list.
                        if (commentList != null && commentList.size > 0) {
                            detailActivity!!.fitListData(commentList)
                            detailActivity!!.setPlSize(commentList.size)
                        } else
                            detailActivity!!.showNoData()
                    }
                    // Ends the refresh and closes the dialog on every response, whatever its
                    // status.
                    detailActivity!!.refreshComplete()
                    LoadingDialog.dismiss()
                }, {
                    it.printStackTrace()
                    detailActivity!!.refreshComplete()
                    detailActivity!!.showNoData()
                    LoadingDialog.dismiss()
                })
    }

    private fun doDetailTopRequest() {

        LoadingDialog.show((ctx as Activity))
        ids.add(infoId!!)
        Http.getNewService(ctx)
                .getNewsFlashDetail(ids!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if (it.isSuccess()) {
                                // Only the first element of the payload becomes the header; an
                                // empty or null list leaves the header untouched.
                                val realDetailList = it.getPayload()
                                if (realDetailList != null && realDetailList.size > 0) {
                                    detailActivity!!.initHeadData(realDetailList[0])
                                }
                            }
                        },
                        onError = {
                            it.printStackTrace()
                            detailActivity!!.refreshComplete()
                            LoadingDialog.dismiss()
                        },
                        onCompleted = {
                            LoadingDialog.dismiss()
                        }
                )
    }


    /**
     * Succeeds only when the code is 0 and the payload is non-null; every other outcome, including
     * a network error, shows the failure toast.
     */
    fun doCommentRequest(requestBody: RequestBody) {
        LoadingDialog.show((ctx as Activity))
        Http.getNewService(ctx)
                .commontCreate(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if (it != null && it.getCode() == 0) {
                                val t = it.getPayload()
                                if (t == null) {
                                    Toast.makeText(ctx, "评论失败", Toast.LENGTH_SHORT).show()
                                } else {
                                    // Reloads the comment list so the new comment appears, which
                                    // also resets the count through setPlSize.
                                    getCommentListRequest()
                                }
                            } else {
                                Toast.makeText(ctx, "评论失败", Toast.LENGTH_SHORT).show()
                            }
                        },
                        onError = {
                            it.printStackTrace()
                            Toast.makeText(ctx, "评论失败", Toast.LENGTH_SHORT).show()
                            detailActivity!!.fitErrorNotify()
                            LoadingDialog.dismiss()
                        },
                        onCompleted = {
                            LoadingDialog.dismiss()
                        }
                )
    }

}
