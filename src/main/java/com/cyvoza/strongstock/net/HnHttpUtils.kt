/*
 * Declares the backend REST API as a Retrofit service, from which the client obtains an
 * implementation. The endpoints cover user accounts, watchlist stocks, fast news and its comments
 * and voice clips, stock reminders, strategy backtests, coupons, products, payments and orders.
 * Each method turns its arguments into one HTTP request: path values go into the URL, form fields
 * are encoded into the body, and a supplied RequestBody is sent unchanged under the declared JSON
 * content type. Most methods return an RxJava 1 Observable, which sends the request only when
 * subscribed, and the response is parsed by the configured converter into Payload or Result. The
 * two methods returning Call send nothing until the caller executes or enqueues them.
 */
package com.cyvoza.strongstock.net

import com.cyvoza.strongstock.bean.AlertRemindBean
import com.cyvoza.strongstock.bean.CollectListInfo
import com.cyvoza.strongstock.bean.FastCollectBean
import com.cyvoza.strongstock.bean.Payload
import com.cyvoza.strongstock.bean.Stock
import com.cyvoza.strongstock.bean.UserInfo
import com.cyvoza.strongstock.flash.bean.Comments
import com.cyvoza.strongstock.flash.bean.FlashDetailCommentInfo
import com.cyvoza.strongstock.flash.bean.FlashVoiceInfo
import com.cyvoza.strongstock.home.bean.HomeBanner
import com.cyvoza.strongstock.home.bean.NegativeNewsInfo
import com.cyvoza.strongstock.home.bean.NewsFlashInfo
import com.cyvoza.strongstock.home.strategy.bean.StrategyChoiceDetailsBean
import com.cyvoza.strongstock.home.strategy.bean.StrategyDateBean
import com.cyvoza.strongstock.home.strategy.bean.StrategyTempBean
import com.cyvoza.strongstock.message.bean.StrategyAlertBean
import com.cyvoza.strongstock.net.bean.Result
import com.cyvoza.strongstock.optional.bean.DeleteBean
import com.cyvoza.strongstock.optional.bean.StickBean
import com.cyvoza.strongstock.optional.bean.StockEffectBean
import com.cyvoza.strongstock.payment.bean.AliPayInfo
import com.cyvoza.strongstock.payment.bean.ProductInfo
import com.cyvoza.strongstock.payment.bean.WxPayInfo
import com.cyvoza.strongstock.personal.bean.DiscountBean
import com.cyvoza.strongstock.personal.bean.OrderBean
import com.cyvoza.strongstock.quotations.bean.MarketInfo
import com.cyvoza.strongstock.quotations.bean.TapeLimitInfo
import com.cyvoza.strongstock.stockdetail.bean.MineAlertBean

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

/**
 * Paths that start with a slash, such as "/uservoice/create", are resolved against the host root
 * of the base URL, while the others are appended to the base URL's own path, so both forms reach
 * the same place only when the base URL has no path segment. List parameters bound to "ids[]" or
 * "codes[]" are sent as one repeated form field per element: ids ["7", "9"] become
 * ids[]=7&ids[]=9, and an empty list sends no such field at all. Two methods share the name
 * getAlertList; Kotlin tells them apart by their parameters, so adding a third overload with the
 * same parameter types would not compile.
 */
interface HnHttpUtils {
    /**
     * 注册
     */
    @Headers("Content-type: application/json")
    @POST("user/create/{type}")
    fun create(@Path("type") type: String, @Body requestBody: RequestBody): Observable<Payload<UserInfo>>

    /**
     * 更新用户信息
     */
    @Headers("Content-type: application/json")
    @PUT("user/update/{userId}")
    fun update(@Path("userId") userId: String, @Body requestBody: RequestBody): Observable<Payload<Any>>

    /**
     * 获取用户信息
     */
    @GET("user/get/{userId}")
    fun getUserInfoFromId(@Path("userId") userId: String): Observable<Payload<List<UserInfo>>>

