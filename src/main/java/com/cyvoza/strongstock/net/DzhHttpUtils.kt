/*
 * Declares a Retrofit service for one remote API. Each method maps to a GET path and turns its
 * arguments into query parameters, and each call returns an RxJava 1 Observable that sends the
 * request when it is subscribed. Replies come back either as Gson-mapped beans or as a raw
 * JsonObject that the caller must parse. Every method sends the token as its first query
 * parameter. Several methods share a path, such as /stkdata, /indicator/calc and /quote/l2stat,
 * and differ only in the parameters they send and the type the reply is parsed into. The interface
 * therefore needs a Retrofit instance with an RxJava 1 call adapter and a Gson converter.
 */
package com.cyvoza.strongstock.net

import com.google.gson.JsonObject
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.optional.bean.OptionalNews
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

import retrofit2.http.GET
import retrofit2.http.Query

import rx.Observable

/**
 * All parameters are non-null Kotlin types, so every declared query key is always sent. Retrofit
 * writes Int values in decimal and Boolean values as true or false, in declaration order.
 */
interface DzhHttpUtils{

  @GET("/stkdata")
  fun stkdata(@Query("token") token: String, @Query("obj") obj: String, @Query("field") field: String): Observable<StkData>

  /**
   * Uses the same path as stkdata and appends orderby, desc, count and sub after field, in that
   * order.
   */
  @GET("/stkdata")
  fun stkdataUK(@Query("token") token: String, @Query("obj") obj: String, @Query("field") field: String, @Query("orderby") orderby: String, @Query("desc") desc: Boolean, @Query("count") count: Int, @Query("sub") sub: Int): Observable<StkData>

  /**
   * Shares /quote/kline with getKlineData, but selects data by a begin_time string instead of
   * start and count. The reply is left as raw JSON.
   */
  @GET("/quote/kline")
  fun getFiveDayData(@Query("token") token: String, @Query("obj") obj: String, @Query("period") period: String, @Query("begin_time") begin_time: String): Observable<JsonObject>

  @GET("/quote/kline")
  fun getKlineData(@Query("token") token: String, @Query("obj") obj: String, @Query("period") period: String, @Query("start") start: Int, @Query("count") count: Int, @Query("split") split: Int, @Query("sub") sub: Int): Observable<JsonObject>

  /**
   * Unlike the other paths, this one has no leading slash. Retrofit therefore resolves it against
   * the base URL's path rather than from the host root.
   */
  @GET("stock/news")
  fun stkNews(@Query("token") token: String, @Query("obj") obj: String, @Query("start") start: Int, @Query("type") type: Int, @Query("count") count: Int): Observable<OptionalNews>

  /**
   * Only this /indicator/calc call is parsed into the Indicator bean, and only it sends parameter.
   */
  @GET("/indicator/calc")
  fun getStockMaData(@Query("token") token: String, @Query("obj") obj: String, @Query("name") name: String, @Query("start") start: Int, @Query("count") count: Int,
                     @Query("period") period: String, @Query("parameter") parameter: String, @Query("split") split: Int, @Query("output") output: String, @Query("sub") sub: Int): Observable<Indicator>

  /**
   * Uses the same path as getStockMaData, but adds type, drops parameter and keeps the reply as
   * raw JSON.
   */
  @GET("/indicator/calc")
  fun getArrowData(@Query("token") token: String, @Query("obj") obj: String, @Query("start") start: Int, @Query("count") count: Int, @Query("type") type: String,
                     @Query("period") period: String, @Query("name") name: String, @Query("split") split: Int, @Query("output") output: String, @Query("sub") sub: Int): Observable<JsonObject>

  /**
   * Differs from getArrowData only by leaving out output and by the order in which the keys are
   * appended.
   */
  @GET("/indicator/calc")
  fun getMacdData(@Query("token") token: String, @Query("obj") obj: String, @Query("start") start: Int, @Query("count") count: Int, @Query("type") type: String,
                   @Query("name") name: String, @Query("period") period: String, @Query("split") split: Int, @Query("sub") sub: Int): Observable<JsonObject>


  @GET("/quote/min")
  fun getMinData(@Query("token") token: String, @Query("obj") obj: String,@Query("sub") sub: Int): Observable<JsonObject>

  /**
   * Reuses /stkdata but parses into StkDataSell. Gson fills only the bean fields that appear in
   * the reply and leaves the rest at their defaults.
   */
  @GET("/stkdata")
  fun getMinSell(@Query("token") token: String, @Query("obj") obj: String,@Query("field") field: String,@Query("sub") sub: Int): Observable<StkDataSell>

  @GET("/quote/tick")
  fun getMinTick(@Query("token") token: String, @Query("obj") obj: String, @Query("start") start:Int, @Query("sub") sub: Int): Observable<JsonObject>

  @GET("/stkdata")
  fun stkDataDetail(@Query("token") token: String, @Query("obj") obj: String, @Query("field") field: String): Observable<StkDataDetail>

