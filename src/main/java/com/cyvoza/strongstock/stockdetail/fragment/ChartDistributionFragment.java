/*
 * Fetches a distribution for the code in iCode and draws it as a pie chart with up to six legend
 * rows. onCreate calls initData, which reads the "obj" argument and calls doRequest(false). The
 * request runs on an io thread and delivers on the main thread, where onNext stores mDistribution
 * and calls initChart. onResume draws again from the stored value, or from an empty Distribution
 * if none has arrived yet. initChart relies on pieChart and cols, which initView sets in
 * onViewCreated.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Distribution;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.DistributionPayload;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Result;
import com.cyvoza.strongstock.net.Error401Handle;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.personal.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChartDistributionFragment extends Fragment {

    public static final String TAG = ChartDistributionFragment.class.getSimpleName();

    private View rootView;
    PieChart pieChart;
    /**
     * The request id; it comes from the "obj" argument in initData or from setCode.
     */
    public String iCode;
    Distribution mDistribution;
    private int itemcount = 7;
    /**
     * Six legend row views from initView; getPieData fills row i from payload item i.
     */
    private View[] cols = new View[6];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chart_distribution, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(rootView);
    }

    public void setCode(String code) {
        this.iCode = code;
    }

    @SuppressLint("NewApi")
    private void initChart(Distribution d) {

        if (d == null) {
            d = new Distribution();
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        PieData lineData = getPieData(d);

        pieChart.setTransparentCircleRadius(metrics.widthPixels / 8);
        pieChart.setHoleRadius(0);
        pieChart.setDescription("");
        pieChart.setDrawSliceText(false);
        pieChart.setDrawCenterText(false);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setRotationEnabled(false);
        pieChart.setUsePercentValues(true);
        pieChart.setTouchEnabled(true);

        pieChart.setData(lineData);
        pieChart.invalidate();

        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Each payload item gives an x label from its name and an Entry(count, i). The counts are also
     * summed to give the total for the legend percentages. Slices and legend icons both take color
     * i from R.array.color_pie, so each row matches its slice.
     */
    private PieData getPieData(Distribution d) {
        List<DistributionPayload> payload = d.getPayload();
        List<String> xVals = new ArrayList<>();
        LineData data = new LineData();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        int colors[] = getResources().getIntArray(R.array.color_pie);
        if (payload != null) {
            int sum = 0;
            for (int i = 0; i < payload.size(); i++) {
                DistributionPayload distributionPayload = payload.get(i);
                xVals.add(distributionPayload.name);
                sum += distributionPayload.count;
                yVals2.add(new Entry(distributionPayload.count, i));
            }
            for (int i = 0; i < payload.size(); i++) {
                setCol(cols[i], payload.get(i), colors[i], sum);
            }
        }

        PieDataSet set1 = new PieDataSet(yVals2, "");
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(12);
        set1.setSliceSpace(1);
        set1.setColors(colors);
        set1.setSliceSpace(0);
        set1.setSelectionShift(8);
        set1.setDrawValues(false);

        PieData lineData = new PieData(xVals, set1);

        return lineData;
    }

    private void setCol(View col, DistributionPayload d, int color, int total) {
        View icon = col.findViewById(R.id.icon);
        TextView label = (TextView) col.findViewById(R.id.label);
        TextView percent = (TextView) col.findViewById(R.id.percent);
        TextView count = (TextView) col.findViewById(R.id.count);
        icon.setBackgroundColor(color);
        count.setText("" + d.count);
        // The name "贴吧" is shown as "股吧"; all other names are shown as they are.
        if ("贴吧".equals(d.name)) {
            label.setText("股吧");
        } else {
            label.setText(d.name);
        }

        // The share is computed in float, for example 30 of 120 gives "25.00%". With all counts
        // zero the division yields NaN, which prints as "NaN%".
        percent.setText(String.format("%.2f%%", d.count * 100f / total));
    }

    /**
     * Fetches only when nothing is loaded yet or when refresh is true. onError does nothing here,
     * because the 401 handling is attached in distribution().
     */
    void doRequest(boolean refresh) {
        String rid = iCode;
        if (mDistribution == null || refresh) {
            distribution(rid).subscribe(new Subscriber<Result>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Result result) {
                    if (result == null) {
                        return;
                    }
                    if (result.isOk()) {
                        try {
                            // The cast and the drawing share one try block, so a failure in either
                            // is swallowed and the previous chart stays on screen.
                            mDistribution = (Distribution) result;
                            initChart(mDistribution);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    public Observable<Distribution> distribution(String rid) {
        // Network work runs on the io scheduler and results arrive on the main thread, so onNext
        // can touch views. Error401Handle with LoginActivity runs on every error before the
        // subscriber's onError.
        return Http.Companion.getEffectService(getActivity()).cdbDistribution(rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Error401Handle<>(getActivity(), LoginActivity.class));
    }

    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            iCode = getArguments().getString("obj");
        }
        doRequest(false);
    }

    public void initView(View view) {
        pieChart = (PieChart) view.findViewById(R.id.chart2);
        cols[0] = view.findViewById(R.id.col1);
        cols[1] = view.findViewById(R.id.col2);
        cols[2] = view.findViewById(R.id.col3);
        cols[3] = view.findViewById(R.id.col4);
        cols[4] = view.findViewById(R.id.col5);
        cols[5] = view.findViewById(R.id.col6);
    }


    /**
     * Redraws on each resume, so a chart loaded while the fragment was paused, or before its views
     * existed, is shown once it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        initChart(mDistribution);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

}
