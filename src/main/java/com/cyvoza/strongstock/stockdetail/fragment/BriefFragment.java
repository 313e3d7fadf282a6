/*
 * Shows a stock's company profile: ten text fields of basic facts plus three lists for revenue
 * breakdown, dividend history and managers, all keyed by the stock code passed to newInstance.
 * Data arrives by two routes. onCreate fires four HTTP requests once. Each onResume sends four
 * socket queries tagged with per-topic query ids, and onEvent matches their replies on a
 * background event-bus thread and hands them to the UI thread. Both routes feed the same four
 * setters, which read the views and adapters that initView creates in onViewCreated. A list is
 * filled only by the first reply that finds it empty.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.adapter.ListAdapter;
import com.cyvoza.strongstock.home.intelligency.cyvoza.util.FormatUtils;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.JsonBinder;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.stockdetail.bean.F10Brief;
import com.cyvoza.strongstock.stockdetail.bean.F10Dividend;
import com.cyvoza.strongstock.stockdetail.bean.F10Form;
import com.cyvoza.strongstock.stockdetail.bean.F10Manager;
import com.cyvoza.strongstock.utils.DzhConsts;
import com.cyvoza.strongstock.utils.QidHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * F10——公司简介
 */
public class BriefFragment extends Fragment {
    /**
     * Also serves as the tag for qidHelper, so query ids are scoped to this fragment class.
     */
    public static final String TAG = BriefFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the stock code and initData reads it back.
     */
    private static final String ARG_PARAM1 = "iCode";
    /**
     * Stock code sent with every HTTP request and socket query.
     */
    private String obj;
    private View rootView;

    private TextView tv_company_name, tv_chairman, tv_secretary, tv_secretary_email, tv_address,
            tv_list_time, tv_industry, tv_phone, tv_web, tv_main_job;

    private ListView lv_form;
    private ListView lv_dividend;
    private ListView lv_manager;

    /**
     * First profile record of the last reply, kept after its fields are copied into the text
     * views.
     */
    private F10Brief.Data.RepDataF10GsgkOutput briefInfo;
    private ListAdapter<F10Form.Data.RepDataF10ZygcOutput.InData.InInData> formAdapter;
    private ListAdapter<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData> dividendAdapter;
    private ListAdapter<F10Manager.Data.RepDataF10GlcOutPut.InData> managerAdapter;

    /**
     * Yields a query id per topic key. The same four keys ("f10brief", "f10form", "f10dividend",
     * "f10manager") are used to send in onResume, to match replies in onEvent and to cancel in
     * onPause, so a key renamed in one place must be renamed in all three.
     */
    QidHelper qidHelper = new QidHelper(TAG);


    public BriefFragment() {
        // Required empty public constructor
    }

    /**
     * The code goes into the arguments bundle rather than a field, so a fragment rebuilt by the
     * system through the empty constructor still finds it.
     */
    public static BriefFragment newInstance(String param1) {
        BriefFragment fragment = new BriefFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists; the requests started here only touch views once their
        // callbacks fire.
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_brief, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the same view passed in, inflated in onCreateView.
        initView(rootView);
    }

    public void initData(Bundle savedInstanceState) {
        // Requires the fragment to have been built by newInstance; with no arguments
        // getArguments() returns null and this line throws.
        obj = getArguments().getString(ARG_PARAM1);

        // The four requests are independent. A failure is only printed, so its section stays empty
        // until a socket reply fills it.
        Http.Companion.getApi(getActivity()).getGsgkData(obj)
                .subscribe(
                        (F10Brief f10Brief) ->
                        {
                            if (f10Brief != null) {
                                setF10BriefData(f10Brief);
                            }
                        }
                        , throwable -> throwable.printStackTrace());
        Http.Companion.getApi(getActivity()).getZygcData(obj)
                .subscribe(
                        (F10Form f10Form) ->
                        {
                            if (f10Form != null) {
                                setF10BFromfData(f10Form);
                            }
                        }
                        , throwable -> throwable.printStackTrace());
        Http.Companion.getApi(getActivity()).getFhkgData(obj)
                .subscribe(
                        (F10Dividend f10Dividend) ->
                        {
                            if (f10Dividend != null) {
                                setF10Dividend(f10Dividend);
                            }
                        }
                        , throwable -> throwable.printStackTrace());


        Http.Companion.getApi(getActivity()).getGlcData(obj)
                .subscribe(
                        (F10Manager f10Manager) ->
                        {
                            if (f10Manager != null) {
                                setF10ManagerData(f10Manager);
                            }
                        }
                        , throwable -> throwable.printStackTrace());
    }


