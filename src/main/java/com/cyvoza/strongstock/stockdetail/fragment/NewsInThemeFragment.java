/*
 * Shows a vertical list of the day's news for the stock detail screen and opens ThemeNewsActivity
 * when a row is tapped. Once the view exists, initView connects a SimpleAdapter of NewsHolder rows
 * to the RecyclerView and calls doRequest. doRequest asks Http for today's news and caches an "ok"
 * reply in TopNewsCache. When DisplayUtils.formatPowerRidNews returns ids, a second request merges
 * power data into that same payload before the adapter gets it. Both requests run on the io
 * scheduler and deliver on the main thread, so adapter and view updates happen on the UI thread. A
 * failed news request is only logged; a failed power request still delivers the news.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Power;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.ThemeNewsActivity;
import com.cyvoza.strongstock.stockdetail.adapter.SimpleAdapter;
import com.cyvoza.strongstock.stockdetail.bean.TopNewsPayload;
import com.cyvoza.strongstock.stockdetail.manage.TopNewsCache;
import com.cyvoza.strongstock.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewsInThemeFragment extends Fragment {

    public static final String TAG = NewsInThemeFragment.class.getSimpleName();
    /**
     * Set in initView, so it is null until onViewCreated has run.
     */
    RecyclerView lv_list;
    SimpleAdapter<TopNews> mAdapter;
    /**
     * Kept from onCreateView so that onViewCreated can hand the same inflated tree to initView.
     */
    private View rootView;
    private LinearLayout root;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_news_in_theme,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the list is rebuilt and a fresh request is sent each
        // time, including when the fragment's view is recreated.
        initView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initView(View view) {
        // The factory inflates item_list_news into the parent for each new holder and wraps it in
        // NewsHolder, which binds the title, time and source.
        mAdapter = new SimpleAdapter<>(getActivity(), (adapter, parent, type) ->
                new NewsHolder(adapter.getView(R.layout.item_list_news, parent)));
        root = (LinearLayout) view.findViewById(R.id.root);
        lv_list = (RecyclerView) view.findViewById(R.id.lv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(mLayoutManager);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position within the counted items opens the detail screen; any other position
                // reloads today's news instead.
                if (position <= mAdapter.getItemCount() - 1) {
                    if (mAdapter.getData().get(position) != null) {
                        TopNews topnews = mAdapter.getData().get(position);
                        // The first stock of the tapped item supplies the name and code passed to
                        // ThemeNewsActivity, so the item must carry at least one stock.
                        String name=topnews.getStocks().get(0).getName();
                        String iCode=topnews.getStocks().get(0).getiCode();
                        List<String> names = new ArrayList<>();
                        List<String> codes = new ArrayList<>();
                        for(int i=0;i<topnews.getStocks().size();i++){
                            names.add(topnews.getStocks().get(i).getName());
                            // Keeps characters 2 to 7 of a code of at least 8 characters;
                            // "ab123456" gives "123456". A shorter code is kept whole.
                            String code = topnews.getStocks().get(i).getiCode();
                            codes.add(code.length() >= 8 ? code.substring(2,8) : code);
                        }
                        String nameStrs[]=new String[topnews.getStocks().size()];
                        names.toArray(nameStrs);
                        String codeStrs[]=new String[topnews.getStocks().size()];
                        codes.toArray(codeStrs);
                        // The host is cast to StockActivity to read its name field, so a tap in
                        // any other host throws ClassCastException.
                        ThemeNewsActivity.start(getActivity(),topnews,name,iCode,((StockActivity)getActivity()).name);
                    }
                } else {
                    doRequest();
                }
            }
        });
        // First load for this view; later loads come only from taps past the last item.
        doRequest();
    }
    /**
     * Takes no arguments; all content comes from the network request, so nothing has to be
     * restored from a Bundle.
     */
    public static NewsInThemeFragment getInstance(){
        NewsInThemeFragment newsInThemeFragment = new NewsInThemeFragment();
        return newsInThemeFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void doRequest() {
        long curTime = System.currentTimeMillis();
        // An offset of 0 makes getDate return today's local date as yyyy-MM-dd, the only parameter
        // of the news request.
        getTopNews(getDate(curTime, 0)).subscribe(new Subscriber<TopNewsPayload>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The list keeps whatever it showed before; nothing retries automatically.
                Trace.e("topnews", e.toString());
            }

            @Override
            public void onNext(TopNewsPayload topNews) {
                // A null reply or payload leaves the current list unchanged.
                if (topNews != null && topNews.getPayload() != null) {
                    mAdapter.setData(topNews.getPayload());
                    mAdapter.notifyDataSetChanged();
                    try {
                        // Reserves 240 pixels per item as the list's minimum height, so 5 items
                        // give 1200 px. Any exception here is ignored, so the data already set
                        // stays on screen.
                        lv_list.setMinimumHeight(topNews.getPayload().size() * 240);
                    } catch (Exception e) {

                    }
                }

            }
        });
    }
    /**
     * Returns the local date id days before time, formatted as yyyy-MM-dd in the default time
     * zone. Subtracting from DAY_OF_MONTH relies on Calendar's default lenient mode to roll across
     * month and year ends: day 1 minus 1 becomes the last day of the previous month. A negative id
     * moves forward in time.
     */
    public String getDate(long time, int id) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time);
        ca.set(Calendar.DAY_OF_MONTH, ca.get(Calendar.DAY_OF_MONTH) - id);
        // A new formatter is built on each call, so no formatter state is shared between calls.
        String date = new SimpleDateFormat("yyyy-MM-dd")
                .format(ca.getTimeInMillis());
        return date;
    }


    /**
     * 根据日期加载新闻
     */
    private Observable<TopNewsPayload> getTopNews(final String reqDate) {
        // The news call runs on the io scheduler and its reply is handled on the main thread.
        // flatMap then decides whether a second request for power data is needed.
        return Http.Companion.getService(getActivity()).getTopNews(reqDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<TopNewsPayload, Observable<TopNewsPayload>>() {
                    @Override
                    public Observable<TopNewsPayload> call(TopNewsPayload topNewsPayload) {
                        Observable<TopNewsPayload> result;
                        // Only a reply whose message is "ok" is cached and checked for power ids.
                        // Any other reply is emitted unchanged and is not cached.
                        if (topNewsPayload.getMessage().equals("ok")) {
                            TopNewsCache.getInstance().setCache(topNewsPayload);
                            String rids = DisplayUtils.formatPowerRidNews(topNewsPayload.getPayload());
                            // An empty id string skips the power request and emits the payload as
                            // it is.
                            if (rids.equals("")) {
                                result = Observable.just(topNewsPayload);
                            } else {
                                result = getPowerList(topNewsPayload, rids);
                            }
                        } else {
                            result = Observable.just(topNewsPayload);
                        }
                        return result;
                    }
                });
    }
    /**
     * Requests power data for the ids in rid and attaches each returned PowerData to every news
     * item in topnew whose id equals its rid. It then emits that same payload object, changed in
     * place. Items with no match are left untouched.
     */
    public Observable<TopNewsPayload> getPowerList(final TopNewsPayload topnew, String rid) {
        return Http.Companion.getEffectService(getActivity()).getPower(rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Power, TopNewsPayload>() {
                    @Override
                    public TopNewsPayload call(Power power) {
                        // A null reply or payload returns the news without any added power data.
                        if (power != null && power.getPayload() != null) {
                            // The work grows with power entries times news items. If two entries
                            // share a rid, the later one wins because it is set last.
                            for (Power.PowerData powerData : power.getPayload()) {
                                for (TopNews list : topnew.getPayload()) {
                                    if (list.getId().equals(powerData.getRid())) {
                                        list.setPowerData(powerData);
                                    }
                                }
                            }
                        }

                        return topnew;
                    }
                })
                .onErrorReturn(new Func1<Throwable, TopNewsPayload>() {
                    @Override
                    public TopNewsPayload call(Throwable e) {
                        // Without power data the loaded news is still shown.
                        Trace.e("topnews", e.toString());
                        return topnew;
                    }
                });
    }
        /**
         * Row holder for item_list_news. It looks up its three text views once at construction, so
         * setData only has to assign text.
         */
        public class NewsHolder extends SimpleAdapter.SimpleViewHolder<TopNews> {

            TextView tv_title;
            TextView tv_time;
            TextView tv_form;

            public NewsHolder(View view) {
                super(view);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_form = (TextView) view.findViewById(R.id.tv_form);
            }

            @Override
            public void setData(View view, TopNews data, int position) {
                // The base class binding runs before this row's own fields are filled.
                super.setData(view, data, position);
                tv_title.setText(data.getTitle());
                // DateFormat.format(Object) accepts a Date or a Number of epoch milliseconds and
                // renders it in the device time zone as yyyy-MM-dd HH:mm.
                tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.getTimestamp()));
                tv_form.setText(data.getSource());
            }

        }

}
