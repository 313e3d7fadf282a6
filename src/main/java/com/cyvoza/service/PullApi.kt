/*
 * Wraps a Retrofit service for a stock data host, with every call returning an RxJava Observable.
 * The private constructor builds an OkHttp client whose interceptor adds the stored token as a
 * REQ-TOKEN header, and a Retrofit instance that uses Gson conversion. getToken fetches a token
 * and saves it through Store. After that, each request reads the token back through tokenFile,
 * both for that header and for the token query parameter. l2stat, blockstat and kline turn the raw
 * map responses back into JSON for bean classes to parse, while themeStocks and stkdata return
 * StkData directly.
 */
package com.cyvoza.service

import android.app.Application
import android.content.Context
import android.text.TextUtils

import com.cyvoza.comm.util.Trace
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.BlockStatBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.DzhStkDataResp
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2StatBean
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockToken
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.utils.JsonBinder
import com.cyvoza.strongstock.utils.Store

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PullApi {
    private lateinit var mCtx: Context

    /**
     * Private so that instances come only from getInstance. mCtx is set first because the
     * interceptor and every wrapper read tokenFile through it. apiService is assigned here, which
     * lets its declaration below stay a val without an initializer.
     */
    private constructor(ctx: Context) {
        mCtx = ctx
        val client = OkHttpClient.Builder()
                .addInterceptor(LoggingInterceptor())
                .build()
        val retrofit = Retrofit.Builder()
                .baseUrl(Consts.STK_DATA_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
        apiService = retrofit.create(Service::class.java)
    }

    /**
     * Paths starting with "/" resolve against the host root of Consts.STK_DATA_HOST.
     * "token/access" is appended to the base URL's own path instead.
     */
    interface Service {

        @GET("token/access")
        fun getToken(@Query("appid") appid: String, @Query("secret_key") secret_key: String): Observable<StockToken>

        /**
         * encoded = true makes Retrofit send the gql value without percent-encoding it. The Kotlin
         * parameter gpl maps to the query name "gql".
         */
        @GET("/stkdata")
        fun themeStocks(@Query("token") token: String, @Query(value = "gql", encoded = true) gpl: String, @Query("orderby") orderBy: String, @Query("desc") desc: Boolean, @Query("start") start: Int, @Query("count") count: Int, @Query("field") field: String): Observable<StkData>

        @GET("/stkdata")
        fun stkdata(@Query("token") token: String, @Query("obj") obj: String, @Query("field") field: String): Observable<StkData>

        @GET("/stkdata")
        fun stkdata_map(@Query("token") token: String, @Query("obj") obj: String, @Query("field") field: String): Observable<DzhStkDataResp>

        /**
         * kline, l2stat and blockstat come back as untyped maps, which the wrapper methods below
         * reshape into beans.
         */
        @GET("/quote/kline")
        fun kline(@Query("token") token: String, @Query("obj") obj: String, @Query("period") period: String, @Query("start") start: Int, @Query("count") count: Int): Observable<Map<Any, Any>>

        @GET("/quote/l2stat")
        fun l2stat(@Query("token") token: String, @Query("obj") obj: String, @Query("field") field: String, @Query("start") start: Int, @Query("count") count: Int): Observable<Map<Any, Any>>

        @GET("/blockstat")
        fun blockstat(@Query("token") token: String, @Query(value = "gql", encoded = true) gpl: String, @Query("field") field: String, @Query("cfdays") cfdays: Int): Observable<Map<Any, Any>>
    }

    private val apiService: Service

    private inner class LoggingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            // The header is added only once a non-empty token is stored, so requests made before
            // the first successful getToken go out unchanged.
            if (!TextUtils.isEmpty(tokenFile)) {
                request = chain.request().newBuilder()
                        .addHeader("REQ-TOKEN", tokenFile)
                        .build()
            }
            // Only the status code is logged, not the request or the body.
            val response = chain.proceed(request)
            if (response != null) {
                Trace.d(TAG, "code = " + response.code())
            }
            return response
        }
    }


    /**
     * Nothing is cached: each read goes to Store, so a token saved by setTokenFile is used by the
     * very next request.
     */
    val tokenFile: String
        get() = Store.store.getDzhToken(mCtx)

    fun setTokenFile(token: String): Boolean {
        return Store.store.setDzhToken(mCtx, token)
    }

    /**
     * 大单资金流入流出统计
     *
     * @param obj   如 sz300033
     * @param start 开始下标
     * @param count 获取的条数
     */
    fun l2stat(@Query("obj") obj: String, @Query("start") start: Int, @Query("count") count: Int): Observable<L2StatBean> {
        // These three columns are the only ones requested, so L2StatBean sees only time, inflow
        // and outflow values.
        val field = "ShiJian,DaDanLiuRuJinE,DaDanLiuChuJinE"
        return apiService.l2stat(tokenFile, obj, field, start, count)
                .map { map ->
                    val json = JsonBinder.toJsonString(map)
                    val bean = L2StatBean(0)
                    bean.parseL2Stat(json)
                    bean
                }

    }

    /**
     * 获取板块资金流向
     * name 板块名称（位于 股票/大智慧自定义/指数板块/ 下）
     */
    fun blockstat(name: String, @Query("cfdays") cfdays: Int): Observable<BlockStatBean> {
        // The name is appended to a fixed block path: a name N gives "block=股票/大智慧自定义/指数板块/N".
        val gpl = "block=股票/大智慧自定义/指数板块/$name"
        val field = "ZiJinLiuXiang"
        return apiService.blockstat(tokenFile, gpl, field, cfdays)
                .map { map ->
                    val json = JsonBinder.toJsonString(map)
                    val bean = BlockStatBean()
                    bean.parseBlockStat(json)
                    bean
                }
    }

    /**
     * K线数据
     *
     * @param obj    股票 sz300033
     * @param period 周期
     * @param start  开始下标
     * @param count  获取的条数
     * @param split  复权方式，当前未传给接口
     */
    fun kline(@Query("obj") obj: String, @Query("period") period: String, @Query("start") start: Int, @Query("count") count: Int, @Query("split") split: Int): Observable<KLineBean> {
        // Uses the same map-to-JSON-to-bean path as l2stat, here through KLineBean.parseKLine.
        return apiService.kline(tokenFile, obj, period, start, count)
                .map { map ->
                    val json = JsonBinder.toJsonString(map)
                    val bean = KLineBean()
                    bean.parseKLine(json)
                    bean
                }
    }

    /**
     * 获取板块列表
     *
     * @param name  板块
     * @param count 条数
     * @return 返回字段：ZhongWenJianCheng(中文简称)/ZhangFu(涨幅)/ZhangDie(涨跌)/ZuiXinJia(最新价)/ShiFouTingPai(是否停牌)
     */
    fun themeStocks(name: String, orderBy: String, desc: Boolean, count: Int): Observable<StkData> {
        val gpl = "block=股票/大智慧自定义/指数板块/$name"
        val field = "ZhongWenJianCheng,ZhangFu,ZhangDie,ZuiXinJia,ShiFouTingPai"
        // start is fixed at 0, so this always returns the first count entries in orderBy order,
        // with desc choosing the direction.
        return apiService.themeStocks(tokenFile, gpl, orderBy, desc, 0, count, field)
    }

    fun stkdata(@Query("obj") obj: String): Observable<StkData> {
        val field = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu"
        return apiService.stkdata(tokenFile, obj, field)
    }

    /**
     * This is the only method that sets schedulers. The request runs on an IO thread, and the map,
     * including the Store write, runs on the main thread.
     */
    fun getToken(): Observable<StockToken> {
        return apiService.getToken(Consts.STK_DATA_APP_ID, Consts.STK_DATA_SECRET_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // A token is stored only when Err is 0. If the token is null there, token!!
                    // throws, which turns into onError and is logged by doOnError.
                    if (it.Err == 0) {
                        val token = it.token
                        setTokenFile(token!!)
                    }
                    // The response is emitted unchanged in both cases, so subscribers must check
                    // Err themselves.
                    it
                }
                .doOnError(Trace::e)
    }

    companion object {
        val TAG: String = PullApi::class.java.simpleName

        /**
         * Holds the single shared instance. It is public and mutable, so it can also be read or
         * replaced directly.
         */
        var instance: PullApi? = null

        fun getInstance(context: Application?): PullApi {
            if (context == null)
                throw NullPointerException("context can't be null")
            // The instance is created on the first call only. Later calls return it regardless of
            // which Application they pass.
            if (instance == null) {
                instance = PullApi(context)
            }
            return instance!!
        }

        @Throws(Throwable::class)
        fun getService(context: Application?): Service {
            if (context == null)
                throw NullPointerException("context can't be null")
            return getInstance(context).apiService
        }
    }
}
