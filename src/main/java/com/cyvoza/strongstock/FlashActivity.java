/*
 * Splash screen that runs startup work and then hands off to the next screen. On create it starts
 * DzhClientService, reports app start to the Umeng push agent, and requests a token by device ID
 * when Store reports no login. After a 3000 ms delay it opens MainActivity or IndexActivity and
 * finishes itself. The delayed task belongs to the handler field, which onDestroy clears.
 */
package com.cyvoza.strongstock;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.socket.DzhClientService;
import com.cyvoza.strongstock.utils.DisplayUtils;
import com.cyvoza.strongstock.utils.Store;
import com.umeng.message.PushAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlashActivity extends AppCompatActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        DzhClientService.Companion.startService(this);
        // 适配Push友盟推送
        PushAgent.getInstance(this).onAppStart();
        // 获取token
        if (!Store.Companion.getStore().checkLogin(this)) {
            getToken();
        }

        handler = new Handler();
        // The lambda holds a reference to this activity, so any posted task that has not yet run
        // must be cleared in onDestroy.
        handler.postDelayed(() -> {
            if (Store.Companion.getStore().getIndexState(FlashActivity.this)){//已看过新特性界面，进入主界面
                MainActivity.Companion.invoke(FlashActivity.this);
                FlashActivity.this.finish();
            }else {//进入新特性界面
                IndexActivity.invoke(FlashActivity.this);
                // The flag is set after IndexActivity is launched, so the feature screen appears
                // on the first launch only and later launches go straight to MainActivity.
                Store.Companion.getStore().setIndexState(FlashActivity.this,true);
                FlashActivity.this.finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the delayed navigation.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // 获取token
    private void getToken() {
        String MEID = DisplayUtils.getDeviceId(this);
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // Store is written from the UI thread.
        Http.Companion.getNewService(this)
                .getTokenFromId(MEID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(val -> {
                    // Only a non-null, successful response is stored. A failed response or an
                    // error stores nothing, and onCreate asks again on a later launch if
                    // checkLogin still reports no login.
                    if (val != null && val.isSuccess()) {
                        String token = val.getPayload();
                        Store.Companion.getStore().setNormalToken(FlashActivity.this,token);
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }
}
