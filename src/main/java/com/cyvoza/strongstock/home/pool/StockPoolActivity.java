/*
 * Shows a stock pool screen: a ranked list from the analyst service, trimmed and decorated with
 * quote data before display. initViewData wires the adapter to the shared data list and starts
 * getData, which replaces the list with the ranking and then calls getStkData. That call relies on
 * transformCode, which both builds the comma-separated query of 8-character code prefixes and
 * stores each prefix on its bean as the lookup key. getStkData indexes the quotes by code, drops
 * rows that fail the display rules, fills display strings and refreshes the adapter, closing the
 * loading dialog and refresh indicator on every path.
 */
package com.cyvoza.strongstock.home.pool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.cyvoza.comm.util.Trace;
import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.CommonDecoration;
import com.cyvoza.strongstock.base.RefreshRvActivity;
import com.cyvoza.strongstock.bean.EffectRank;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.bean.StkData;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.utils.DanWeiUtil;
import com.cyvoza.strongstock.utils.StockUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 股票池
 */
public class StockPoolActivity extends RefreshRvActivity {
    private StockPoolAdapter adapter;
    private List<EffectRank> data;
    /**
     * Quotes keyed by the server's obj value and matched against each bean's preCode; the map is
     * not cleared between refreshes, so a new response overwrites entries with the same key.
     */
    private Map<String, StkData.Data.RepDataStkData> eventMap = new HashMap<>();

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("股票池");
        
        // The same list instance is handed to the adapter, so clearing, filling and removing here
        // change what the list shows once notifyDataSetChanged runs.
        data = new ArrayList<>();
        adapter = new StockPoolAdapter(this, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new CommonDecoration(this, DanWeiUtil.dp2px(1),  DanWeiUtil.dp2px(10),DanWeiUtil.dp2px(10)));
        getData();
        initLayoutRefresh();
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        // The position indexes data after filtering, which matches the rows the adapter shows, and
        // preCode is the 8-character prefix set by transformCode.
        adapter.setOnItemClickListener(position -> {
            StockActivity.start(this, data.get(position).getZwName(), data.get(position).getPreCode());
        });
    }

    @Override
    public void getData() {
        LoadingDialog.show(this);
        Http.Companion.getAnalystService(this).effectRank().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((Payload listPayload) -> {
                        data.clear();
                        // Unchecked cast: the payload is assumed to be a collection of EffectRank.
                        data.addAll((Collection) listPayload.getPayload());
                        // Quotes are requested only after data holds the new ranking, because
                        // transformCode reads it to build the query.
                        getStkData();
                    }, throwable -> {
                        Trace.e("error", throwable.getMessage() + "");
                        LoadingDialog.dismiss();
                        layoutRefresh.refreshComplete();
                    }, () -> {
                });

    }

    public void getStkData() {
        Http.Companion.getApi(this)
                .stkdata(transformCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((StkData stkData) -> {
                    for (int j = 0; j < stkData.getData().getRepDataStkData().size(); j++) {
                        eventMap.put(stkData.getData().getRepDataStkData().get(j).getObj(), stkData.getData().getRepDataStkData().get(j));
                    }
                    for (int i = 0; i < data.size(); i++) {
                        EffectRank bean = data.get(i);
                        //1. 影响力大小转换
                        bean.setcEffect(StockUtils.Companion.transformEffect(bean.getEffect()));
                        //2. 股票编码转换
                        String code = StockUtils.Companion.transformCode(bean.getRid());
                        bean.setCode(code);
                        StkData.Data.RepDataStkData sData = eventMap.get(bean.getPreCode());
                        // A rank with no matching quote, including one whose preCode is empty,
                        // stays in the list with only effect and code filled, so its name, funds,
                        // price and change keep whatever the bean already held.
                        if (null == sData){
                            continue;
                        }

                        //3.未停牌、涨幅大于0且大单流入大于0才显示
                        if (sData.getZhangFu() <= 0 || sData.getShiFouTingPai() == 1) {
                            // Removing shifts later items down one index; the decrement makes the
                            // loop's increment land on the same index again. For example, removing
                            // at i = 2 moves the old item 3 to index 2, and i goes to 1 and then
                            // back to 2.
                            data.remove(i);
                            i--;
                            continue;
                        }
                        if (sData.getDaDanDangRiLiuRuE() <= 0) {
                            data.remove(i);
                            i--;
                            continue;
                        }
                        //4. 股票名称
                        bean.setZwName(sData.getZhongWenJianCheng());
                        //5. 资金流入
                        bean.setcFunds(StockUtils.Companion.transformFunds((long) sData.getDaDanDangRiLiuRuE()));
                        //6. 价格
                        bean.setcPrice(StockUtils.Companion.transformcPrice(sData));
                        //7. 涨幅
                        bean.setcZhang(StockUtils.Companion.transformcZhang(sData));
                    }
                    // On success, the loading dialog and refresh indicator end only after quotes
                    // arrive, not when the rank list loads.
                    adapter.notifyDataSetChanged();
                    LoadingDialog.dismiss();
                    layoutRefresh.refreshComplete();
                }, throwable -> {
                    Trace.e("error", throwable.getMessage() + "");
                    // On failure the adapter still refreshes, showing the new ranking unfiltered
                    // and without fresh quote fields.
                    adapter.notifyDataSetChanged();
                    LoadingDialog.dismiss();
                    layoutRefresh.refreshComplete();
                });
    }

    /**
     * Beans whose rid is empty or shorter than 8 characters get an empty preCode and are left out
     * of the query. For example, rids ABCDEFGH12 and XYZ give the string ABCDEFGH; two valid rids
     * give both prefixes joined by one comma, and no valid rid gives an empty string.
     */
    public String transformCode() {
        String s = "";
        if (null != data) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                EffectRank bean = data.get(i);
                String temp = bean.getRid();
                if (TextUtils.isEmpty(temp) || temp.length() < 8) {
                    bean.setPreCode("");
                    continue;
                }
                String preCode = temp.substring(0, 8);
                sb.append(preCode + ",");
                bean.setPreCode(preCode);
            }
            String output = sb.toString();
            // 去掉末尾的逗号
            s = output.isEmpty() ? "" : output.substring(0, output.length() - 1);
        }
        return s;
    }

    public static void invoke(Context ctx) {
        Intent it = new Intent(ctx, StockPoolActivity.class);
        boolean isActivity = true;
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and the
        // slide transition can only be overridden on an Activity.
        if (!(ctx instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            isActivity = false;
        }
        ctx.startActivity(it);
        if (isActivity) {
            Activity activity = (Activity) ctx;
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
}
