/*
 * Builds the Retrofit services the app uses to reach several backends, keeps them in one shared
 * instance, and wraps many of their calls. The constructor reads Consts.env once to pick each
 * backend's base URL. It builds Retrofit instances with Gson conversion and RxJava adapters, each
 * bound to a client carrying either LoggingInterceptor or DzhInterceptor. Wrapper methods fill in
 * fixed query values and read the current token from Store for dzhHttp calls; most return
 * Observables already set to run on the io scheduler and deliver on the main thread. A few methods
 * subscribe themselves and report through small callback interfaces. Callers reach everything
 * through the companion's getApi or its per-service accessors, all of which create the instance on
 * first use.
 */
package com.cyvoza.strongstock.net

import android.content.Context

import com.google.gson.JsonObject
import com.cyvoza.strongstock.App
import com.cyvoza.strongstock.bean.FastCollectBean
import com.cyvoza.strongstock.bean.Payload
import com.cyvoza.strongstock.home.bean.NewsFlashInfo
import com.cyvoza.strongstock.net.bean.Result
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.optional.bean.OptionalNews
import com.cyvoza.strongstock.quotations.bean.Quote
import com.cyvoza.strongstock.stockdetail.bean.F10Brief
import com.cyvoza.strongstock.stockdetail.bean.F10Cash
import com.cyvoza.strongstock.stockdetail.bean.F10Controller
import com.cyvoza.strongstock.stockdetail.bean.F10Debt
import com.cyvoza.strongstock.stockdetail.bean.F10Dividend
import com.cyvoza.strongstock.stockdetail.bean.F10Equity
import com.cyvoza.strongstock.stockdetail.bean.F10Form
import com.cyvoza.strongstock.stockdetail.bean.F10HolderNum
import com.cyvoza.strongstock.stockdetail.bean.F10Manager
import com.cyvoza.strongstock.stockdetail.bean.F10Profit
import com.cyvoza.strongstock.stockdetail.bean.F10Target
import com.cyvoza.strongstock.stockdetail.bean.F10TopTen
import com.cyvoza.strongstock.stockdetail.bean.Indicator
import com.cyvoza.strongstock.stockdetail.bean.KbSpirit
import com.cyvoza.strongstock.stockdetail.bean.PlateStkData
import com.cyvoza.strongstock.stockdetail.bean.StkDataDetail
import com.cyvoza.strongstock.stockdetail.bean.StkDataSell
import com.cyvoza.strongstock.utils.Store

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The constructor is private, so the only way to get an instance is the companion's getApi. The
 * context passed on that first call is kept for the instance's whole life and used for every token
 * and user lookup.
 */
class Http private constructor(private val context: Context) {

    /**
     * apiService, dzhService and analystService share the HttpUtils interface but point at
     * different base URLs, so the same method name reaches a different server depending on which
     * field or companion accessor is used.
     */
    private val apiService: HttpUtils
    private val dzhService: HttpUtils
    private val analystService: HttpUtils
    /**
     * dzhHttp is created from the same Retrofit instance as dzhService, so it shares DZH_HOST and
     * the DzhInterceptor client.
     */
    private val dzhHttp: DzhHttpUtils
    private val effectService: EffectHttpUtils
    private val newService: HnHttpUtils
    private val testService:TextHttpUtils

    /**
     * Chooses the base URL for newService, which serves news flashes, collections and user info.
     * Only DEVLOPER gets HN_DEBUG_HOST; PRE_ONLINE, ONLINE and any other value all fall back to
     * HN_RELEASE_HOST.
     */
    private fun NewHost():String{
        val env=Consts.env
        return when(env){
            Consts.DEVLOPER -> Consts.HN_DEBUG_HOST
            Consts.PRE_ONLINE -> Consts.HN_RELEASE_HOST
            Consts.ONLINE -> Consts.HN_RELEASE_HOST
            else -> Consts.HN_RELEASE_HOST
        }
    }

