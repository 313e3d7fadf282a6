/*
 * Shows a stock's financial summary in four sections (main indicators, profit, assets and
 * liabilities, and cash), each with a left and a right column of values under a tappable date
 * header. Data for the code passed to newInstance comes by two paths: four HTTP calls start in
 * onCreate, and while the fragment is resumed four socket requests go out through DzhConsts, whose
 * replies come back as WsEvent bus events matched by qid. Either path stores the first output
 * block of a response in one of four fields and redraws that section with an odd-numbered show
 * method. Tapping a date header picks an odd or even show method, which changes which pair of
 * entries fills the two columns. The setters and show methods write into TextView fields, so they
 * depend on initView having bound those views first.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.cyvoza.util.FormatUtils;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.JsonBinder;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.stockdetail.bean.F10Cash;
import com.cyvoza.strongstock.stockdetail.bean.F10Debt;
import com.cyvoza.strongstock.stockdetail.bean.F10Profit;
import com.cyvoza.strongstock.stockdetail.bean.F10Target;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so that initView can register this one instance on all eight date
 * headers, with onClick telling them apart by view id.
 */
public class FinanceFragment extends Fragment implements View.OnClickListener {
    // 参数
    private String obj;
    /**
     * Bundle key under which newInstance stores the stock code and from which initData reads it
     * back into obj. That code feeds both the HTTP calls and the socket requests.
     */
    private static final String ARG_PARAM1 = "iCode";

    // 构造函数
    public FinanceFragment() {
    }

    /**
     * The code travels in the arguments Bundle, not a constructor parameter, because the framework
     * recreates fragments through the empty constructor and restores their arguments.
     */
    public static FinanceFragment newInstance(String param1) {
        FinanceFragment fragment = new FinanceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts here, ahead of onCreateView and initView, so the views are bound only
        // after the four HTTP calls have been sent.
        initData(savedInstanceState);
    }

    /**
     * Kept from onCreateView; onViewCreated binds views from this field, and it is the same view
     * the framework passes in as the view parameter.
     */
    private View rootView;

