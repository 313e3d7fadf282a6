/*
 * Drives a Hong Kong quote screen. doRequest subscribes three index codes through DzhConsts, then
 * fetches the HK quote list over HTTP. For a successful reply it subscribes the AH and HSI lists
 * sorted by ZhangFu. Each subscription is keyed by a qid from qidHelper, and the previous request
 * under that qid is cancelled before resubscribing. The fragment's refreshComplete is called after
 * every reply or error.
 */
package com.cyvoza.strongstock.quotations.presenter

import android.content.Context
import com.cyvoza.strongstock.base.BasePresenter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.quotations.Fragment.HkFragment
import com.cyvoza.strongstock.quotations.bean.Quote
import com.cyvoza.strongstock.utils.DzhConsts
import com.cyvoza.strongstock.utils.StockUtils
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class HkPresenter(context: Context) : BasePresenter(context) {


    private var ctx: Context = context
    private var hkFragment: HkFragment? = null

    override fun doRequest() {

        doHkTopRequest()
        doQuoteRequest()
    }

    /**
     * The quote callbacks dereference hkFragment with !!, so a presenter that requests data must
     * be built through this constructor.
     */
    constructor(context: Context, hkFragment: HkFragment) : this(context) {
        this.hkFragment = hkFragment
    }

    override fun initData() {

    }

    private fun doQuoteRequest() {

        Http.getService(mContext).quote("HK", 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(

                        onNext = {
                            if (it.isOk()) {
                                doHkAhRequest(it)

                                doHkHsiRequest(it)

                            }
                            hkFragment!!.refreshComplete()
                        },
                        onError = {
                            it.printStackTrace()
                            hkFragment!!.refreshComplete()
                        },
                        onCompleted = {

                        }
                )
    }

    private fun doHkAhRequest(quote: Quote) {
        DzhConsts.dzh_cancel(qidHelper.getQid("AH"))
        // A reply without an "AH" list throws here inside onNext. RxJava's safe subscriber then
        // routes the exception to onError, which skips the HSI request but still calls
        // refreshComplete.
        DzhConsts.dzh_stkdata_orderby(StockUtils.formatCode(quote.payload.list["AH"]!!), "ZhangFu", true, 0, 0, qidHelper.getQid("AH"))
    }

    private fun doHkHsiRequest(quote: Quote) {
        DzhConsts.dzh_cancel(qidHelper.getQid("HSI"))
        DzhConsts.dzh_stkdata_orderby(StockUtils.formatCode(quote.payload.list["HSI"]!!), "ZhangFu", true, 0, 0, qidHelper.getQid("HSI"))
    }

    /**
     * The three index codes are formatted together and sent as one subscription under the
     * "hkquote" qid.
     */
    internal val quoteCode = arrayOf("HKHSI", "HKHSCEI", "HKHSCCI")
    private fun doHkTopRequest() {
        DzhConsts.dzh_stkdata(StockUtils.formatCode(quoteCode), 0, 0, qidHelper.getQid("hkquote"))
    }

    /**
     * Cancels every qid this presenter subscribes under, matching the keys used in the request
     * methods.
     */
    override fun cancelData() {
        DzhConsts.dzh_cancel(qidHelper.getQid("hkquote"))
        DzhConsts.dzh_cancel(qidHelper.getQid("AH"))
        DzhConsts.dzh_cancel(qidHelper.getQid("HSI"))
    }
}
