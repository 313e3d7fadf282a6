/*
 * Declares the Retrofit endpoints under the auth, users, stocks, quote, opinions, themes, infos,
 * fastInfo, negatives and advert paths, so that Retrofit can generate the implementation. Each
 * call returns an RxJava 1 Observable, and no request is sent until something subscribes to it.
 * Paths without a leading slash resolve under the base URL's path, while those starting with "/"
 * resolve from the host root. @Field methods send a form-encoded body, @Body methods send a body
 * serialized by the converter, and @Query and @Path values are URL-encoded into the address.
 * Replies arrive as Result, as a Payload<T> wrapper, or as a bare response type, depending on the
 * endpoint.
 */
package com.cyvoza.strongstock.net

import com.cyvoza.strongstock.bean.AddBean
import com.cyvoza.strongstock.bean.CollectListInfo
import com.cyvoza.strongstock.bean.DeviceToken
import com.cyvoza.strongstock.bean.EffectRank
import com.cyvoza.strongstock.bean.Payload
import com.cyvoza.strongstock.bean.Stock
import com.cyvoza.strongstock.bean.UserInfo
import com.cyvoza.strongstock.flash.bean.Comments
import com.cyvoza.strongstock.flash.bean.FlashDetailCommentInfo
import com.cyvoza.strongstock.home.bean.BannerConfigInfo
import com.cyvoza.strongstock.home.bean.NegativeNewsInfo
import com.cyvoza.strongstock.home.bean.NewsFlashInfo
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Distribution
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Effect
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectDetailBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectVal
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.MediaHots
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.NewsActionPayload
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockNewsBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.ThemeBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopInfoBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews
import com.cyvoza.strongstock.home.transaction.bean.AdverInfo
import com.cyvoza.strongstock.home.transaction.bean.OpenAccountInfo
import com.cyvoza.strongstock.net.bean.DzhNewStockResp
import com.cyvoza.strongstock.net.bean.DzhToken
import com.cyvoza.strongstock.net.bean.Result
import com.cyvoza.strongstock.optional.bean.UpdateBean
import com.cyvoza.strongstock.personal.bean.UserHeadInfo
import com.cyvoza.strongstock.quotations.bean.EffectBean
import com.cyvoza.strongstock.quotations.bean.Quote
import com.cyvoza.strongstock.quotations.bean.ThemeZijinInfo
import com.cyvoza.strongstock.stockdetail.bean.AlertEffect
import com.cyvoza.strongstock.stockdetail.bean.AlertSetInfo
import com.cyvoza.strongstock.stockdetail.bean.DelectBean
import com.cyvoza.strongstock.stockdetail.bean.DiagInfo
import com.cyvoza.strongstock.stockdetail.bean.Dyna
import com.cyvoza.strongstock.stockdetail.bean.DzhAnnouncemtResp
import com.cyvoza.strongstock.stockdetail.bean.MineAlertBean
import com.cyvoza.strongstock.stockdetail.bean.StockChangeNews
import com.cyvoza.strongstock.stockdetail.bean.TopNewsPayload

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

/**
 * Several endpoints share one path and differ only in their parameters: /opinions/topInfos (no
 * query, a date, or an id segment), /opinions/effects/v2 (rids or rid), /negatives (page, scode or
 * categoryId), /users/info/edit (picture or nickName), /stocks/stockType (with or without black),
 * fastInfo/list2 (with or without timeStamp) and /fastInfo/comment (with or without commentId).
 * The "Cache-Control: max-age=3600" request headers allow a response up to an hour old to be
 * served from OkHttp's cache, which only happens when the client has a cache installed.
 */
interface HttpUtils {
    /**
     * Sends the mobile number as the only form field, which gives a body of "mobile=<value>".
     * Retrofit form-encodes the value, so a character such as "+" is escaped to "%2B" rather than
     * sent raw. The path has no leading slash, so it sits under the base URL's path, unlike the
     * /stocks alert endpoints. The reply is a plain Result with no typed payload.
     */
    @POST("sendVerifyCode/v3")
    @FormUrlEncoded
    fun sendVerifyCode(@Field("mobile") mobile: String): Observable<Result>

