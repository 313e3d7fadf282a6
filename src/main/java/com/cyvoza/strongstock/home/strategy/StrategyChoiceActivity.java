/*
 * Shows a pull-to-refresh vertical list of strategy entries loaded from the server, and sends a
 * tapped entry either to a native details screen or to a web page, depending on the user's level.
 * initViewData creates the list and adapter and starts the first load. getData refills that same
 * list in place. The tap handler reads the list by position. The handler needs adapter, so
 * initViewData must have run before setOnClickListener.
 */
package com.cyvoza.strongstock.home.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.RefreshRvActivity;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.home.strategy.bean.StrategyChoiceBean;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.web.NormalWebActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StrategyChoiceActivity extends RefreshRvActivity {
    private List<StrategyChoiceBean> data;
    private StrategyChoiceAdapter adapter;
    private String[] types = new String[]{"ai", "close", "fibe", "boshi", "dimen"};
    private String[] names = new String[]{"AI盘前精选", "尾盘", "斐波", "博时", "六维图"};

    public static void invoke(Context ctx) {
        Intent intent = new Intent(ctx, StrategyChoiceActivity.class);
        // A context that is not an Activity cannot start an activity inside an existing task, so
        // it needs FLAG_ACTIVITY_NEW_TASK; the slide transition can only be applied through an
        // Activity.
        boolean _is_activity = ctx instanceof Activity;
        if (!_is_activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        if (_is_activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("策略精选");
        // This list is shared by reference with the adapter, so getData changes it in place rather
        // than replacing it.
        data = new ArrayList<>();
        adapter = new StrategyChoiceAdapter(this, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        getData();
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        adapter.setOnItemClickListener(position -> {
            // With no stored user, the tap opens the login screen and no request is made.
            UserInfo u = Store.Companion.getStore().getUserInfo(this);
            if (u != null) {
                LoadingDialog.show(this);
                // The user record is fetched again by id, so the level check uses the server's
                // current value rather than the stored copy.
                Http.Companion.getNewService(this)
                        .getUserInfoFromId(u.getUserId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(listPayload -> {
                            LoadingDialog.dismiss();
                            // Only code 0 with a non-null first record leads anywhere; any other
                            // code or an empty payload just closes the dialog.
                            if (listPayload != null && listPayload.getCode() == 0) {
                                if (listPayload.getPayload() != null
                                        && listPayload.getPayload().size() != 0
                                        && listPayload.getPayload().get(0) != null) {
                                    UserInfo mUser = listPayload.getPayload().get(0);
                                    // Level 1 opens the native details screen with the entry's
                                    // name and type; any other level opens the entry's url in a
                                    // web page titled with its name.
                                    if (mUser.getLevel() == 1) {
                                        Intent intent = new Intent(this, StrategyChoiceDetailsActivity.class);
                                        // The position comes from the time the row was bound, and
                                        // is used to index the current contents of the list.
                                        intent.putExtra("title", data.get(position).getName());
                                        intent.putExtra("type", data.get(position).getType());
                                        startActivity(intent);
                                    } else {
                                        NormalWebActivity.Companion.invoke(this,
                                                data.get(position).getName(),
                                                data.get(position).getUrl()
                                        );
                                    }
                                }
                            }
                        }, throwable -> {
                            // A failed request only closes the dialog, so the tap has no visible
                            // effect.
                            LoadingDialog.dismiss();

                        });
            } else {
                LoginActivity.invoke(this);
            }
        });
    }

    @Override
    public void getData() {
        LoadingDialog.show(this);
        Http.Companion.getNewService(this)
                .getStrategies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                            // The list is replaced only when the first payload element has
                            // non-empty content. Otherwise the old entries stay on screen; for
                            // example, a refresh that returns an empty content list keeps the
                            // previous rows.
                            if (payload != null
                                    && payload.getPayload() != null
                                    && payload.getPayload().size() != 0
                                    && payload.getPayload().get(0) != null
                                    && payload.getPayload().get(0).getContent() != null
                                    && payload.getPayload().get(0).getContent().size() != 0) {
                                data.clear();
                                data.addAll(payload.getPayload().get(0).getContent());
                                adapter.notifyDataSetChanged();
                            }
                            // Both the success and error paths close the dialog and end the
                            // refresh, so neither is left showing after a load.
                            LoadingDialog.dismiss();
                            layoutRefresh.refreshComplete();
                        }
                        , throwable -> {
                            layoutRefresh.refreshComplete();
                            LoadingDialog.dismiss();
                        });
    }
}
