/*
 * Shows the signed-in user's orders in a refreshable vertical list. initViewData builds an empty
 * list and adapter, loads once and clears the order state flag in Store. getData, which overrides
 * the base class's hook, fetches orders for the stored user and replaces the list content only on
 * a non-empty success. The request subscription is kept so onDestroy can cancel it and close the
 * loading dialog.
 */
package com.cyvoza.strongstock.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.RefreshRvActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.personal.adapter.OrderAdapter;
import com.cyvoza.strongstock.personal.bean.OrderBean;
import com.cyvoza.strongstock.utils.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderActivity extends RefreshRvActivity {

    /**
     * This list is passed to the adapter and refilled in place, after which the adapter is
     * notified of the change.
     */
    private List<OrderBean> data;
    private OrderAdapter adapter;
    private Subscription subscription;


    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("我的订单");
        data = new ArrayList<>();
        adapter = new OrderAdapter(OrderActivity.this, data);
        recyclerView.setLayoutManager(new LinearLayoutManager(OrderActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        getData();
        // The order state flag is cleared as soon as the screen opens, independent of whether the
        // load succeeds.
        Store.Companion.getStore().setOrderState(this, false);
    }

    @Override
    public void getData() {
        UserInfo userInfo = Store.Companion.getStore().getUserInfo(this);
        // With no stored user, no request is made and no dialog is shown.
        if (userInfo != null) {
            LoadingDialog.show(this);
            subscription = Http.Companion.getNewService(this)
                    .getOrder(userInfo.getUserId(), 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        // A failed or empty response leaves the current list untouched.
                        // refreshComplete is called whatever the result.
                        if (s != null && s.getCode() == 0 && s.getPayload() != null && s.getPayload().size() != 0) {
                            data.clear();
                            data.addAll(s.getPayload());
                            adapter.notifyDataSetChanged();
                        }
                        layoutRefresh.refreshComplete();
                    }, throwable -> {
                        // On error the dialog is closed and the refresh stopped; on success only
                        // the completion handler closes the dialog.
                        LoadingDialog.dismiss();
                        layoutRefresh.refreshComplete();
                    }, () -> {
                        LoadingDialog.dismiss();
                    });
        }

    }

    @Override
    protected void onDestroy() {
        // Only a live subscription is cancelled, and its callbacks then won't dismiss the dialog,
        // so it is dismissed here instead.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            LoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, OrderActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide animation is applied only when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
}