    /**
     * 添加自选
     */
    @FormUrlEncoded
    @POST("userstocks/create")
    fun userAdd(@Field("userId") userId: String,
                @Field("code") code: String): Observable<Payload<Stock>>

    /**
     * Fetches a page of the user's watchlist stocks, with every argument placed in the path:
     * userStock("u1", 1, 0, 20) requests userstocks/get/u1/1/0/20. The request header
     * Cache-Control max-age=3600 tells any HTTP cache on the way, including an OkHttp cache if the
     * client has one, that a stored response up to 3600 seconds old may be returned instead of a
     * fresh one. A stock added or removed within that hour may therefore not appear in the list
     * yet.
     */
    @GET("userstocks/get/{userId}/{isValid}/{offset}/{limit}")
    @Headers("Cache-Control: max-age=3600")
    fun userStock(@Path("userId") userId: String,
                  @Path("isValid") isValid: Int,
                  @Path("offset") offset: Int,
                  @Path("limit") limit: Int): Observable<Payload<List<Stock>>>

    /**
     * 删除自选
     */
    @Headers("Content-Type: application/json")
    @PUT("userstocks/updateInvalid/{id}")
    fun userDel(@Path("id") id: String): Observable<Result>

    /**
     * 删除多条自选
     */
    @Headers("Content-Type: application/json")
    @PUT("userstocks/updateInvalidMany")
    fun userDelMoreStock(@Body deleteBean: DeleteBean): Observable<Result>

    /**
     * 置顶
     */
    @Headers("Content-Type: application/json")
    @PUT("userstocks/updateTotop/{id}")
    fun userStockStick(@Path("id") id: String): Observable<Result>

    /**
     * 置顶多条
     */
    @Headers("Content-Type: application/json")
    @PUT("userstocks/updateTotopMany")
    fun userStockStickMore(@Body stickBean: StickBean): Observable<Result>

    /**
     * 取消置顶
     */
    @Headers("Content-Type: application/json")
    @PUT("userstocks/update/{id}")
    fun userStockCancelStick(@Path("id") id: String,
                             @Query("codeSort") codeSort: String,
                             @Query("isTop") isTop: String): Observable<Result>

    /**
     * 获得验证码
     */
    @GET("code/getCode/{userPhone}/{plantForm}")
    fun getCode(@Path("userPhone") phone: String,
                @Path("plantForm") plantForm: String): Call<Payload<String>>

    /**
     * 校验验证码
     */
    @GET("code/checkCode/{userPhone}/{plantForm}/{code}")
    fun checkCode(@Path("userPhone") phone: String,
                  @Path("plantForm") plantForm: String,
                  @Path("code") code: String): Observable<Payload<UserInfo>>


    /**
     * Returns the raw ResponseBody without running the converter, so the caller must read the
     * bytes and close the body itself. As a Retrofit Call, it does nothing until execute() or
     * enqueue() is called, and each Call can run only once; a retry needs clone(). Path values are
     * percent-encoded by default, so a "/" inside invatorCode is sent as %2F and stays within a
     * single path segment.
     */
    @GET("user/getConponByICode/{userId}/{invatorCode}")
    fun getInvatorCode(@Path("userId") userId: String,
                       @Path("invatorCode") invatorCode: String): Call<ResponseBody>
    /**
     * 获取首页轮播图
     */
    @GET("banner/get")
    fun getHomeBanner(): Observable<Payload<List<HomeBanner>>>

    /**
     * 获得快讯数据
     */
    @GET("fastnew/get/{type}/{userId}/{offset}/{limit}")
    fun getNewsFlashInfo(@Path("type") type: String,
                         @Path("userId") userId: String,//用户ID
                         @Path("offset") offset: Int,
                         @Path("limit") limit: Int): Observable<Payload<List<NewsFlashInfo>>>
    /**
     * 获得快讯的语音播报
     */
    @FormUrlEncoded
    @POST("/uservoice/getById")
    fun getFlashVoices(@Field("ids[]") ids: List<String>, @Field("status") status: Int): Observable<Payload<List<FlashVoiceInfo>>>

