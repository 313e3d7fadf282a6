/*
 * Loads three home-screen data sets (banners, news flash items and strategies) and hands each
 * result to the fragment. doRequest starts all three requests, and their callbacks fill adapters
 * and a list that initData creates, so initData must run first. The banner and strategy requests
 * run on the io scheduler and deliver on the main thread. Only the flash request calls
 * refreshComplete.
 */
package com.cyvoza.strongstock.home.presenter

import android.content.Context
import android.util.Log

import com.cyvoza.strongstock.base.BasePresenter
import com.cyvoza.strongstock.bean.Payload
import com.cyvoza.strongstock.home.HomeFragment
import com.cyvoza.strongstock.home.adapter.AutoScrollAdapter
import com.cyvoza.strongstock.home.adapter.TacticsAdapter
import com.cyvoza.strongstock.home.bean.HomeBanner
import com.cyvoza.strongstock.home.strategy.bean.StrategyChoiceBean
import com.cyvoza.strongstock.net.Http

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class HomePresenter(context: Context,homeFragment: HomeFragment) : BasePresenter(context) {
    private var mScrollAdapter: AutoScrollAdapter? = null
    private var mTactocsAdapter: TacticsAdapter? = null
    private var bannerImages: List<HomeBanner>? =null
    private var homeFragment: HomeFragment?=homeFragment
    private var tacticsinfos: MutableList<StrategyChoiceBean>? = null
    override fun doRequest() {
        doBannerRequest()
        doHomeFlashRequest();
        doTacticsRequest()
    }
    //获取快讯
    private fun doHomeFlashRequest() {
        var newsFlashInfo = Http.getApi(mContext).getNewsFlashInfo(0, 10)
        // No scheduler is set here, so the callbacks run on whatever thread the observable from
        // getNewsFlashInfo uses.
        newsFlashInfo.subscribeBy(
                onNext = {
                    if (it.isSuccess) {
                        var flashInfos = it.payload
                        // With fewer than two items, for example one, the fragment keeps its old
                        // flash data, but refreshComplete still runs below.
                        if (flashInfos != null && flashInfos.size >= 2) {
                            homeFragment!!.setHomeFlashData(flashInfos)
                        }
                    }
                    homeFragment!!.refreshComplete()
                },
                onError = {
                    it.printStackTrace()
                    homeFragment!!.refreshComplete()
                },
                onCompleted = {}
        )
    }

    /**
     * Creates the adapters and list that the request callbacks dereference; doRequest before this
     * makes the banner callback's non-null assertions throw.
     */
    override fun initData() {
        mScrollAdapter = AutoScrollAdapter(mContext,null)
        mTactocsAdapter = TacticsAdapter(mContext)
        tacticsinfos = mutableListOf()
    }
    private fun doTacticsRequest() {
        Http.getNewService(mContext).getStrategies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null&&it.payload!=null) {
                        // Only the first payload element's content is shown; a null or empty
                        // content leaves the previous list and adapter untouched.
                        if(!it.payload.isEmpty()
                                && it.payload[0].content!=null && it.payload[0].content.size != 0 ){
                            // Clearing before addAll replaces the old entries, so a second
                            // doRequest does not duplicate them.
                            tacticsinfos?.clear()
                            tacticsinfos?.addAll(it.payload[0].content)
                            mTactocsAdapter?.setDatas(tacticsinfos)
                            homeFragment?.setTacticsAdapter(mTactocsAdapter!!)
                        }

                    }
                }, {
                    it.printStackTrace()
                })
    }

    private fun doBannerRequest() {
        // subscribeOn still moves the request to io even though it follows observeOn.
        var observable : Observable<Payload<List<HomeBanner>>> = Http.getNewService(mContext).getHomeBanner()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                observable.subscribeBy(
                        onNext = {
                            bannerImages = it.payload
                            if (bannerImages != null&&bannerImages!!.size > 0){
                                //滚动ViewPager
                                mScrollAdapter!!.replaceData(bannerImages)
                                homeFragment!!.setScrollViewPagerAdapter(mScrollAdapter!!)
                            }else{
                                Log.e("1","轮播图获取失败")
                                homeFragment?.showDefultBannner(HomeFragment.BANNER_COUNT)
                            }
                        },
                        onError = {
                            Log.e("1","轮播图获取失败")
                            it.printStackTrace()
                            homeFragment?.showDefultBannner(HomeFragment.BANNER_COUNT)

                        }
                )

    }
    /**
     * Gives the last banner payload received; this is null before any response or when the payload
     * was null.
     */
    fun getBannerImages(): List<HomeBanner>? {
        return bannerImages
    }
}