    /**
     * Posts four form fields in declaration order, for example
     * "mobile=a&verifyCode=b&channel=c&device=d". All four are non-null Strings, so an empty value
     * is still sent as "name=" instead of being left out. The UserInfo comes back inside Payload,
     * and this interface does nothing further with it; any handling of it happens in the
     * subscriber.
     */
    @POST("auth/smsLogin/v2")
    @FormUrlEncoded
    fun login(@Field("mobile") mobile: String, @Field("verifyCode") verifyCode: String, @Field("channel") channel: String, @Field("device") device: String): Observable<Payload<UserInfo>>

    /**
     * The leading slash makes this /stocks/remind from the host root, ignoring any path in the
     * base URL. All six values are Strings, so the caller must format numeric thresholds, and an
     * unused bound is still sent, for example "low=" for an empty string. deleteAlert posts the
     * same eCode key to /stocks/removeRemind, and getRemindInfo queries /stocks/remindInfo with
     * it.
     */
    @POST("/stocks/remind")
    @FormUrlEncoded
    fun remindPush(@Field("eCode") ecode: String, @Field("pushMethod") pushMethod: String, @Field("low") low: String,
                   @Field("high") high: String, @Field("lowPercent") lowPercent: String, @Field("highPercent") highPercent: String): Observable<Result>

    /**
     * 删除
     *
     * @param ecode
     */
    @POST("/stocks/removeRemind")
    @FormUrlEncoded
    fun deleteAlert(@Field("eCode") ecode: String): Observable<Result>

    /**
     * 推送设备号
     */
    @Headers("Content-Type: application/json")
    @POST("pushTokens")
    fun pushToken(@Body deviceToken: DeviceToken): Observable<Result>

    /**
     * 我的自选股列表
     */
    @Headers("Cache-Control: max-age=3600") // 注意这里不用加括号！
    @GET("users/favorStock")
    fun userStock(): Observable<Payload<List<Stock>>>

    /**
     * 自选股排序
     *
     * @param actionType
     * @param updateBean
     */
    @Headers("Content-Type: application/json")
    @POST("users/{actionType}/updateOrder")
    fun userUpdate(@Path("actionType") actionType: String, @Body updateBean: UpdateBean): Observable<Payload<Any>>

    /**
     * 自选股添加
     *
     * @param actionType
     * @param associatedKey
     */
    @POST("users/{actionType}")
    @FormUrlEncoded
    fun userAdd(@Path("actionType") actionType: String, @Field("associatedKey") associatedKey: String): Observable<Result>

    /**
     * Unlike userAdd, which posts one associatedKey as a form field, this sends a whole AddBean as
     * a JSON body serialized by the Retrofit converter. actionType fills the {actionType} segment
     * and is URL-encoded, so "a/b" becomes "a%2Fb" and cannot add a path level; for example, "x"
     * yields users/x/bulkSync. userUpdate, userAdd and userDel place actionType in the same
     * segment position, and each addresses a different suffix under it.
     */
    @Headers("Content-Type: application/json")
    @POST("users/{actionType}/bulkSync")
    fun userAddList(@Path("actionType") actionType: String, @Body associatedKey: AddBean): Observable<Result>

    /**
     * 自选股删除
     *
     * @param actionType
     * @param associatedKeys
     */
    @Headers("Content-Type: application/json")
    @POST("users/{actionType}/delete")
    fun userDel(@Path("actionType") actionType: String, @Body associatedKeys: DelectBean): Observable<Result>

    /**
     * 股票诊断
     */
    @GET("/stocks/diagnosis")
    fun getDiagnosticsInfo(@Query("eCode") iCode: String): Observable<Payload<DiagInfo>>

    /**
     * 行情动态数据
     *
     * @param obj
     * @param field
     */
    @GET("quote/dyna")
    fun getDyna(@Query("obj") obj: String, @Query("field") field: String): Observable<Dyna>

    /**
     * 公告 新版
     *
     * @param obj
     * @param sort
     * @param start
     * @param count
     */
    @Headers("Cache-Control: max-age=3600") // 注意这里不用加括号！
    @GET("announcemt/stock_v2")
    fun getAnnouncemt(@Query("obj") obj: String, @Query("sort") sort: String, @Query("start") start: Int, @Query("count") count: Int): Observable<DzhAnnouncemtResp>

    /**
     * 大智慧Token
     */
    @GET("/dzhToken")
    fun dzhToken(): Observable<Payload<Map<String, String>>>

    /**
     * 新股
     *
     * @param type
     */
    @GET("/newstock")
    fun newStock(@Query("type") type: Int,
                 @Query("start") start: Int,
                 @Query("count") count: Int,
                 @Query("token") token: String): Observable<DzhNewStockResp>

