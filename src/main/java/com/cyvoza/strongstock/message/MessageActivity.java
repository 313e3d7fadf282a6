/*
 * Message hub screen with three tappable rows: strategy list, new-stock list, and stock alerts,
 * the last sending unlogged users to login instead. While its view data is set up, it fetches the
 * alert-remind payload off the main thread and reveals the first row only when the first payload
 * entry's content reports open equal to 1. The three row fields are assigned in findView and used
 * by the other hooks, so that hook must run before them.
 */
package com.cyvoza.strongstock.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.bean.AlertRemindBean;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.message.activity.NewStockChoiceListActivity;
import com.cyvoza.strongstock.message.activity.StockAlertActivity;
import com.cyvoza.strongstock.message.activity.StrategyListActivity;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.utils.Store;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageActivity extends ToolbarBaseActivity {

    private RelativeLayout layout_1;
    private RelativeLayout layout_2;
    private RelativeLayout layout_3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void findView() {
        super.findView();
        layout_1 = (RelativeLayout) this.findViewById(R.id.layout_1);
        layout_2 = (RelativeLayout) this.findViewById(R.id.layout_2);
        layout_3 = (RelativeLayout) this.findViewById(R.id.layout_3);
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("消息");
        // The request is made on every initViewData run, so the first row's visibility follows the
        // latest server answer.
        getRemindData();
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StrategyListActivity.invoke(MessageActivity.this);
            }
        });
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewStockChoiceListActivity.invoke(MessageActivity.this);
            }
        });
        layout_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login is checked at tap time, not when the listener is set, so logging in after
                // the screen opens takes effect on the next tap.
                if (Store.Companion.getStore().checkLogin(MessageActivity.this)) {
                    StockAlertActivity.Companion.invoke(MessageActivity.this);
                } else {
                    LoginActivity.invoke(MessageActivity.this);
                }
            }
        });
    }

    public void getRemindData() {
        LoadingDialog.show(this);
        // The network call runs on the IO scheduler and the result is handled on the main thread,
        // where touching layout_1 is allowed.
        Http.Companion.getNewService(MessageActivity.this).getAlertRemind()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    // Each link of the chain is null-checked in turn, so an empty or partial
                    // payload is ignored. If the check fails, layout_1 keeps its current
                    // visibility.
                    if (listPayload != null && listPayload.getPayload() != null && listPayload.getPayload().size() != 0 && listPayload.getPayload().get(0) != null && listPayload.getPayload().get(0).getContent() != null && 1 == listPayload.getPayload().get(0).getContent().getOpen()) {
                        layout_1.setVisibility(View.VISIBLE);
                    }
                    LoadingDialog.dismiss();
                }, throwable -> {
                    // On failure the dialog is only dismissed, with no message shown, and the rows
                    // stay as they were.
                    LoadingDialog.dismiss();
                });
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        // overridePendingTransition exists only on Activity, so the slide animation is applied
        // only when the caller is an Activity. Any other Context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        boolean isActivity = true;
        if (!(context instanceof Activity)) {
            isActivity = false;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity)
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
}
