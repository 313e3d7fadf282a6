/*
 * Shows a stock's announcements in a vertical RecyclerView, fetching them page by page from the
 * Dzh service and opening an item's PDF when it is tapped. onCreate reads the "obj" argument and
 * builds the adapter, then onViewCreated wires up the list and click handler and fires the first
 * request, so initData must run before initView. Each request turns the first announcement block
 * of the response into DzhAnnouncemtInfo objects, appends them to the adapter's data, then shows
 * or hides the empty-state text. Tapping the last row requests more announcements instead of
 * opening a document.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.net.DzhError401Handle;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.stockdetail.adapter.SimpleAdapter;
import com.cyvoza.strongstock.stockdetail.bean.DzhAnnouncemtInfo;
import com.cyvoza.strongstock.stockdetail.bean.DzhAnnouncemtResp;
import com.cyvoza.strongstock.utils.PdfUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StockAnnouncemtFragment extends Fragment {

    private static final String TAG = StockAnnouncemtFragment.class.getSimpleName();
    private View rootView;

    public static StockAnnouncemtFragment newInstance() {
        StockAnnouncemtFragment fragment = new StockAnnouncemtFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mAdapter already exists when initView attaches it to the
        // list and calls requestData.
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
        // rootView is the view returned by onCreateView, the same object passed in here as view.
        initView(rootView);
    }

    /**
     * Value of the "obj" argument, passed unchanged as the first parameter of every announcement
     * request.
     */
    String obj;

    public void initData(Bundle savedInstanceState) {
        obj = getArguments().getString("obj");

        mAdapter = new SimpleAdapter<>(getActivity(), new SimpleAdapter.Creator<DzhAnnouncemtInfo>() {
            @Override
            public SimpleAdapter.SimpleViewHolder<DzhAnnouncemtInfo> createViewHolder(SimpleAdapter<DzhAnnouncemtInfo> adapter, ViewGroup parent, int type) {
                // Every row, whatever its type, uses the item_list_announcemt layout bound by
                // AnnouncemtHolder.
                return new AnnouncemtHolder(adapter.getView(R.layout.item_list_announcemt, parent));
            }
        });
    }

    private TextView tvEmpty;
    RecyclerView lv_list;
    SimpleAdapter<DzhAnnouncemtInfo> mAdapter;

    int requestIndex;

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
                // Rows before the last one open their document, and a row whose Context is empty
                // does nothing when tapped.
                if(position < mAdapter.getItemCount()-1) {
                    if (!mAdapter.getData().get(position).Context.isEmpty()) {
                        PdfUtil.loadPdf(getActivity(), mAdapter.getData().get(position).Context);
                    }
                }else{
                    // clicking the last item loads more announcements
                    requestData(true);
                }
            }
        });
        // Initial load, run only after the adapter and click listener are in place so the results
        // have somewhere to go.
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
     * Binds one DzhAnnouncemtInfo to a row: its title, its reformatted date, a fixed link label
     * and a PDF icon.
     */
    public class AnnouncemtHolder extends SimpleAdapter.SimpleViewHolder<DzhAnnouncemtInfo> {

        TextView tv_title;
        TextView tv_time;
        TextView tv_form;
        ImageView iv_pdf;

        public AnnouncemtHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_form = (TextView) view.findViewById(R.id.tv_form);
            iv_pdf = (ImageView) view.findViewById(R.id.iv_pdf);
        }

        @Override
        public void setData(View view, DzhAnnouncemtInfo itemData, int position) {
            tv_title.setText(itemData.Title);

            try {
                // Date arrives as yyyyMMddHH digits, and parsing with that pattern then formatting
                // with yyyy/MM/dd drops the hour. On a ParseException the trace is printed and
                // tv_time keeps whatever text it already had.
                SimpleDateFormat sfYMD = new SimpleDateFormat("yyyy/MM/dd");
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHH");
                String Date = sfYMD.format(sf.parse(itemData.Date));
                tv_time.setText(Date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tv_form.setText("查看全文");

            // The icon is hidden for an empty Context, matching the click handler, which opens
            // nothing for such rows.
            if(itemData.Context.isEmpty()){
                iv_pdf.setVisibility(View.GONE);
            }else {
                iv_pdf.setVisibility(View.VISIBLE);
            }


        }
    }

    public void requestData(boolean b) {
        // With b false, a request is made only while the list is empty; with b true, another page
        // is requested regardless of what is loaded.
        if (mAdapter.getData().size() == 0 || b) {
            // start counts announcements from 1, so the next page begins after the rows shown and
            // is appended to them.
            int page = mAdapter.getItemCount() + 1;
            // For example, if getItemCount() returns 50, start is 51 and up to 50 more rows are
            // asked for.
            int perPage = 50;
            getAnnouncemt(obj, page, perPage).subscribe(new Subscriber<List<DzhAnnouncemtInfo>>() {
                @Override
                public void onCompleted() {
                    // Runs after onNext on the main thread, so the empty text shows only when no
                    // rows have been loaded at all, not when a later page comes back empty.
                    if (mAdapter.getData().size() <= 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Failures are only logged, so tvEmpty keeps its previous visibility and rows
                    // already loaded stay on screen.
                    Trace.e(TAG, e.toString());
                }

                @Override
                public void onNext(List<DzhAnnouncemtInfo> dzhAnnouncemtInfos) {
                    // A null or empty page changes nothing and leaves requestIndex as it was.
                    if (dzhAnnouncemtInfos == null || dzhAnnouncemtInfos.isEmpty()) {
                        return;
                    }
                    // Appends rather than replaces, so the adapter's list grows with each page in
                    // the order the pages arrive.
                    mAdapter.getData().addAll(dzhAnnouncemtInfos);
                    mAdapter.notifyDataSetChanged();
                    requestIndex++;
                }
            });
        }
    }

    /**
     * Requests one page sorted "desc". The network call runs on the IO scheduler, while the
     * mapping below and every subscriber callback run on the main thread, and errors pass through
     * DzhError401Handle before reaching onError.
     */
    public Observable<List<DzhAnnouncemtInfo>> getAnnouncemt(String obj, int pageIndex, int perPage) {
        return Http.Companion.getDzhService(getActivity())
                .getAnnouncemt(obj, "desc", pageIndex, perPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((DzhAnnouncemtResp dzhAnnouncemt) -> {
                    List<DzhAnnouncemtInfo> dzhAnnouncemtInfos = new ArrayList<>();
                    // Only the first entry of RepDataStockAnnouncemt is read, and its "Data" value
                    // is taken as a list of field maps, one per announcement.
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) dzhAnnouncemt.Data.RepDataStockAnnouncemt.get(0).get("Data");
                    for (Map<String, Object> map : dataList) {
                        DzhAnnouncemtInfo dzhAnnouncemtInfo = new DzhAnnouncemtInfo();
                        dzhAnnouncemtInfo.Date = (String) map.get("Date");
                        dzhAnnouncemtInfo.Title = (String) map.get("Title");
                        dzhAnnouncemtInfo.Context = (String) map.get("Context");
                        try {
                            // If the value is not an Integer, the cast throws, the exception is
                            // ignored and the field keeps its prior value.
                            dzhAnnouncemtInfo.AnnouncemId = (Integer) map.get("AnnouncemId");
                        } catch (Exception e) {

                        }
                        dzhAnnouncemtInfos.add(dzhAnnouncemtInfo);
                    }
                    return dzhAnnouncemtInfos;
                }).doOnError(new DzhError401Handle<>());
    }
}
