/*
 * Error callback for the sentiment request: it reports the throwable through Trace.e and logs its
 * message under "TAG".
 */
package com.cyvoza.strongstock.stockdetail.fragment

import android.util.Log

import com.cyvoza.comm.util.Trace

import rx.functions.Action1

object SentimentRequestErrorAction : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        Trace.e(throwable)
        val message = throwable.message
        Log.e("TAG", "message ===" + message)
    }
}
