/*
 * A Retrofit service for three GET paths under /effects, each returning an RxJava 1 Observable of
 * a Gson-mapped bean.
 */
package com.cyvoza.strongstock.net

import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Distribution
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Effect
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Power

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface EffectHttpUtils{
  @GET("/effects/topInfo")
  fun getPower(@Query("rids") rids:String):Observable<Power>

  /**
   * Retrofit substitutes rid into {rid} and URL-encodes it, since encoded is not set.
   */
  @GET("/effects/{rid}/sourceTypeCount")
  fun cdbDistribution(@Path("rid") rid:String):Observable<Distribution>

  @GET("/effects")
  fun singleEffect(@Query("rid")rid:String,@Query("count") count:Int):Observable<Effect>
}
