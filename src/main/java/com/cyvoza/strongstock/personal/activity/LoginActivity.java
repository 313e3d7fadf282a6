/*
 * Drives a login screen with two routes. The first takes a phone number typed into a field and,
 * once it is at least 11 characters, hands it to VerifyActivity, which is started for a result.
 * The second is a WeChat login through WxUtil, whose returned account info is posted to the
 * server's create endpoint. The text watcher sets isSure, which gates the confirm button, and the
 * WeChat path sets isWaitWX so that the next onResume shows a loading dialog. A successful server
 * reply stores the user info and app token through Store and closes the screen, and a RESULT_OK
 * from the verify screen closes it too.
 */
package com.cyvoza.strongstock.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.net.Consts;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.bean.WxBean;
import com.cyvoza.strongstock.home.HomeFragment;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.ToastUtil;
import com.cyvoza.strongstock.utils.WxUtil;
import com.cyvoza.strongstock.web.NormalWebActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends ToolbarBaseActivity {
    private EditText etTel;
    private TextView tvSure;
    private InputMethodManager imm;
    /**
     * True while the phone field holds any text; the text watcher updates it and the confirm click
     * checks it before doing anything.
     */
    private boolean isSure;
    private LinearLayout layoutWxLogin;
    private TextView tv_protocol;
    /**
     * Set when the WeChat login starts so the next onResume shows the loading dialog once; it is
     * cleared there or when the WeChat callback reports failure.
     */
    private boolean isWaitWX;
    /**
     * WeChat account data kept from the callback so create can copy it onto the stored user info;
     * only the WeChat path sets it.
     */
    private WxBean wxBean;

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is shown when the screen resumes after a WeChat login was started, and the
        // flag is cleared so that later resumes don't show it again.
        if (isWaitWX) {
            LoadingDialog.show(this);
            isWaitWX = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen, whatever the request code; VerifyActivity is the only
        // activity started for a result here.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void findView() {
        super.findView();
        etTel = (EditText) findViewById(R.id.et_tel);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        layoutWxLogin = (LinearLayout) findViewById(R.id.layout_wx_login);
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("手机号登录");
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        etTel.setOnClickListener(v -> {
            // Restores touch focus if the field lost it, then opens the soft keyboard on it; imm
            // is kept for the confirm handler to reuse.
            if (!etTel.hasFocusable()) {
                etTel.setFocusableInTouchMode(true);
            }
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(etTel, 0);
        });
        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing one digit turns the button blue with white text and enables it,
                // and clearing the field turns it gray with dark text and disables it.
                if (!TextUtils.isEmpty(String.valueOf(s))) {
                    tvSure.setBackgroundColor(getResources().getColor(R.color.blue_00));
                    tvSure.setTextColor(getResources().getColor(R.color.color_white));
                    isSure = true;
                } else {
                    tvSure.setBackgroundColor(getResources().getColor(R.color.gray_e7));
                    tvSure.setTextColor(getResources().getColor(R.color.black_2f));
                    isSure = false;
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the field is empty, so the empty check below repeats
                // this guard.
                if (isSure) {
                    String mobile = etTel.getText().toString();
                    if (TextUtils.isEmpty(mobile)) {
                        Toast.makeText(LoginActivity.this, "手机号有误", Toast.LENGTH_SHORT).show();
                    } else if (mobile.length() < 11) {
                        Toast.makeText(LoginActivity.this, "手机号有误", Toast.LENGTH_SHORT).show();
                    } else {
                        // the input field may have been focused without a click, so imm can still be unset
                        if (imm == null) {
                            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        }
                        imm.hideSoftInputFromWindow(etTel.getWindowToken(), 0);
                        Intent intent = new Intent(LoginActivity.this, VerifyActivity.class);
                        // The trimmed number goes out as the "tel" extra, and a RESULT_OK from
                        // that screen closes this one through onActivityResult.
                        intent.putExtra("tel", etTel.getText().toString().trim());
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
        tv_protocol.setOnClickListener(v -> {
            NormalWebActivity.Companion.invoke(this, "用户协议", Consts.INSTANCE.getMh5Host() + "lovestock/question/index.html?type=agree");
        });

        layoutWxLogin.setOnClickListener(v -> {
            isWaitWX = true;
            WxUtil.login(new WxUtil.CallBack() {
                @Override
                public void getWxInfo(WxBean info) {
                    wxBean = info;
                    // Builds the body for the create call from the token, platform, openid and
                    // device id, with nickname and avatar nested under weixinInfo.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("accessToken", info.getToken());
                        jsonObject.put("plantForm", "android");
                        jsonObject.put("openid", info.getUserId());
                        jsonObject.put("deviceId", Store.Companion.getStore().getDeviceToken(LoginActivity.this));
                        JSONObject weixinInfo = new JSONObject();
                        weixinInfo.put("nickname", info.getUserName());
                        weixinInfo.put("headimgurl", info.getUserIcon());

                        jsonObject.put("weixinInfo", weixinInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                    create("weixin", requestBody);
                }

                @Override
                public void fail() {
                    // Clearing the flag here means a later resume shows no dialog for this failed
                    // attempt.
                    isWaitWX = false;
                    LoadingDialog.dismiss();
                }
            });
        });
    }

    /**
     * Posts the body to the server's create endpoint under the given login mode and handles the
     * reply on the main thread. It reads wxBean, which only the WeChat callback sets.
     */
    public void create(String loginMode, RequestBody requestBody) {
        Http.Companion.getNewService(this)
                .create(loginMode, requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    LoadingDialog.dismiss();
                    // Success needs code 0 and a payload. It then flags the home header for
                    // refresh, merges the WeChat fields into the user info, saves the info and its
                    // token, and closes the screen.
                    if (s != null && s.getCode() == 0 && s.getPayload() != null) {
                        HomeFragment.Companion.setRefreshHead(true);
                        UserInfo userInfo = s.getPayload();
                        userInfo.setWeixinName(wxBean.getUserName());
                        userInfo.setWeixinImgUrl(wxBean.getUserIcon());
                        userInfo.setOpenid(wxBean.getUserId());
                        userInfo.setAccessToken(wxBean.getToken());
                        Store.Companion.getStore().setUserInfo(this, userInfo);
                        String token = userInfo.getTokenInfo();
                        Store.Companion.getStore().setAppToken(this, token);
                        finish();
                    } else {
                        ToastUtil.show(this, "获取用户信息失败！");
                    }
                }, throwable -> {
                    // The error and completion handlers both dismiss the dialog, so it closes on
                    // every outcome.
                    LoadingDialog.dismiss();
                    ToastUtil.show(this, "获取用户信息失败！");
                }, () -> {
                    LoadingDialog.dismiss();
                });
    }

    /**
     * Starts this screen from any context, adding FLAG_ACTIVITY_NEW_TASK when the context is not
     * an Activity, as Android requires for such starts.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
