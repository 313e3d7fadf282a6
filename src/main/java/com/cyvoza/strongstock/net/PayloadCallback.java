/*
 * Base Rx subscriber for Payload responses, and also an ICallback that subclasses complete. onNext
 * stores the payload and clears the saved user on an unauthorized error before it passes the
 * payload to onResult. onError clears the token and the user and opens login on HTTP 401, and
 * always logs the message. getError pulls the server's errtext out of an HTTP error body.
 */
package com.cyvoza.strongstock.net;

import android.content.Context;

import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.PayloadError;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.utils.Store;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class PayloadCallback<T> extends Subscriber<Payload<T>>
        implements ICallback<Payload<T>> {
    private static final String TAG = PayloadCallback.class.getSimpleName();

    public Context mCtx;
    /**
     * Last payload received. It is null until the first onNext, so isOk is false before then.
     */
    Payload<T> result;

    public PayloadCallback(Context mCtx) {
        this.mCtx = mCtx;
    }

    public Context getCtx() {
        return mCtx;
    }

    public boolean isOk() {
        return result != null && result.isOk();
    }

    @Override
    public void onNext(Payload<T> tResultWrapper) {
        result = tResultWrapper;
        // Runs before onResult, so the subclass already sees the user cleared on an unauthorized
        // error.
        handleError();
        onResult(tResultWrapper);
    }

    public void handleError() {
        // Assumes onNext received a non-null payload.
        PayloadError error = result.getError();
        if (!isOk() && error != null) {
            // Only the unauthorized case has an action. Other errors reach onResult with nothing
            // changed.
            switch (result.getError()) {
                case unauthorized:
                    UserInfo userInfo = null;
                    Store.Companion.getStore().setUserInfo(getCtx(), userInfo);
                    break;
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    /**
     * Reads the HTTP error body as JSON and returns its errtext field. A non-HTTP error, an
     * unreadable body or a missing field all give "".
     */
    public String getError(Throwable e){
        try {
            if (e instanceof HttpException) {
                HttpException exp = (HttpException) e;
                String err = exp.response().errorBody().string();
                return new JSONObject(err).getString("errtext");
            }
        } catch (Exception ex) {

        }
        return "";
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException exp = (HttpException) e;
            // Only a 401 clears the session and opens login. Other HTTP codes and other exceptions
            // are just logged.
            if (exp.code() == 401) {
                // token 过期
                Store.Companion.getStore().setAppToken(mCtx, "");
                UserInfo userInfo = null;
                Store.Companion.getStore().setUserInfo(getCtx(), userInfo);
                LoginActivity.invoke(mCtx);
            }
        }
        // The string prefix keeps the log call from receiving null, so a null message is logged as
        // "null".
        Trace.e(TAG, "" + e.getMessage());
    }

}
