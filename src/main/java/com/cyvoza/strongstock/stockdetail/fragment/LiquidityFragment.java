/*
 * Shows how a stock's traded volume splits across eight buy and sell order-size buckets, as a pie
 * chart with a percentage and hand-count row for each bucket and two totals. Loading starts in
 * onResume: doRequest reads the quote, then runs an HTTP chain (stock detail for volume, then the
 * daily stat, then the chart) and also asks the socket for the same detail. Socket replies arrive
 * in onEvent, matched by query id. A detail reply stores the volume and requests the stat; a stat
 * reply redraws the chart. The volume in chengJiaoLiang must be set before a stat is drawn,
 * because every hand count is computed from it.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2Stat;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2StatBean;
import com.cyvoza.strongstock.net.DzhError401Handle;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.JsonBinder;
import com.cyvoza.strongstock.net.bean.DzhResp;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.stockdetail.bean.Dyna;
import com.cyvoza.strongstock.stockdetail.bean.StkDataDetail;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;
import com.cyvoza.strongstock.view.ProgressLayout;
import com.cyvoza.util.StockUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LiquidityFragment extends Fragment {
    public final static String TAG = LiquidityFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before any view exists, so obj and isShow are ready when
        // onViewCreated and onResume use them.
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_liquidity, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the same view returned by onCreateView, so binding from it matches binding
        // from the view parameter.
        initView(rootView);
    }

    String obj;
    private View rootView;
    QidHelper qidHelper = new QidHelper(TAG);

    //缓冲布局
    ProgressLayout progressLayout;
    PieChart pieChart1;
    TextView tv_liquidity;
    private long chengJiaoLiang;
    private boolean isShow = true;
    boolean isFirst;

    public void initData(Bundle savedInstanceState) {
        // Throws if the arguments or the "obj" entry are missing, so callers must always supply
        // both. The cleaned code is used by every request below.
        obj = getArguments().getString("obj").replaceAll(".stk", "");
        isShow = getArguments().getBoolean("show");
        // Reset on each creation so the chart animates once per fragment instance and not on every
        // later refresh.
        isFirst = true;
    }

    public void initView(View view) {
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        pieChart1 = (PieChart) view.findViewById(R.id.chart1);
        tv_liquidity = (TextView) view.findViewById(R.id.tv_liquidity);
        // Eight slots: indexes 0 to 3 are the buy side and 4 to 7 the sell side, matching the
        // order of biliId, danId and the ratios in getPieData.
        for (int i = 0; i < 8; i++) {
            tv_bili[i] = (TextView) view.findViewById(biliId[i]);
            tv_dan[i] = (TextView) view.findViewById(danId[i]);
        }
        tv_total1 = (TextView) view.findViewById(R.id.tv_total1);
        tv_total2 = (TextView) view.findViewById(R.id.tv_total2);
        if (isShow) {
            tv_liquidity.setVisibility(View.VISIBLE);
        } else {
            tv_liquidity.setVisibility(View.GONE);
        }
    }

    float junjia;
    /**
     * One bean is shared by the socket and HTTP paths; each parseL2Stat call refills it before
     * initPie reads it.
     */
    L2StatBean l2StatBean = new L2StatBean(1);

    public void initPie(L2StatBean l2StatBean) {
        PieData pieData = getPieData(l2StatBean);
        pieChart1.setTransparentCircleRadius(10f);
        pieChart1.setHoleRadius(0f);
        pieChart1.setDescription("");
        pieChart1.setTouchEnabled(false);
        pieChart1.setDrawSliceText(false);
        pieChart1.setDrawCenterText(true);
        // Center text is set only when at least one data row exists; otherwise the text from the
        // previous draw stays.
        if(l2StatBean!=null&&l2StatBean.getL2Stat()!=null&&l2StatBean.getL2Stat().getData()!=null&&l2StatBean.getL2Stat().getData().size()>0){
            // A value of exactly zero falls into the outflow branch and is shown in green.
            if (l2StatBean.getL2Stat().getData().get(0).getZhuLiZiJinE() > 0) {
                pieChart1.setCenterTextColor(getResources().getColor(R.color.colorPrimaryRed));
                pieChart1.setCenterText("资金流入\n" + StockUtil.INSTANCE.coverUnit(l2StatBean.getL2Stat().getData().get(0).getZhuLiZiJinE()));
            } else {
                pieChart1.setCenterTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                pieChart1.setCenterText("资金流出\n" + StockUtil.INSTANCE.coverUnit(l2StatBean.getL2Stat().getData().get(0).getZhuLiZiJinE()));
            }
        }
        pieChart1.setCenterTextSize(16f);
        pieChart1.setDrawHoleEnabled(true);
        // This later call wins over setHoleRadius(0f) above, so the chart is drawn as a ring.
        pieChart1.setHoleRadius(80f);
        pieChart1.setHoleColor(getActivity().getResources().getColor(R.color.colorBackgroundNormal));
        pieChart1.setDrawSlicesUnderHole(false);
        pieChart1.setRotationEnabled(false);
        pieChart1.setUsePercentValues(false);
        // pieData is null when the bean holds no rows; the text rows then also keep their old
        // values, since getPieData skips them.
        pieChart1.setData(pieData);
        if (isFirst) {
            pieChart1.animateXY(3000, 3000);
            isFirst = false;
        }
        pieChart1.invalidate();

        Legend mLegend = pieChart1.getLegend();
        mLegend.setEnabled(false);
    }

    private PieData getPieData(L2StatBean l2StatBean) {
        PieData pieData = null;
        // Ratios are whole numbers in tenths of a percent: a ratio of 253 shows as "25.3%".
        if (l2StatBean != null && l2StatBean.getL2Stat() != null && l2StatBean.getL2Stat().getData() != null && l2StatBean.getL2Stat().getData().size() != 0) {
            List<String> xList = new ArrayList<>();
            ArrayList<Entry> yEntrys = new ArrayList<>();
            // Order is buy extra-large, large, medium, small, then sell small, medium, large,
            // extra-large, so sell slots run in reverse to line up with the maichu4 to maichu1
            // views.
            int[] bili = new int[]{l2StatBean.getL2Stat().getMaiRuTeDaDanBiLi(), l2StatBean.getL2Stat().getMaiRuDaDanBiLi(), l2StatBean.getL2Stat().getMaiRuZhongDanBiLi(), l2StatBean.getL2Stat().getMaiRuXiaoDanBiLi(), l2StatBean.getL2Stat().getMaiChuXiaoDanBiLi(), l2StatBean.getL2Stat().getMaiChuZhongDanBiLi(), l2StatBean.getL2Stat().getMaiChuDaDanBiLi(), l2StatBean.getL2Stat().getMaiChuTeDaDanBiLi()};
            long[] ls = new long[]{l2StatBean.getL2Stat().getWeiTuoMaiRu(), l2StatBean.getL2Stat().getWeiTuoMaiRu(), l2StatBean.getL2Stat().getWeiTuoMaiRu(), l2StatBean.getL2Stat().getWeiTuoMaiRu(), l2StatBean.getL2Stat().getWeiTuoMaiChu(), l2StatBean.getL2Stat().getWeiTuoMaiChu(), l2StatBean.getL2Stat().getWeiTuoMaiChu(), l2StatBean.getL2Stat().getWeiTuoMaiChu()};
            for (int i = 0; i < 8; i++) {
                xList.add(i + "");
                yEntrys.add(new Entry(bili[i], i));
                tv_bili[i].setText(String.format("%.1f", (float) bili[i] / 10) + "%");
                // The product is computed as a long, because chengJiaoLiang is long, and is cast
                // to int only after dividing. Example: ratio 253 with volume 200000 gives
                // 253*200000/100000 = 506.
                int _dan = (int) (bili[i] * chengJiaoLiang / 100000);
                tv_dan[i].setText(String.valueOf(_dan));
            }
            // Each bucket is truncated before summing, so each total equals the sum of the four
            // numbers displayed above it.
            int allMaiRuDan = 0;
            int allMaiChuDan = 0;
            for (int i = 0; i < 4; i++) {
                int _dan = (int) (bili[i] * chengJiaoLiang / 100000);
                allMaiRuDan += _dan;
            }
            for (int i = 4; i < 8; i++) {
                int _dan = (int) (bili[i] * chengJiaoLiang / 100000);
                allMaiChuDan += _dan;
            }
            tv_total1.setText("共 " + allMaiRuDan + " 手");
            tv_total2.setText("共 " + allMaiChuDan + " 手");
            PieDataSet pieDataSet = new PieDataSet(yEntrys, "");
            pieDataSet.setValueTextColor(Color.WHITE);
            pieDataSet.setValueTextSize(12f);
            // Eight colors, one per slice in the same order as the entries.
            pieDataSet.setColors(colors);
            pieDataSet.setSliceSpace(0f);
            pieDataSet.setSelectionShift(0f);
            pieDataSet.setDrawValues(false);

            pieData = new PieData(xList, pieDataSet);
        }
        return pieData;
    }


    TextView[] tv_bili = new TextView[8];
    int[] biliId = {R.id.tv_mairu1, R.id.tv_mairu2, R.id.tv_mairu3, R.id.tv_mairu4, R.id.tv_maichu4, R.id.tv_maichu3, R.id.tv_maichu2, R.id.tv_maichu1};
    TextView[] tv_dan = new TextView[8];
    int[] danId = {R.id.tv_mairudan1, R.id.tv_mairudan2, R.id.tv_mairudan3, R.id.tv_mairudan4, R.id.tv_maichudan4, R.id.tv_maichudan3, R.id.tv_maichudan2, R.id.tv_maichudan1};
    TextView tv_total1, tv_total2;
    int[] colors = new int[]{-2743518, -1691870, -829601, -164740, -8860000, -12074366, -11949193, -14450612};

    @Override
    public void onResume() {
        super.onResume();
        // Registration must come before the request so socket replies to it are not missed.
        BusProvider.Companion.getInstance().register(this);
        doRequest(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.Companion.getInstance().unregister(this);
        // Cancelling both query ids ends the socket subscriptions opened for this stock while the
        // fragment is not visible.
        DzhConsts.dzh_cancel(qidHelper.getQid("l2stat"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zijin"));
    }

    /**
     * Runs off the main thread, so every view update below is posted with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final WsEvent event) {
        switch (event.getState()) {
            // State 101 restarts the whole load, the same as onResume does.
            case 101:
                getActivity().runOnUiThread(() ->{
                    doRequest(true);
                });

                break;
            // State 102 carries a reply; its Qid shows which of this fragment's two queries it
            // answers, and replies to other ids are ignored.
            case 102:
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzh.Qid.equals(qidHelper.getQid("l2stat"))) {
                        // Parsing happens on the background thread, and drawing happens later on
                        // the UI thread from the shared bean.
                        l2StatBean.parseL2Stat(event.getData());
                        getActivity().runOnUiThread(() -> {
                            initPie(l2StatBean);
                            progressLayout.showContent();
                        });
                    } else if (dzh.Qid.equals(qidHelper.getQid("zijin"))) {
                        StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                        // Takes the volume of the first stock row. The stat is requested only
                        // after this, so the hand counts use this volume.
                        chengJiaoLiang = data.getData().getRepDataStkData().get(0).getChengJiaoLiang();
                        DzhConsts.dzh_l2stat_day(obj, -1, 1, 1, qidHelper.getQid("l2stat"));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void doRequest(boolean dyna) {
        // The spinner is shown even when dyna is false, and in that case nothing is loaded to hide
        // it.
        progressLayout.showProgress();
        if (dyna) {
            getDyna(obj).subscribe(dyna1 -> {
                // Each level of the reply is checked for null or emptiness; if any check fails,
                // neither the HTTP chain nor the socket request starts.
                if (dyna1 != null && dyna1.getData() != null && dyna1.getData().getRepDataQuoteDynaSingle() != null && dyna1.getData().getRepDataQuoteDynaSingle().size() > 0 && dyna1.getData().getRepDataQuoteDynaSingle().get(0) != null && dyna1.getData().getRepDataQuoteDynaSingle().get(0).getData() != null) {
                    junjia = dyna1.getData().getRepDataQuoteDynaSingle().get(0).getData().getJunJia();
                    // Starts the HTTP path, and the next line starts the socket path; both end in
                    // initPie, so the chart may be drawn twice.
                    getZijinPrice();
                    DzhConsts.dzh_stkdata_detail(obj, 1, qidHelper.getQid("zijin"));
                }
            }, Throwable::printStackTrace);
        }
    }

    private void getZijinPrice() {
        Http.Companion.getApi(getActivity()).stockDetail(obj).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(stkDataDetail -> {
            if (stkDataDetail != null) {

                // Volume must be stored before getZijinData runs, because initPie computes hand
                // counts from it.
                chengJiaoLiang = stkDataDetail.getData().getRepDataStkData().get(0).getChengJiaoLiang();

                getZijinData();
            }
        }, Throwable::printStackTrace);
    }

    private void getZijinData() {
        // The parameters -1, 1, 1 match those sent in the socket stat request in onEvent, so both
        // paths load the same daily stat.
        Http.Companion.getApi(getActivity()).getZijinDay(obj, -1, 1, 1).subscribe(jsonObject -> {
            if (jsonObject != null) {
                l2StatBean.parseL2Stat(jsonObject.toString());
                initPie(l2StatBean);
                progressLayout.showContent();
            }
        },Throwable::printStackTrace);
    }


    public Observable<Dyna> getDyna(String obj) {
        // Asks only for the JunJia field; doOnError passes failures to DzhError401Handle before
        // the subscriber's error handler prints them.
        return Http.Companion.getDzhService(getActivity()).getDyna(obj, "JunJia").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(new DzhError401Handle<>());
    }

}
