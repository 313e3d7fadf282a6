/*
 * Adds a REQ-TOKEN header with the token stored in Store to each OkHttp request when that token is
 * non-empty. Otherwise it forwards the request unchanged.
 */
package com.cyvoza.strongstock.net

import android.content.Context

import com.cyvoza.strongstock.utils.Store

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class DzhInterceptor: Interceptor {

  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain?): Response {
     var request = chain!!.request()
    if (Store.store.getDzhToken(ctx as Context) != null && !"".equals(Store.store.getDzhToken(ctx as Context))) {
      request = chain.request().newBuilder()
          .addHeader("REQ-TOKEN", Store.store.getDzhToken(ctx as Context)).build();
    }
    val proceed = chain.proceed(request)
    return proceed
  }



  companion object {
    /**
     * ctx is shared by all instances and must be set through newInstance before any request,
     * because the casts in intercept throw when it is null.
     */
    var ctx: Context? = null

    fun newInstance(ctx: Context): DzhInterceptor {
      val intercept = DzhInterceptor()
      this.ctx = ctx
      return intercept
    }
  }
}
