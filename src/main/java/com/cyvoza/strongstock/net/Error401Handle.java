/*
 * On an HTTP 401 error, clears the stored app token and opens the given login activity from the
 * given activity. Any other error is ignored.
 */
package com.cyvoza.strongstock.net;

import android.app.Activity;
import android.content.Intent;

import com.cyvoza.strongstock.utils.Store;

import retrofit2.adapter.rxjava.HttpException;

import rx.functions.Action1;

//访问服务端遇到401转登陆页面
public class Error401Handle<Throwable> implements Action1<Throwable> {
    /**
     * Used both as the Context for Store and to start the login screen. Because it is an Activity,
     * no new-task flag is needed.
     */
    Activity context;
    Class<? extends Activity> loginActivity;

    public Error401Handle(Activity activity, Class<? extends Activity> login) {
        this.context = activity;
        this.loginActivity = login;
    }

    @Override
    public void call(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException e = (HttpException) throwable;
            if (e.code() == 401 && e != null) {
                // token 过期
                Store.Companion.getStore().setAppToken(context, "");
                Intent intent = new Intent();
                intent.setClass(context, loginActivity);
                context.startActivity(intent);
            }
        }

    }
}
