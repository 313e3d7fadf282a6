/*
 * Drives the US market quotes screen. doRequest first opens a DzhConsts push request for the three
 * index codes in quoteCode, then fetches the "US" quote listing over HTTP. If that listing is ok,
 * its CN, TECH and DJ code lists each start one ordered push request and one HTTP snapshot. Every
 * push request is keyed by a qid from qidHelper, cancelled before it is reissued, and cancelled
 * together in cancelData. HTTP results go to the attached UsFragment, so the two-argument
 * constructor must be used before doRequest runs, because every callback dereferences it with !!.
 */
package com.cyvoza.strongstock.quotations.presenter

import android.content.Context
import com.cyvoza.strongstock.base.BasePresenter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.quotations.Fragment.UsFragment
import com.cyvoza.strongstock.quotations.bean.Quote
import com.cyvoza.strongstock.utils.DzhConsts
import com.cyvoza.strongstock.utils.StockUtils
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class UsPresenter : BasePresenter {
    private val ctx: Context
    private var usFragment: UsFragment? = null
    internal val quoteCode = arrayOf("IXDJIA", "IXNDX", "IXSPX")

    /**
     * Cancels each qid this presenter opens (the top indices plus the three ordered lists), so the
     * screen can stop all of its pushes with one call.
     */
    override fun cancelData() {
        DzhConsts.dzh_cancel(qidHelper.getQid("usquote"))
        DzhConsts.dzh_cancel(qidHelper.getQid("CN"))
        DzhConsts.dzh_cancel(qidHelper.getQid("DJ"))
        DzhConsts.dzh_cancel(qidHelper.getQid("TECH"))
    }

    constructor(context: Context) : super(context) {
        this.ctx = context
    }

    constructor(context: Context, usFragment: UsFragment) : this(context) {
        this.usFragment = usFragment
    }

    override fun initData() {

    }

    override fun doRequest() {
        doUsTopRequest()
        doUsQuoteRequest()
    }

    /**
     * The listing is fetched on the io scheduler and handled on the main thread. refreshComplete
     * runs on both success and error, so the refresh ends even when isOk is false. The listing
     * must hold CN, TECH and DJ keys.
     */
    private fun doUsQuoteRequest() {
        Http.getService(mContext)
                .quote("US", 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { quote ->
                            if (quote.isOk()) {
                                doUsCnRequest(quote)
                                doUsTech(quote)
                                doUsDjRequest(quote)
                                doUsCnMapRequest(StockUtils.formatCode(quote.payload.list["CN"]!!))
                                doUsTechMapRequest(StockUtils.formatCode(quote.payload.list["TECH"]!!))
                                doUsDjMapRequest(StockUtils.formatCode(quote.payload.list["DJ"]!!))
                            }
                            usFragment!!.refreshComplete()
                        },
                        onError = {
                            it.printStackTrace()
                            usFragment!!.refreshComplete()
                        },
                        onCompleted = {}
                )

    }

    /**
     * Sends the CN snapshot to the fragment only when repDataStkData is present and non-empty, so
     * a null or empty reply leaves the last shown data in place.
     */
    private fun doUsCnMapRequest(formatCode: String) {
        Http.getApi(ctx)
                .stkdataUK(formatCode)
                .subscribe({ t: StkData? ->
                    if (t?.data?.repDataStkData != null && t.data.repDataStkData.size > 0) {
                        val infos = t.data.repDataStkData
                        usFragment!!.setCNData(infos)
                    }
                }, { it.printStackTrace() })
    }

    /**
     * Works like the CN snapshot, but hands the TECH list's rows to setTechData.
     */
    private fun doUsTechMapRequest(formatCode: String) {
        Http.getApi(ctx)
                .stkdataUK(formatCode)
                .subscribe({ t ->
                    if (t?.data?.repDataStkData != null && t.data.repDataStkData.size > 0) {
                        val infos = t.data.repDataStkData
                        usFragment!!.setTechData(infos)
                    }
                }, { it.printStackTrace() })
    }

    /**
     * Works like the CN snapshot, but hands the DJ list's rows to setDJData.
     */
    private fun doUsDjMapRequest(formatCode: String) {
        Http.getApi(ctx)
                .stkdataUK(formatCode)
                .subscribe({ t ->
                    if (t?.data?.repDataStkData != null && t.data.repDataStkData.size > 0) {
                        val infos = t.data.repDataStkData
                        usFragment!!.setDJData(infos)
                    }
                }, { it.printStackTrace() })
    }

    /**
     * Cancelling the old CN qid before reissuing keeps only one CN push request open across
     * repeated refreshes. The new request is ordered by "ZhangFu".
     */
    private fun doUsCnRequest(quote: Quote) {
        DzhConsts.dzh_cancel(qidHelper.getQid("CN"))
        DzhConsts.dzh_stkdata_orderby(StockUtils.formatCode(quote.payload.list["CN"]!!),
                "ZhangFu", true, 0, 1, qidHelper.getQid("CN"))
    }


    /**
     * Works like the CN request, but for the DJ list under its own qid.
     */
    private fun doUsDjRequest(quote: Quote) {

        DzhConsts.dzh_cancel(qidHelper.getQid("DJ"))
        DzhConsts.dzh_stkdata_orderby(StockUtils.formatCode(quote.payload.list["DJ"]!!),
                "ZhangFu", true, 0, 1, qidHelper.getQid("DJ"))
    }


    /**
     * Works like the CN request, but for the TECH list under its own qid.
     */
    private fun doUsTech(quote: Quote) {

        DzhConsts.dzh_cancel(qidHelper.getQid("TECH"))
        DzhConsts.dzh_stkdata_orderby(StockUtils.formatCode(quote.payload.list["TECH"]!!),
                "ZhangFu", true, 0, 1, qidHelper.getQid("TECH"))

    }


    /**
     * Runs before the listing request and is independent of it, so the index quotes refresh even
     * if the HTTP listing fails.
     */
    private fun doUsTopRequest() {
        DzhConsts.dzh_cancel(qidHelper.getQid("usquote"))
        DzhConsts.dzh_stkdata(StockUtils.formatCode(quoteCode),0,1,qidHelper.getQid("usquote"))
    }
}
