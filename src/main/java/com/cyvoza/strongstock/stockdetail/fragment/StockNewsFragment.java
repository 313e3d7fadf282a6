/*
 * Lists announcements for the security of the hosting StockActivity in a vertical RecyclerView.
 * onCreate takes obj from that activity and builds a SimpleAdapter whose NewsHolder rows show the
 * title, the shifted time and the media field. onViewCreated binds the list and the empty label,
 * installs the click handler and starts the first load. requestData fetches on an io thread
 * through Http, then on the main thread replaces the adapter data and toggles the empty label.
 * Tapping a row opens StockNewsActivity for that announcement.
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
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.StockNewsActivity;
import com.cyvoza.strongstock.stockdetail.adapter.SimpleAdapter;
import com.cyvoza.strongstock.stockdetail.bean.StockChangeNews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
* 个股公告 list
* */
public class StockNewsFragment extends Fragment {
    RecyclerView lv_list;
    private TextView tvEmpty;

    SimpleAdapter<StockChangeNews> mAdapter;
    private View rootView;
    /**
     * Copied from the hosting StockActivity. requestData takes characters 2 to 7 from it, so it
     * needs at least 8 characters; for example "ab123456" yields "123456".
     */
    String obj;

    /**
     * Incremented after each successful load that returned at least one row.
     */
    int requestIndex;

    public static StockNewsFragment newInstance() {
        StockNewsFragment fragment = new StockNewsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_info_common, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(rootView);
    }

    public void initData(Bundle savedInstanceState) {
        // Runs inside onCreate, so the host must already be a StockActivity, or this cast throws.
        // The adapter is created here, before any view exists, so that initView can attach it.
        obj = ((StockActivity) getActivity()).obj;
        mAdapter = new SimpleAdapter<>(getActivity(), new SimpleAdapter.Creator<StockChangeNews>() {
            @Override
            public SimpleAdapter.SimpleViewHolder<StockChangeNews> createViewHolder(SimpleAdapter<StockChangeNews> adapter, ViewGroup parent, int type) {
                return new NewsHolder(adapter.getView(R.layout.item_list_news, parent));
            }
        });
    }

    public class NewsHolder extends SimpleAdapter.SimpleViewHolder<StockChangeNews> {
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
        public void setData(View view, StockChangeNews itemData, int position) {
            tv_title.setText(itemData.title);
            tv_time.setText(getDate(itemData.createdAt));
            tv_form.setText(itemData.media);
        }
    }

    public void initView(View view) {
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        lv_list = (RecyclerView) view.findViewById(R.id.lv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(mLayoutManager);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions below the item count open the tapped announcement with its _id, obj
                // and sname. Any other position triggers a refresh instead.
                if (position <= mAdapter.getItemCount() - 1) {
                    if (mAdapter.getData().get(position) != null) {
                        StockChangeNews newsData = mAdapter.getData().get(position);
                        StockNewsActivity.start(getContext(), newsData._id,obj,newsData.sname);
                    }
                } else {
                    requestData(true);
                }
            }
        });
        // The first load starts only after the list and the empty label are bound, because the
        // response callback writes to both.
        requestData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Replaces each 'T' with a space, keeps the first 19 characters, parses them and formats the
     * result moved forward 8 hours. For example, a time part of 20:30:00 comes out as 04:30:00 on
     * the following day. Parse and format share the default time zone, so the shift is exactly
     * eight hours. Input shorter than 19 characters makes substring throw, and unparseable text
     * prints the ParseException and returns an empty string.
     */
    public static String getDate(String strDate) {
        SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        strDate = strDate.replace("T", " ").substring(0, 19);
        String strs = "";
        try {
            Date date = DF.parse(strDate);
            long milliseconds = date.getTime() + 8 * 60 * 60 * 1000;
            strs = DF.format(milliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strs;
    }

    /**
     * With isRefresh false, the request is skipped once the adapter holds data. Both callers in
     * this class pass true, so each call fetches again.
     */
    public void requestData(final boolean isRefresh) {
        if (mAdapter.getData().size() == 0 || isRefresh) {
            String code = obj.substring(2,8);
            Http.Companion.getService(getActivity()).getStockChangeNews(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                                   @Override
                                   public void call(Object o) {
                                       // The raw Action1 receives an Object, so the value is cast
                                       // back to the payload list type before use.
                                       Payload<List<StockChangeNews>> listPayload = (Payload<List<StockChangeNews>>) o;
                                       if (listPayload.isOk()) {
                                           List<StockChangeNews> lists = listPayload.getPayload();
                                           // A null or empty list leaves the previous rows in
                                           // place rather than clearing them.
                                           if (lists != null && lists.size() > 0) {
                                               mAdapter.setData(lists);
                                               mAdapter.notifyDataSetChanged();
                                               requestIndex++;
                                           }
                                           // Reached only when isOk() is true, so a failed payload
                                           // leaves the empty label as it was.
                                           if (mAdapter.getData().size() <= 0) {
                                               tvEmpty.setVisibility(View.VISIBLE);
                                           } else {
                                               tvEmpty.setVisibility(View.GONE);
                                           }
                                       }
                                   }
                               }, new Action1() {
                                   @Override
                                   public void call(Object o) {
                                       // Errors are only printed, and the list and the empty label
                                       // keep their current state.
                                       Throwable throwable = (Throwable) o;
                                       throwable.printStackTrace();
                                   }
                               }
                    );
        }
    }
}
