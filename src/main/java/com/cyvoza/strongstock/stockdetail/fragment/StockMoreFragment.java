/*
 * Shows a dialog of extra quote figures for one security. newInstance stores a StkDataDetail and
 * the obj string in the arguments, and onCreate reads them back. onCreateView inflates the layout,
 * binds each TextView and row container, and then calls setValues. setValues fills the views from
 * the first RepDataStkData entry through StockUtil, passing the getShiFouTingPai value with every
 * figure. The result of StockUtil.isStock(obj) decides whether five groups of rows are shown and
 * filled or hidden, and the cancel view dismisses the dialog.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.stockdetail.bean.StkDataDetail;
import com.cyvoza.util.StockUtil;

public class StockMoreFragment extends DialogFragment {
    /**
     * Set in onCreate from the arguments. The nested data and list may still be null or empty,
     * which setValues checks before reading anything.
     */
    StkDataDetail stkData;
    /**
     * Passed unchanged to StockUtil.isStock to choose between the full and the reduced set of
     * rows.
     */
    private String obj;
    TextView limitUp;
    TextView limitDown;
    TextView volumeRatio;
    TextView averagePrice;
    TextView turnoverRate;
    TextView openPrice;
    TextView amplitude;
    TextView highestPrice;
    TextView commissionRatio;
    TextView lowestPrice;
    TextView turnoverVolume;
    TextView outerVolume;
    TextView turnoverAmount;
    TextView innerVolume;
    TextView floatShares;
    TextView floatMarketValue;
    TextView totalShares;
    TextView totalMarketValue;
    TextView priceToEarningsRatio;
    TextView priceToBookRatio;
    /**
     * Row containers that setValues makes VISIBLE only when StockUtil.isStock(obj) is true;
     * otherwise it sets them GONE.
     */
    LinearLayout ll_hs,ll_pk,ll_lt,ll_zz,ll_sl;

    /**
     * The dialog must be created through this factory: onCreate reads both keys from the arguments
     * set here, and a fragment built with the bare constructor has no arguments to read.
     */
    public static StockMoreFragment newInstance(StkDataDetail stkData, String obj){
        StockMoreFragment fragment = new StockMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stkData", stkData);
        bundle.putString("obj",obj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stkData = (StkDataDetail) getArguments().getSerializable("stkData");
        obj = (String) getArguments().getString("obj");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    /**
     * Binds every view before calling setValues. setValues writes into these fields, so calling it
     * before the findViewById calls would leave them null.
     */
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_stockmore, container, false);
        // Runs while onCreateView is executing, before DialogFragment attaches the returned view
        // as the dialog's content. Removing the title and clearing the window background leaves
        // only the inflated layout's own background visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        limitUp = (TextView) view.findViewById(R.id.zt);
        limitDown = (TextView) view.findViewById(R.id.dt);
        volumeRatio = (TextView) view.findViewById(R.id.lb);
        averagePrice = (TextView) view.findViewById(R.id.jj);
        turnoverRate = (TextView) view.findViewById(R.id.hs);
        openPrice = (TextView) view.findViewById(R.id.jk);
        amplitude = (TextView) view.findViewById(R.id.zf);
        highestPrice = (TextView) view.findViewById(R.id.zg);
        commissionRatio = (TextView) view.findViewById(R.id.wb);
        lowestPrice = (TextView) view.findViewById(R.id.zd);
        turnoverVolume = (TextView) view.findViewById(R.id.cjl);
        outerVolume = (TextView) view.findViewById(R.id.wp);
        turnoverAmount = (TextView) view.findViewById(R.id.cje);
        innerVolume = (TextView) view.findViewById(R.id.np);
        floatShares = (TextView) view.findViewById(R.id.ltg);
        floatMarketValue = (TextView) view.findViewById(R.id.ltz);
        totalShares = (TextView) view.findViewById(R.id.zgb);
        totalMarketValue = (TextView) view.findViewById(R.id.zsz);
        priceToEarningsRatio = (TextView) view.findViewById(R.id.syl);
        priceToBookRatio = (TextView) view.findViewById(R.id.sjl);
        ll_hs = (LinearLayout) view.findViewById(R.id.ll_hs);
        ll_pk = (LinearLayout) view.findViewById(R.id.ll_pk);
        ll_lt = (LinearLayout) view.findViewById(R.id.ll_lt);
        ll_zz = (LinearLayout) view.findViewById(R.id.ll_zz);
        ll_sl = (LinearLayout) view.findViewById(R.id.ll_sl);
        final View back = view.findViewById(R.id.iv_cancel);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setValues();
        return view;
    }

    /**
     * Reads only the first RepDataStkData entry. If the detail, its data or the list is null or
     * empty, nothing is written and the views keep their inflated text. The trailing string
     * argument is "%" for amplitude, commission ratio and turnover rate, and empty for the other
     * setText figures.
     */
    public void setValues() {
        if (stkData != null && stkData.getData()!=null && stkData.getData().getRepDataStkData()!=null && stkData.getData().getRepDataStkData().size()>0) {
            StkDataDetail.Data.RepDataStkData repDataStkData = stkData.getData().getRepDataStkData().get(0);
            StockUtil.INSTANCE.setText(limitUp,repDataStkData.getZhangTing(),repDataStkData.getShiFouTingPai(),"");
            StockUtil.INSTANCE.setText(limitDown,repDataStkData.getDieTing(),repDataStkData.getShiFouTingPai(),"");
            StockUtil.INSTANCE.setText(volumeRatio,repDataStkData.getLiangBi(),repDataStkData.getShiFouTingPai(),"");
            // Open, highest and lowest prices go to setColorText together with getZuoShou, unlike
            // the figures passed to plain setText.
            StockUtil.INSTANCE.setColorText(openPrice,repDataStkData.getKaiPanJia(),repDataStkData.getZuoShou(),repDataStkData.getShiFouTingPai(),"");
            StockUtil.INSTANCE.setText(amplitude,repDataStkData.getZhenFu(),repDataStkData.getShiFouTingPai(),"%");
            StockUtil.INSTANCE.setColorText(highestPrice,repDataStkData.getZuiGaoJia(),repDataStkData.getZuoShou(),repDataStkData.getShiFouTingPai(),"");
            StockUtil.INSTANCE.setText(commissionRatio,repDataStkData.getWeiBi(),repDataStkData.getShiFouTingPai(),"%");
            StockUtil.INSTANCE.setColorText(lowestPrice,repDataStkData.getZuiDiJia(),repDataStkData.getZuoShou(),repDataStkData.getShiFouTingPai(),"");
            // Volume and amount each use their own StockUtil helper, and neither takes the
            // trailing string argument.
            StockUtil.INSTANCE.setChengJiaoLiangText(turnoverVolume,repDataStkData.getChengJiaoLiang(),repDataStkData.getShiFouTingPai());
            StockUtil.INSTANCE.setChengJiaoEText(turnoverAmount,repDataStkData.getChengJiaoE(),repDataStkData.getShiFouTingPai());
            // The ten fields below are written only in this branch. For any obj that isStock
            // rejects they are never set, and their row containers are hidden instead.
            if (StockUtil.INSTANCE.isStock(obj)) {
                ll_hs.setVisibility(View.VISIBLE);
                ll_pk.setVisibility(View.VISIBLE);
                ll_lt.setVisibility(View.VISIBLE);
                ll_zz.setVisibility(View.VISIBLE);
                ll_sl.setVisibility(View.VISIBLE);
                StockUtil.INSTANCE.setText(averagePrice,repDataStkData.getJunJia(),repDataStkData.getShiFouTingPai(),"");
                StockUtil.INSTANCE.setText(turnoverRate,repDataStkData.getHuanShou(),repDataStkData.getShiFouTingPai(),"%");
                // Outer and inner volume are divided by 100 before display and use the
                // three-argument setColorText, which has no getZuoShou comparison value.
                StockUtil.INSTANCE.setColorText(outerVolume,repDataStkData.getWaiPan()/100,repDataStkData.getShiFouTingPai());
                StockUtil.INSTANCE.setColorText(innerVolume,repDataStkData.getNeiPan()/100,repDataStkData.getShiFouTingPai());
                // The cast applies to the getter's value alone, so the multiplication by 10000
                // runs in long arithmetic. For example, 250000 becomes 2,500,000,000, which is
                // above Integer.MAX_VALUE and would wrap in int arithmetic.
                StockUtil.INSTANCE.setTextUnit(floatShares,(long)repDataStkData.getLiuTongAGu()*10000,repDataStkData.getShiFouTingPai());
                StockUtil.INSTANCE.setTextUnit(floatMarketValue,(long)repDataStkData.getLiuTongShiZhi()*10000,repDataStkData.getShiFouTingPai());
                StockUtil.INSTANCE.setTextUnit(totalShares,(long)repDataStkData.getZongGuBen()*10000,repDataStkData.getShiFouTingPai());
                StockUtil.INSTANCE.setTextUnit(totalMarketValue,(long)repDataStkData.getZongShiZhi()*10000,repDataStkData.getShiFouTingPai());
                StockUtil.INSTANCE.setText(priceToEarningsRatio,repDataStkData.getShiYingLv(),repDataStkData.getShiFouTingPai(),"");
                StockUtil.INSTANCE.setText(priceToBookRatio,repDataStkData.getShiJingLv(),repDataStkData.getShiFouTingPai(),"");
            } else {
                // GONE removes these rows from layout completely, so the dialog shrinks to the
                // figures shared by both cases.
                ll_hs.setVisibility(View.GONE);
                ll_pk.setVisibility(View.GONE);
                ll_lt.setVisibility(View.GONE);
                ll_zz.setVisibility(View.GONE);
                ll_sl.setVisibility(View.GONE);
            }
        }
    }
}
