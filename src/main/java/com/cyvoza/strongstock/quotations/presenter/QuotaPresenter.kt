/*
 * Fetches quotation data for one screen and pushes each result into a ShszFragment. doRequest
 * starts five independent loads. Network observables run on the io scheduler and deliver on the
 * Android main thread, so every fragment call happens on the UI thread. The effect and theme lists
 * each lead to a follow-up stkdata request and a DzhConsts subscription keyed by a qid from
 * qidHelper. cancelData releases the "quote", "themeList" and "effectList" qids. Every callback
 * dereferences shszFragment with !!, so the fragment must come from the two-argument constructor.
 */
package com.cyvoza.strongstock.quotations.presenter

import android.content.Context
import android.util.Log

import com.cyvoza.strongstock.base.BasePresenter
import com.cyvoza.strongstock.bean.Payload
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.quotations.Fragment.ShszFragment
import com.cyvoza.strongstock.quotations.bean.EffectBean
import com.cyvoza.strongstock.quotations.bean.TapeLimitInfo
import com.cyvoza.strongstock.utils.DzhConsts
import com.cyvoza.strongstock.utils.StockUtils
import com.cyvoza.strongstock.utils.XmlDb

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class QuotaPresenter : BasePresenter {
    override fun initData() {
    }

    /**
     * Each request completes on its own, so the fragment callbacks can arrive in any order.
     */
    override fun doRequest() {
        doTapeLimitRequest()
        doIndexRequest()
        doMarketRequest()
        doZijinRequest()
        doEffectRequest()
    }

    /**
     * Shows only the first tape-limit entry. A null or empty payload, or a failed request, makes
     * the fragment fall back to fitTapeDataFromSp instead.
     */
    private fun doTapeLimitRequest() {
        Http.getNewService(ctx)
            .getTapeLimitchance(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (object : Action1<Payload<List<TapeLimitInfo>>>{
                override fun call(listPayload: Payload<List<TapeLimitInfo>>) {
                    val limitInfos = listPayload.payload
                    if (limitInfos != null
                            && limitInfos.size > 0
                            && limitInfos[0] != null) {
                        val info = limitInfos[0]
                        shszFragment!!.fitTapeData(info)

                        // A zero prob_predict is not saved, so the value stored under
                        // Consts.QUOTE_ZD stays the last nonzero one.
                        if (info != null && info.prob_predict != 0f)
                            XmlDb.open(ctx!!).save(Consts.QUOTE_ZD, info.prob_predict)
                    } else
                        shszFragment!!.fitTapeDataFromSp()
                }

            }, object : Action1<Throwable> {
                override fun call(e: Throwable) {
                    e.printStackTrace()
                    shszFragment!!.fitTapeDataFromSp()
                }
            })

    }

    /**
     * A null response or payload is ignored, and an error is only printed, so the fragment keeps
     * its previous market data.
     */
    private fun doMarketRequest() {
        val observable = Http.getNewService(ctx)
             .getMarketZd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable
                .subscribeBy(
                        onNext = {
                            it?.payload?.let {
                                shszFragment!!.fitMarketData(it)
                            }
                        },
                        onError = {
                            it.printStackTrace()
                        },
                        onCompleted = {
                        })
    }

    /**
     * Only the first six effects are used, for example indices 0 to 5 of a ten-item payload.
     * refreshComplete runs on success, on a non-ok response and on error, so the pull-to-refresh
     * indicator always ends.
     */
    private fun doEffectRequest() {
        val observable = Http.getService(ctx)
                .themesOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable
                .subscribeBy(
                        onNext = {
                            if (it.isOk()) {
                                // Cleared before the size check, so a payload with fewer than six
                                // entries leaves the list empty and the fragment not updated.
                                realEffects.clear()
                                val effects = it.payload
                                if (effects != null && effects.size >= 6) {
                                    (0..5).forEach { realEffects.add(effects[it]) }
                                    shszFragment!!.setEffectData(realEffects)
                                    // Cancels whatever was registered under the effectList qid
                                    // before subscribing to the new codes, so repeated refreshes
                                    // reuse one qid.
                                    DzhConsts.dzh_cancel(qidHelper.getQid("effectList"))
                                    DzhConsts.dzh_stkdata(formatCode(realEffects), 0, 1, qidHelper.getQid("effectList"))
                                    doEffectMapRequest(formatCode(realEffects))
                                }
                            }
                            shszFragment!!.refreshComplete()
                        },
                        onError = {
                            it.printStackTrace()
                            shszFragment!!.refreshComplete()
                        },
                        onCompleted = {
                        })
    }

    /**
     * One-shot snapshot for the joined codes. Only a non-empty repDataStkData reaches the
     * fragment; errors are printed.
     */
    private fun doEffectMapRequest(code: String) {
        Http.getApi(ctx)
                .stkdata(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (object : Action1<StkData>{
                    override fun call(t: StkData?) {
                        if (t != null && t.data != null
                                && t.data.repDataStkData != null
                                && t.data.repDataStkData.size>0) {
                            val infos = t.data.repDataStkData
                            shszFragment!!.setEffectMapData(infos)
                        }
                    }

                },{
                    it.printStackTrace()
                })
    }

    /**
     * Joins eCode values with commas and drops the trailing one. For example, A and B build
     * "A,B,", the last comma is at index 3, and the result is "A,B". An empty list gives
     * lastIndexOf of -1, so substring throws, the exception is caught, and "" is returned.
     */
    private fun formatCode(realEffects: MutableList<EffectBean>): String {
        var codes = ""
        realEffects.forEach {
            codes +=(it.eCode)+","
        }
        var s = ""
        try {
            val i = codes.lastIndexOf(',')
            s = codes.substring(0, i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return s
    }

    /**
     * Sends the themes to the fragment even when they are null or empty. The themeList qid is
     * always cancelled, but a new subscription and map request start only when at least one code
     * was collected. A non-ok response does nothing.
     */
    private fun doZijinRequest() {
        val observable = Http.getService(ctx)
                .getThemeZijin(6, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        observable
                .subscribeBy(
                        onNext = {
                            if (it.isOk()) {
                                val themes = it.payload
                                var codes = ""
                                if (themes != null && themes.size > 0) {
                                    val size = themes.size
                                    for (i in 0..(size - 1)) {
                                        val bean = themes[i]
                                        codes += bean.eCode + ","
                                    }
                                }
                                shszFragment!!.setZijinData(themes)
                                DzhConsts.dzh_cancel(qidHelper.getQid("themeList"))
                                if (codes.isNotEmpty()) {
                                    // Trims the trailing comma the same way formatCode does, so
                                    // the streamed and one-shot requests get the same code list.
                                    DzhConsts.dzh_stkdata(codes.substring(0, codes.lastIndexOf(",")), 0, 1, qidHelper.getQid("themeList"))
                                    doZijinMapRequest(codes.substring(0, codes.lastIndexOf(",")))
                                }
                            }

                        },
                        onError = {
                            it.printStackTrace()
                        },
                        onCompleted = {
                        })
    }

    /**
     * Same flow as doEffectMapRequest, but the rows go to setZijinMapData.
     */
    private fun doZijinMapRequest(code: String) {
        Http.getApi(ctx).stkdata(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (object : Action1<StkData>{
                    override fun call(t: StkData?) {
                        if (t != null && t.data != null
                                && t.data.repDataStkData != null
                                && t.data.repDataStkData.size>0) {
                            val infos = t.data.repDataStkData

                            shszFragment!!.setZijinMapData(infos)
                        }
                    }

                },{
                    it.printStackTrace()
                })
    }

    override fun cancelData() {
        cancelRequest()
    }

    /**
     * Releases only the three DzhConsts qids. The HTTP subscriptions are not held in any field.
     */
    private fun cancelRequest() {
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"))
        DzhConsts.dzh_cancel(qidHelper.getQid("themeList"))
        DzhConsts.dzh_cancel(qidHelper.getQid("effectList"))
    }

    /**
     * Passed to StockUtils.formatCode by doIndexRequest.
     */
    internal val quoteCode = arrayOf("SH000001", "SZ399001", "SZ399006", "SH000300", "SH000016", "SH000905")//行情指数证券代码
    /**
     * Holds at most six effects from the last ok response with six or more entries, and is reused
     * by formatCode.
     */
    private var realEffects=mutableListOf<EffectBean>()

    private var ctx: Context? = null
    private var shszFragment: ShszFragment? = null

    /**
     * Leaves shszFragment null, so this instance can only be used where no fragment callback runs.
     */
    constructor(context: Context) : super(context) {
        this.ctx = context
    }

    constructor(context: Context, shszFragment: ShszFragment) : super(context) {
        this.shszFragment = shszFragment
        this.ctx = context
    }

    /**
     * Index quotes come only through the DzhConsts subscription on the "quote" qid; no HTTP
     * request is made.
     */
    private fun doIndexRequest() {
        DzhConsts.dzh_stkdata(StockUtils.formatCode(quoteCode), 0, 1, qidHelper.getQid("quote"))
        // Logs the formatted code string at error level.
        Log.e("TAG", "quota code ===" + StockUtils.formatCode(quoteCode))
    }


}
