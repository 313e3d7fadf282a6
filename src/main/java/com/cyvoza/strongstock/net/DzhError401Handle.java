/*
 * Reacts to HTTP 401 errors from the market-data service by clearing the stored token and
 * requesting a new one. call checks the error's runtime type. On 401 it empties the token in
 * Store, then subscribes to getToken, which fetches a token and saves it when its Err field is 0.
 * Errors other than 401, and other exception types, are ignored.
 */
package com.cyvoza.strongstock.net;

import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.App;
import com.cyvoza.strongstock.net.bean.DzhToken;
import com.cyvoza.strongstock.utils.Store;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DzhError401Handle<Throwable> implements Action1<Throwable> {

    private static final String TAG = DzhError401Handle.class.getSimpleName();

    @Override
    public void call(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException e = (HttpException) throwable;
            // The stored token is emptied before the new request, so it stays empty until a
            // refresh succeeds.
            if (e.code() == 401 && e != null) {
                Store.Companion.getStore().setDzhToken(App.Companion.getInstance(), "");
                // Subscribing is what sends the request. Both callbacks are empty, so a failure is
                // only logged by doOnError in getToken.
                getToken().subscribe(token -> {
                }, error -> {
                });
            }
        }

    }

    public void getC(CallBack<?> callBack) {

    }

    /**
     * Nothing is sent until the result is subscribed. A reply with Err other than 0 is passed on
     * without being stored.
     */
    public Observable<DzhToken> getToken() {
        return Http.Companion.getDzhService(App.Companion.getInstance())
                .getDzhToken("YOUR_DZH_APP_ID", "YOUR_DZH_APP_SECRET")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(token -> {
                    if (token.Err == 0)
                        Store.Companion.getStore().setDzhToken(App.Companion.getInstance(), token.getToken());
                    return token;
                })
                .doOnError(throwable -> {
                    Trace.e(TAG, throwable.toString());
                });
    }

    public interface CallBack<T> {
        void success(T data);

        void fail();
    }
}
