/*
 * Fetches watchlist-screen data and pushes each result into `OptionalFragment`. `doDzhRequest`
 * starts two independent chains. One gets an index snapshot for SH000001. The other gets the
 * user's stock list, and when it is non-empty, fans out to an effect-index request and a quote
 * request for those codes. Quote requests also register a `DzhConsts.dzh_stkdata` call under the
 * qid keys "optionalQuote" or "optionalList", and `cancelData` cancels exactly those two keys.
 * Every callback dereferences `optionalFragment` with `!!`, so the fetch methods only suit the
 * two-argument constructor. Results are delivered on the Android main thread, except in the
 * user-stock chain, which sets no schedulers here.
 */
package com.cyvoza.strongstock.optional.presenter

import android.app.Activity
import android.content.Context
import android.util.Log

import com.cyvoza.strongstock.base.BasePresenter
import com.cyvoza.strongstock.bean.Stock
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.optional.OptionalFragment
import com.cyvoza.strongstock.personal.activity.LoginActivity
import com.cyvoza.strongstock.utils.DzhConsts
import com.cyvoza.strongstock.utils.UserStockUtil
import com.cyvoza.util.StockUtil

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OptionalPresenter: BasePresenter {
    private var ctx: Context? = null
    private val szCode = "SH000001"
    private var optionalFragment:OptionalFragment?=null

    /**
     * The parameter is nullable, but `ctx!!` throws immediately on null.
     */
    constructor (ctx: Context?) : super(ctx!!) {
        this.ctx = ctx
    }

    constructor (ctx: Context?, optionalFragment: OptionalFragment?) : super(
            ctx!!) {
        this.ctx = ctx
        this.optionalFragment = optionalFragment
    }

    override fun doRequest() {

    }

    override fun initData() {

    }

    override fun cancelData() {
        // 资讯 股票-快照
        DzhConsts.dzh_cancel(qidHelper.getQid("optionalQuote"))
        // 资讯 股票-快照
        DzhConsts.dzh_cancel(qidHelper.getQid("optionalList"))
    }

    fun doDzhRequest() {
        getQuoteInfo()
        getUserStockInfo()
    }

    /**
     * 获取大盘数据
     */
    private fun getQuoteInfo() {
        // One HTTP snapshot fills the fragment now, and the `dzh_stkdata` call below is registered
        // under "optionalQuote" so `cancelData` can stop it.
        Http.getApi(ctx).stkdata(szCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it != null) {
                                val data = it.data
                                val datas = data.repDataStkData
                                // Only the first returned record is used for the index display.
                                optionalFragment!!.fitSzData(datas[0])
                            }
                        },
                        {
                            it.printStackTrace()
                        }
                )
        DzhConsts.dzh_stkdata(szCode, 0, 1, qidHelper.getQid("optionalQuote"))
    }

    /**
     * 获取用户自选股数据
     */
    private fun getUserStockInfo() {
        // `ctx` must be an Activity, or this cast throws ClassCastException.
        UserStockUtil.userStock(
                ctx as Activity,
                LoginActivity::class.java
        )
                .subscribe(
                        {
                            // For a non-empty list, it first renders the stocks, then requests
                            // effect values and quotes for the same list.
                            if (it.isSuccess) {
                                val datas = it.payload
                                if (datas != null && datas.size > 0) {
                                    optionalFragment!!.fitUserStockData(datas)
                                    val codes = StockUtil.formatStockCode(datas)
                                    getUserStockEffect(datas)
                                    getUserStockQote(codes)
                                } else {
                                    optionalFragment!!.showNoData()
                                }
                            }
                            optionalFragment!!.refreshComplete()
                            // Any delivered response, successful or not, restores the retry budget
                            // to 3.
                            optionalFragment!!.refreshTimes = 3
                        },
                        {
                            it.printStackTrace()
                            Log.e("TAG", "getUserStockInfo ---" + it.message)
                            optionalFragment!!.refreshComplete()
                            // Retries while the budget is positive, decrementing each time. From a
                            // budget of 3, the failures go 3→2→1→0, giving four attempts in total
                            // before giving up.
                            if(optionalFragment!!.refreshTimes>0) {
                                optionalFragment!!.refreshTimes = optionalFragment!!.refreshTimes-1
                                getUserStockInfo()
                            }
                        }
                )
    }

    /**获取优配影响指数**/
    private fun getUserStockEffect(stock:List<Stock>){
        // Codes are collected in list order to request the effect index for each stock.
        var codes = mutableListOf<String>()
        for (item in stock)
            codes.add(item.code)
        Http.getNewService(ctx)
                .getUserStockEffect(codes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if(it.isSuccess) {
                                val data = it.payload
                                // An empty or missing payload leaves the fragment's current effect
                                // values untouched.
                                if(data != null && data.size>0){
                                    optionalFragment!!.fitStockEffect(data)
                                }
                            }
                        },
                        {
                            it.printStackTrace()
                        }
                )
    }

    /**
     * 获取用户自选股行情数据
     */
    private fun getUserStockQote(codes: String) {
        // `doSub` fills quotes once over HTTP, and the `dzh_stkdata` call is registered under
        // "optionalList" so `cancelData` can cancel it.
        doSub(codes)
        DzhConsts.dzh_stkdata(codes, 0, 1, qidHelper.getQid("optionalList"))
    }

    internal fun doSub(codes: String) {
        // `subscribeOn` applies wherever it appears in the chain, so the request still runs on the
        // io scheduler and the result arrives on the main thread.
        Http.getApi(ctx)
                .stkdata(codes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            if (it != null) {
                                val data = it.data
                                val datas = data.repDataStkData
                                // An empty quote list is ignored, so previously shown quotes stay
                                // on screen.
                                if(datas != null && datas.size>0){
                                    optionalFragment!!.fitStockQuote(datas)
                                }
                            }
                        },
                        {
                            it.printStackTrace()
                        }
                )
    }
}
