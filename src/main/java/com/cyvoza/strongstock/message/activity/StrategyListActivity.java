/*
 * Fetches the current user's strategy alerts and shows them in the screen's list, grouped by
 * calendar day. initViewData sets the title and the adapter, reads the user id from Store and then
 * calls getData. getData, which overrides the base class, runs the request on an IO thread and
 * handles the reply on the main thread. There each alert becomes a StrategyBean, alerts that share
 * a yyyy-MM-dd day go into one StrategyListBean, and the groups are sorted before they replace the
 * contents of data. The loading dialog and the refresh indicator are closed on both success and
 * error.
 */
package com.cyvoza.strongstock.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.base.RefreshRvActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.message.adapter.StrategyListAdapter;
import com.cyvoza.strongstock.message.bean.StrategyAlertBean;
import com.cyvoza.strongstock.message.bean.StrategyBean;
import com.cyvoza.strongstock.message.bean.StrategyListBean;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.utils.DateUtil;
import com.cyvoza.strongstock.utils.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 策略提醒列表
 */
public class StrategyListActivity extends RefreshRvActivity {

    /**
     * Page size sent as the limit argument of getAlertList.
     */
    private static final int LIMIT = 100;
    /**
     * Reset to 0 before each request, since each response replaces the shown list, then grows by
     * the number of alerts received.
     */
    private int offset;
    /**
     * Handed to the adapter once and then only cleared and refilled, so the adapter keeps the same
     * list instance that is filled.
     */
    private List<StrategyListBean> data;
    private StrategyListAdapter adapter;
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("策略提醒");
        data = new ArrayList<>();
        adapter = new StrategyListAdapter(this, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        UserInfo userInfo = Store.Companion.getStore().getUserInfo(this);
        // With no stored user the request is still sent, with an empty user id.
        userId = userInfo != null ? userInfo.getUserId() : "";
        getData();
    }

    @Override
    public void getData() {
        LoadingDialog.show(this);
        offset = 0;
        Http.Companion.getNewService(this).getAlertList(userId, offset, LIMIT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    // Only a non-null, code-0, non-empty payload replaces the list. Otherwise the
                    // current rows stay as they are and offset stays 0, but the dialog and refresh
                    // still end below.
                    if (listPayload != null && listPayload.getCode() == 0 && listPayload.getPayload() != null && listPayload.getPayload().size() != 0) {
                        List<StrategyListBean> list = new ArrayList<>();
                        for (StrategyAlertBean bean : listPayload.getPayload()) {
                            StrategyBean strategyBean = new StrategyBean();
                            strategyBean.setStockName(bean.getCodeInfo().getName());
                            strategyBean.setStockCode(bean.getCode());
                            strategyBean.setPrice(bean.getPrice());
                            // analystTime is parsed as whole seconds and multiplied by 1000 for
                            // the millisecond Date, e.g. 1500 becomes 1500000 ms.
                            strategyBean.setDate(new Date(Long.parseLong(bean.getAnalystTime()) * 1000));
                            // Only the exact string "in" maps to "1"; any other value, null
                            // included, maps to "2".
                            strategyBean.setType("in".equals(bean.getType()) ? "1" : "2");
                            // 按日期分组
                            boolean isHave = false;
                            // Linear search for a group whose day string matches. The time of day
                            // is ignored, so 09:00 and 15:00 on the same day land in one group.
                            int index = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (DateUtil.date2Str(list.get(i).getDate(), "yyyy-MM-dd").equals(DateUtil.date2Str(strategyBean.getDate(), "yyyy-MM-dd"))) {
                                    isHave = true;
                                    index = i;
                                    break;
                                }
                            }
                            if (isHave) {
                                list.get(index).getList().add(strategyBean);
                            } else {
                                StrategyListBean strategyListBean = new StrategyListBean();
                                // The group keeps the full timestamp of the first alert seen for
                                // that day, and the sort below uses it.
                                strategyListBean.setDate(strategyBean.getDate());
                                List<StrategyBean> array = new ArrayList<>();
                                array.add(strategyBean);
                                strategyListBean.setList(array);
                                list.add(strategyListBean);
                            }
                        }
                        // Groups are ordered oldest day first. Alerts inside a group keep the
                        // order of the response.
                        Collections.sort(list, (o1, o2) -> o1.getDate().compareTo(o2.getDate()));
                        data.clear();
                        data.addAll(list);
                        // Counts alerts, not groups. For example, 37 alerts over 5 days make
                        // offset 37.
                        offset += listPayload.getPayload().size();
                        adapter.notifyDataSetChanged();
                    }
                    LoadingDialog.dismiss();
                    layoutRefresh.refreshComplete();
                }, throwable -> {
                    LoadingDialog.dismiss();
                    layoutRefresh.refreshComplete();
                });
    }

    /**
     * Opens this screen from any Context. A Context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from it without that
     * flag.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, StrategyListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