    // 创建时返回布局
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saved) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_finance, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(rootView);
    }

    /**
     * Each of these four fields holds only the first output block of the latest response for its
     * section. Its Data list is the series of periods that the show methods index, counting back
     * from the end for the default view.
     */
    private F10Target.Data.RepDataF10CwtsZycwzbOutput targetInfo;// 主要财务指标
    private F10Profit.Data.RepDataF10CwtsLrfpbzyOutput profitInfo; // 利润分配
    private F10Debt.Data.RepDataF10CwtsZcfzbzyOutput debtInfo; // 资产负债
    private F10Cash.Data.RepDataF10CwtsXjllbzyOutput cashInfo;

    /**
     * Sends four independent HTTP requests for the same code. Each success handler ignores a null
     * body and otherwise hands the whole response to its section's setter. Errors are only
     * printed, which leaves that section as it was until a socket reply fills it.
     */
    public void initData(Bundle savedInstanceState) {
        // Requires the fragment to have been created through newInstance; without arguments,
        // getArguments returns null.
        obj = getArguments().getString(ARG_PARAM1);
        // 主要财务
        Http.Companion.getApi(getActivity()).getFinance1(obj).
                subscribe(f10Target -> {
                    if (f10Target != null)
                        setTargetData(f10Target);

                }, e -> {
                    e.printStackTrace();
                });
        // 利润分配
        Http.Companion.getApi(getActivity()).getFinance2(obj).
                subscribe(f10Profit -> {
                    if (f10Profit != null)
                        setProfitData(f10Profit);
                }, e -> {
                    e.printStackTrace();
                });
        // 主要债务
        Http.Companion.getApi(getActivity()).getFinance3(obj).
                subscribe(f10Debt -> {
                    if (f10Debt != null)
                        setDebtData(f10Debt);

                }, e -> {
                    e.printStackTrace();
                });
        // 主要现金
        Http.Companion.getApi(getActivity()).getFinance4(obj).
                subscribe(f10Cash -> {
                    if (f10Cash != null)
                        setCashData(f10Cash);

                }, e -> {
                    e.printStackTrace();
                });
    }


    /**
     * Stores the first output block, then draws the two latest periods with show5. With fewer than
     * three periods it turns off both debt date headers: at size 2, show6 would repeat show5, and
     * at size 1, show6 draws nothing. Expects the response to hold at least one output block.
     */
    private void setDebtData(F10Debt f10Debt) {
        debtInfo = f10Debt.getData().RepDataF10CwtsZcfzbzyOutput.get(0);
        show5();
        if (debtInfo.Data.size() < 3) {
            tv_date_5.setClickable(false);
            tv_date_6.setClickable(false);
        }
    }

    /**
     * Works like setDebtData for the profit section. show3 also copes with a single period by
     * filling the right column with "--".
     */
    private void setProfitData(F10Profit f10Profit) {
        profitInfo = f10Profit.getData().RepDataF10CwtsLrfpbzyOutput.get(0);
        show3();
        if (profitInfo.Data.size() < 3) {
            tv_date_3.setClickable(false);
            tv_date_4.setClickable(false);
        }
    }

    /**
     * Works like the other setters for the indicator section. Unlike show3, show5 and show7, show1
     * draws nothing at all when there is only one period.
     */
    private void setTargetData(F10Target f10Target) {
        targetInfo = f10Target.getData().RepDataF10CwtsZycwzbOutput.get(0);
        show1();
        if (targetInfo.Data.size() < 3) {
            tv_date_1.setClickable(false);
            tv_date_2.setClickable(false);
        }
    }

    /**
     * Date headers come in pairs, with the first of each pair above the left column: 1–2
     * indicators, 3–4 profit, 5–6 debt, 7–8 cash. Row views are split the same way by number: 1–6
     * indicators, 7–13 profit, 14–17 debt, 18–21 cash.
     */
    TextView tv_date_1, tv_date_2, tv_date_3, tv_date_4, tv_date_5, tv_date_6, tv_date_7, tv_date_8;
    TextView tv_left_1, tv_left_2, tv_left_3, tv_left_4, tv_left_5, tv_left_6;
    TextView tv_left_7, tv_left_8, tv_left_9, tv_left_10, tv_left_11, tv_left_12, tv_left_13;
    TextView tv_left_14, tv_left_15, tv_left_16, tv_left_17;
    TextView tv_left_18, tv_left_19, tv_left_20, tv_left_21;
    TextView tv_right_1, tv_right_2, tv_right_3, tv_right_4, tv_right_5, tv_right_6;
    TextView tv_right_7, tv_right_8, tv_right_9, tv_right_10, tv_right_11, tv_right_12, tv_right_13;
    TextView tv_right_14, tv_right_15, tv_right_16, tv_right_17;
    TextView tv_right_18, tv_right_19, tv_right_20, tv_right_21;

    /**
     * Binds every row and header view by id and makes this fragment the click listener of all
     * eight headers. It has to run before any setter or show method touches these fields.
     */
    public void initView(View view) {
        tv_date_1 = view.findViewById(R.id.tv_date_1);
        tv_date_2 = view.findViewById(R.id.tv_date_2);
        tv_date_3 = view.findViewById(R.id.tv_date_3);
        tv_date_4 = view.findViewById(R.id.tv_date_4);
        tv_date_5 = view.findViewById(R.id.tv_date_5);
        tv_date_6 = view.findViewById(R.id.tv_date_6);
        tv_date_7 = view.findViewById(R.id.tv_date_7);
        tv_date_8 = view.findViewById(R.id.tv_date_8);

        // 左侧
        tv_left_1 = view.findViewById(R.id.tv_left_1);
        tv_left_2 = view.findViewById(R.id.tv_left_2);
        tv_left_3 = view.findViewById(R.id.tv_left_3);
        tv_left_4 = view.findViewById(R.id.tv_left_4);
        tv_left_5 = view.findViewById(R.id.tv_left_5);
        tv_left_6 = view.findViewById(R.id.tv_left_6);
        tv_left_7 = view.findViewById(R.id.tv_left_7);
        tv_left_8 = view.findViewById(R.id.tv_left_8);
        tv_left_9 = view.findViewById(R.id.tv_left_9);
        tv_left_10 = view.findViewById(R.id.tv_left_10);
        tv_left_11 = view.findViewById(R.id.tv_left_11);
        tv_left_12 = view.findViewById(R.id.tv_left_12);
        tv_left_13 = view.findViewById(R.id.tv_left_13);
        tv_left_14 = view.findViewById(R.id.tv_left_14);
        tv_left_15 = view.findViewById(R.id.tv_left_15);
        tv_left_16 = view.findViewById(R.id.tv_left_16);
        tv_left_17 = view.findViewById(R.id.tv_left_17);
        tv_left_18 = view.findViewById(R.id.tv_left_18);
        tv_left_19 = view.findViewById(R.id.tv_left_19);
        tv_left_20 = view.findViewById(R.id.tv_left_20);
        tv_left_21 = view.findViewById(R.id.tv_left_21);
        // 右侧
        tv_right_1 = view.findViewById(R.id.tv_right_1);
        tv_right_2 = view.findViewById(R.id.tv_right_2);
        tv_right_3 = view.findViewById(R.id.tv_right_3);
        tv_right_4 = view.findViewById(R.id.tv_right_4);
        tv_right_5 = view.findViewById(R.id.tv_right_5);
        tv_right_6 = view.findViewById(R.id.tv_right_6);
        tv_right_7 = view.findViewById(R.id.tv_right_7);
        tv_right_8 = view.findViewById(R.id.tv_right_8);
        tv_right_9 = view.findViewById(R.id.tv_right_9);
        tv_right_10 = view.findViewById(R.id.tv_right_10);
        tv_right_11 = view.findViewById(R.id.tv_right_11);
        tv_right_12 = view.findViewById(R.id.tv_right_12);
        tv_right_13 = view.findViewById(R.id.tv_right_13);
        tv_right_14 = view.findViewById(R.id.tv_right_14);
        tv_right_15 = view.findViewById(R.id.tv_right_15);
        tv_right_16 = view.findViewById(R.id.tv_right_16);
        tv_right_17 = view.findViewById(R.id.tv_right_17);
        tv_right_18 = view.findViewById(R.id.tv_right_18);
        tv_right_19 = view.findViewById(R.id.tv_right_19);
        tv_right_20 = view.findViewById(R.id.tv_right_20);
        tv_right_21 = view.findViewById(R.id.tv_right_21);

        tv_date_1.setOnClickListener(this);
        tv_date_2.setOnClickListener(this);
        tv_date_3.setOnClickListener(this);
        tv_date_4.setOnClickListener(this);
        tv_date_5.setOnClickListener(this);
        tv_date_6.setOnClickListener(this);
        tv_date_7.setOnClickListener(this);
        tv_date_8.setOnClickListener(this);

    }

    /**
     * Gives out a request id per section key. onEvent accepts a reply only when its Qid equals
     * getQid for the same key, so matching depends on each key yielding the same id from onResume
     * until the reply comes back.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    @Override
    public void onResume() {
        super.onResume();
        // Registering on the bus before the four requests are sent means no reply can be posted
        // while this fragment is not yet subscribed.
        BusProvider.Companion.getInstance().register(this);


        DzhConsts.dzh_f10_target(obj, qidHelper.getQid("f10target"));
        DzhConsts.dzh_f10_profit(obj, qidHelper.getQid("f10profit"));
        DzhConsts.dzh_f10_debt(obj, qidHelper.getQid("f10debt"));
        DzhConsts.dzh_f10_cash(obj, qidHelper.getQid("f10cash"));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the fragment leaves the bus and passes each of the four section qids
        // to dzh_cancel, so nothing is handled while it is paused.
        BusProvider.Companion.getInstance().unregister(this);
        DzhConsts.dzh_cancel(qidHelper.getQid("f10target"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10profit"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10debt"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10cash"));
    }

    /**
     * BACKGROUND mode never calls this on the main thread, which is why each match hops to
     * runOnUiThread before it stores data or touches views. Only state 102 is handled; events with
     * any other state are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent ev) {
        switch (ev.getState()) {
            case 102:
                try {
                    // Every payload is parsed as all four types, because the Qid, not the state,
                    // tells which section the reply answers. A reply whose Err is not 0, or whose
                    // Qid belongs to another key, fails that section's check.
                    F10Target f10Target = JsonBinder.fromJson(ev.getData(), F10Target.class);
                    if (f10Target.Err == 0 && f10Target.Qid.equals(qidHelper.getQid("f10target"))) {
                        getActivity().runOnUiThread(() -> {
                            setTargetData(f10Target);
                            // Once the reply has been applied, its qid is passed to dzh_cancel,
                            // the same call onPause makes for all four.
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10target"));
                        });
                    }
                    F10Profit f10Profit = JsonBinder.fromJson(ev.getData(), F10Profit.class);
                    if (f10Profit.Err == 0 && f10Profit.Qid.equals(qidHelper.getQid("f10profit"))) {
                        getActivity().runOnUiThread(() -> {
                            setProfitData(f10Profit);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10profit"));
                        });
                    }
                    F10Debt f10Debt = JsonBinder.fromJson(ev.getData(), F10Debt.class);
                    if (f10Debt.Err == 0 && f10Debt.Qid.equals(qidHelper.getQid("f10debt"))) {
                        getActivity().runOnUiThread(() -> {
                            setDebtData(f10Debt);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10debt"));
                        });
                    }
                    F10Cash f10Cash = JsonBinder.fromJson(ev.getData(), F10Cash.class);
                    if (f10Cash.Err == 0 && f10Cash.Qid.equals(qidHelper.getQid("f10cash"))) {
                        getActivity().runOnUiThread(() -> {
                            setCashData(f10Cash);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10cash"));
                        });
                    }
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();

                }
                break;

        }

    }


    /**
     * Works like setDebtData for the cash section, with show7 drawing and headers 7 and 8 disabled
     * below three periods.
     */
    private void setCashData(F10Cash f10Cash) {
        cashInfo = f10Cash.getData().RepDataF10CwtsXjllbzyOutput.get(0);
        show7();
        if (cashInfo.Data.size() < 3) {
            tv_date_7.setClickable(false);
            tv_date_8.setClickable(false);
        }
    }

    /**
     * Adds nothing beyond the superclass; bus and socket cleanup already happen in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Odd headers redraw a section from the last two entries, and even headers from entries 1 and
     * 0. With three indicator periods, tapping tv_date_1 shows indexes 2 and 1 while tapping
     * tv_date_2 shows 1 and 0, so the right header steps back one period.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_date_1) {
            show1();
        } else if (id == R.id.tv_date_2) {
            show2();
        } else if (id == R.id.tv_date_3) {
            show3();
        } else if (id == R.id.tv_date_4) {
            show4();
        } else if (id == R.id.tv_date_5) {
            show5();
        } else if (id == R.id.tv_date_6) {
            show6();
        } else if (id == R.id.tv_date_7) {
            show7();
        } else if (id == R.id.tv_date_8) {
            show8();
        }
    }

    /**
     * Needs at least two periods. The left column takes the last entry and the right column the
     * one before it: with four entries, that is indexes 3 and 2.
     */
    private void show1() {
        if (targetInfo == null || targetInfo.Data == null || targetInfo.Data.size() <= 1) {
            return;
        }
        int tmp1 = targetInfo.Data.size() - 1;
        int tmp2 = targetInfo.Data.size() - 2;
        // Each null field is shown as "--" instead of an empty view.
        tv_left_1.setText(targetInfo.Data.get(tmp1).jbmgsy == null ? "--" : targetInfo.Data.get(tmp1).jbmgsy);
        tv_left_2.setText(targetInfo.Data.get(tmp1).mgjzc == null ? "--" : targetInfo.Data.get(tmp1).mgjzc);
        tv_left_3.setText(targetInfo.Data.get(tmp1).mgwfplr == null ? "--" : targetInfo.Data.get(tmp1).mgwfplr);
        tv_left_4.setText(targetInfo.Data.get(tmp1).mggjj == null ? "--" : targetInfo.Data.get(tmp1).mggjj);
        tv_left_5.setText(targetInfo.Data.get(tmp1).mgjyxjll == null ? "--" : targetInfo.Data.get(tmp1).mgjyxjll);
        tv_left_6.setText(targetInfo.Data.get(tmp1).jqjzcsyl == null ? "--" : targetInfo.Data.get(tmp1).jqjzcsyl);
        // The header takes the first ten characters of date, so every entry's date must be at
        // least ten characters long or substring throws.
        tv_date_1.setText(targetInfo.Data.get(tmp1).date.substring(0, 10));

        tv_right_1.setText(targetInfo.Data.get(tmp2).jbmgsy == null ? "--" : targetInfo.Data.get(tmp2).jbmgsy);
        tv_right_2.setText(targetInfo.Data.get(tmp2).mgjzc == null ? "--" : targetInfo.Data.get(tmp2).mgjzc);
        tv_right_3.setText(targetInfo.Data.get(tmp2).mgwfplr == null ? "--" : targetInfo.Data.get(tmp2).mgwfplr);
        tv_right_4.setText(targetInfo.Data.get(tmp2).mggjj == null ? "--" : targetInfo.Data.get(tmp2).mggjj);
        tv_right_5.setText(targetInfo.Data.get(tmp2).mgjyxjll == null ? "--" : targetInfo.Data.get(tmp2).mgjyxjll);
        tv_right_6.setText(targetInfo.Data.get(tmp2).jqjzcsyl == null ? "--" : targetInfo.Data.get(tmp2).jqjzcsyl);
        tv_date_2.setText(targetInfo.Data.get(tmp2).date.substring(0, 10));
    }

    /**
     * Alternate view: left column is index 1 and right column is index 0. It does nothing with
     * fewer than two entries, and at size 2 it matches show1.
     */
    private void show2() {
        if (targetInfo == null || targetInfo.Data == null || targetInfo.Data.size() <= 1) {
            return;
        }
        // These fixed indexes ignore the list length, so with more than two periods this shows the
        // first two entries of the list.
        int tmp1 = 1;
        int tmp2 = 0;
        tv_left_1.setText(targetInfo.Data.get(tmp1).jbmgsy == null ? "--" : targetInfo.Data.get(tmp1).jbmgsy);
        tv_left_2.setText(targetInfo.Data.get(tmp1).mgjzc == null ? "--" : targetInfo.Data.get(tmp1).mgjzc);
        tv_left_3.setText(targetInfo.Data.get(tmp1).mgwfplr == null ? "--" : targetInfo.Data.get(tmp1).mgwfplr);
        tv_left_4.setText(targetInfo.Data.get(tmp1).mggjj == null ? "--" : targetInfo.Data.get(tmp1).mggjj);
        tv_left_5.setText(targetInfo.Data.get(tmp1).mgjyxjll == null ? "--" : targetInfo.Data.get(tmp1).mgjyxjll);
        tv_left_6.setText(targetInfo.Data.get(tmp1).jqjzcsyl == null ? "--" : targetInfo.Data.get(tmp1).jqjzcsyl);
        tv_date_1.setText(targetInfo.Data.get(tmp1).date.substring(0, 10));

        tv_right_1.setText(targetInfo.Data.get(tmp2).jbmgsy == null ? "--" : targetInfo.Data.get(tmp2).jbmgsy);
        tv_right_2.setText(targetInfo.Data.get(tmp2).mgjzc == null ? "--" : targetInfo.Data.get(tmp2).mgjzc);
        tv_right_3.setText(targetInfo.Data.get(tmp2).mgwfplr == null ? "--" : targetInfo.Data.get(tmp2).mgwfplr);
        tv_right_4.setText(targetInfo.Data.get(tmp2).mggjj == null ? "--" : targetInfo.Data.get(tmp2).mggjj);
        tv_right_5.setText(targetInfo.Data.get(tmp2).mgjyxjll == null ? "--" : targetInfo.Data.get(tmp2).mgjyxjll);
        tv_right_6.setText(targetInfo.Data.get(tmp2).jqjzcsyl == null ? "--" : targetInfo.Data.get(tmp2).jqjzcsyl);
        tv_date_2.setText(targetInfo.Data.get(tmp2).date.substring(0, 10));
    }

    /**
     * Unlike show1, this draws with a single period; only an empty list leaves the views
     * untouched.
     */
    private void show3() {
        if (profitInfo == null || profitInfo.Data == null) {
            return;
        }
        if (profitInfo.Data.size() == 0) {
            return;
        }
        // For a single period, tmp1 is 0 and tmp2 is -1, which sends the right column to the "--"
        // branch below.
        int tmp1 = profitInfo.Data.size() - 1;
        int tmp2 = profitInfo.Data.size() - 2;

        // Each value goes to FormatUtils.wanFormat together with that entry's dw and its target
        // view, and wanFormat sets the view's text.
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).yysr, profitInfo.Data.get(tmp1).dw, tv_left_7);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).yycb, profitInfo.Data.get(tmp1).dw, tv_left_8);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).yylr, profitInfo.Data.get(tmp1).dw, tv_left_9);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).tzsy, profitInfo.Data.get(tmp1).dw, tv_left_10);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).yywszje, profitInfo.Data.get(tmp1).dw, tv_left_11);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).lrze, profitInfo.Data.get(tmp1).dw, tv_left_12);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).jlr, profitInfo.Data.get(tmp1).dw, tv_left_13);
        tv_date_3.setText(profitInfo.Data.get(tmp1).date.substring(0, 10));

        if (tmp2 >= 0) {
            FormatUtils.wanFormat(profitInfo.Data.get(tmp2).yysr, profitInfo.Data.get(tmp2).dw, tv_right_7);
            FormatUtils.wanFormat(profitInfo.Data.get(tmp2).yycb, profitInfo.Data.get(tmp2).dw, tv_right_8);
            FormatUtils.wanFormat(profitInfo.Data.get(tmp2).yylr, profitInfo.Data.get(tmp2).dw, tv_right_9);
            FormatUtils.wanFormat(profitInfo.Data.get(tmp2).tzsy, profitInfo.Data.get(tmp2).dw, tv_right_10);
            FormatUtils.wanFormat(profitInfo.Data.get(tmp2).yywszje, profitInfo.Data.get(tmp2).dw, tv_right_11);
            FormatUtils.wanFormat(profitInfo.Data.get(tmp2).lrze, profitInfo.Data.get(tmp2).dw, tv_right_12);
            FormatUtils.wanFormat(profitInfo.Data.get(tmp2).jlr, profitInfo.Data.get(tmp2).dw, tv_right_13);
            tv_date_4.setText(profitInfo.Data.get(tmp2).date.substring(0, 10));
        } else {
            tv_right_7.setText("--");
            tv_right_8.setText("--");
            tv_right_9.setText("--");
            tv_right_10.setText("--");
            tv_right_11.setText("--");
            tv_right_12.setText("--");
            tv_right_13.setText("--");
            tv_date_4.setText("--    ");
            tv_date_4.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Needs at least two profit periods and shows entries 1 and 0. setProfitData disables this
     * header's click below three periods, where the result would match show3 or be empty.
     */
    private void show4() {
        if (profitInfo == null || profitInfo.Data == null) {
            return;
        }
        if (profitInfo.Data.size() <= 1) {
            return;
        }
        int tmp1 = 1;
        int tmp2 = 0;

        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).yysr, profitInfo.Data.get(tmp1).dw, tv_left_7);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).yycb, profitInfo.Data.get(tmp1).dw, tv_left_8);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).yylr, profitInfo.Data.get(tmp1).dw, tv_left_9);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).tzsy, profitInfo.Data.get(tmp1).dw, tv_left_10);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).yywszje, profitInfo.Data.get(tmp1).dw, tv_left_11);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).lrze, profitInfo.Data.get(tmp1).dw, tv_left_12);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp1).jlr, profitInfo.Data.get(tmp1).dw, tv_left_13);
        tv_date_3.setText(profitInfo.Data.get(tmp1).date.substring(0, 10));

        FormatUtils.wanFormat(profitInfo.Data.get(tmp2).yysr, profitInfo.Data.get(tmp2).dw, tv_right_7);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp2).yycb, profitInfo.Data.get(tmp2).dw, tv_right_8);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp2).yylr, profitInfo.Data.get(tmp2).dw, tv_right_9);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp2).tzsy, profitInfo.Data.get(tmp2).dw, tv_right_10);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp2).yywszje, profitInfo.Data.get(tmp2).dw, tv_right_11);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp2).lrze, profitInfo.Data.get(tmp2).dw, tv_right_12);
        FormatUtils.wanFormat(profitInfo.Data.get(tmp2).jlr, profitInfo.Data.get(tmp2).dw, tv_right_13);
        tv_date_4.setText(profitInfo.Data.get(tmp2).date.substring(0, 10));
    }


    /**
     * Same scheme as show3 for the four debt rows: the last entry goes left, and the one before
     * goes right when it exists.
     */
    private void show5() {
        if (debtInfo == null || debtInfo.Data == null) {
            return;
        }
        if (debtInfo.Data.size() == 0) {
            return;
        }
        int tmp1 = debtInfo.Data.size() - 1;
        int tmp2 = debtInfo.Data.size() - 2;
        FormatUtils.wanFormat(debtInfo.Data.get(tmp1).zzc, debtInfo.Data.get(tmp1).dw, tv_left_14);
        FormatUtils.wanFormat(debtInfo.Data.get(tmp1).zfz, debtInfo.Data.get(tmp1).dw, tv_left_15);
        FormatUtils.wanFormat(debtInfo.Data.get(tmp1).gdqy, debtInfo.Data.get(tmp1).dw, tv_left_16);
        FormatUtils.wanFormat(debtInfo.Data.get(tmp1).zbgjj, debtInfo.Data.get(tmp1).dw, tv_left_17);
        tv_date_5.setText(debtInfo.Data.get(tmp1).date.substring(0, 10));

        // tmp2 is -1 only when there is exactly one period, since an empty list has already
        // returned above.
        if (tmp2 >= 0) {
            FormatUtils.wanFormat(debtInfo.Data.get(tmp2).zzc, debtInfo.Data.get(tmp2).dw, tv_right_14);
            FormatUtils.wanFormat(debtInfo.Data.get(tmp2).zfz, debtInfo.Data.get(tmp2).dw, tv_right_15);
            FormatUtils.wanFormat(debtInfo.Data.get(tmp2).gdqy, debtInfo.Data.get(tmp2).dw, tv_right_16);
            FormatUtils.wanFormat(debtInfo.Data.get(tmp2).zbgjj, debtInfo.Data.get(tmp2).dw, tv_right_17);
            tv_date_6.setText(debtInfo.Data.get(tmp2).date.substring(0, 10));
        } else {
            tv_right_14.setText("--");
            tv_right_15.setText("--");
            tv_right_16.setText("--");
            tv_right_17.setText("--");
            tv_date_6.setText("--    ");
            tv_date_6.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Counterpart of show4 for debt, using fixed indexes 1 and 0; with fewer than two periods it
     * returns without drawing.
     */
    private void show6() {
        if (debtInfo == null || debtInfo.Data == null) {
            return;
        }
        if (debtInfo.Data.size() <= 1) {
            return;
        }
        int tmp1 = 1;
        int tmp2 = 0;

        FormatUtils.wanFormat(debtInfo.Data.get(tmp1).zzc, debtInfo.Data.get(tmp1).dw, tv_left_14);
        FormatUtils.wanFormat(debtInfo.Data.get(tmp1).zfz, debtInfo.Data.get(tmp1).dw, tv_left_15);
        FormatUtils.wanFormat(debtInfo.Data.get(tmp1).gdqy, debtInfo.Data.get(tmp1).dw, tv_left_16);
        FormatUtils.wanFormat(debtInfo.Data.get(tmp1).zbgjj, debtInfo.Data.get(tmp1).dw, tv_left_17);
        tv_date_5.setText(debtInfo.Data.get(tmp1).date.substring(0, 10));

        FormatUtils.wanFormat(debtInfo.Data.get(tmp2).zzc, debtInfo.Data.get(tmp2).dw, tv_right_14);
        FormatUtils.wanFormat(debtInfo.Data.get(tmp2).zfz, debtInfo.Data.get(tmp2).dw, tv_right_15);
        FormatUtils.wanFormat(debtInfo.Data.get(tmp2).gdqy, debtInfo.Data.get(tmp2).dw, tv_right_16);
        FormatUtils.wanFormat(debtInfo.Data.get(tmp2).zbgjj, debtInfo.Data.get(tmp2).dw, tv_right_17);
        tv_date_6.setText(debtInfo.Data.get(tmp2).date.substring(0, 10));
    }

    /**
     * Same scheme as show3 and show5 for the four cash rows and headers 7 and 8.
     */
    private void show7() {
        if (cashInfo == null || cashInfo.Data == null) {
            return;
        }
        if (cashInfo.Data.size() == 0) {
            return;
        }

        int tmp1 = cashInfo.Data.size() - 1;
        int tmp2 = cashInfo.Data.size() - 2;

        FormatUtils.wanFormat(cashInfo.Data.get(tmp1).jyxjje, cashInfo.Data.get(tmp1).dw, tv_left_18);
        FormatUtils.wanFormat(cashInfo.Data.get(tmp1).tzxjje, cashInfo.Data.get(tmp1).dw, tv_left_19);
        FormatUtils.wanFormat(cashInfo.Data.get(tmp1).czxjje, cashInfo.Data.get(tmp1).dw, tv_left_20);
        FormatUtils.wanFormat(cashInfo.Data.get(tmp1).xjjzje, cashInfo.Data.get(tmp1).dw, tv_left_21);
        tv_date_7.setText(cashInfo.Data.get(tmp1).date.substring(0, 10));

        // With a single cash period, the right column and header 8 fall back to "--", just as in
        // the profit and debt sections.
        if (tmp2 >= 0) {
            FormatUtils.wanFormat(cashInfo.Data.get(tmp2).jyxjje, cashInfo.Data.get(tmp2).dw, tv_right_18);
            FormatUtils.wanFormat(cashInfo.Data.get(tmp2).tzxjje, cashInfo.Data.get(tmp2).dw, tv_right_19);
            FormatUtils.wanFormat(cashInfo.Data.get(tmp2).czxjje, cashInfo.Data.get(tmp2).dw, tv_right_20);
            FormatUtils.wanFormat(cashInfo.Data.get(tmp2).xjjzje, cashInfo.Data.get(tmp2).dw, tv_right_21);
            tv_date_8.setText(cashInfo.Data.get(tmp2).date.substring(0, 10));
        } else {
            tv_right_18.setText("--");
            tv_right_19.setText("--");
            tv_right_20.setText("--");
            tv_right_21.setText("--");
            tv_date_8.setText("--    ");
            tv_date_8.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Counterpart of show4 and show6 for cash: it needs two periods and shows entries 1 and 0, the
     * same as show7 when there are exactly two.
     */
    private void show8() {
        if (cashInfo == null || cashInfo.Data == null) {
            return;
        }
        if (cashInfo.Data.size() <= 1) {
            return;
        }

        int tmp1 = 1;
        int tmp2 = 0;

        FormatUtils.wanFormat(cashInfo.Data.get(tmp1).jyxjje, cashInfo.Data.get(tmp1).dw, tv_left_18);
        FormatUtils.wanFormat(cashInfo.Data.get(tmp1).tzxjje, cashInfo.Data.get(tmp1).dw, tv_left_19);
        FormatUtils.wanFormat(cashInfo.Data.get(tmp1).czxjje, cashInfo.Data.get(tmp1).dw, tv_left_20);
        FormatUtils.wanFormat(cashInfo.Data.get(tmp1).xjjzje, cashInfo.Data.get(tmp1).dw, tv_left_21);
        tv_date_7.setText(cashInfo.Data.get(tmp1).date.substring(0, 10));

        FormatUtils.wanFormat(cashInfo.Data.get(tmp2).jyxjje, cashInfo.Data.get(tmp2).dw, tv_right_18);
        FormatUtils.wanFormat(cashInfo.Data.get(tmp2).tzxjje, cashInfo.Data.get(tmp2).dw, tv_right_19);
        FormatUtils.wanFormat(cashInfo.Data.get(tmp2).czxjje, cashInfo.Data.get(tmp2).dw, tv_right_20);
        FormatUtils.wanFormat(cashInfo.Data.get(tmp2).xjjzje, cashInfo.Data.get(tmp2).dw, tv_right_21);
        tv_date_8.setText(cashInfo.Data.get(tmp2).date.substring(0, 10));
    }

    /**
     * Static, so it is set before instance field initializers run; that is why qidHelper can be
     * built from it even though it is declared later in the class.
     */
    public static final String TAG = FinanceFragment.class.getSimpleName();

}
