/*
 * OkHttp interceptor that stamps every request with an X-SG-Agent header of
 * "android/<versionCode>/<deviceToken>", adds an Authorization header when a token is stored, and
 * then logs the response's URL, code and body length. The Context is held in the companion object,
 * so newInstance must run before any request, or ctx!! throws.
 */
package com.cyvoza.strongstock.net

import android.content.Context
import android.util.Log

import com.cyvoza.strongstock.utils.DeviceUtils
import com.cyvoza.strongstock.utils.Store

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class LoggingInterceptor : Interceptor {
    companion object {

        var ctx: Context? = null
        fun newInstance(ctx: Context) = LoggingInterceptor().apply { LoggingInterceptor.ctx = ctx }
    }

    override fun intercept(chain: Interceptor.Chain?): Response {
        chain!!.request()
        Store.store.getNromalToken(ctx!!)

        // Prefers the app token and falls back to the normal token when the app token is empty.
        val appToken = if (Store.store.getAppToken(ctx!!).isNotEmpty())
            Store.store.getAppToken(ctx!!)
        else
            Store.store.getNromalToken(ctx!!)

        val newRequest: Request
        if (Store.store.getAppToken(ctx as Context).isEmpty() && Store.store.getNromalToken(ctx as Context).isEmpty()) {
            val builder = chain.request().newBuilder()
            builder.addHeader("X-SG-Agent", "android/" + DeviceUtils.getVersionCode(ctx as Context) + "/" + Store.store.getDeviceToken(ctx as Context))
            newRequest = builder.build()
        } else {
            val builder = chain.request().newBuilder().addHeader("Authorization", appToken)
            builder.addHeader("X-SG-Agent", "android/" + DeviceUtils.getVersionCode(ctx as Context) + "/" + Store.store.getDeviceToken(ctx as Context))
            newRequest = builder.build()
        }

        val response = chain.proceed(newRequest)
        val mediaType = response.body()!!.contentType()
        // string() reads and closes the body, so the response is rebuilt around the saved text and
        // its original media type; returning the old response would hand callers a body that is
        // already consumed.
        val content = response.body()!!.string()
        Log.e(response.request().url().toString() + "   返回结果： ", "code=" + response.code() + ", length=" + content.length)
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build()
    }

}
