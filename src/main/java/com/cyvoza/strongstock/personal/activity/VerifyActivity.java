/*
 * Phone-number sign-in screen: it reads the number passed by invoke, requests a verification code
 * at once and starts a resend countdown, then checks the code typed into the input bar. A passed
 * check leads to create(), which sends the phone number and device token, stores the returned user
 * info and app token, and finishes with result -1. The confirm button only acts while isSure is
 * true, and the input bar's listener sets that flag. One loading dialog spans both checkCode and
 * create, so create must dismiss it on every path. timeHandler keeps the latest countdown handler
 * so onDestroy can cancel its pending ticks.
 */
package com.cyvoza.strongstock.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.home.HomeFragment;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.personal.widget.InputBar;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyActivity extends ToolbarBaseActivity {

    private InputBar inputBar;
    private String tel;
    private TextView tvTel;
    private TextView tvSure;
    private TextView tvSend;
    private TextView tvSecond;
    /**
     * True only after the input bar reports inputOver, false again after inputNotOver; the confirm
     * click ignores taps while it is false.
     */
    private boolean isSure;
    /**
     * Seconds left before resending is allowed; setTimeTask resets it to 60 and each tick takes
     * one off.
     */
    private int second;
    private Handler timeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (timeHandler != null) {
            // Passing null removes every pending tick of the countdown, so no runnable touches
            // this screen's views after it is destroyed.
            timeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    protected void findView() {
        super.findView();
        tvTel = (TextView) findViewById(R.id.tv_tel);
        inputBar = (InputBar) findViewById(R.id.input_bar);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        tvSend = (TextView) findViewById(R.id.tv_send);
    }

    @Override
    protected void initViewData() {
        super.initViewData();

        // getStringExtra returns null when the activity was started without the "tel" extra that
        // invoke puts in.
        this.tel = getIntent().getStringExtra("tel");
        tvTitle.setText("手机号登录");
        tvTel.setText(tel);
        // A code is requested as soon as the screen opens, with no tap needed.
        getVerifyCode();
        inputBar.setInputListener(
                new InputBar.InputListener() {
                    @Override
                    public void inputOver() {
                        tvSure.setBackgroundColor(getResources().getColor(R.color.blue_00));
                        tvSure.setTextColor(getResources().getColor(R.color.color_white));
                        isSure = true;
                    }

                    @Override
                    public void inputNotOver() {
                        tvSure.setBackgroundColor(getResources().getColor(R.color.gray_e7));
                        tvSure.setTextColor(getResources().getColor(R.color.black_2f));
                        isSure = false;
                    }
                }
        );

        // The countdown starts together with the first request, so resending stays locked for the
        // first interval.
        setTimeTask();

    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        tvSure.setOnClickListener(v -> {
            if (isSure)
                checkCode();
        });
        tvSend.setOnClickListener(v -> {
            // Resending asks for a new code and restarts the countdown from 60.
            getVerifyCode();
            setTimeTask();
        });
        tvSend.setClickable(false);     // setOnClickListener made it clickable: the lock of setTimeTask stays
    }

    public void getVerifyCode() {
        // Only a body whose code is 0 counts as sent; a null body, any other code or a network
        // failure all show the failure toast.
        Http.Companion.getNewService(getApplication()).getCode(tel, "1").enqueue(new Callback<Payload<String>>() {
            @Override
            public void onResponse(Call<Payload<String>> call, Response<Payload<String>> response) {
                if (response != null && response.body() != null && response.body().getCode() == 0) {
                    ToastUtil.show(VerifyActivity.this, "发送成功！");
                } else {
                    ToastUtil.show(VerifyActivity.this, "获取失败！");
                }
            }

            @Override
            public void onFailure(Call<Payload<String>> call, Throwable t) {
                ToastUtil.show(VerifyActivity.this, "获取失败！");
            }
        });
    }

    /**
     * Shows the loading dialog before the request. Every branch of both the result and error
     * handlers dismisses it, except a passed check, which leaves it to create().
     */
    public void checkCode() {
        LoadingDialog.show(this);
        // The request runs on the io scheduler and results come back on the main thread, where the
        // toasts and the dialog are touched.
        Http.Companion.getNewService(this).checkCode(tel, "1", inputBar.getInput())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Payload<UserInfo> payload) -> {
                    if (payload != null) {
                        if (payload.getCode() == 0) {
                            ToastUtil.show(this, "验证通过");
                            create();
                            // Returning here skips the dismiss below, so the dialog stays up while
                            // create() runs.
                            return;
                        } else if (payload.getCode() == 4) {
                            String msg = payload.getMessage();
                            if (msg != null) {
                                switch (msg) {
                                    case "code.userHaveNotCode":
                                        ToastUtil.show("未申请验证码");
                                        break;
                                    case "code.codeIncorrect":
                                        ToastUtil.show("验证码有误!");
                                        break;
                                    case "code.codeOverTime":
                                        ToastUtil.show("验证码超时!");
                                        break;
                                    default:
                                        ToastUtil.show(this, "验证失败！");
                                        break;
                                }
                            } else {
                                ToastUtil.show(this, "验证失败！");
                            }
                        } else {
                            ToastUtil.show(this, "验证失败！");
                        }
                    } else {
                        ToastUtil.show(this, "验证失败！");
                    }
                    // Reached by every branch except a passed check.
                    LoadingDialog.dismiss();
                }, (Throwable throwable) -> {
                    ToastUtil.show(this, "验证失败！");
                    LoadingDialog.dismiss();
                });

    }

    public void create() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userPhone", tel);
            jsonObject.put("plantForm", "android");
            // If a put throws, the stack trace is printed and the request still goes out with
            // whatever fields were already set.
            jsonObject.put("deviceId", Store.Companion.getStore().getDeviceToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is sent as a UTF-8 JSON request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // Although observeOn comes first, subscribeOn still moves the request to the io scheduler
        // while results arrive on the main thread.
        Http.Companion.getNewService(this).create("userPhone", requestBody).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(payload -> {
                    // Success needs code 0 and a non-null payload; anything else keeps the user on
                    // this screen with a toast.
                    if (payload != null && payload.getCode() == 0 && payload.getPayload() != null) {
                        HomeFragment.Companion.setRefreshHead(true);
                        UserInfo userInfo = payload.getPayload();
                        Store.Companion.getStore().setUserInfo(this, userInfo);
                        Store.Companion.getStore().setAppToken(this, userInfo.getTokenInfo());
                        // -1 is the value of Activity.RESULT_OK, reported to whichever activity
                        // asked for a result.
                        setResult(-1);
                        finish();
                    } else
                        ToastUtil.show(this, "获取用户信息失败！");
                    // Runs after both branches, closing the dialog that checkCode opened.
                    LoadingDialog.dismiss();
                }, throwable -> {
                    LoadingDialog.dismiss();
                    ToastUtil.show(this, "获取用户信息失败！");
                });
    }

    /**
     * Example: second is 60 and "60s" shows; the first tick runs at once and shows "59s", then one
     * tick per second follows, and the 60th tick, about 59 seconds after the start, reaches 0,
     * unlocks resending and hides the counter.
     */
    public void setTimeTask() {
        second = 60;
        tvSecond.setVisibility(View.VISIBLE);
        tvSecond.setText(second + "s");
        tvSend.setTextColor(getResources().getColor(R.color.gray_95));
        tvSend.setClickable(false);

        // The Handler binds to the calling thread's looper, the main thread here, so the runnable
        // may update views.
        Handler handler = new Handler();
        timeHandler = handler;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                second--;
                // The equality test stops the chain as soon as the count reaches zero.
                if (second == 0) {
                    tvSend.setClickable(true);
                    tvSend.setTextColor(getResources().getColor(R.color.blue_00));
                    tvSecond.setVisibility(View.INVISIBLE);
                } else {
                    tvSecond.setText(second + "s");
                    // The runnable posts itself again only while the count is above zero, so each
                    // countdown ends on its own.
                    handler.postDelayed(this, 1000);
                }
            }

        };

        handler.post(runnable);

    }

    /**
     * 启动当前Activity
     *
     * @param context 启动时上下文
     * @param tel     接收验证码的手机号
     */
    public static void invoke(Context context, String tel) {
        // 绑定明确的Intent
        Intent intent = new Intent(context, VerifyActivity.class);
        // The key must match the "tel" extra read in initViewData.
        intent.putExtra("tel", tel);
        // 检测是否为Activity Context，如果不是，则添加FLAG_ACTIVITY_NEW_TASK标志
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 启动指定的Activity
        context.startActivity(intent);
    }
}