    /**
     * Takes the data list of the first block in the reply and keeps at most five entries: 8
     * managers give 5 rows, 3 give 3.
     */
    private void setF10ManagerData(F10Manager f10Manager) {
        // Filling happens only while the adapter list is empty, so whichever of the HTTP or socket
        // reply comes first wins and later replies only refresh.
        if (managerAdapter.getDataList() == null || managerAdapter.getDataList().size() <= 0) {
            List<F10Manager.Data.RepDataF10GlcOutPut.InData> tempList = new ArrayList<>();
            List<F10Manager.Data.RepDataF10GlcOutPut.InData> managers = f10Manager.getData().RepDataF10GlcOutPut.get(0).data;
            // show at most the first five managers
            for (int i = 0; i < 5 && i < managers.size(); i++) {
                tempList.add(managers.get(i));
            }
            managerAdapter.getDataList().addAll(tempList);
            lv_manager.setAdapter(managerAdapter);
            // Recomputed now that rows exist, since the height set in initView was for an empty
            // list.
            setListViewHeightBasedOnChildren(lv_manager);
        }
        // Called even when nothing was added, to redraw the current rows.
        managerAdapter.notifyDataSetChanged();
    }

    private void setF10Dividend(F10Dividend f10Dividend) {

        // Only the first block is used, and only when its Data list is non-null; all its entries
        // are shown, with no cap.
        if (f10Dividend.getData().RepDataF10GbfhFhkgOutput.get(0).Data != null) {
            if (dividendAdapter.getDataList() == null || dividendAdapter.getDataList().size() <= 0) {
                dividendAdapter.getDataList().addAll(f10Dividend.getData().RepDataF10GbfhFhkgOutput.get(0).Data);
                lv_dividend.setAdapter(dividendAdapter);
                setListViewHeightBasedOnChildren(lv_dividend);
            }
            dividendAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Uses the last output block and, within it, the last Data entry. With 3 blocks and 4 entries
     * in the last one, last1 is 2 and last2 is 3. The inner data list of that entry becomes the
     * rows.
     */
    private void setF10BFromfData(F10Form f10Form) {

        if (formAdapter.getDataList() == null || formAdapter.getDataList().size() <= 0) {
            int last1 = f10Form.getData().getRepDataF10ZygcOutput().size() - 1;
            int last2 = f10Form.getData().getRepDataF10ZygcOutput().get(last1).Data.size() - 1;
            formAdapter.getDataList().addAll(f10Form.getData().getRepDataF10ZygcOutput().get(last1).Data.get(last2).data);
            lv_form.setAdapter(formAdapter);
            setListViewHeightBasedOnChildren(lv_form);
        }
        formAdapter.notifyDataSetChanged();
    }

    private void setF10BriefData(F10Brief f10Brief) {
        // Only the first record is shown; any others in the reply are ignored.
        briefInfo = f10Brief.getData().getRepDataF10GsgkOutput().get(0);
        tv_company_name.setText(briefInfo.gsmc);
        tv_chairman.setText(briefInfo.dsz);
        tv_secretary.setText(briefInfo.dm);
        tv_secretary_email.setText(briefInfo.dmdzyx);
        tv_address.setText(briefInfo.zcdz);
        tv_list_time.setText(briefInfo.ssrq);
        tv_industry.setText(briefInfo.sshy);
        tv_phone.setText(briefInfo.dh);
        tv_web.setText(briefInfo.gswz);
        tv_main_job.setText(briefInfo.zyfw);
        // The profile is now on screen, so the matching socket query is cancelled whichever route
        // delivered it.
        DzhConsts.dzh_cancel(qidHelper.getQid("f10brief"));
    }

    /**
     * Binds the ten text views and builds one adapter per list, each creating its own holder type
     * for rows.
     */
    public void initView(View view) {
        tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        tv_chairman = (TextView) view.findViewById(R.id.tv_chairman);
        tv_secretary = (TextView) view.findViewById(R.id.tv_secretary);
        tv_secretary_email = (TextView) view.findViewById(R.id.tv_secretary_email);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_list_time = (TextView) view.findViewById(R.id.tv_list_time);
        tv_industry = (TextView) view.findViewById(R.id.tv_industry);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_web = (TextView) view.findViewById(R.id.tv_web);
        tv_main_job = (TextView) view.findViewById(R.id.tv_main_job);

        lv_form = (ListView) view.findViewById(R.id.lv_form);
        formAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<F10Form.Data.RepDataF10ZygcOutput.InData.InInData>() {
            @Override
            public ListAdapter.ViewHolderBase<F10Form.Data.RepDataF10ZygcOutput.InData.InInData> createViewHolder() {
                return new FormHolder();
            }
        });
        lv_form.setAdapter(formAdapter);
        // With an empty adapter this sets the list height to 0: no rows, and max(0, -1) dividers.
        // Each setter measures again once rows arrive.
        setListViewHeightBasedOnChildren(lv_form);

        lv_dividend = (ListView) view.findViewById(R.id.lv_dividend);
        dividendAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData>() {
            @Override
            public ListAdapter.ViewHolderBase<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData> createViewHolder() {
                return new DividendHolder();
            }
        });
        lv_dividend.setAdapter(dividendAdapter);
        setListViewHeightBasedOnChildren(lv_dividend);

        lv_manager = (ListView) view.findViewById(R.id.lv_manager);
        managerAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<F10Manager.Data.RepDataF10GlcOutPut.InData>() {
            @Override
            public ListAdapter.ViewHolderBase<F10Manager.Data.RepDataF10GlcOutPut.InData> createViewHolder() {
                return new ManagerHolder();
            }
        });
        lv_manager.setAdapter(managerAdapter);
        setListViewHeightBasedOnChildren(lv_manager);


    }


    /**
     * Runs on a background thread. The payload type is not known up front, so it is parsed as all
     * four types in turn, and the Qid check picks the one this fragment asked for. Only state 102
     * is handled; other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 102:
                try {
                    final F10Brief f10Brief = JsonBinder.fromJson(event.getData(), F10Brief.class);
                    // Err must be 0 and the Qid must equal the id sent for this topic in onResume.
                    if (f10Brief.Err == 0 && f10Brief.Qid.equals(qidHelper.getQid("f10brief"))) {
                        // View and adapter updates must run on the UI thread, so the setter is
                        // posted there.
                        getActivity().runOnUiThread(() -> {
                            setF10BriefData(f10Brief);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10brief"));
                        });
                    }
                    final F10Form f10Form = JsonBinder.fromJson(event.getData(), F10Form.class);
                    if (f10Form.Err == 0 && f10Form.Qid.equals(qidHelper.getQid("f10form"))) {
                        getActivity().runOnUiThread(() -> {
                            setF10BFromfData(f10Form);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10form"));
                        });
                    }
                    final F10Dividend f10Dividend = JsonBinder.fromJson(event.getData(), F10Dividend.class);
                    if (f10Dividend.Err == 0 && f10Dividend.Qid.equals(qidHelper.getQid("f10dividend"))) {
                        getActivity().runOnUiThread(() -> {
                            setF10Dividend(f10Dividend);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10dividend"));
                        });
                    }

                    final F10Manager f10Manager = JsonBinder.fromJson(event.getData(), F10Manager.class);
                    if (f10Manager.Err == 0 && f10Manager.Qid.equals(qidHelper.getQid("f10manager"))) {
                        getActivity().runOnUiThread(() -> {
                            setF10ManagerData(f10Manager);
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10manager"));
                        });
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the queries go out lets onEvent receive replies that arrive right
        // away.
        BusProvider.Companion.getInstance().register(this);
        DzhConsts.dzh_f10_brief(obj, qidHelper.getQid("f10brief"));
        DzhConsts.dzh_f10_form(obj, qidHelper.getQid("f10form"));
        DzhConsts.dzh_f10_dividend(obj, qidHelper.getQid("f10dividend"));
        DzhConsts.dzh_f10_manager(obj, qidHelper.getQid("f10manager"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering and cancelling every query stops socket updates while paused. onResume
        // sends all four again, and replies to lists that are already filled only trigger a
        // refresh.
        BusProvider.Companion.getInstance().unregister(this);
        DzhConsts.dzh_cancel(qidHelper.getQid("f10brief"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10form"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10dividend"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10manager"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Gives a ListView a fixed height equal to all its rows plus dividers, so every row shows
     * without the list scrolling. For example, 3 rows of 40 px with a 1 px divider give 120 + 2 =
     * 122. It does nothing for a null list or a list with no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;

        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Rows are measured no wider than the list's current width, and with unlimited height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each
            // measurement.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list of n rows has n - 1 dividers; max keeps an empty list from getting a negative
        // divider count.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Row for one revenue segment: its name, and its amount with the percentage share.
     */
    public class FormHolder extends ListAdapter.ViewHolderBase<F10Form.Data.RepDataF10ZygcOutput.InData.InInData> {

        TextView tv_name;
        TextView tv_income;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_f10_form, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, F10Form.Data.RepDataF10ZygcOutput.InData.InInData itemData) {
            tv_name.setText(itemData.hy);
            // A share that is null or the literal text "null" shows the placeholder. Otherwise, a
            // share of "35.2" gives the wanFormat of zysr followed by "(35.2%)".
            if (itemData.zysrzb != null && !"null".equals(itemData.zysrzb)) {
                tv_income.setText(FormatUtils.wanFormat(itemData.zysr) + "(" + itemData.zysrzb + "%)");
            } else {
                tv_income.setText("--(-%)");
            }
        }
    }

    /**
     * Row for one dividend record: its period, the plan text and two dates.
     */
    public class DividendHolder extends ListAdapter.ViewHolderBase<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData> {

        TextView tv_time;
        TextView tv_plan;
        TextView tv_date_2;
        TextView tv_date_1;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_f10_dividend, null);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_plan = (TextView) convertView.findViewById(R.id.tv_plan);
            tv_date_1 = (TextView) convertView.findViewById(R.id.tv_date_1);
            tv_date_2 = (TextView) convertView.findViewById(R.id.tv_date_2);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData itemData) {
            // The period is read from fixed character positions, so Date needs at least seven
            // characters. A Date such as 2019-06-30 has '6' at index 6 and shows "2019中".
            // 2019-12-31 has "12" at indexes 5–6 and shows "2019末". Anything else, such as
            // 2019-03-31, shows the year and those two characters, "201903".
            if (itemData.Date.charAt(6) == '6') {
                tv_time.setText(itemData.Date.substring(0, 4) + "中");
            } else if (itemData.Date.charAt(5) == '1' && itemData.Date.charAt(6) == '2') {
                tv_time.setText(itemData.Date.substring(0, 4) + "末");
            } else {
                tv_time.setText(itemData.Date.substring(0, 4) + itemData.Date.charAt(5) + itemData.Date.charAt(6));
            }
            // The placeholder appears only when all four fields are null. If all are present but
            // hold the text "null", the plan ends up empty.
            if (itemData.Mgp == null && itemData.Mgfh == null && itemData.Mgzz == null && itemData.Mgsg == null) {
                tv_plan.setText("--");
            } else {
                // Parts are added in a fixed order (送, 转, 派, 配), each after the first on a new
                // line. Mgsg null, Mgzz "5" and Mgfh "2.3" give "10转5" then "10派2.3" on the next
                // line.
                StringBuffer result = new StringBuffer();

                if (itemData.Mgsg != null && !"null".equals(itemData.Mgsg)) {
                    result.append("10送" + itemData.Mgsg);
                }

                if (itemData.Mgzz != null && !"null".equals(itemData.Mgzz) && result.length() > 0) {
                    result.append("\n10转" + itemData.Mgzz);
                } else if (itemData.Mgzz != null && !"null".equals(itemData.Mgzz) && result.length() <= 0) {
                    result.append("10转" + itemData.Mgzz);
                }

                if (itemData.Mgfh != null && !"null".equals(itemData.Mgfh) && result.length() > 0) {
                    result.append("\n10派" + itemData.Mgfh);
                } else if (itemData.Mgfh != null && !"null".equals(itemData.Mgfh) && result.length() <= 0) {
                    result.append("10派" + itemData.Mgfh);
                }


                if (itemData.Mgp != null && !"null".equals(itemData.Mgp) && result.length() > 0) {
                    result.append("\n10配" + itemData.Mgp);
                } else if (itemData.Mgp != null && !"null".equals(itemData.Mgp) && result.length() <= 0) {
                    result.append("10配" + itemData.Mgp);
                }
                tv_plan.setText(result);
            }


            // Keeps the first ten characters, so "2019-07-15 00:00:00" becomes "2019-07-15". A
            // non-null value shorter than ten characters would throw here.
            if (itemData.Gqdjr == null) {
                tv_date_1.setText("--");
            } else {
                tv_date_1.setText(itemData.Gqdjr.substring(0, 10));
            }
            if (itemData.Cqcxr == null) {
                tv_date_2.setText("--");
            } else {
                tv_date_2.setText(itemData.Cqcxr.substring(0, 10));
            }
        }
    }

    /**
     * Row for one manager: name, post, shares held and pay.
     */
    public class ManagerHolder extends ListAdapter.ViewHolderBase<F10Manager.Data.RepDataF10GlcOutPut.InData> {

        TextView tv_name;
        TextView tv_job;
        TextView tv_hold;
        TextView tv_pay;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_f10_manager, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            tv_hold = (TextView) convertView.findViewById(R.id.tv_hold);
            tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, F10Manager.Data.RepDataF10GlcOutPut.InData itemData) {
            tv_name.setText(itemData.xm);
            tv_job.setText(itemData.zw);
            // A value of exactly 0.0 is shown as "--"; any other value goes through wanFormat. The
            // same rule applies to pay below.
            if (0.0 == itemData.qmcgs) {
                tv_hold.setText("--");
            } else {
                tv_hold.setText(FormatUtils.wanFormat(itemData.qmcgs));
            }
            if (0.0 == itemData.xc) {
                tv_pay.setText("--");
            } else {
                tv_pay.setText(FormatUtils.wanFormat(itemData.xc));
            }

        }
    }
}
