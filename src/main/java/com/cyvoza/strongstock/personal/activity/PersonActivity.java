/*
 * Shows the user's profile screen, switching between a logged-in layout (avatar, name, invite
 * code, log-out link) and a logged-out layout depending on whether Store returns a UserInfo. The
 * screen is refreshed from Store in initViewData, in every onResume, and in onActivityResult when
 * a child screen returns RESULT_OK. Each refresh also resets the collection, order and discount
 * badges. The userInfo field is shared state: it is loaded in initViewData and onResume, cleared
 * by loginOut, and read by the click handlers to decide between opening a feature and sending the
 * user to LoginActivity. bind runs WxUtil.login, posts the returned token and id to the update
 * endpoint, and on success stores the openid so the bind bar hides.
 */
package com.cyvoza.strongstock.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.net.Consts;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.bean.WxBean;
import com.cyvoza.strongstock.flash.FlashCollectActivity;
import com.cyvoza.strongstock.flash.FlashFragment;
import com.cyvoza.strongstock.home.transaction.AgencyTransactionActivity;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.payment.PaymentActivity;
import com.cyvoza.strongstock.personal.widget.IconBar;
import com.cyvoza.strongstock.personal.widget.SelectBar;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.ToastUtil;
import com.cyvoza.strongstock.utils.WxUtil;
import com.cyvoza.strongstock.utils.XmlDb;
import com.cyvoza.strongstock.view.GlideCircleTransform;
import com.cyvoza.strongstock.view.IOSDialog;
import com.cyvoza.strongstock.web.NormalWebActivity;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonActivity extends ToolbarBaseActivity {

    private TextView tvName;
    private TextView tvId;
    private TextView tvEdit;
    private ImageView imgFace;
    /**
     * layoutLogin and layoutUnLogin are always shown one at a time by setLoginState and
     * setUnLoginState, and tvLoginOut is visible only together with layoutLogin.
     */
    private ViewGroup layoutLogin;
    private ViewGroup layoutUnLogin;
    private TextView tvLogin;
    private TextView tvLoginOut;

    /**
     * These IconBars carry a badge whose on or off state comes only from flags read from Store.
     */
    private IconBar barCollect;
    private IconBar barOrder;
    private IconBar barDiscount;
    private SelectBar barOpenAccount;
    private SelectBar barTrade;
    private SelectBar barFreeUse;
    private SelectBar barInvitation;
    private SelectBar barBind;
    private SelectBar barPay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK return refreshes the header and badges, whatever the request code; every
        // child here is started with code 0. A cancelled return leaves the screen as it was, and
        // the bind bar is not re-evaluated on this path.
        if (resultCode == RESULT_OK) {
            setUserInfo();
            setCollectionState();
            setDiscountState();
            setOrderState();
        }
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    public void findView() {
        super.findView();
        // Each cast depends on the view type declared for that id in activity_person; a mismatch
        // throws ClassCastException at startup.
        tvName = (TextView) findViewById(R.id.tv_name);
        tvId = (TextView) findViewById(R.id.tv_id);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        imgFace = (ImageView) findViewById(R.id.img_face);
        layoutLogin = (ViewGroup) findViewById(R.id.layout_login);
        layoutUnLogin = (ViewGroup) findViewById(R.id.layout_un_login);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvLoginOut = (TextView) findViewById(R.id.tv_login_out);
        barDiscount = (IconBar) findViewById(R.id.bar_discount);
        barCollect = (IconBar) findViewById(R.id.bar_collect);
        barOrder = (IconBar) findViewById(R.id.bar_order);
        barOpenAccount = (SelectBar) findViewById(R.id.bar_open_account);
        barTrade = (SelectBar) findViewById(R.id.bar_trade);
        barFreeUse = (SelectBar) findViewById(R.id.bar_free_use);
        barInvitation = (SelectBar) findViewById(R.id.bar_invitation);
        barBind = (SelectBar) findViewById(R.id.bar_bind);
        barPay = (SelectBar) findViewById(R.id.bar_pay);


    }

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("个人中心");

        // Loads the shared userInfo field, which the free-use, invitation and bind handlers test
        // to decide whether the user is logged in.
        userInfo = Store.Companion.getStore().getUserInfo(this);

        setUserInfo();
        setBindState();
        // post queues each badge update on the bar's UI thread, so it runs after the current
        // layout pass rather than immediately.
        barCollect.post(() -> setCollectionState());
        barOrder.post(() -> setOrderState());
        barDiscount.post(() -> setDiscountState());
    }


    @Override
    protected void setOnClickListener() {
        imgBack.setOnClickListener(v -> {
            finish();
        });
        tvEdit.setOnClickListener(v -> {
            Intent intent = new Intent(this, PersonInfoEditActivity.class);
            // Started for a result so that a RESULT_OK return from the edit screen triggers
            // onActivityResult and redraws the name and avatar.
            startActivityForResult(intent, 0);
        });

        barCollect.setOnClickListener(v -> {
            Intent intent = new Intent(this, FlashCollectActivity.class);
            startActivityForResult(intent, 0);
        });
        barOrder.setOnClickListener(v -> {
            OrderActivity.invoke(this);
        });
        tvLogin.setOnClickListener(v -> {
            LoginActivity.invoke(this);
        });

        tvLoginOut.setOnClickListener(v -> {
            loginOut();
        });
        barDiscount.setOnClickListener(v -> {
            DiscountActivity.invoke(this);
        });
        barPay.setOnClickListener(v -> {
            PaymentActivity.Companion.invoke(this, "");
        });
        barOpenAccount.setOnClickListener(v -> {
            // The open-account bar and the trade bar both open the same screen.
            AgencyTransactionActivity.invoke(this);
        });
        barTrade.setOnClickListener(v -> {
            AgencyTransactionActivity.invoke(this);
        });

        barFreeUse.setOnClickListener(v -> {
            // A logged-in user gets a web page whose URL carries the user id and the app token as
            // query parameters. For example, user id 42 gives
            // "...index.html?type=gift&uid=42&token=" followed by the stored token. Otherwise the
            // user is sent to LoginActivity.
            if (userInfo != null) {
                Intent intent = new Intent(this, NormalWebActivity.class);
                intent.putExtra("title", "邀请好友");
                intent.putExtra("url", Consts.INSTANCE.getMh5Host() + "app/question/index.html?type=gift&uid="
                        + userInfo.getUserId() + "&token=" + Store.Companion.getStore().getAppToken(this));
                startActivity(intent);
            } else {
                LoginActivity.invoke(this);
            }
        });
        barInvitation.setOnClickListener(v -> {
            // Applies the same login gate as the free-use bar, but opens InvitationActivity for a
            // result so that a RESULT_OK return refreshes this screen.
            if (userInfo != null){
                Intent intent = new Intent(this, InvitationActivity.class);
                startActivityForResult(intent, 0);
            }else{
                LoginActivity.invoke(this);
            }

        });
        barBind.setOnClickListener(v -> bind());
    }


    /**
     * Holds the most recent info delivered to bind's callback.
     */
    WxBean wxBean;


    /**
     * Reads UserInfo straight from Store instead of using the field, so it reflects the latest
     * stored data even when the field is stale.
     */
    public void setUserInfo() {
        UserInfo userInfo = Store.Companion.getStore().getUserInfo(this);

        String url;
        String name;
        String id;
        if (userInfo != null) {
            setLoginState();
            // Only a null picture falls back to the other image URL, so an empty picture string is
            // still passed to Glide, which then shows the default_head error image.
            if (userInfo.getPicture() != null) {
                url = userInfo.getPicture();
            } else {
                url = userInfo.getWeixinImgUrl();
            }
            // default_head shows while loading and on failure, and GlideCircleTransform crops the
            // avatar to a circle.
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head)
                    .transform(new GlideCircleTransform(this))//图片变换
                    .into(imgFace);
            // An empty or null nickname falls back to getWeixinName. For example, a nickname of ""
            // with a fallback of "abc" displays "abc".
            if (TextUtils.isEmpty(userInfo.getNickName())) {
                name = userInfo.getWeixinName();
            } else {
                name = userInfo.getNickName();
            }
            tvName.setText(name);

            // A missing invite code still shows the label, as "ID: " with nothing after it.
            if (TextUtils.isEmpty(userInfo.getInvatorCode())) {
                id = "";
            } else {
                id = userInfo.getInvatorCode();
            }
            tvId.setText("ID: " + id);
        } else {
            setUnLoginState();
        }
    }

    /**
     * Hides the bind bar when logged out or when an openid is already stored, else shows it.
     */
    public void setBindState() {
        UserInfo userInfo = Store.Companion.getStore().getUserInfo(this);
        if (userInfo != null) {
            if (userInfo == null || !TextUtils.isEmpty(userInfo.getOpenid())) {
                barBind.setVisibility(View.GONE);
            } else {
                barBind.setVisibility(View.VISIBLE);
            }
        } else {
            barBind.setVisibility(View.GONE);
        }

    }

    public void setCollectionState() {
        ArrayList<String> collectionList = Store.Companion.getStore().getMyCollection(this);
        // The badge is on whenever at least one collected item is stored. With an empty list it is
        // off.
        if (collectionList.size() > 0) {
            barCollect.setState(true);
        } else {
            barCollect.setState(false);
        }
    }

    public void setOrderState() {
        // The order badge mirrors a boolean flag kept in Store.
        if (Store.Companion.getStore().getOrderState(this)) {
            barOrder.setState(true);
        } else {
            barOrder.setState(false);
        }
    }

    public void setDiscountState() {
        // The discount badge mirrors a boolean flag kept in Store.
        if (Store.Companion.getStore().getDiscountState(this)) {
            barDiscount.setState(true);
        } else {
            barDiscount.setState(false);
        }
    }

    public void loginOut() {
        IOSDialog iosDialog = new IOSDialog(this).builder();
        iosDialog.setTitle("温馨提示");
        iosDialog.setMsg("亲爱的用户,退出登录将不再显示账号的自选股等信息,确定退出?");
        // Confirming clears the stored token to "" and sets both the field and the stored user to
        // null, so later handlers treat the user as logged out.
        iosDialog.setRightButton("确定", (View.OnClickListener) v -> {
            Store.Companion.getStore().setAppToken(this, "");
            userInfo = null;
            Store.Companion.getStore().setUserInfo(this, null);
            // Saves true under FlashFragment's ISFORCEREFRESH key in XmlDb.
            XmlDb.Companion.open(this).save(FlashFragment.Companion.getISFORCEREFRESH(), true);
            // Only the layouts and the bind bar are updated here. The badges keep their previous
            // state until the next refresh.
            setUnLoginState();
            setBindState();
        }).setLeftButton("取消", (View.OnClickListener) v -> {

        }).show();

    }

    UserInfo userInfo;

    public void bind() {

        // When logged out this does nothing, unlike the other gated bars, which open
        // LoginActivity. The bind bar is hidden in that state anyway.
        if (userInfo != null) {
            WxUtil.login(new WxUtil.CallBack() {
                @Override
                public void getWxInfo(WxBean info) {
                    wxBean = info;
                    LoadingDialog.show(PersonActivity.this);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Any JSONException is only printed, so the request is still sent with
                        // whatever fields were added.
                        jsonObject.put("weiXinAccessToken", info.getToken());
                        jsonObject.put("weiXinOpenid", info.getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                    // The request runs on the io scheduler and the result is observed on the main
                    // thread, so the toasts and view changes in the callbacks happen on the UI
                    // thread.
                    Http.Companion.getNewService(PersonActivity.this).update(userInfo.getUserId(), requestBody)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Payload<Object> payload) -> {
                                // Only a non-null payload with code 0 counts as success. Every
                                // branch, including the error callback, dismisses the
                                // LoadingDialog shown before the request.
                                if (payload != null && payload.getCode() == 0) {
                                    LoadingDialog.dismiss();
                                    ToastUtil.show("绑定成功");
                                    // Updates the openid locally and stores the user, so
                                    // setBindState hides the bar without fetching the user again.
                                    userInfo.setOpenid(info.getUserId());
                                    Store.Companion.getStore().setUserInfo(PersonActivity.this, userInfo);
                                    setBindState();
                                } else {
                                    LoadingDialog.dismiss();
                                    ToastUtil.show("绑定失败");
                                }
                            }, (Throwable error) -> {
                                LoadingDialog.dismiss();
                                ToastUtil.show("绑定失败");
                            });
                }

                @Override
                public void fail() {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens opened with plain startActivity never reach onActivityResult, so onResume
        // rereads the user and every piece of state each time the screen returns to the
        // foreground.
        userInfo = Store.Companion.getStore().getUserInfo(this);
        setUserInfo();
        setBindState();
        setCollectionState();
        setDiscountState();
        setOrderState();
    }

    public void setLoginState() {
        layoutLogin.setVisibility(View.VISIBLE);
        layoutUnLogin.setVisibility(View.GONE);
        tvLoginOut.setVisibility(View.VISIBLE);
    }

    public void setUnLoginState() {
        layoutLogin.setVisibility(View.GONE);
        layoutUnLogin.setVisibility(View.VISIBLE);
        tvLoginOut.setVisibility(View.GONE);
    }

    public static void invoke(Context ctx) {
        Intent intent = new Intent(ctx, PersonActivity.class);
        // A Context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is required there.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

}