    /**
     * Builds a fresh client on each call, so the two services that use it do not share a
     * connection pool. DzhInterceptor is built with the stored context, and both timeouts are 100
     * seconds.
     */
    private fun getDzhClient(): OkHttpClient {
        val client = OkHttpClient.Builder().addInterceptor(DzhInterceptor.newInstance(context)).readTimeout(100, TimeUnit.SECONDS).connectTimeout(100, TimeUnit.SECONDS)
        return client.build()
    }


    /**
     * Same as getDzhClient but with LoggingInterceptor. It is called once per Retrofit instance
     * that uses it, giving four separate clients.
     */
    private fun getClient(): OkHttpClient {
        val client = OkHttpClient.Builder().addInterceptor(LoggingInterceptor.newInstance(context)).readTimeout(100, TimeUnit.SECONDS).connectTimeout(100, TimeUnit.SECONDS)
        return client.build()
    }

    /**
     * Unlike the other host pickers, this one has three distinct targets, one for each named
     * environment. An unrecognised env value is treated as ONLINE.
     */
    fun HOST(): String {
        val isDebug = Consts.env
        return when (isDebug) {
            Consts.DEVLOPER -> Consts.DEBUG_HOST
            Consts.PRE_ONLINE -> Consts.PRE_HOST
            Consts.ONLINE -> Consts.RELEASE_HOST
            else -> Consts.RELEASE_HOST
        }
    }

    /**
     * Only DEVLOPER uses the debug analyst host; the pre-online stage already talks to the release
     * host.
     */
    fun analystHost(): String {
        val isSBS = Consts.env
        return when (isSBS) {
            Consts.DEVLOPER -> Consts.DEBUG_ANALYST
            Consts.PRE_ONLINE -> Consts.RELEASE_ANALYST
            Consts.ONLINE -> Consts.RELEASE_ANALYST
            else -> Consts.RELEASE_ANALYST
        }
    }

    /**
     * Here PRE_ONLINE is grouped with DEVLOPER on DEBUG_EFFECT, so pre-online builds still hit the
     * debug effect server. Only ONLINE and unknown values reach RELEASE_EFFECT.
     */
    fun EffectHost(): String {
        val isSBS = Consts.env
        return when (isSBS) {
            Consts.DEVLOPER -> Consts.DEBUG_EFFECT
            Consts.PRE_ONLINE -> Consts.DEBUG_EFFECT
            Consts.ONLINE -> Consts.RELEASE_EFFECT
            else -> Consts.RELEASE_EFFECT
        }
    }