    /**
     * 效应深海rank
     */
    @GET("/effects/rank/v2")
    fun effectRank(): Observable<Payload<List<EffectRank>>>

    /**
     * 效应vip
     *
     * @param rids
     */
    @GET("/opinions/effects/v2")
    fun effect(@Query("rids") rids: String, @Query("count") count: Int): Observable<Payload<Any>>

    /**
     * 资金流入流出(板块)
     *
     * @param rid
     */
    @GET("/opinions/effects/{rid}/sourceTypeCount")
    fun distribution(@Path("rid") rid: String): Observable<Distribution>

    /**
     * 资金流入流出(个股)
     *
     * @param eCodes
     */
    @GET("/opinions/effects/v3")
    fun effects(@Query("eCodes") eCodes: String): Observable<Payload<Map<String, Double>>>

    /**
     * 深海单个效应
     *
     * @param rid
     * @param count
     */
    @GET("/effects")
    fun sfSingleEffect(@Query("rid") rid: String, @Query("count") count: Int): Observable<Effect>

    /**
     * 效应vip
     *
     * @param rid
     * @param count
     */
    @GET("/opinions/effects/v2")
    fun singleEffect(@Query("rid") rid: String, @Query("count") count: Int): Observable<Effect>

    /**
     * 话题信息
     */
    @GET("/opinions/topInfos")
    fun topInfos(): Observable<Payload<List<com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectBean>>>

    /**
     * 话题信息
     */
    @GET("/opinions/topInfos")
    fun topInfosByDate(@Query("date") date: String): Observable<Payload<List<com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectBean>>>

    /**
     * 话题详情
     */
    @GET("/opinions/topInfos/{id}")
    fun topInfos(@Path("id") id: String): Observable<Payload<EffectDetailBean>>

    /**
     * 话题详情(新闻内容部分)
     */
    @GET("/opinions/topInfos/{id}/detail")
    fun topInfo(@Path("id") id: String): Observable<Payload<TopInfoBean>>

    /**
     * 个股新闻
     *
     * @param scode
     */
    @GET("/opinions/infos")
    fun stockNews(@Query("scode") scode: String): Observable<Payload<List<StockNewsBean>>>

    /**
     * 个股新闻详情
     *
     * @param id
     */
    @GET("/opinions/infos/{id}")
    fun stockNewsDetail(@Path("id") id: String): Observable<Payload<StockNewsBean>>

    /**
     * 题材排名
     */
    @GET("/opinions/themes")
    fun themes(): Observable<Payload<List<ThemeBean>>>

    /**
     * 股票题材
     */
    @GET("/opinions/stocks")
    fun stocks(): Observable<Payload<List<StockBean>>>

    /**
     * 题材排名新接口
     */
    @GET("/themes/v2")
    fun themesOrder(): Observable<Payload<List<EffectBean>>>

    /**
     * 题材强势股
     *
     * @param code
     */
    @GET("/opinions/effectRank/themeMemberStocks/{code}")
    fun themeStocks(@Path("code") code: String, @Query("asc") asc: Int, @Query("count") count: Int): Observable<Payload<List<EffectVal>>>

    /**
     * 题材强势股涨跌数量
     *
     * @param code
     */
    @GET("/opinions/stats/themeMemberStocksZhangDie/{code}")
    fun themeStocksChg(@Path("code") code: String): Observable<Payload<Map<String, Int>>>

    /**
     * 题材资金净流入
     *
     * @param count
     * @param asc
     */
    @GET("/themes/ZiJinJingERank")
    fun getThemeZijin(@Query("count") count: Int, @Query("asc") asc: Int): Observable<Payload<List<ThemeZijinInfo>>>

    /**
     * 利好利空新闻
     *
     * @param reqDate
     */
    @Headers("Cache-Control: max-age=3600") // 注意这里不用加括号！
    @GET("infos/appTopInfos/v2")
    fun getTopNews(@Query("reqDate") reqDate: String): Observable<TopNewsPayload>

    /**
     * 题材利好利空新闻
     *
     * @param theme
     */
    @Headers("Cache-Control: max-age=3600") // 注意这里不用加括号！
    @GET("infos/topInfos")
    fun getThemeNewsAction(@Query("theme") theme: String): Observable<NewsActionPayload>