    /**
     * 获取市场的涨跌
     */
    @GET("count/getZhangfu")
    fun getMarketZd(): Observable<Payload<MarketInfo>>

    /**
     * 收藏操作
     */
    @FormUrlEncoded
    @POST("/usercollect/create")
    fun getNewsCollect(@Field("userId") userId: String,//用户ID
                       @Field("content") content: String): Observable<Result>

    /**
     * Pages through the user's collected fast-news entries using the same userId, isValid, offset
     * and limit layout as userStock: offset 20 with limit 20 requests usercollect/get/u1/1/20/20
     * for user "u1" and isValid 1. There is no leading slash here, unlike the create and cancel
     * endpoints under /usercollect, so this path is resolved relative to the base URL's path.
     * Without a Cache-Control request header, any caching follows the server's response headers
     * only.
     */
    @GET("usercollect/get/{userId}/{isValid}/{offset}/{limit}")
    fun getCollectFlashIds(@Path("userId") userId: String,
                           @Path("isValid") isValid: Int,
                           @Path("offset") offset: Int,
                           @Path("limit") limit: Int): Observable<Payload<List<FastCollectBean>>>


    /**
     * 取消收藏
     */
    @PUT("/usercollect/cannelcollect/{id}")
    fun getNewsCollectCancel(@Path("id") id: String): Observable<Result>

    /**
     * 获取收藏快讯的信息
     */
    @Headers("Content-Type: application/json")
    @POST("fastnew/getById")
    fun getFastNewsById(@Body requestBody: RequestBody): Observable<Payload<List<CollectListInfo>>>

    /**
     * 获取快讯详情
     */
    @FormUrlEncoded
    @POST("fastnew/getById")
    fun getNewsFlashDetail(@Field("ids[]") ids: List<String>): Observable<Payload<List<FlashDetailCommentInfo>>>


    /**
     * 获取快讯的评论
     */
    @GET("userComment/getByFastnew/{fastNewId}/{offset}/{limit}")
    fun getFlashCommentList(@Path("fastNewId") fastNewId: String,
                            @Path("offset") offset: Int,
                            @Path("limit") limit: Int
    ): Observable<Payload<List<Comments>>>

    /**
     * 上传语音到服务器
     */
    @FormUrlEncoded
    @POST("/uservoice/create")
    fun upLoadAudio(@Field("userId") userId: String,
                    @Field("voice") voice: String,
                    @Field("fastNewId") infoId: String,
                    @Field("type") type: String,
                    @Field("plantForm") plantForm: Int
    ): Observable<Result>


    /**
     * 发送评论
     */
    @Headers("Content-Type: application/json")
    @POST("userComment/create")
    fun commontCreate(@Body requestBody: RequestBody): Observable<Payload<Comments>>

    /**
     * 点赞
     */
    @GET("userComment/thumbUp/{userId}/{commentId}")
    fun thumbUp(@Path("userId") userId: String,
                @Path("commentId") comment: String): Observable<Payload<Any>>


    /**
     * 根据用户ID获取用户的潜伏策略列表
     */
    @GET("userStocksAlert/getByUser/{userId}/{offset}/{limit}")
    fun getAlertList(@Path("userId") userId: String,
                     @Path("offset") offset: Int,
                     @Path("limit") limit: Int): Observable<Payload<List<StrategyAlertBean>>>


    /**
     * 根据用户ID获取用户自定义提醒列表
     */
    @GET("/userStocksRemind/getByUser/{userId}/{isValid}")
    fun getAlertList(@Path("userId") userId: String,
                     @Path("isValid") isValid: Int): Observable<Payload<List<MineAlertBean>>>


    /**
     * 删除自定义提醒
     */
    @PUT("/userStocksRemind/delete/{id}")
    fun deleteAlert(@Path("id") id: String): Observable<Result>


    /**
     * 获取黑马提醒标签问题
     */
    @GET("config/get/remind")
    fun getAlertRemind(): Observable<Payload<List<AlertRemindBean>>>


