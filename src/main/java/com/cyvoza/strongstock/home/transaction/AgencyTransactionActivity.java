/*
 * Loads a list of brokers from the server into a RecyclerView and turns each row's taps into a
 * dial prompt, an account-opening screen or a trading screen. initViewData creates the shared data
 * list and adapter and then calls getData. setOnClickListener wires the adapter's callbacks, so it
 * relies on initViewData having already created the adapter. getData replaces the rows only when
 * the response is ok and non-empty, so a failed or empty reply keeps the rows already shown.
 * openAccount and transaction both choose their target by the broker's name string, and a name
 * that matches no case starts nothing.
 */
package com.cyvoza.strongstock.home.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.android.thinkive.framework.ThinkiveInitializer;
import com.cairh.app.sjkh.MainActivity;
import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.App;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.RefreshRvActivity;
import com.cyvoza.strongstock.home.transaction.bean.OpenAccountInfo;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.view.IOSDialog;
import com.cyvoza.strongstock.web.NormalWebActivity;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.ui.OpenMainActivity;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AgencyTransactionActivity extends RefreshRvActivity {

    /**
     * This is the same list instance the adapter holds; getData changes it in place and then
     * notifies, so replacing the reference would leave the adapter showing a stale list.
     */
    private List<OpenAccountInfo> data;
    private AgencyTransactionAdapter adapter;

    @Override
    protected void findView() {
        super.findView();
        // These assign the inherited recyclerView and layoutRefresh fields, which initViewData and
        // getData use afterwards.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutRefresh = (EasyRefreshLayout) findViewById(R.id.layout_refresh);
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("交易开户券商选择");
        data = new ArrayList<>();
        adapter = new AgencyTransactionAdapter(this, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts the first load as soon as the list and adapter exist.
        getData();
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        adapter.setOnItemClickListener(new AgencyTransactionAdapter.OnItemClickListener() {
            @Override
            public void call(int position) {
                // The adapter shows the phone icon only for a non-empty mobile, so this receives a
                // number to show in the prompt.
                showDialog(data.get(position).getMobile());
            }

            @Override
            public void account(int position) {
                openAccount(position);
            }

            @Override
            public void transact(int position) {
                transaction(position);
            }
        });
    }

    @Override
    public void getData() {
        // The dialog is dismissed in both the success and error branches, so it cannot stay open
        // after either outcome.
        LoadingDialog.show(this);
        Http.Companion.getService(this)
                .getTradeOpenAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    if (listPayload.isOk()) {
                        List<OpenAccountInfo> list = listPayload.getPayload();
                        // A null or zero-length payload skips the replace, which leaves the
                        // previous rows and the stored trade info unchanged.
                        if (list != null && list.size() > 0) {
                            data.clear();
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                            // Saves the fresh list through Store as the broker trade info.
                            Store.Companion.getStore().setTradeInfos(this,list);
                        }
                    }
                    // Runs whether or not isOk held, so the pull-to-refresh spinner stops even
                    // when the server reports failure.
                    layoutRefresh.refreshComplete();
                    LoadingDialog.dismiss();
                }, e -> {
                    e.printStackTrace();
                    layoutRefresh.refreshComplete();
                    LoadingDialog.dismiss();
                });
    }

    private void showDialog(final String message) {
        IOSDialog iosDialog = new IOSDialog(this).builder();
        iosDialog.setTitle("温馨提示");
        iosDialog.setMsg("是否要拨打" + message + "客服电话");
        iosDialog.setRightButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        iosDialog.setLeftButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + message);
                intent.setData(data);
                startActivity(intent);
            }
        });
        iosDialog.show();
    }
    public  void openAccount(int position){
        // data.get throws for a position outside the list; the null check below covers only a null
        // element.
        OpenAccountInfo bean = data.get(position);
        if(bean==null){

            return;
        }
        String url = bean.getUrl();
        String title = bean.getName();
        if (title == null){
            title = "";
        }
        // A null name has already become "", which matches no case, so nothing is launched.
        switch (title) {
            case "国泰君安证券":
                Intent intent01 = new Intent(this, NormalWebActivity.class);
                intent01.putExtra("title", title);
                // A missing URL is passed as "", so NormalWebActivity always gets a non-null "url"
                // extra.
                if (TextUtils.isEmpty(url)) {
                    // An empty URL is passed as "" so that the web screen always receives a
                    // non-null url extra.
                    url = "";
                }
                intent01.putExtra("url", url);
                startActivity(intent01);
                break;
            case "太平洋证券":
                // This case ignores the row's url and opens the SDK's own screen with type 0, a
                // fixed channel and the close tip turned on.
                Intent intent02 = new Intent(this, com.cairh.app.sjkh.MainActivity.class);
                intent02.putExtra(MainActivity.CRHParam.TYPE.getName(), 0);
                intent02.putExtra(MainActivity.CRHParam.CHANNEL.getName(), "demochannel");
                intent02.putExtra(MainActivity.CRHParam.IS_SHOW_CLOSE_TIP.getName(), true);
                startActivity(intent02);
                break;
            case "东莞证券":
                Intent intent04 = new Intent(this, NormalWebActivity.class);
                intent04.putExtra("title", title);
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                intent04.putExtra("url", url);
                startActivity(intent04);
                break;
            case "长江证券":
                // The SDK is initialised with the application instance before its screen starts,
                // and the page address is built from ConfigStore's server URL plus a fixed path.
                ThinkiveInitializer.getInstance().initialze(App.Companion.getInstance());
                Intent changjiangIntent = new Intent();
                changjiangIntent.setClass(this, OpenMainActivity.class);
                changjiangIntent.putExtra("url", ConfigStore.getServerUrl() + "/mt/index.html?&activity_id=10770");
                startActivity(changjiangIntent);
                break;
            case "中信证券":
                // The activity class comes from tztKHActivityManager for the given MainActivity
                // and the constant 10001; the row's url is not used.
                Intent intentZx = new Intent(this, tztKHActivityManager.getActivityClass(com.zalravel.zxsckh.android.app.MainActivity.class, 10001));
                startActivity(intentZx);
                break;
            case "海通证券":
                Intent intent06 = new Intent(this, NormalWebActivity.class);
                intent06.putExtra("title", title);
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                intent06.putExtra("url", url);
                startActivity(intent06);
                break;
        }
    }
    /**
     * Opens this screen from any Context. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity, and the slide transition can be applied only on an Activity.
     */
    public static void invoke(Context ctx) {
        Intent intent = new Intent(ctx, AgencyTransactionActivity.class);
        boolean needFinish = true;
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            needFinish = false;
        }
        ctx.startActivity(intent);
        if (needFinish) {
            Activity activity = (Activity) ctx;
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * 去交易页面
     *
     * @param position 位置
     */
    public void transaction(int position) {
        Intent intentTra = new Intent(this, NormalWebActivity.class);
        String url = data.get(position).getTradeUrl();
        // For each broker case, an empty tradeUrl falls back to a fixed page for three of them,
        // becomes "" for one, and makes the last two break without starting anything. For example,
        // a row whose tradeUrl is null and whose name matches one of those last two cases opens no
        // screen, while openAccount for one of them still launches its SDK screen.
        switch (data.get(position).getName() == null ? "" : data.get(position).getName()) {
            case "国泰君安证券":
                intentTra.putExtra("title", "国泰君安证券");
                if (TextUtils.isEmpty(url)) {
                    url="https://i.gtja.com/evercos/securities/index.demo.html";
                }
                intentTra.putExtra("url", url);
                startActivity(intentTra);
                break;
            case "太平洋证券":
                intentTra.putExtra("title", "太平洋证券");
                if (TextUtils.isEmpty(url)) {
                    url = "https://mtrade.tpyzq.com/tpyzq/home.html?channel=demochannel";
                }
                intentTra.putExtra("url", url);
                startActivity(intentTra);
                break;
            case "东莞证券":
                intentTra.putExtra("title", "东莞证券");
                if (TextUtils.isEmpty(url)) {
                    url = "https://8.dgzq.com.cn/trade/m1/trade/index.html?&LY=013270#!/account/index.html";
                }
                intentTra.putExtra("url", url);
                startActivity(intentTra);
                break;
            case "长江证券":
                intentTra.putExtra("title", "长江证券");
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                intentTra.putExtra("url", url);
                startActivity(intentTra);
                break;
            case "中信证券":
                intentTra.putExtra("title", "中信证券");
                if (TextUtils.isEmpty(url)) {
                    // Leaves the switch early, so no screen is opened and the title extra already
                    // set is discarded.
                    break;
                }
                intentTra.putExtra("url", url);
                startActivity(intentTra);
                break;
            case "海通证券":
                intentTra.putExtra("title", "海通证券");
                if (TextUtils.isEmpty(url)) {
                    break;
                }
                intentTra.putExtra("url", url);
                startActivity(intentTra);
                break;
        }
    }
}