    /**
     * 题材利好利空新闻文字部分
     *
     * @param id
     */
    @GET("infos/topInfos/{id}")
    fun getThemeNewsDetail(@Path("id") id: String): Observable<Payload<TopNews>>

    /**
     * 题材利好利空新闻
     *
     * @param theme
     */
    @Headers("Cache-Control: max-age=3600") // 注意这里不用加括号！
    @GET("/opinions/drivenEventsForTheme")
    fun getNewsAction(@Query("theme") theme: String): Observable<NewsActionPayload>


    /**
     * 题材利好利空新闻文字部分
     *
     * @param id
     */
    @GET("/opinions/topInfos/{id}/detail")
    fun getNewsActionContent(@Path("id") id: String): Observable<Payload<TopNews>>

    /**
     * 历史媒体热度
     *
     * @param type
     * @param iCode
     * @param begin
     * @param end
     */
    @GET("/stocks/allRangeEffect")
    fun getStockMediaHot(@Query("type") type: String, @Query("iCode") iCode: String, @Query("begin") begin: String, @Query("end") end: String): Observable<Payload<List<MediaHots>>>

    /**
     * H5的唯一content key
     *
     * @param appid
     * @param sign
     */
    @GET("/auth/token")
    fun getToken(@Query("appid") appid: String, @Query("sign") sign: String): Observable<Payload<Map<String, String>>>

    /**
     * APP TOKEN
     *
     * @param appid
     * @param secret_key
     */
    @GET("token/access")
    fun getDzhToken(@Query("appid") appid: String, @Query("secret_key") secret_key: String): Observable<DzhToken>


    /**
     * 复盘-盘中异动
     *
     * @param ecode
     */
    @GET("/stocks/effectRemindInfo")
    fun getEffectRemindInfo(@Query("eCode") ecode: String): Observable<Payload<AlertEffect>>

    /**
     * 消息 - 收藏列表
     *
     * @param page
     * @param perPage
     */
    @GET("fastInfo/myCollect")
    fun getCollectList(@Query("page") page: Int, @Query("perPage") perPage: Int): Observable<Payload<List<CollectListInfo>>>

    /**
     * 消息 - 收藏
     *
     * @param collect
     * @param infoId
     */
    @POST("/fastInfo/collect")
    @FormUrlEncoded
    fun getNewsCollect(@Field("collect") collect: Int, @Field("infoId") infoId: String): Observable<Result>

    /**
     * 精准资讯
     *
     * @param scode
     */
    @GET("/infos")
    fun getStockChangeNews(@Query("scode") scode: String): Observable<Payload<List<StockChangeNews>>>

    /**
     * 精准内容
     *
     * @param id
     */
    @GET("/infos/{id}")
    fun getStockChangeNewsConts(@Path("id") id: String): Observable<Payload<StockChangeNews>>

    /**
     * 资讯
     *
     * @param perPage
     */
    @GET("fastInfo/list2")
    fun getNewsFlashInfo(@Query("perPage") perPage: String): Observable<Payload<List<NewsFlashInfo>>>

    /**
     * 资讯（按时间戳分页）
     *
     * @param perPage
     * @param timeStamp
     */
    @GET("fastInfo/list2")
    fun getNewsFlashInfoPager(@Query("perPage") perPage: String, @Query("timeStamp") timeStamp: String): Observable<Payload<List<NewsFlashInfo>>>

    /**
     * 资讯详情
     *
     * @param id
     * @param perPage
     */
    @GET("fastInfo/detail")
    fun getNewsFlashDetail(@Query("id") id: String, @Query("perPage") perPage: String): Observable<Payload<FlashDetailCommentInfo>>

    /**
     * 资讯中 语音发布
     *
     * @param voice
     * @param infoId
     */
    @POST("/fastInfo/voice")
    @FormUrlEncoded
    fun upLoadAudio(@Field("voice") voice: String, @Field("infoId") infoId: String): Observable<Result>

    /**
     * 发布评论
     *
     * @param infoId
     * @param type
     * @param content
     */
    @POST("/fastInfo/comment")
    @FormUrlEncoded
    fun sendComment(@Field("infoId") infoId: String,
                    @Field("type") type: String,
                    @Field("content") content: String): Observable<Payload<Comments>>

    /**
     * 回复
     *
     * @param infoId
     * @param type
     * @param commentId
     * @param content
     */
    @POST("/fastInfo/comment")
    @FormUrlEncoded
    fun sendReply(@Field("infoId") infoId: String,
                  @Field("type") type: String,
                  @Field("commentId") commentId: String,
                  @Field("content") content: String): Observable<Payload<Comments>>