    /**
     * Runs once per process because the instance is cached. Consts.env is read here only, so
     * changing it after the first getApi call has no effect on any base URL until the process
     * restarts.
     */
    init {
        val retrofit = Retrofit.Builder()
                .baseUrl(HOST())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build()
        apiService = retrofit.create(HttpUtils::class.java!!)

        // This single Retrofit instance backs two services (dzhService and dzhHttp), so a change
        // to its client or base URL affects both.
        val retrofit1 = Retrofit.Builder()
                .baseUrl(Consts.DZH_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getDzhClient())
                .build()
        dzhService = retrofit1.create(HttpUtils::class.java)

        val retrofit3 = Retrofit.Builder()
                .baseUrl(analystHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build()
        analystService = retrofit3.create(HttpUtils::class.java)

        dzhHttp = retrofit1.create(DzhHttpUtils::class.java)

        val retrofit2 = Retrofit.Builder()
                .baseUrl(EffectHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build()
        effectService = retrofit2.create(EffectHttpUtils::class.java)

        // newService is the only service given a callback executor. Its RxJava calls below still
        // rely on their own observeOn for main-thread delivery.
        val retrofit4 = Retrofit.Builder()
                .baseUrl(NewHost())
                .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }   // Call callbacks on the main thread, as Retrofit gives them on a phone
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build()
        newService = retrofit4.create(HnHttpUtils::class.java)

        // Uses the fixed TEXT_HOST rather than an env-dependent host, and reuses the
        // DzhInterceptor client setup.
        val retrofit5 = Retrofit.Builder()
                .baseUrl(Consts.TEXT_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getDzhClient())
                .build()
        testService = retrofit5.create(TextHttpUtils::class.java)
    }

    /**
     * The field list is passed as one comma-separated argument. The token is read from Store when
     * this method runs, not when the Observable is subscribed, so a later resubscription reuses
     * that token. No schedulers are set, so the caller must choose where it runs.
     */
    fun stkdata(obj: String): Observable<StkData> {
        val field = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu,DaDanDangRiLiuRuE"
        return dzhHttp.stkdata(Store.store.getDzhToken(context), obj, field)
    }

    /**
     * Same pattern as stkdata with a longer field list. This one also returns an unscheduled
     * Observable.
     */
    fun stockDetail(obj: String): Observable<StkDataDetail> {
        val field = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ZhangDie,FenZhongZhangFu5,ShiFouTingPai,ZuiGaoJia,ZuiDiJia,ChengJiaoLiang,ChengJiaoE,KaiPanJia,ZuoShou,ZhangTing,DieTing,LiangBi,JunJia,HuanShou,ZhenFu,WeiBi,WaiPan,NeiPan,LiuTongAGu,LiuTongShiZhi,ZongShiZhi,ShiYingLv,ShiJingLv,ZongGuBen"
        return dzhHttp.stkDataDetail(Store.store.getDzhToken(context), obj, field)
    }


    /**
     * Passes the fixed values 1, 100 and 5 after the input. The caller is responsible for
     * scheduling.
     */
    fun stkPlate(input: String): Observable<PlateStkData> {
        return dzhHttp.stkPlate(Store.store.getDzhToken(context), input, 1, 100, 5)
    }

    /**
     * Calls the same endpoint as stkPlate but with 2000 and 0 as the last two values. Unlike
     * stkPlate, it already subscribes on io and observes on the main thread.
     */
    fun negSearch(input: String): Observable<PlateStkData> {
        val observable = dzhHttp.stkPlate(Store.store.getDzhToken(context), input, 1, 2000, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }
    /**
     * Passes the fixed values 100 and 0 after the input and returns an unscheduled Observable.
     */
    fun getSearchInfos(input: String): Observable<KbSpirit>{
        return dzhHttp.getSearchData(Store.store.getDzhToken(context),input,100,0);
    }

    /**
     * The only wrapper here that goes through apiService, so its base URL comes from HOST() rather
     * than DZH_HOST. The second argument is always 0.
     */
    fun getQuote(market: String): Observable<Quote> {
        val observable = apiService.quote(market, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * The type chosen by the caller is placed between the fixed values 1 and 100. No scheduling is
     * applied.
     */
    fun getNews(obj: String, type: Int): Observable<OptionalNews> {
        return dzhHttp.stkNews(Store.store.getDzhToken(context), obj, 1, type, 100)
    }

    /**
     * Requests fewer fields than stkdata and adds a sort on ZhangFu with the descending flag fixed
     * to true. It passes 0 and 1 as the last two values.
     */
    fun stkdataUK(obj: String): Observable<StkData> {
        val field = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu"
        val observable = dzhHttp.stkdataUK(Store.store.getDzhToken(context), obj, field, "ZhangFu", true, 0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 选择主题和概念板块
     * @param type 主题:[行业、概念]
     * @param name 具体哪个板块
     */
    fun stkZijinData(type: String, name: String, desc: Boolean): Observable<StkData> {
        // The caller's type and name become the last two path segments. For example, type "T" and
        // name "N" give "block=股票/大智慧自定义/指数板块/T/N". A name containing "/" therefore adds further
        // segments.
        val gql = "block=股票/大智慧自定义/指数板块/$type/" + name
        val orderby = "DaDanDangRiLiuRuE"
        val field = "ChengJiaoE,ZhongWenJianCheng,ZhangFu,DaDanDangRiLiuRuE,ZuiXinJia"
        // Sorting is on DaDanDangRiLiuRuE, and the caller's desc flag picks the direction. The
        // values 0 and 40, and 1 and 2 after the field list, are fixed here.
        val observable = dzhHttp.stkZijinData(Store.store.getDzhToken(context),
                gql, orderby, desc, 0, 40, field, 1, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 主题资金流向
     */
    fun getThemeZijin(name: String, cfdays: Int, sub: Int): Observable<JsonObject> {
        // Unlike stkZijinData, the path has no type segment, so name must already hold whatever
        // sub-path the caller wants under the block root. cfdays and sub pass through unchanged.
        val gql = "block=股票/大智慧自定义/指数板块/$name"
        val field = "ZiJinLiuXiang"
        val observable = dzhHttp.getThemeZijin(Store.store.getDzhToken(context), gql, cfdays, field, sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 主题股票列表
     */
    fun getThemeStock(name: String, count: Int): Observable<StkData> {
        // Builds the same block path as getThemeZijin from name alone.
        val gql = "block=股票/大智慧自定义/指数板块/$name"
        val field = "ZhongWenJianCheng,ZhangFu,ZhangDie,ZuiXinJia,ShiFouTingPai"
        val orderby = "ZhangFu"
        val desc = true
        val sub = 1
        // The sort is fixed to ZhangFu descending with sub set to 1. The caller's count passes
        // through, followed by the fixed value 2.
        val observable = dzhHttp.getThemeStock(Store.store.getDzhToken(context), gql, field, orderby, desc, count, sub, 2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    //盘口
    fun getMinSell(obj: String, sub: Int): Observable<StkDataSell> {
        // Lists five price fields and five volume fields for each of the WeiTuoMaiRu and
        // WeiTuoMaiChu prefixes, plus ZuoShou, all sent as one argument. Adding a level means
        // extending both groups.
        val field = "ZuoShou,WeiTuoMaiRuJia1,WeiTuoMaiRuJia2,WeiTuoMaiRuJia3,WeiTuoMaiRuJia4,WeiTuoMaiRuJia5,WeiTuoMaiRuLiang1,WeiTuoMaiRuLiang2,WeiTuoMaiRuLiang3,WeiTuoMaiRuLiang4,WeiTuoMaiRuLiang5,WeiTuoMaiChuJia1,WeiTuoMaiChuJia2,WeiTuoMaiChuJia3,WeiTuoMaiChuJia4,WeiTuoMaiChuJia5,WeiTuoMaiChuLiang1,WeiTuoMaiChuLiang2,WeiTuoMaiChuLiang3,WeiTuoMaiChuLiang4,WeiTuoMaiChuLiang5"
        val observable = dzhHttp.getMinSell(Store.store.getDzhToken(context), obj, field, sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    //逐笔
    fun getMinTick(obj: String, sub: Int): Observable<JsonObject> {
        // The fixed value -16 is passed between obj and the caller's sub. It is not derived from
        // any input.
        val observable = dzhHttp.getMinTick(Store.store.getDzhToken(context), obj, -16, sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    //K线
    fun getKlineData(obj: String, period: String, start: Int, count: Int, split: Int, sub: Int): Observable<JsonObject> {
        // A thin pass-through: every argument after the token comes from the caller unchanged, and
        // only scheduling is added.
        val observable = dzhHttp.getKlineData(Store.store.getDzhToken(context), obj, period, start, count, split, sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    //五日
    fun getFiveDayData(obj: String, period: String, begin_time: String): Observable<JsonObject> {
        // begin_time is forwarded as a string with no parsing or checking here.
        val observable = dzhHttp.getFiveDayData(Store.store.getDzhToken(context), obj, period, begin_time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    //MA
    fun getStockMaData(obj: String, start: Int, count: Int, period: String, parameter: String, split: Int, sub: Int): Observable<Indicator> {
        // Fixes the indicator name to "MA" and the output to "json"; everything else comes from
        // the caller. parameter is sent exactly as given.
        val observable = dzhHttp.getStockMaData(Store.store.getDzhToken(context), obj, "MA", start, count, period, parameter, split, "json", sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    //实时快讯
    fun getNewsFlashInfo(page: Int, pager: Int): Observable<Payload<List<NewsFlashInfo>>> {
        // By default, both type and userId are the literal "all", so anonymous users get the
        // unfiltered feed.
        var type = "all"
        var userId = "all"
        // When a login is recorded, both values switch together to "byUser" and the stored userId.
        // This relies on getUserInfo returning a non-null value whenever checkLogin is true, since
        // !! throws otherwise.
        if (Store.store.checkLogin(context)) {
            type = "byUser"
            userId = Store.store.getUserInfo(context)!!.userId
        }
        val observable = newService.getNewsFlashInfo(type, userId, page, pager)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * Needs a stored user: the userId is read with !! before any request is made. The constants
     * "kx" and 1 are fixed here.
     */
    fun upLoadAudio(voice: String, infoId: String): Observable<Result> {
        val userId = Store.store.getUserInfo(context)!!.userId
        val observable = newService.upLoadAudio(userId, voice, infoId, "kx", 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }
    /**
     * 快讯收藏接口
     */
    fun collectFlash(userId: String, flashId: String, collectFlashListener: CollectFlashListener) {
        // Subscribes immediately and returns nothing. The listener gets exactly one call on the
        // main thread: success if the response reports isSuccess, fail if it does not or if the
        // request errors.
        newService.getNewsCollect(userId, flashId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.isSuccess) {
                        collectFlashListener.success()
                    } else {
                        collectFlashListener.fail()
                    }
                }, { throwable ->
                    collectFlashListener.fail()
                })

    }

    /**
     * Receives the outcome of collectFlash. Neither method carries data, so callers cannot tell a
     * server refusal from a network error.
     */
    interface CollectFlashListener {
        fun success()
        fun fail()
    }

    /**
     * 快讯取消收藏接口
     */
    fun unCollect(collectId: String, unCollectFlashListener: UnCollectFlashListener) {
        // Works like collectFlash, but a null result is also routed to fail, so every path ends in
        // exactly one listener call.
        newService.getNewsCollectCancel(collectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result != null) {
                        if (result.isSuccess) {
                            unCollectFlashListener.success()
                        } else {
                            unCollectFlashListener.fail()
                        }
                    } else {
                        unCollectFlashListener.fail()
                    }
                }, { t ->
                    unCollectFlashListener.fail()
                })
    }

    /**
     * Receives the outcome of unCollect, with the same success and fail split as
     * CollectFlashListener.
     */
    interface UnCollectFlashListener {
        fun success()
        fun fail()
    }

    /**
     * 获取用户信息
     */
    fun getUserInfoFromId(userId: String,callback: CallBack) {
        // Reaches newService through the companion with App.instance rather than through this
        // instance's field. getApi returns the existing instance if one exists, so this normally
        // resolves to the same service.
        getNewService(App.instance).getUserInfoFromId(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ payload ->
                    if (payload != null) {
                        // A callback is made only when code is 0 and the payload list is
                        // non-empty. A null response, a non-zero code, an empty list or a request
                        // error calls neither success nor fail; errors are only printed.
                        if (payload.code == 0) {
                            if (payload.payload != null && payload.payload!!.isNotEmpty()) {
                                val userInfo = payload.payload!![0]
                                 // Only the first user in the list is checked. Level exactly 1
                                 // counts as success, and any other level, such as 0 or 2, goes to
                                 // fail.
                                 if(userInfo.level==1){
                                     //会员
                                     callback.success()
                                 }else{
                                     //非会员
                                     callback.fail()
                                 }
                            }
                        }
                    }
                }, { throwable -> throwable.printStackTrace() })
    }

    /**
     * Used only by getUserInfoFromId. As noted there, some responses produce no call on it at all.
     */
    interface CallBack{
        fun success()
        fun fail()
    }

    /**
     * 获取收藏过快讯的Ids
     */

    fun getCollectFlashIds(userId: String,collectFlashIdListener: CollectFlashIdListener) {
        // Requests with the fixed values 1, 0 and 1000 after the userId.
        newService.getCollectFlashIds(userId, 1, 0, 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ payload ->
                    if (payload != null
                            && payload.code == 0
                            && payload.payload != null
                            && !payload.payload!!.isEmpty()) {

                        // The list is handed over as the payload's own object, so the listener
                        // sees the list the response holds.
                        collectFlashIdListener.success(payload.payload!!)
                    } else {
                        collectFlashIdListener.fail()
                    }
                }, { throwable -> collectFlashIdListener.fail() })
    }

    /**
     * Receives the collected-flash list from getCollectFlashIds. It is only called with a
     * non-empty list.
     */
    interface CollectFlashIdListener {
        fun success(data: List<FastCollectBean>)
        fun fail()
    }
    /**
     * MACD
     */
    fun getMacdData(obj: String, start: Int, count: Int, period: String, split: Int, sub: Int): Observable<JsonObject> {
        // The type "ind" and the name "MACD" are fixed. getArrowData is the general form that
        // takes the name from the caller.
        val type = "ind"
        val name = "MACD"
        val observable = dzhHttp.getMacdData(Store.store.getDzhToken(context), obj, start, count, type, name, period, split, sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 分时数据
     */
    fun getMinData(obj: String, sub: Int): Observable<JsonObject> {
        // Only the token, obj and sub are sent; there is no field list.
        val observable = dzhHttp.getMinData(Store.store.getDzhToken(context), obj, sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 各种指标
     */
    fun getArrowData(obj: String, start: Int, count: Int, period: String, name: String, split: Int, sub: Int): Observable<JsonObject> {
        // Shares the fixed "ind" type with getMacdData and also fixes the output to "json". The
        // indicator name comes from the caller, so this one wrapper covers several indicators.
        val type = "ind"
        val output = "json"
        val observable = dzhHttp.getArrowData(Store.store.getDzhToken(context), obj, start, count, type, period, name, split, output, sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 大单流入
     */
    fun getArrowZijin(obj: String, sub: Int, start: Int, count: Int): Observable<JsonObject> {
        // Note the argument order: the field list comes before obj here, unlike most of the other
        // dzhHttp wrappers.
        val field = "ShiJian,DaDanLiuRuJinE,DaDanLiuChuJinE"
        val observable = dzhHttp.getArrowZijin(Store.store.getDzhToken(context), field, obj, start, count, sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 资金流向
     */
    fun getZijinDay(obj: String, start: Int, count: Int, sub: Int): Observable<JsonObject> {
        // The field list is passed after start and count. Adding a column only means appending a
        // name to this string, provided the response bean handles it.
        val field = "ShiJian,WeiTuoMaiRu,WeiTuoMaiChu,MaiRuZhongDanBiLi,MaiRuDaDanBiLi,MaiRuTeDaDanBiLi,MaiChuZhongDanBiLi,MaiChuDaDanBiLi,MaiChuTeDaDanBiLi,DuanXianMaiRu,DuanXianMaiChu,DuanXianChiHuo,DuanXianTuHuo,DaDanLiuRuJinE,DaDanLiuChuJinE"
        val observable = dzhHttp.getZijinDay(Store.store.getDzhToken(context), obj, start, count, field, sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }


    /**
     * 公司概况
     */
    fun getGsgkData(obj: String): Observable<F10Brief> {
        // The F10 wrappers from here on each send obj plus, for most, a fixed field list, and then
        // apply the same io and main-thread scheduling.
        val field = "Gsmc,Dsz,Dm,Dmdzyx,Zcdz,Ssrq,Sshy,Zyfw,Dh,Gswz"
        val observable = dzhHttp.getGsgkData(Store.store.getDzhToken(context), obj, field)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 主营构成
     */
    fun getZygcData(obj: String): Observable<F10Form> {
        val field = "Hy,Zysr,Zysrzb"
        val observable = dzhHttp.getZygcData(Store.store.getDzhToken(context), obj, field)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 分红扩股
     */
    fun getFhkgData(obj: String): Observable<F10Dividend> {
        val field = "Date,Mgsg,Mgzz,Mgfh,Mgp,Gqdjr,Cqcxr"
        // The trailing -4 is a fixed argument shared with getrGdhsData and getFinance1 to
        // getFinance4.
        val observable = dzhHttp.getFhkgData(Store.store.getDzhToken(context), obj, field, -4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 管理层
     */
    fun getGlcData(obj: String): Observable<F10Manager> {
        // Sends only the token and obj, with no field list or trailing value.
        val observable = dzhHttp.getGlcData(Store.store.getDzhToken(context), obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 股本结构
     */
    fun getGbjgData(obj: String): Observable<F10Equity> {
        val field = "zgb,ltgf"
        // Uses -1 as its trailing value, as getSdgdData does, rather than the -4 used by the
        // dividend and finance calls.
        val observable = dzhHttp.getGbjgData(Store.store.getDzhToken(context), obj, field, -1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 实际控制人
     */
    fun getSjkzrData(obj: String): Observable<F10Controller> {
        // Like getGlcData, this sends only the token and obj.
        val observable = dzhHttp.getSjkzrData(Store.store.getDzhToken(context), obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 十大股东
     */
    fun getSdgdData(obj: String): Observable<F10TopTen> {
        val field = "Gdrs,Xh,Gdmc,Cgs,Zzgs,Zjqk,Gbxz,Gsdm"
        // Sends a field list and the fixed trailing -1.
        val observable = dzhHttp.getSdgdData(Store.store.getDzhToken(context), obj, field, -1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 股东户数
     */
    fun getrGdhsData(obj: String): Observable<F10HolderNum> {
        // Sends no field list, only the fixed -4 after obj.
        val observable = dzhHttp.getrGdhsData(Store.store.getDzhToken(context), obj, -4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 主要财务指标
     */
    fun getFinance1(obj: String): Observable<F10Target> {
        val field = "date,jbmgsy,mgjzc,mgwfplr,mggjj,mgjyxjll,jqjzcsyl"
        // getFinance1, getFinance3 and getFinance4 each send a field list starting with "date"
        // plus -4. getFinance2 sends only the -4.
        val observable = dzhHttp.getFinance1(Store.store.getDzhToken(context), obj, field, -4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 利润报表
     */
    fun getFinance2(obj: String): Observable<F10Profit> {
        val observable = dzhHttp.getFinance2(Store.store.getDzhToken(context), obj, -4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 资产负债
     */
    fun getFinance3(obj: String): Observable<F10Debt> {
        val field = "date,zzc,zfz,gdqy,zbgjj"
        val observable = dzhHttp.getFinance3(Store.store.getDzhToken(context), obj, field, -4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 现金流量
     */
    fun getFinance4(obj: String): Observable<F10Cash> {
        val field = "date,jyxjje,tzxjje,czxjje,xjjzje"
        val observable = dzhHttp.getFinance4(Store.store.getDzhToken(context), obj, field, -4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * Holds the single shared instance and the static entry points. Every accessor funnels through
     * getApi, so whichever accessor runs first decides the context the instance keeps.
     */
    companion object {
        private var sApi: Http? = null
        var TAG: String = Http::class.java.simpleName

        @Synchronized
        fun getApi(ctx: Context?): Http {
            // A null context is rejected with NullPointerException before the cache is checked,
            // even when an instance already exists.
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            // Creation happens only on the first call; later calls return the cached object and
            // ignore their own context.
            if (sApi == null) {
                sApi = Http(ctx)
            }
            return sApi as Http
        }

        /**
         * Each accessor repeats the null check and then returns one field of the shared instance,
         * creating that instance if needed. This one returns the HOST()-based service.
         */
        fun getService(ctx: Context?): HttpUtils {
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            return Http.getApi(ctx).apiService
        }
        fun getNewService(ctx: Context?): HnHttpUtils {
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            return Http.getApi(ctx).newService
        }
        /**
         * Returns the HttpUtils service bound to DZH_HOST, which shares its client with dzhHttp.
         */
        fun getDzhService(ctx: Context?): HttpUtils {
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            return Http.getApi(ctx).dzhService
        }

        fun getAnalystService(ctx: Context?): HttpUtils {
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            return Http.getApi(ctx).analystService
        }

        fun getEffectService(ctx: Context?): EffectHttpUtils {
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            return Http.getApi(ctx).effectService
        }

        fun getDzhHttp(ctx: Context?): DzhHttpUtils {
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            return Http.getApi(ctx).dzhHttp
        }
        /**
         * Returns the TEXT_HOST service held in the testService field.
         */
        fun getTextHttp(ctx: Context?): TextHttpUtils {
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            return Http.getApi(ctx).testService
        }

    }

}
