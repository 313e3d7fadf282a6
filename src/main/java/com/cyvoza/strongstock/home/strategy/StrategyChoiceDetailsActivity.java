/*
 * Shows a strategy's stock picks over recent dates as a vertical list, filled by a chain of three
 * requests, each started from the previous one's success handler on the main thread. The chain
 * fetches recent dates, then the picks for those dates, then quotes for the picked codes. The
 * intent's type extra chooses weekly or daily dates and is also sent with the picks request. times
 * and data are state shared across the chain. data is the same list the adapter shows, so it is
 * refilled in place, and the adapter is notified only after the quote step ends.
 */
package com.cyvoza.strongstock.home.strategy;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.bean.EffectRank;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.home.strategy.bean.StrategyChoiceDetailsBean;
import com.cyvoza.strongstock.home.strategy.bean.StrategyDateBean;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.bean.StkData;
import com.cyvoza.strongstock.utils.DateUtil;
import com.cyvoza.strongstock.utils.StockUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StrategyChoiceDetailsActivity extends ToolbarBaseActivity {

    /**
     * Sent as the third argument of the date request, after "before" and the date type.
     */
    private static final int NUM = 5;
    /**
     * Only this type value switches the date query to "week"; any other value, including a missing
     * extra turned into "", queries "day".
     */
    private static final String BOSHI = "boshi";

    private RecyclerView recyclerView;
    private StrategyChoiceDetailsAdapter adapter;
    /**
     * The adapter is built on this very instance, so it must be cleared and refilled, never
     * reassigned, or the list would keep showing the old rows.
     */
    private List<StrategyChoiceDetailsBean> data;
    /**
     * Filled by getStrategyDate and sent as the "date" array of the picks request.
     */
    private List<String> times = new ArrayList<>();
    /**
     * Never null after initViewData; it picks the date granularity and is passed as the first
     * argument of strategyChoiceDetail.
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_strategy_choice_details;
    }

    @Override
    protected void findView() {
        super.findView();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        // Falls back to a fixed title when the caller sets no "title" extra.
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "详情";
        }
        tvTitle.setText(title);

        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "";
        }

        String dateType = "";
        if (BOSHI.equals(type)) {
            dateType = "week";
        } else {
            dateType = "day";
        }
        data = new ArrayList<>();
        adapter = new StrategyChoiceDetailsAdapter(StrategyChoiceDetailsActivity.this, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(StrategyChoiceDetailsActivity.this, LinearLayoutManager.VERTICAL, false));

        // Starts the request chain; the list stays empty until the chain reaches getStkData.
        getStrategyDate(dateType);
    }

    /**
     * Only dates that are non-null and non-empty go into times. If none remain, or the reply fails
     * its code check or does not come, no details request is sent. times is appended to and never
     * reset here.
     */
    public void getStrategyDate(String dateType) {
        Http.Companion.getNewService(StrategyChoiceDetailsActivity.this)
                .getStrategyDate("before", dateType, NUM)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Payload<List<StrategyDateBean>>>() {
                    @Override
                    public void call(Payload<List<StrategyDateBean>> payload) {
                        if (payload != null && payload.getCode() == 0 && payload.getPayload() != null && payload.getPayload().size() != 0) {
                            List<StrategyDateBean> list = payload.getPayload();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) != null && !TextUtils.isEmpty(list.get(i).getDate())) {
                                    times.add(list.get(i).getDate());
                                }
                            }
                            if (times.size() != 0) {
                                getStrategyDetails();
                            }
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    // A failed date request leaves the list empty; no loading dialog has been
                    // opened at this stage, so there is nothing to dismiss.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public void getStrategyDetails() {

        // The dialog stays open through getStkData and is closed there, or here on failure or on
        // an empty reply.
        LoadingDialog.show(StrategyChoiceDetailsActivity.this);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String str : times) {
            jsonArray.put(str);
        }
        try {
            jsonObject.put("date", jsonArray);
        } catch (JSONException e) {
        }
        // With times ["d1","d2"] the body is {"date":["d1","d2"]}, posted as UTF-8 JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        Http.Companion.getNewService(StrategyChoiceDetailsActivity.this)
                .strategyChoiceDetail(type, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Payload<List<StrategyChoiceDetailsBean>>>() {
                    @Override
                    public void call(Payload<List<StrategyChoiceDetailsBean>> payload) {
                        if (payload != null && payload.getCode() == 0 && payload.getPayload() != null && payload.getPayload().size() != 0) {

                            List<StrategyChoiceDetailsBean> list = payload.getPayload();

                            //按照时间整理
                            List<String> timeTemp = new ArrayList<String>();
                            // Entries sharing a time are merged. A repeat appends its codes to
                            // list.get(index), where index is that time's position in timeTemp,
                            // and is then removed. i-- re-checks the element that shifted into
                            // slot i. Entries with a null time are left as they are; timeTemp
                            // holds a null for each, so its positions stay those of list.
                            int index = 0;
                            // Example with times [A, B, A]: A and B are added to timeTemp; the
                            // third entry matches index 0, its codes go to list[0] and it is
                            // removed, leaving [A, B].
                            for (int i = 0; i < list.size(); i++) {
                                boolean isHave = false;
                                StrategyChoiceDetailsBean item = list.get(i);
                                String time = item.getTime();
                                if (time != null) {
                                    for (int j = 0; j < timeTemp.size(); j++) {
                                        if (time.equals(timeTemp.get(j))) {
                                            index = j;
                                            isHave = true;
                                            break;
                                        }
                                    }
                                    if (isHave) {
                                        list.get(index).geteCode().addAll(list.get(i).geteCode());
                                        list.remove(i);
                                        i--;
                                    } else {
                                        timeTemp.add(time);
                                    }
                                } else {
                                    timeTemp.add(null);
                                }
                            }
                            //删除重复code
                            for (int i = 0; i < list.size(); i++) {
                                StrategyChoiceDetailsBean item = list.get(i);
                                List<String> ecodes = item.geteCode();
                                if (ecodes != null) {
                                    List<String> temp = new ArrayList<String>();
                                    for (int j = 0; j < ecodes.size(); j++) {
                                        boolean isHave = false;
                                        for (int k = 0; k < temp.size(); k++) {
                                            if (ecodes.get(j).endsWith(temp.get(k))) {
                                                isHave = true;
                                                break;
                                            }
                                        }
                                        if (!isHave) {
                                            temp.add(ecodes.get(j));
                                        }
                                    }
                                    // Replaces the bean's code list with the filtered copy, which
                                    // keeps each first occurrence in its original order.
                                    item.seteCode(temp);
                                }
                            }
                            // The shared list is refilled before getStkData, because transformCode
                            // reads its codes from data.
                            data.clear();
                            data.addAll(list);
                            getStkData();

                        } else {
                            // A nonzero code or an empty reply leaves the previous rows untouched
                            // and only closes the dialog.
                            LoadingDialog.dismiss();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                });
    }

    public void getStkData() {
        transformCode();

        // The argument is every code of every row, joined by commas.
        Http.Companion.getApi(StrategyChoiceDetailsActivity.this).stkdata(transformCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<StkData>() {
                    @Override
                    public void call(StkData stkData) {
                        // Quotes are keyed by getObj and looked up by the full code string; if two
                        // quotes share an obj, the later one wins.
                        Map<String, StkData.Data.RepDataStkData> eventMap = new HashMap<>();
                        if (stkData != null && stkData.getData() != null && stkData.getData().getRepDataStkData() != null) {
                            for (StkData.Data.RepDataStkData sData : stkData.getData().getRepDataStkData()) {
                                eventMap.put(sData.getObj(), sData);
                            }
                        }

                        for (int i = 0; i < data.size(); i++) {
                            StrategyChoiceDetailsBean bean = data.get(i);
                            // Dates come in as yyyyMMdd and are rewritten for display, so this
                            // step must run only once per fetched row.
                            bean.setTime(DateUtil.str2Str(bean.getTime(),"yyyyMMdd","yyyy年MM月dd日"));
                            if (bean != null && bean.geteCode() != null) {
                                for (int j = 0; j < bean.geteCode().size(); j++) {
                                    String preCode = bean.geteCode().get(j);
                                    // Codes of two characters or fewer get no entry. For the rest
                                    // the shown code drops the first two characters, so "AB1234"
                                    // shows as "1234" while the full string stays in preCode.
                                    if (preCode != null && preCode.length() > 2) {
                                        EffectRank effectRank = new EffectRank();
                                        effectRank.setCode(preCode.substring(2, preCode.length()));
                                        effectRank.setPreCode(preCode);
                                        // A code with no matching quote still gets a row, but
                                        // without name, price or change.
                                        StkData.Data.RepDataStkData sData = eventMap.get(preCode);
                                        if (sData != null) {
                                            effectRank.setZwName(sData.getZhongWenJianCheng());
                                            effectRank.setcPrice(StockUtils.Companion.transformcPrice(sData));
                                            effectRank.setZhang(StockUtils.Companion.transformZhang(sData));
                                        }
                                        // Entries are appended to any list the bean already has,
                                        // not replacing it.
                                        if (bean.getList() != null) {
                                            bean.getList().add(effectRank);
                                        } else {
                                            List<EffectRank> list = new ArrayList<>();
                                            list.add(effectRank);
                                            bean.setList(list);
                                        }
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        LoadingDialog.dismiss();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("111", throwable.toString());
                        // On failure the merged rows are still shown, but without quote rows, and
                        // their dates stay in the raw yyyyMMdd form.
                        adapter.notifyDataSetChanged();
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Example: rows with codes ["A","B"] and ["C"] give "A,B,C". Null rows and null code lists are
     * skipped, and no codes give "".
     */
    public String transformCode() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            StrategyChoiceDetailsBean bean = data.get(i);
            if (bean != null && bean.geteCode() != null) {
                for (int j = 0; j < data.get(i).geteCode().size(); j++) {
                    stringBuilder.append(bean.geteCode().get(j) + ",");
                }
            }
        }
        String result = stringBuilder.toString().trim();
        if (!TextUtils.isEmpty(result)) {
            // Removes the single trailing comma left by the loop.
            return result.substring(0, result.length() - 1);
        }
        return "";
    }

}