    /**
     * 资讯中 提交点赞
     *
     * @param _id
     */
    @POST("/fastInfo/thumbUp")
    @FormUrlEncoded
    fun sendPrise(@Field("_id") _id: String): Observable<Result>

    /**
     * 异动提醒设置
     *
     * @param ecode
     */
    @POST("/stocks/remindEffect")
    @FormUrlEncoded
    fun remindEffectPush(@Field("eCode") ecode: String,
                         @Field("pushMethod") pushMethod: String,
                         @Field("effect") effect: String): Observable<Result>

    /**
     * 提醒设置信息
     *
     * @param ecode
     */
    @GET("/stocks/remindInfo")
    fun getRemindInfo(@Query("eCode") ecode: String): Observable<Payload<AlertSetInfo>>

    /**
     * 我的提醒列表
     */
    @GET("/stocks/remindList")
    fun getAlertList(): Observable<Payload<List<MineAlertBean>>>

    /**
     * 获取负面新闻（舆情面）
     */
    @GET("/negatives")
    fun getNegativeNewsAll(@Query("page") page: Int, @Query("perPage") perPage: Int): Observable<Payload<List<NegativeNewsInfo>>>

    /**
     * 获取负面新闻 具体单个新闻
     */
    @GET("/negatives/{id}")
    fun getNegativeNewsDetail(@Path("id") id: String): Observable<Payload<List<NegativeNewsInfo>>>

    /**
     * 负面新闻 (自选股单只)
     */
    @GET("/negatives")
    fun getNegativeNewsSingle(@Query("scode") scode: String, @Query("page") page: Int, @Query("perPage") perPage: Int): Observable<Payload<List<NegativeNewsInfo>>>

    /**
     * 负面新闻 (用户自选股)
     *
     * @param page
     * @param perPage
     */
    @GET("/negatives/userNegatives")
    fun getUsetStockNewsSingle(@Query("page") page: Int, @Query("perPage") perPage: Int): Observable<Payload<List<NegativeNewsInfo>>>

    /**
     * 负面新闻 (按分类)
     */
    @GET("/negatives")
    fun getCategroyNewsSingle(@Query("categoryId") categoryId: String): Observable<Payload<List<NegativeNewsInfo>>>

    /**
     * 可上传图片
     */
    @POST("/users/info/edit")
    @FormUrlEncoded
    fun upLoadImage(@Field("picture") picture: String): Observable<Payload<UserHeadInfo>>

    /**
     * 可修改昵称
     */
    @POST("/users/info/edit")
    @FormUrlEncoded
    fun upLoadNick(@Field("nickName") nickName: String): Observable<Payload<UserHeadInfo>>

    /*
    搜索列表
     */
    @GET("/stocks/stockType")
    fun getSearchStockCode(): Observable<Payload<List<String>>>

    /*
    搜索区分白名单和黑名单
     */
    @GET("/stocks/stockType")
    fun getSearchBlackStockCode(@Query("black") black: Int): Observable<Payload<List<String>>>

    /**
     * 广而告之图片轮播
     */
    @GET("/advert/getAdvertUrl")
    fun getAdverUrl(@Query("type") type: Int): Observable<Payload<List<AdverInfo>>>

    /**
     * 交易页公告栏
     */
    @GET("/openAccount/v3")
    fun getTradeOpenAccount(): Observable<Payload<List<OpenAccountInfo>>>

    /**
     * Issues GET /bannerConfig?channel=<value> from the host root, with channel URL-encoded, and
     * returns a single BannerConfigInfo inside Payload rather than a list. An empty channel is
     * still sent as "channel=". The quote call that follows turns its Int version into text, so
     * version 3 becomes "version=3".
     */
    @GET("/bannerConfig")
    fun getHomeBanner(@Query("channel") channel: String): Observable<Payload<BannerConfigInfo>>

    /**
     * 行情报价
     */
    @GET("/quotes")
    fun quote(@Query("market") market: String, @Query("version") version: Int): Observable<Quote>


    /**
     * 自选股-股诊弹出框数据
     */

    @FormUrlEncoded
    @POST("/stocks/effects")
    fun getStockArrowMedia(@Field("iCode") iCode: String,
                           @Field("date") date: String): Observable<Payload<List<MediaHots>>>
}
