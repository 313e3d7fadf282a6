/*
 * Loads the main quotes screen by fetching the HQ quote list. It hands the fragment the leading
 * entries of five groups keyed DZSP, MAIN, QQ, RMB and WHSC. It then requests live stock data for
 * every entry of each group. The detail replies arrive separately and in any order, and each is
 * routed back by its group key to the matching fragment fit method. Every callback dereferences
 * hqFragment with !!, so the fragment must come through the two-argument constructor.
 */
package com.cyvoza.strongstock.quotations.presenter

import android.content.Context
import com.cyvoza.strongstock.base.BasePresenter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.quotations.Fragment.HqFragment
import com.cyvoza.strongstock.quotations.bean.Quote
import com.cyvoza.strongstock.utils.StockUtils
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class HqPresenter(context: Context) : BasePresenter(context) {

    /**
     * Holds the constructor's context for Http.getApi, while the quote request uses the base
     * class's mContext.
     */
    private var ctx: Context = context
    private var hqFragment: HqFragment? = null

    override fun initData() {
    }

    constructor(context: Context, hqFragment: HqFragment) : this(context) {
        this.hqFragment = hqFragment
    }

    /**
     * Only the HTTP quote path runs here; the detail requests are issued from its reply.
     */
    override fun doRequest() {
        doHqQuoteRequest()
    }

    private fun doHqQuoteRequest() {
        Http.getService(mContext)
                .quote("HQ", 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy (
                        onNext = {
                            if (it.isOk()) {
                                // Each lookup yields null when the payload lacks that key.
                                val dzspBeans = it.payload.list["DZSP"]
                                val commBeans = it.payload.list["MAIN"]
                                val qqBeans = it.payload.list["QQ"]
                                val rmbBeans = it.payload.list["RMB"]
                                val whsc = it.payload.list["WHSC"]

                                var readDzsp = ArrayList<Quote.Payload.PayloadBean>()
                                var readComm = ArrayList<Quote.Payload.PayloadBean>()
                                var readlQq = ArrayList<Quote.Payload.PayloadBean>()
                                var readRmb = ArrayList<Quote.Payload.PayloadBean>()
                                var readWhsc = ArrayList<Quote.Payload.PayloadBean>()

                                // A group is passed on only when it holds at least the number of
                                // rows shown: DZSP 2, MAIN 6, QQ 9, RMB 8, WHSC 7. A shorter group
                                // leaves its list empty rather than partly filled. For example, a
                                // DZSP list of one item yields an empty readDzsp.
                                if (dzspBeans != null && dzspBeans.size >= 2) {
                                    for (i in 0..1) {
                                        readDzsp.add(dzspBeans[i])
                                    }
                                }

                                if (commBeans != null && commBeans.size >= 6) {
                                    for (i in 0..5) {
                                        readComm.add(commBeans[i])
                                    }
                                }

                                if (qqBeans != null && qqBeans.size >= 9) {
                                    for (i in 0..8) {
                                        readlQq.add(qqBeans[i])
                                    }
                                }

                                if (rmbBeans != null && rmbBeans.size >= 8) {
                                    for (i in 0..7) {
                                        readRmb.add(rmbBeans[i])
                                    }
                                }

                                if (whsc != null && whsc.size >= 7) {
                                    for (i in 0..6) {
                                        readWhsc.add(whsc[i])
                                    }
                                }
                                // setBeans is called before any detail request is issued, so every
                                // fit callback follows it.
                                hqFragment!!.setBeans(readDzsp, readComm, readlQq, readRmb, readWhsc)

                                // Detail requests cover the whole group, not only the trimmed
                                // rows. A missing group throws at its !!, and the safe subscriber
                                // routes that to onError, so the later groups are not requested.
                                doDetailRequest(StockUtils.formatCode(dzspBeans!!), "DZSP")
                                doDetailRequest(StockUtils.formatCode(commBeans!!), "MAIN")
                                doDetailRequest(StockUtils.formatCode(qqBeans!!), "QQ")
                                doDetailRequest(StockUtils.formatCode(rmbBeans!!), "RMB")
                                doDetailRequest(StockUtils.formatCode(whsc!!), "WHSC")
                            }
                            hqFragment!!.refreshComplete()
                        },
                        onError = {
                            it.printStackTrace()
                            hqFragment!!.refreshComplete()
                        },
                        onCompleted = {
                            hqFragment!!.refreshComplete()
                        }
                )

    }

    /**
     * Fetches stkdata for one formatted code string and forwards a non-empty result tagged with
     * flag. A null reply, null data or an empty list is dropped. Errors are only printed, so the
     * fragment is not told of a failed group.
     */
    private fun doDetailRequest(formatCode: String, flag: String) {
        Http.getApi(ctx)
                .stkdata(formatCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if(it != null && it.data != null) {
                                val infos = it.data!!.repDataStkData
                                if (infos != null && infos.size > 0) {
                                    fitDetailData(infos, flag)
                                }
                            }

                        },
                        onError = {
                            it.printStackTrace()
                        },
                        onCompleted = {
                        }
                )
    }


    /**
     * Maps the group key back to its fragment method and ignores an unknown key. The keys must
     * match the strings passed in doHqQuoteRequest.
     */
    private fun fitDetailData(infos: List<StkData.Data.RepDataStkData>, flag: String) {
        when (flag) {
            "QQ" -> hqFragment!!.fitQqData(infos)
            "RMB" -> hqFragment!!.fitRmbData(infos)
            "DZSP" -> hqFragment!!.fitDzspData(infos)
            "MAIN" -> hqFragment!!.fitCommData(infos)
            "WHSC" -> hqFragment!!.fitWhscData(infos)
            else -> {
            }
        }

    }

    /**
     * Does nothing; the subscriptions made here are not stored, so none can be cancelled from this
     * presenter.
     */
    override fun cancelData() {
    }

}