  /**
   * gql is marked encoded, so Retrofit inserts the value as is and the caller has to
   * percent-encode it first. The Kotlin parameter is named gpl, but the key sent is gql.
   */
  @GET("/stkdata")
  fun stkZijinData(@Query("token") token: String, @Query("gql",encoded = true) gpl: String, @Query("orderby") orderBy: String, @Query("desc") desc: Boolean, @Query("start") start: Int,@Query("count") count: Int,@Query("field") field: String,@Query("sub") sub: Int,@Query("mode") mode: Int): Observable<StkData>

  @GET("/kbspirit")
  fun getSearchData(@Query("token") token: String, @Query("input") input: String, @Query("count") count: Int, @Query("type") type: Int): Observable<KbSpirit>

  /**
   * Uses the same /kbspirit path as getSearchData, adds kuozhan and parses the reply into
   * PlateStkData.
   */
  @GET("/kbspirit")
  fun stkPlate(@Query("token") token: String, @Query("input") input: String, @Query("kuozhan") kuozhan: Int, @Query("count") count: Int, @Query("type") type: Int): Observable<PlateStkData>

  @GET("/f10/gsgk")
  fun getGsgkData(@Query("token") token: String, @Query("obj") obj: String, @Query("field") field: String): Observable<F10Brief>

  /**
   * Sends no field parameter, only obj and start.
   */
  @GET("/f10/gdjc/gdhs")
  fun getrGdhsData(@Query("token") token: String, @Query("obj") obj: String,@Query("start") start: Int): Observable<F10HolderNum>

  @GET("/f10/gdjc/sdgd")
  fun getSdgdData(@Query("token") token: String, @Query("obj") obj: String,@Query("field") field: String,@Query("start") start: Int): Observable<F10TopTen>

  /**
   * Takes only token and obj, so the server decides what is returned.
   */
  @GET("/f10/gdjc/sjkzr")
  fun getSjkzrData(@Query("token") token: String, @Query("obj") obj: String): Observable<F10Controller>

  @GET("/f10/glc")
  fun getGlcData(@Query("token") token: String, @Query("obj") obj: String): Observable<F10Manager>

  @GET("/f10/gbfh/gbjg")
  fun getGbjgData(@Query("token") token: String, @Query("obj") obj: String,@Query("field") field: String,@Query("start") start: Int): Observable<F10Equity>

  @GET("/f10/gbfh/fhkg")
  fun getFhkgData(@Query("token") token: String, @Query("obj") obj: String,@Query("field") field: String,@Query("start") start: Int): Observable<F10Dividend>

  @GET("/f10/zygc")
  fun getZygcData(@Query("token") token: String, @Query("obj") obj: String,@Query("field") field: String): Observable<F10Form>

  /**
   * All four /f10/cwts calls take start, but getFinance2 is the only one that sends no field.
   */
  @GET("/f10/cwts/zycwzb")
  fun getFinance1(@Query("token") token: String, @Query("obj") obj: String,@Query("field") field: String,@Query("start") start: Int): Observable<F10Target>

  @GET("/f10/cwts/lrfpbzy")
  fun getFinance2(@Query("token") token: String, @Query("obj") obj: String,@Query("start") start: Int): Observable<F10Profit>
  @GET("/f10/cwts/zcfzbzy")
  fun getFinance3(@Query("token") token: String, @Query("obj") obj: String,@Query("field") field: String,@Query("start") start: Int): Observable<F10Debt>
  @GET("/f10/cwts/xjllbzy")
  fun getFinance4(@Query("token") token: String, @Query("obj") obj: String,@Query("field") field: String,@Query("start") start: Int): Observable<F10Cash>

  /**
   * Shares /quote/l2stat with getArrowZijin, which sends the same keys in a different order.
   */
  @GET("/quote/l2stat")
  fun getZijinDay(@Query("token") token: String, @Query("obj") obj: String,@Query("start") start: Int,@Query("count") count: Int,@Query("field") field: String,@Query("sub") sub: Int): Observable<JsonObject>

  /**
   * Uses the same /stkdata path and pre-encoded gql as stkZijinData, but sends no start and puts
   * field before the ordering keys.
   */
  @GET("/stkdata")
  fun getThemeStock(@Query("token") token: String, @Query("gql",encoded = true) gpl: String,@Query("field") field: String,@Query("orderby") orderby: String,@Query("desc") desc: Boolean,@Query("count") count: Int,@Query("sub") sub: Int,@Query("mode") mode: Int): Observable<StkData>

  /**
   * /blockstat also takes a pre-encoded gql value, adds cfdays and returns raw JSON.
   */
  @GET("/blockstat")
  fun getThemeZijin(@Query("token") token: String, @Query("gql",encoded = true) gpl: String,@Query("cfdays") cfdays: Int,@Query("field") field: String,@Query("sub") sub: Int): Observable<JsonObject>

  @GET("/quote/l2stat")
  fun getArrowZijin(@Query("token") token: String,@Query("field") field: String, @Query("obj") obj: String,@Query("start") start: Int,@Query("count") count: Int,@Query("sub") sub: Int): Observable<JsonObject>
}