    /**
     * 创建个股提醒
     */
    @FormUrlEncoded
    @POST("/userStocksRemind/create")
    fun remindPush(@Field("userId") userId: String,
                   @Field("code") code: String,
                   @Field("downPrice") downPrice: String,
                   @Field("upPrice") upPrice: String,
                   @Field("dayDownZhangfu") dayDownZhangfu: String,
                   @Field("dayUpZhangfu") dayUpZhangfu: String,
                   @Field("upMediaHot") upMediaHot: String,
                   @Field("downMediaHot") downMediaHot: String,
                   @Field("remindType") remindType: String): Observable<Result>

    /**
     * 获取涨跌停 市场机会
     */
    @GET("riseFall/getRiseFall/{limit}")
    fun getTapeLimitchance(@Path("limit") limit: Int): Observable<Payload<List<TapeLimitInfo>>>


    /**
     * 获取用户的tocken
     */
    @GET("/auth/getTokenByDeviceId/{deviceId}")
    fun getTokenFromId(@Path("deviceId") deviceId: String): Observable<Payload<String>>
    /**
     * 获取用户个股影响力
     */
    @FormUrlEncoded
    @POST("mediaHot/getSome")
    fun getUserStockEffect(@Field("codes[]") codes: List<String>): Observable<Payload<List<StockEffectBean>>>


    /**
     * 获取用户根据个股Ids 获得个股的负面消息
     */
    @FormUrlEncoded
    @POST("negativeNews/getByCode/0/200")
    fun getStockNegtiveInfo(@Field("codes[]") ids: List<String>): Observable<Payload<List<NegativeNewsInfo>>>

    /**
     * 根据条件选股 的回测数据
     */
    @Headers("Content-type: application/json")
    @POST("gameStocks/findByPost/{type}")
    fun strategyChoiceDetail(@Path("type") type: String, @Body requestBody: RequestBody): Observable<Payload<List<StrategyChoiceDetailsBean>>>


    /**
     *获取回测日期
     */
    @GET("common/getDate/{type}/{dateType}/{count}")
    fun getStrategyDate(@Path("type") type: String, @Path("dateType") dateType: String, @Path("count") count: Int): Observable<Payload<List<StrategyDateBean>>>

    /**
     *获取既有的 策略模板
     */
    @GET("config/get/cl")
    fun getStrategies(): Observable<Payload<List<StrategyTempBean>>>

    /**
     *获取优惠券 根据用户ID 状态
     */
    @GET("userCoupon/get/{userId}/{type}/{useStatus}")
    fun getDiscount(@Path("userId") userId: String, @Path("type") type: String, @Path("useStatus") useStatus: String): Observable<Payload<List<DiscountBean>>>

    /**
     *获取商品信息 状态
     */
    @GET("product/get/{isValid}")
    fun getProductInfo(@Path("isValid") isValid: Int): Observable<Payload<List<ProductInfo>>>

    /**
     * 支付宝支付参数
     */
    @FormUrlEncoded
    @POST("/order/create/alPay")
    fun getZfbPayInfo(@Field("userId") userId: String,//用户ID
                      @Field("productId") productId: String,
                      @Field("couponId") couponId: String): Observable<Payload<AliPayInfo>>


    /**
     * 微信支付参数
     */
    @FormUrlEncoded
    @POST("/order/create/wxPay")
    fun getWxPayInfo(@Field("userId") userId: String,//用户ID
                     @Field("productId") productId: String,
                     @Field("couponId") couponId: String,
                     @Field("requestIp") requestIp: String): Observable<Payload<WxPayInfo>>

    /**
     * 支付结果回传服务器
     */
    @FormUrlEncoded
    @POST("/order/orderSuccess")
    fun sendPayInfoToSev(@Field("orderId") orderId: String,//订单
                         @Field("orderType") orderType: String,
                         @Field("orderRes") orderRes: String): Observable<Result>

    /**
     * 获取订单信息
     */
    @GET("order/getByUser/{userId}/{type}")
    fun getOrder(@Path("userId") userId: String, @Path("type") type: Int): Observable<Payload<List<OrderBean>>>

}
