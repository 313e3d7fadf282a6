/*
 * Keeps one shared UiKit holding an app id and secret, created by init, which also requests a
 * token through PullApi and sends any error to Trace.
 */
package com.cyvoza

import android.app.Application
import com.cyvoza.comm.util.Trace
import com.cyvoza.service.PullApi
import rx.lang.kotlin.subscribeBy

class UiKit private constructor(val appid: String, val secret: String) {
    companion object {
        val TAG = UiKit::class.java.simpleName

        internal var instance: UiKit? = null

        val APP_ID = "YOUR_APP_ID"
        val SECRET = "YOUR_SECRET"

        @JvmOverloads
        fun init(context: Application?, appid: String = APP_ID, secret: String = SECRET) {
            if (context == null) {
                throw NullPointerException("context can't be null.")
            }
            // Only the first call creates the instance; later calls keep the original appid and
            // secret but still request a token.
            if (null == instance)
                instance = UiKit(appid, secret)

            // The token is fetched up front; its value is not used here
            PullApi.getInstance(context).getToken().subscribeBy(onNext = {

            }, onError = Trace::e)
        }
    }
}
