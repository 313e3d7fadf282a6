/*
 * Shows the equity structure of one stock code: total and floating share capital, the actual
 * controller, the top ten holders with a matching pie chart, and a history of holder counts. Data
 * arrives by two paths. onCreate fires four HTTP requests, and onResume sends four socket requests
 * through DzhConsts, each tagged with a qid from qidHelper. Socket replies come back as WsEvent on
 * the event bus and are matched by qid. Both paths feed the same set* methods, which write into
 * the views bound in initView; onPause unregisters from the bus and cancels all four qids.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.adapter.ListAdapter;
import com.cyvoza.strongstock.home.intelligency.cyvoza.util.FormatUtils;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.JsonBinder;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.stockdetail.adapter.SimpleAdapter;
import com.cyvoza.strongstock.stockdetail.bean.F10Controller;
import com.cyvoza.strongstock.stockdetail.bean.F10Equity;
import com.cyvoza.strongstock.stockdetail.bean.F10HolderNum;
import com.cyvoza.strongstock.stockdetail.bean.F10TopTen;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股权结构
 */
public class EquityFragment extends Fragment {

    /**
     * Also passed to QidHelper, so the qids built here are keyed to this class name.
     */
    public static final String TAG = EquityFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the stock code that initData reads back.
     */
    private static final String ARG_PARAM1 = "iCode";

