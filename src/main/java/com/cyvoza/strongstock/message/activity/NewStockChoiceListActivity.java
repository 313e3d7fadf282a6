/*
 * New-stock subscription list screen. getData requests up to 50 entries with the stored token. On
 * the IO thread, a map step builds a NewStockResult holding the calendar day keys for roughly the
 * next two weeks. It then feeds every returned stock to result.filter and collects traded ones
 * newest first. On the main thread, assembleData turns today's stocks and the per-day calendar
 * entries into date sections held in the data list, which the adapter reads directly.
 */
package com.cyvoza.strongstock.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;

import com.cyvoza.comm.util.Trace;
import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.base.RefreshRvActivity;
import com.cyvoza.strongstock.message.adapter.NewStockListAdapter;
import com.cyvoza.strongstock.message.bean.NewStockListBean;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.bean.DzhNewStockInfo;
import com.cyvoza.strongstock.net.bean.DzhNewStockResp;
import com.cyvoza.strongstock.net.bean.NewStockResult;
import com.cyvoza.strongstock.utils.DateUtil;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新股精选 - 新股清单
 */
public class NewStockChoiceListActivity extends RefreshRvActivity {
    /**
     * The adapter is built on this same list instance, so it must be changed in place and never
     * reassigned.
     */
    private List<NewStockListBean> data;
    private NewStockListAdapter adapter;

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("新股申购");
        data = new ArrayList<>();
        adapter = new NewStockListAdapter(this, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));

        // The first load runs here, after data and adapter exist, because assembleData writes into
        // both.
        getData();
    }

    @Override
    public void getData() {
        LoadingDialog.show(this);
        // The token is read from Store on each call, so a refresh uses the current one. The map
        // step below runs on the IO scheduler and the subscriber on the main thread.
        Http.Companion.getDzhService(NewStockChoiceListActivity.this).newStock(1, 1, 50,
                Store.Companion.getStore().getDzhToken(this))
                .map(resp -> {
                    // Dates are kept as yyyy-MM-dd strings so that plain string compareTo matches
                    // date order.
                    SimpleDateFormat df_buy = new SimpleDateFormat("yyyy-MM-dd");
                    Date now = new Date(System.currentTimeMillis());
                    String strToday = df_buy.format(now);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(now);
                    // DAY_OF_WEEK 6 is Calendar.FRIDAY, so this moves to the Friday of the current
                    // calendar week and keeps the time of day.
                    calendar.set(Calendar.DAY_OF_WEEK, 6);
                    Date friday = calendar.getTime();
                    // The int product 86,400,000 fits before it is widened by 7L, giving next
                    // week's Friday. Its date string, strLast, bounds the calendar.
                    Date last = new Date(friday.getTime() + 24 * 3600 * 1000 * 7L);
                    String strLast = df_buy.format(last);
                    NewStockResult result = new NewStockResult(strToday, strLast);
                    // Friday + 8 and + 9 are next week's Saturday and Sunday, also left out of
                    // calendarKeys.
                    result.wweekends.add(df_buy.format(new Date(friday.getTime() + 24 * 3600 * 1000 * 8L)));
                    result.wweekends.add(df_buy.format(new Date(friday.getTime() + 24 * 3600 * 1000 * 9L)));
                    // These are this week's Saturday and Sunday, which are kept out of
                    // calendarKeys together with the two dates in wweekends.
                    String sat = df_buy.format(new Date(friday.getTime() + 24 * 3600 * 1000L));
                    String sun = df_buy.format(new Date(friday.getTime() + 2 * 24 * 3600 * 1000L));
                    // Days now+1 to now+14 are checked two at a time. For example, on a Monday:
                    // Tue–Fri are added, now+5 and now+6 are skipped as sat and sun, and now+7 to
                    // now+11 are added. now+12 is skipped as a wweekends date, and at i=12 now+13
                    // is past strLast, so the loop breaks.
                    for (int i = 0; i < 14; i += 2) {
                        Date date = new Date(now.getTime() + 24 * 3600 * 1000 * (i + 1));
                        String key = df_buy.format(date);
                        if (key.compareTo(strLast) > 0)
                            break;
                        if (!key.equalsIgnoreCase(sat) && !key.equalsIgnoreCase(sun) && !result.wweekends.contains(key)) {
                            result.calendarKeys.add(key);
                        }
                        date = new Date(now.getTime() + 24 * 3600 * 1000 * (i + 2));
                        key = df_buy.format(date);
                        if (!key.equalsIgnoreCase(sat) && !key.equalsIgnoreCase(sun) && !result.wweekends.contains(key)) {
                            result.calendarKeys.add(key);
                        }
                    }
                    // Any exception during the list scan fails the stream, so no partly filled
                    // result goes out.
                    try {
                        // The forEach runs synchronously inside map. A stock whose non-empty
                        // TradeDate is on or before today is copied into tradeList, and every
                        // stock is also passed to result.filter.
                        Observable.from(resp.Data.RepDataNewStockInfo).forEach(n -> {
                            String TradeDate = n.TradeDate;
                            if (!TextUtils.isEmpty(TradeDate) && TradeDate.compareTo(strToday) <= 0) {
                                result.tradeList.add(n.copy());
                            }
                            result.filter(result, n, strToday);
                        });
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    // The comparison is negated, so tradeList is ordered by TradeDate descending,
                    // newest first. Every entry here has a non-empty TradeDate.
                    Collections.sort(result.tradeList, (lhs, rhs) -> -lhs.TradeDate.compareTo(rhs.TradeDate));
                    return result;
                })
                .doOnError(throwable -> Trace.e("", throwable.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewStockResult>() {
                    @Override
                    public void onCompleted() {
                        LoadingDialog.dismiss();
                        layoutRefresh.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the previous sections stay on screen; only a toast is shown and
                        // both the dialog and the refresh indicator are cleared.
                        ToastUtil.show(NewStockChoiceListActivity.this, "数据异常！");
                        LoadingDialog.dismiss();
                        layoutRefresh.refreshComplete();
                    }

                    @Override
                    public void onNext(NewStockResult result) {
                        // onNext fires before onCompleted, so the list is rebuilt before the
                        // refresh indicator stops.
                        if (result != null)
                            assembleData(result);

                    }
                });
    }

    /**
     * Builds sections from scratch each time. Today's stocks come first, then for each calendar
     * key in order, the stocks mapped under it whose BuyDate equals that key. These are grouped by
     * BuyDate into NewStockListBean sections in first-seen order, then sorted by date. tradeList
     * is not used here.
     */
    public void assembleData(NewStockResult result) {
        data.clear();
        List<DzhNewStockInfo> list = new ArrayList<>();
        HashSet<DzhNewStockInfo> todayStocks = result.todayStocks;
        List<DzhNewStockInfo> shenGouData = setShenGouData(DateUtil.date2Str(new Date(System.currentTimeMillis()), "yyyy-MM-dd"), todayStocks);
        list.addAll(shenGouData);
        Map<String, HashSet<DzhNewStockInfo>> map = result.calendarMap;
        ArrayList<String> keys = result.calendarKeys;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // A key with no entries in calendarMap is skipped instead of producing an empty
            // section.
            HashSet<DzhNewStockInfo> val = map.get(key);
            if (val == null)
                continue;
            for (DzhNewStockInfo entityBase : val) {
                if (entityBase.BuyDate.equals(key))
                    list.add(entityBase);
            }
        }

        // Linear grouping: each stock joins the first section with the same time or starts a new
        // one. For example, A(day1), B(day2), C(day1) gives day1:[A,C] and day2:[B].
        for (DzhNewStockInfo entityBase : list) {
            boolean isHave = false;
            int pos = 0;
            if (data.size() != 0) {
                for (int j = 0; j < data.size(); j++) {
                    if (data.get(j).getTime().equals(entityBase.BuyDate)) {
                        isHave = true;
                        pos = j;
                        break;
                    }
                }
                if (isHave) {
                    data.get(pos).getList().add(entityBase);
                } else {
                    NewStockListBean bean = new NewStockListBean();
                    bean.setTime(entityBase.BuyDate == null ? "" : entityBase.BuyDate);
                    List<DzhNewStockInfo> array = new ArrayList<>();
                    array.add(entityBase);
                    bean.setList(array);
                    data.add(bean);
                }
            } else {
                NewStockListBean bean = new NewStockListBean();
                bean.setTime(entityBase.BuyDate == null ? "" : entityBase.BuyDate);
                List<DzhNewStockInfo> array = new ArrayList<>();
                array.add(entityBase);
                bean.setList(array);
                data.add(bean);
            }
        }

        // The yyyy-MM-dd strings sort chronologically. A section whose time was set to "" sorts
        // first.
        Collections.sort(data, new Comparator<NewStockListBean>() {
            @Override
            public int compare(NewStockListBean bean1, NewStockListBean bean2) {
                return bean1.getTime().compareTo(bean2.getTime());
            }
        });

        // A full-data notification is needed because the list was cleared and refilled rather than
        // changed item by item.
        adapter.notifyDataSetChanged();

    }

    /**
     * Keeps only the stocks whose BuyDate equals the given date. HashSet iteration order is
     * unspecified, so the order among today's stocks is not fixed.
     */
    private List<DzhNewStockInfo> setShenGouData(String strToday, HashSet<DzhNewStockInfo> todayStocks) {
        List<DzhNewStockInfo> infos = new ArrayList<>();
        for (DzhNewStockInfo bean : todayStocks) {
            if (bean.BuyDate.equals(strToday))
                infos.add(bean);
        }
        return infos;
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, NewStockChoiceListActivity.class);
        // A non-Activity Context cannot start an activity without FLAG_ACTIVITY_NEW_TASK. No
        // transition animation is set here.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
