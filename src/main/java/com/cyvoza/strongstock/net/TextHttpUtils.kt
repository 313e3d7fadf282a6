/*
 * Two Retrofit calls that post appId, appKey and mobile to /open/woolCheck and return the raw
 * reply as a Gson JsonObject.
 */
package com.cyvoza.strongstock.net

import com.google.gson.JsonObject

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import rx.Observable

interface TextHttpUtils {

    /**
     * Sends each value as a multipart part, while test2 sends the same three values as form
     * fields.
     */
    @Multipart
    @POST("/open/woolCheck")
    fun test(@Part("appId") appId: RequestBody,
             @Part("appKey") appKey: RequestBody,
             @Part("mobile") mobile: RequestBody): Observable<JsonObject>

    @POST("/open/woolCheck")
    @FormUrlEncoded
    fun test2(@Field("appId") appId: String,
              @Field("appKey") appKey: String,
              @Field("mobile") mobile: String): Observable<JsonObject>
}