    /**
     * Keeps the code in the fragment arguments rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static EquityFragment newInstance(String param1){
        EquityFragment fragment = new EquityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    /**
     * Slice and swatch colors from R.array.color_pie_f10; setF10TopTenData indexes it with
     * positions 0 to 9, so the array needs at least ten entries.
     */
    private int[] colors;
    private String iCode;
    private TextView tv_season;
    private RecyclerView lv_holder;
    private ListAdapter<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData> holderNumAdapter;
    private ListView lv_holdernum;
    private SimpleAdapter<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> holderAdapter;
    /**
     * Matching in onEvent and cancelling in onPause depend on getQid returning the same id for the
     * same name ("f10equity", "f10controller", "f10topten", "f10holdernum") on every call.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading when the fragment is created, before onCreateView has inflated the
        // layout.
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_equity, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the view fields and creates both adapters, which every set* method and onResume
        // dereference.
        initView(rootView);
    }

    public void initData(Bundle bundle){
        iCode = getArguments().getString(ARG_PARAM1);
       colors = getResources().getIntArray(R.array.color_pie_f10);
        // Each of the four requests follows the same pattern: a null result is ignored and an
        // error is only printed, so the views keep their current text.
        Http.Companion.getApi(getActivity()).getGbjgData(iCode)
                .subscribe(f10Equity -> {
                    if(f10Equity != null){
                        setF10EquityData(f10Equity);
                    }
                },e->{e.printStackTrace();});
        /*实际控制人*/
        Http.Companion.getApi(getActivity()).getSjkzrData(iCode)
                .subscribe(f10Controller -> {
                if(f10Controller != null){
                    setF10Controller(f10Controller);
                }
            }, e -> {
                e.printStackTrace();
            });
        /*十大股东*/
        Http.Companion.getApi(getActivity()).getSdgdData(iCode)
                .subscribe(f10TopTen -> {
                if(f10TopTen != null){
                    setF10TopTenData(f10TopTen);
                }
            },e -> {
                e.printStackTrace();
            });
        /*股东户数*/
        Http.Companion.getApi(getActivity()).getrGdhsData(iCode)
                .subscribe(f10HolderNum -> {
                if(f10HolderNum != null){
                    setF10HolderNumData(f10HolderNum);
                }
            },e -> {
                e.printStackTrace();
            });

    }
    /**
     * Fills the list only when the adapter is still empty. It takes the Data rows of the first
     * output block, then re-attaches the adapter and recomputes the ListView height so every row
     * is laid out; a later response only triggers a refresh.
     */
    private void setF10HolderNumData(F10HolderNum holderDada) {
        if(holderNumAdapter.getDataList() == null || holderNumAdapter.getDataList().size() <=0){
            holderNumAdapter.getDataList().addAll(holderDada.getData().RepDataF10GdjcGdhsOutput.get(0).Data);
            lv_holdernum.setAdapter(holderNumAdapter);
            setListViewHeightBasedOnChildren(lv_holdernum);
        }
        holderNumAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the first output block and its first report period. The first holder of that period is
     * shown as the controlling holder, with its Zzgs ratio and a "%" suffix.
     */
    private void setF10TopTenData(F10TopTen topTenDada) {
        F10TopTen.Data.RepDataF10GdjcSdgdOutput info = topTenDada.getData().RepDataF10GdjcSdgdOutput.get(0);
        if (info != null) {
            tv_kggd.setText(info.Data.get(0).Data.get(0).Gdmc);
            tv_cgbl.setText(info.Data.get(0).Data.get(0).Zzgs + "%");
            // Assumes Date starts with a four-digit year and has the month at characters 5 to 7.
            // Months 1–3, 4–6, 7–9 and 10–12 map to the four season labels; for example, month 9
            // fails "< 4" and "< 7" and matches "< 10", giving the third-season text.
            if (info.Data.get(0).Date != null && info.Data.get(0).Date.length() > 8) {
                int month = Integer.parseInt(info.Data.get(0).Date.substring(5, 7));
                int year = Integer.parseInt(info.Data.get(0).Date.substring(0, 4));
                String result ;
                if (month < 4) {
                    result = year + "年一季年报";
                } else if (month < 7) {
                    result = year + "年二季年报";
                } else if (month < 10) {
                    result = year + "年三季年报";
                } else {
                    result = year + "年四季年报";
                }
                tv_season.setText(result);
            }
        }else {
            tv_kggd.setText("--");
            tv_cgbl.setText("--");
            return;
        }

        // The rows are built only once. Each of the first ten holders gets colors[i], so row i's
        // swatch matches pie slice i, and the period must hold at least ten holders. The minimum
        // height of lists.size() * 100 gives 1000 px for ten rows.
        if (holderAdapter.getData() == null || holderAdapter.getData().size() <= 0) {
            List<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> lists = new ArrayList<>();
            float sum = 0f;
            for (int i = 0; i < 10; i++) {
                info.Data.get(0).Data.get(i).color = colors[i];
                lists.add(info.Data.get(0).Data.get(i));
                sum += Float.parseFloat(info.Data.get(0).Data.get(i).Zzgs);
            }
            holderAdapter.setData(lists);
            lv_holder.setAdapter(holderAdapter);
            lv_holder.setMinimumHeight(lists.size() * 100);
        }
        holderAdapter.notifyDataSetChanged();
        /*饼图设值*/
        if(info.Data.get(0).Data != null && info.Data.get(0).Data.size() > 0){
            initChart(info.Data.get(0).Data);
        }
    }

    /**
     * Shows the mc of the first controller entry, or "--" when the output list is null.
     */
    private void setF10Controller(F10Controller controlDada) {
        if(controlDada.getData().RepDataF10GdjcSjkzrOutPut != null){
            F10Controller.Data.RepDataF10GdjcSjkzrOutPut info = controlDada.getData().RepDataF10GdjcSjkzrOutPut.get(0);
            tv_sjkzr.setText(info.mc);
        }else{
            tv_sjkzr.setText("--");
        }

    }

    /**
     * Formats the total (Zgb) and floating (Ltgf) share counts with wanFormat plus "股". On success
     * it cancels the f10equity socket request on either path, which onEvent does not do for this
     * one.
     */
    private void setF10EquityData(F10Equity equityDada) {
        if(equityDada.getData().RepDataF10GbfhGbjgOutput != null){
            F10Equity.Data.RepDataF10GbfhGbjgOutput info = equityDada.getData().RepDataF10GbfhGbjgOutput.get(0);
            tv_zgb.setText(FormatUtils.wanFormat(info.Data.get(0).Zgb) + "股");
            tv_ltgf.setText(FormatUtils.wanFormat(info.Data.get(0).Ltgf) + "股");
            DzhConsts.dzh_cancel(qidHelper.getQid("f10equity"));
        }else{
            tv_zgb.setText("--");
            tv_ltgf.setText("--");
        }

    }

    TextView tv_zgb, tv_ltgf, tv_sjkzr, tv_kggd, tv_cgbl;
    PieChart pieChart;

    public void initView(View view) {
        tv_zgb = (TextView) view.findViewById(R.id.tv_zgb);
        tv_ltgf = (TextView) view.findViewById(R.id.tv_ltgf);
        tv_sjkzr = (TextView) view.findViewById(R.id.tv_sjkzr);
        tv_kggd = (TextView) view.findViewById(R.id.tv_kggd);
        tv_cgbl = (TextView) view.findViewById(R.id.tv_cgbl);
        tv_season = (TextView) view.findViewById(R.id.tv_season);
        pieChart = (PieChart) view.findViewById(R.id.chart);

        lv_holdernum = (ListView) view.findViewById(R.id.lv_holdernum);
        // Each ListView row gets its own HolderNumHolder, which inflates and binds
        // item_f10_holdernum.
        holderNumAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData>() {
            @Override
            public ListAdapter.ViewHolderBase<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData> createViewHolder() {
                return new HolderNumHolder();
            }
        });
        lv_holdernum.setAdapter(holderNumAdapter);
        // The adapter is empty here, so the measured height is 0. Math.max keeps the divider term
        // at 0 instead of -1 times the divider height.
        setListViewHeightBasedOnChildren(lv_holdernum);
        lv_holder = (RecyclerView) view.findViewById(R.id.lv_holder);
        holderAdapter = new SimpleAdapter<>(getActivity(), new SimpleAdapter.Creator<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData>() {
            @Override
            public SimpleAdapter.SimpleViewHolder<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> createViewHolder(SimpleAdapter<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> adapter, ViewGroup parent, int type) {
                return new HolderHolder(adapter.getView(R.layout.item_f10_holder, parent));
            }
        });
        // RecyclerView shows nothing without a layout manager, so a vertical LinearLayoutManager
        // is set before the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局
        lv_holder.setLayoutManager(layoutManager);//必须设置布局管理器
        lv_holder.setAdapter(holderAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on the bus before sending the four socket requests, so replies that come back
        // right after the send are delivered.
        BusProvider.Companion.getInstance().register(this);
        DzhConsts.dzh_f10_equity(iCode,qidHelper.getQid("f10equity"));
        DzhConsts.dzh_f10_controller(iCode,qidHelper.getQid("f10controller"));
        DzhConsts.dzh_f10_topten(iCode,qidHelper.getQid("f10topten"));
        DzhConsts.dzh_f10_holdernum(iCode,qidHelper.getQid("f10holdernum"));
        // When the fragment comes back, the pie is redrawn from the holder rows already held by
        // the adapter.
        if (holderAdapter.getData() != null && holderAdapter.getData().size() > 0)
            initChart(holderAdapter.getData());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters first, so no further replies reach onEvent, then cancels each outstanding
        // qid.
        BusProvider.Companion.getInstance().unregister(this);
        DzhConsts.dzh_cancel(qidHelper.getQid("f10equity"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10controller"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10topten"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10holdernum"));
    }

    /**
     * BACKGROUND mode can run this off the main thread, so every view update is posted through
     * runOnUiThread. For state 102 the same payload is parsed into all four bean types; only a
     * bean with Err 0 and its own qid is applied. A JsonSyntaxException skips the remaining parses
     * for that event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 102:
                try {
                    final F10Equity f10Equity = JsonBinder.fromJson(event.getData(), F10Equity.class);
                    if (f10Equity.Err == 0 && f10Equity.Qid.equals(qidHelper.getQid("f10equity"))) {
                        getActivity().runOnUiThread(()->{
                            setF10EquityData(f10Equity);
                        });
                    }
                    final F10Controller f10Controller = JsonBinder.fromJson(event.getData(), F10Controller.class);
                    if (f10Controller.Err == 0 && f10Controller.Qid.equals(qidHelper.getQid("f10controller"))) {
                        getActivity().runOnUiThread(()->{
                            setF10Controller(f10Controller);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10controller"));
                        });
                    }
                    final F10TopTen f10TopTen = JsonBinder.fromJson(event.getData(), F10TopTen.class);
                    if (f10TopTen.Err == 0 && f10TopTen.Qid.equals(qidHelper.getQid("f10topten"))) {
                        getActivity().runOnUiThread(()->{
                            setF10TopTenData(f10TopTen);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10topten"));
                        });
                    }
                    final F10HolderNum F10HolderNum = JsonBinder.fromJson(event.getData(), F10HolderNum.class);
                    if (F10HolderNum.Err == 0 && F10HolderNum.Qid.equals(qidHelper.getQid("f10holdernum"))) {
                        getActivity().runOnUiThread(()->{
                            setF10HolderNumData(F10HolderNum);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10holdernum"));
                        });
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Draws a full pie without a hole, slice text, center text, rotation or legend, with values
     * shown as percentages. The transparent circle radius is width / 8 in integer division, so a
     * 1080 px wide screen gives 135.
     */
    @SuppressLint("NewApi")
    private void initChart(List<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> lists) {
        if (lists != null && lists.size() > 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            PieData pieData = getPieData(lists);

            pieChart.setTransparentCircleRadius(width / 8);
            pieChart.setHoleRadius(0f);
            pieChart.setDescription("");
            pieChart.setDrawSliceText(false);
            pieChart.setDrawCenterText(false);
            pieChart.setDrawHoleEnabled(false);
            pieChart.setRotationEnabled(false);
            pieChart.setUsePercentValues(true);
            pieChart.setTouchEnabled(true);
            pieChart.setData(pieData);
            pieChart.invalidate();
            Legend mLegend = pieChart.getLegend();
            mLegend.setEnabled(false);
        }

    }

    /**
     * Builds ten holder slices from Zzgs plus a final "其他" slice of 100 minus their sum. For
     * example, ten ratios summing to 62.5 leave 37.5 for 其他. The x index of that slice is
     * lists.size().
     */
    private PieData getPieData(List<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> lists) {
        List<String> xList = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        if (lists != null) {
            float sum = 0f;
            for (int i = 0; i < 10; i++) {
                F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData payload = lists.get(i);
                xList.add(payload.Gdmc);
                sum += Float.parseFloat(payload.Zzgs);
                entries.add(new Entry(Float.parseFloat(payload.Zzgs), i));
            }
            xList.add("其他");
            entries.add(new Entry(100 - sum, lists.size()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(12f);
        dataSet.setSliceSpace(1f);
        dataSet.setColors(colors);
        // This later call overrides the slice space of 1f set above, so slices are drawn with no
        // gap.
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(8f);
        dataSet.setDrawValues(false);
        PieData data = new PieData(xList, dataSet);
        return data;
    }

    // 动态计算listView的高度
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Same summation, but adds 200 px to each row. For example, three 60 px rows with 2 px
     * dividers give 3 * 260 + 2 * 2 = 784.
     */
    public static void setListViewHeightBasedOnChildrenExpand(ListView listView) {
        if (listView == null) {
            return;
        }
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + 200;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Binds one top-ten row: the color swatch assigned in setF10TopTenData, the holder name, the
     * ratio text as received, and the change text derived from Zjqk.
     */
    public static class HolderHolder extends SimpleAdapter.SimpleViewHolder<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> {
        View v_color;
        TextView tv_name, tv_rate, tv_change;

        public HolderHolder(View view) {
            super(view);
            v_color = view.findViewById(R.id.v_color);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_rate = (TextView) view.findViewById(R.id.tv_rate);
            tv_change = (TextView) view.findViewById(R.id.tv_change);
        }

        @Override
        public void setData(View view, F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData data, int position) {
            super.setData(view, data, position);
            v_color.setBackgroundColor(data.color);
            tv_name.setText(data.Gdmc);
            tv_rate.setText(data.Zzgs);
            // A null or empty Zjqk leaves tv_change untouched.
            if (data.Zjqk != null && data.Zjqk.length() > 0) {
                // When the first two characters (or a lone character) are non-digits, the value is shown as text.
                // Otherwise it is parsed as a number and scaled by 10000, so "-1.5" becomes -15000
                // before formatting.
                if ((!Character.isDigit(data.Zjqk.charAt(0))) && (data.Zjqk.length() < 2 || !Character.isDigit(data.Zjqk.charAt(1)))) {
                    tv_change.setText(data.Zjqk);
                } else {
                    float zjqk = Float.parseFloat(data.Zjqk) * 10000;
                    tv_change.setText(FormatUtils.zengJian(zjqk));
                }
            }
        }
    }

    /**
     * Row holder for the holder-count list. createView inflates the row once and keeps its four
     * text views, which showData then fills for each position.
     */
    public static class HolderNumHolder extends ListAdapter.ViewHolderBase<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData> {
        TextView tv_date, tv_num, tv_mom, tv_per;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_f10_holdernum, null);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            tv_mom = (TextView) convertView.findViewById(R.id.tv_mom);
            tv_per = (TextView) convertView.findViewById(R.id.tv_per);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData itemData) {
            // Shows only the first ten characters of date, so a date shorter than ten characters
            // throws here.
            tv_date.setText(itemData.date.substring(0, 10));
            tv_num.setText(itemData.Gdzhs);
            tv_mom.setText(itemData.Hbbh);
            tv_per.setText(itemData.Rjcg);
        }
    }
}
