/*
 * Hosts the stock detail chart area: five tab views choose among nine child chart fragments that
 * share one container. Tabs 0–3 map directly to slots 0–3, which hold a MinFragment and then
 * KMALineFragment instances. Tab 4 opens a popup of five minute intervals that map to slots 4–8.
 * Each child fragment is created the first time its slot is shown, from that slot's class and
 * index bundle, and is then cached in an array. Charts are swapped by detaching the current child
 * and then attaching or adding the next one, while a landscape-only header and bus-driven tab bar
 * visibility set the rest of the view state.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoza.comm.util.Utils;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.cyvoza.util.ViewUtil;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.event.TabEvent;
import com.cyvoza.util.StockUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图表容器
 */

public class OtherStockChartFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = OtherStockChartFragment.class.getSimpleName();

    /**
     * Takes no arguments; the name, code and other per-stock data are read from the host
     * StockActivity once the view exists.
     */
    public static OtherStockChartFragment getInstance() {
        OtherStockChartFragment fragment = new OtherStockChartFragment();
        return fragment;
    }

    /**
     * Casts the host, so this fragment must be attached to a StockActivity or the cast throws
     * ClassCastException.
     */
    public StockActivity getStockActivity() {
        return (StockActivity) getActivity();
    }

    View tabView;
    private LinearLayout llSub;
    PopupWindow popupWindow;
    private TextView tvSubName;
    private TextView tvSubCode;
    private TextView tvSubChenjiao;
    public TextView tvSubTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slot lists are filled here, before any view exists, because doTabChanged reads them when
        // initView selects the first tab.
        initFragments();
    }

    /**
     * Slot i in mFragments, mBundles and fragments describes the same chart, so the three must
     * stay the same length of nine.
     */
    List<Class<?>> mFragments = new ArrayList<>();
    List<Bundle> mBundles = new ArrayList<>();

    private void initFragments() {
        mFragments.add(MinFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        for (int i = 0; i < mFragments.size(); i++) {
            Bundle bundle = new Bundle();
            // Each child gets its slot number under "index"; for example, the 15-minute popup item
            // is position 2, so it becomes slot 6 and receives index 6.
            bundle.putInt("index", i);
            mBundles.add(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so TabEvent visibility changes posted while paused never
        // reach callBack.
        BusProvider.Companion.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.Companion.getInstance().unregister(this);
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chart_n, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(rootView);
    }

    /**
     * Index of the selected tab view (0–4), not the fragment slot; while tab 4 is selected, the
     * slot shown is one of 4–8.
     */
    int curIndex;
    /**
     * Cache with one entry per slot, so returning to a chart reuses its fragment instead of
     * building a new one.
     */
    Fragment[] fragments = new Fragment[9];
    Fragment curFragment;
    int[] chartResId = {R.id.chart1, R.id.chart2, R.id.chart3, R.id.chart4, R.id.chart5};
    View[] chart = new View[5];

    private void initView(View view) {
        tabView = view.findViewById(R.id.chat_tab_view);
        llSub = (LinearLayout) view.findViewById(R.id.ll_sub);
        tvSubName = (TextView) view.findViewById(R.id.tv_sub_name);
        tvSubCode = (TextView) view.findViewById(R.id.tv_sub_code);
        tvSubChenjiao = (TextView) view.findViewById(R.id.tv_sub_chenjiao);
        tvSubTime = (TextView) view.findViewById(R.id.tv_sub_time);

        // The header with name, code and time shows only in landscape; onConfigurationChanged
        // keeps it in step when the orientation changes.
        llSub.setVisibility(getStockActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        tvSubName.setText(getStockActivity().name);
        tvSubCode.setText(Utils.noPrefixCode(getStockActivity().obj));

        // The layout has a sixth tab view that this screen hides; only the five views listed in
        // chartResId are wired up.
        view.findViewById(R.id.chart6).setVisibility(View.GONE);
        if (StockUtil.INSTANCE.isTheme(getStockActivity().obj)) {
            tvSubCode.setVisibility(View.GONE);
        }
        for (int i = 0; i < chartResId.length; i++) {
            chart[i] = view.findViewById(chartResId[i]);
            TextView tvTitle = (TextView) chart[i].findViewById(R.id.tv_title);
            // Tab titles come from other_tab_chart_name by position, so that array needs at least
            // five entries.
            tvTitle.setText(getResources().getStringArray(R.array.other_tab_chart_name)[i]);
            chart[i].setOnClickListener(this);
        }

        view.findViewById(R.id.btn_switch_v).setOnClickListener(v -> {
            // Leaves the landscape chart by forcing portrait orientation.
            getStockActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        });

        // Forced because curIndex already starts at 0, so an unforced call would see no change and
        // leave the chart container empty.
        onTabChanged(0, true);
    }

    /**
     * Selecting tab 4 only opens the interval popup; the fragment and highlight change later, when
     * an item is picked. Other tabs switch when they differ from the current tab, or always when
     * isForce is set.
     */
    public void onTabChanged(int i, boolean isForce) {
        if (i == 4) {
            showPopUp(chart[4]);
        } else if (curIndex != i || isForce) {

            // The highlight moves before curIndex is updated so that the previously selected tab
            // is cleared first.
            chart[curIndex].setSelected(false);
            chart[i].setSelected(true);
            doTabChanged(i);
            curIndex = i;

            // Any other tab restores tab 4's title to its default label, replacing the interval
            // name written by a popup pick.
            if (curIndex != 4) {
                TextView tvTitle = (TextView) chart[4].findViewById(R.id.tv_title);
                tvTitle.setText(getResources().getStringArray(R.array.tab_chart_name)[5]);
            }
        }
    }

    public void showPopUp(View v) {
        // The popup is built once and reused, so its width stays the anchor's width at the first
        // showing.
        if (popupWindow == null) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(getPopItem(0));
            layout.addView(getPopItem(1));
            layout.addView(getPopItem(2));
            layout.addView(getPopItem(3));
            layout.addView(getPopItem(4));
            // The five items are 25 dp each and fit within this fixed 135 dp height.
            popupWindow = new PopupWindow(layout, v.getWidth(), ViewUtil.dpToPx(getActivity(), 135));
            popupWindow.setFocusable(true);
            // Focusable plus outside-touchable lets a tap outside the popup or the back key
            // dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_bg_up));
        }
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        // Places the popup directly under the anchor using screen coordinates; for example, an
        // anchor at y=800 with height 120 puts the popup at y=920.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, pos[0], pos[1] + v.getHeight());
    }

    public View getPopItem(int index) {
        final String[] title = {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟"};
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_item_layout, null);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(title[index]);
        // The item position is stored as the view's tag so the click handler knows which interval
        // was chosen.
        view.setTag(new Integer(index));
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, ViewUtil.dpToPx(getActivity(), 25)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer integer = (Integer) v.getTag();
                // Popup positions 0–4 map to fragment slots 4–8; for example, the 30-minute item
                // at position 3 shows slot 7.
                doTabChanged(integer+4);
                TextView tvTitle = (TextView) chart[4].findViewById(R.id.tv_title);
                tvTitle.setText(title[integer]);

                // Unlike onTabChanged, this path always switches, even when the same interval is
                // picked again, and it sets curIndex to 4 only after the fragment swap.
                chart[curIndex].setSelected(false);
                chart[4].setSelected(true);
                curIndex = 4;

                popupWindow.dismiss();
            }
        });
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the landscape-only header rule, then passes the change on to the child chart
        // that is showing.
        llSub.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        try {
            // Exceptions are swallowed, so a missing current child is simply skipped.
            curFragment.onConfigurationChanged(newConfig);
        } catch (Exception e) {
        }
    }


    /**
     * Delivered on the main thread, so the tab bar can be shown or hidden directly from the posted
     * TabEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callBack(TabEvent info) {
        if (info.getVisibility()) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
    }

    private void doTabChanged(int tabId) {
        // Detaching keeps the old child and its state in the child fragment manager while its view
        // is torn down, so a later attach restores it.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (curFragment != null)
            trans.detach(curFragment);
        if (fragments[tabId] == null) {
            fragments[tabId] = Fragment.instantiate(getContext(),
                    mFragments.get(tabId).getName(),
                    mBundles.get(tabId));
            // The first visit to a slot instantiates its class with that slot's index bundle and
            // adds it to chart_content.
            trans.add(R.id.chart_content, fragments[tabId]);
        } else {
            trans.attach(fragments[tabId]);
        }
        curFragment = fragments[tabId];
        // commit is asynchronous; the swap takes effect when the child manager runs its pending
        // transactions.
        trans.commit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Tab taps take the unforced path, so tapping the tab that is already selected does
        // nothing, except tab 4, which reopens the popup.
        onTabChanged(getChartId(v.getId()),false);
    }

    /**
     * Maps a clicked view's id back to its tab position; an unknown id falls back to tab 0.
     */
    public int getChartId(int id) {
        for (int i = 0; i < chartResId.length; i++) {
            if (chart[i].getId() == id) {
                return i;
            }
        }
        return 0;
    }
}
