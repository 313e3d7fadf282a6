/*
 * Hosts the chart pages for the stock shown in StockActivity. There are six tab views, and the
 * sixth opens a popup of five minute intervals. Each page is a child fragment picked from
 * mFragments by an index from 0 to 9. doTabChanged creates a page the first time it is needed and
 * later detaches or attaches it. The fragment is registered on the bus only between onResume and
 * onPause, where it receives TabEvent. In landscape a header shows the stock name and code.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class ChartFragmentN extends Fragment implements View.OnClickListener {

    public static final String TAG = ChartFragmentN.class.getSimpleName();
    private View rootView;
    View tabView;
    Fragment curFragment;
    private LinearLayout llSub;
    public TextView tvSubTime;
    private TextView tvSubName, tvSubCode, tvSubChenjiao;

    public static ChartFragmentN getInstance() {
        ChartFragmentN fragment = new ChartFragmentN();
        return fragment;
    }

    public StockActivity getStockActivity() {
        return ((StockActivity) getActivity());
    }

    /**
     * Parallel lists: position i in mFragments is the page class and position i in mBundles is its
     * arguments. The "index" key tells a shared class which slot it fills, for example
     * NewKMALineFragment gets 2, 3 and 4.
     */
    List<Class<?>> mFragments = new ArrayList();
    List<Bundle> mBundles = new ArrayList();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragments();
    }

    /**
     * Positions 0 to 4 belong to tabs 0 to 4, and positions 5 to 9 belong to the five popup items
     * in the same order as the titles in getPopItem. Changing this order means changing those as
     * well.
     */
    private void initFragments() {
        mFragments.add(MinFragment.class);//分时
        mFragments.add(FiveDayFragment.class);//5日
        mFragments.add(NewKMALineFragment.class);//日
        mFragments.add(NewKMALineFragment.class);//周
        mFragments.add(NewKMALineFragment.class);//月
        mFragments.add(KMALineFragment.class);//1分钟
        mFragments.add(KMALineFragment.class);//5分钟
        mFragments.add(KMALineFragment.class);//15分钟
        mFragments.add(KMALineFragment.class);//30分钟
        mFragments.add(KMALineFragment.class);//60分钟
        for (int i = 0; i < mFragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            mBundles.add(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so TabEvent reaches callBack only
        // while the fragment is resumed.
        BusProvider.Companion.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.Companion.getInstance().unregister(this);
    }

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
     * The array order sets each tab's index and picks its title from R.array.tab_chart_name at the
     * same position.
     */
    int[] chartResId = new int[]{
            R.id.chart1,
            R.id.chart2,
            R.id.chart3,
            R.id.chart4,
            R.id.chart5,
            R.id.chart6
    };


    View[] chart = new View[chartResId.length];

    /**
     * Reads the name and obj of the host StockActivity, so this fragment needs that activity. The
     * code line is hidden for theme codes. The back button forces portrait.
     */
    private void initView(View view) {
        tabView = view.findViewById(R.id.chat_tab_view);

        llSub = (LinearLayout) view.findViewById(R.id.ll_sub);
        tvSubName = (TextView) view.findViewById(R.id.tv_sub_name);
        tvSubCode = (TextView) view.findViewById(R.id.tv_sub_code);
        tvSubChenjiao = (TextView) view.findViewById(R.id.tv_sub_chenjiao);
        tvSubTime = (TextView) view.findViewById(R.id.tv_sub_time);
        llSub.setVisibility(getStockActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        tvSubName.setText(getStockActivity().name);
        tvSubCode.setText(Utils.noPrefixCode(getStockActivity().obj));
        if (StockUtil.INSTANCE.isTheme((getStockActivity().obj))) {
            tvSubCode.setVisibility(View.GONE);
        }
        for (int i = 0; i < chartResId.length; i++) {
            chart[i] = view.findViewById(chartResId[i]);
            TextView t = (TextView) chart[i].findViewById(R.id.tv_title);
            t.setText(getResources().getStringArray(R.array.tab_chart_name)[i]);
            chart[i].setOnClickListener(this);
        }
        View backV = view.findViewById(R.id.btn_switch_v);
        backV.setOnClickListener(v -> getStockActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

        // force is needed here because curIndex starts at 0, and without it the call would return
        // without loading a page.
        onTabChanged(0, true);
    }

    /**
     * Index of the selected tab view, from 0 to 5; 5 means one of the popup interval pages is
     * showing.
     */
    int curIndex;

    /**
     * tabId 5 only opens the popup, and the selection changes later in the popup item's click
     * handler. Any other tab is ignored if it is already current, unless force is set. Otherwise
     * the highlight moves, the page switches and curIndex is updated.
     */
    public void onTabChanged(int tabId, boolean force) {
        if (tabId == 5) {
            showPopUp(chart[5]);
        } else {
            if (curIndex == tabId && !force) {
                return;
            }
            chart[curIndex].setSelected(false);
            chart[tabId].setSelected(true);

            doTabChanged(tabId);

            curIndex = tabId;

            // This branch is reached only with a tabId other than 5, so tab 5's title goes back to
            // its default from tab_chart_name in place of the last interval picked.
            if (curIndex != 5) {
                TextView t = (TextView) chart[5].findViewById(R.id.tv_title);
                t.setText(getResources().getStringArray(R.array.tab_chart_name)[5]);
            }
        }
    }

    PopupWindow popupWindow;

    /**
     * The popup is built on the first call and reused. It is as wide as the tab and 135 dp tall,
     * which fits five 25 dp rows, and it is placed just below the tab using screen coordinates.
     */
    public void showPopUp(View v) {
        if (popupWindow == null) {
            LinearLayout container = new LinearLayout(getActivity());
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(getPopItem(0));
            container.addView(getPopItem(1));
            container.addView(getPopItem(2));
            container.addView(getPopItem(3));
            container.addView(getPopItem(4));

            popupWindow = new PopupWindow(
                    container, v.getWidth(), ViewUtil.dpToPx(getActivity(), 135));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_bg_up));
        }

        int[] wh = new int[2];
        v.getLocationOnScreen(wh);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, wh[0], wh[1] + v.getHeight());
    }

    /**
     * The row's tag holds its index, and a click opens page index + 5. For example "15分钟" at index
     * 2 opens page 7, a KMALineFragment with bundle index 7. Picking the current interval again
     * still goes through doTabChanged.
     */
    public View getPopItem(int index) {
        String[] title = new String[]{"1分钟", "5分钟", "15分钟", "30分钟", "60分钟"};
        final View spinnerView = LayoutInflater.from(getActivity()).
                inflate(R.layout.spinner_item_layout, null);
        TextView textView = (TextView) spinnerView.findViewById(android.R.id.text1);
        textView.setText(title[index]);
        spinnerView.setTag(new Integer(index));
        spinnerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(getActivity(), 25)));
        spinnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer index = (Integer) view.getTag();


                doTabChanged(index + 5);

                TextView t = (TextView) chart[5].findViewById(R.id.tv_title);
                t.setText(title[index]);

                // The old tab is deselected before curIndex is overwritten; in the reverse order
                // the old highlight would never be cleared.
                chart[curIndex].setSelected(false);
                chart[5].setSelected(true);

                curIndex = 5;
                popupWindow.dismiss();
            }
        });
        return spinnerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stock header appears only in landscape, which matches the check in initView.
        llSub.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);

        // Forwards the change to the visible page. Before any page is shown curFragment is null,
        // and the resulting exception is swallowed.
        try {
            curFragment.onConfigurationChanged(newConfig);
        } catch (Exception e) {

        }
    }


    /**
     * Runs on the main thread, so it can change tabView visibility directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callBack(TabEvent tabEvent) {
        if (tabEvent.getVisibility()) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
    }

    /**
     * Cache of created pages, with one slot per entry in mFragments.
     */
    Fragment[] fragments = new Fragment[10];

    /**
     * The current page is detached, which removes its view but keeps its instance in the manager.
     * The target page is then added on first use or attached from the cache. commit is
     * asynchronous, so the switch takes effect after this method returns.
     */
    private void doTabChanged(int index) {
        FragmentManager supportFragmentManager = this.getChildFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        if (curFragment != null) {
            ft.detach(curFragment);
        }
        if (fragments[index] == null) {
            fragments[index] = Fragment.instantiate(getContext(), mFragments.get(index).getName(), mBundles.get(index));
            ft.add(R.id.chart_content, fragments[index]);
        } else {
            ft.attach(fragments[index]);
        }
        curFragment = fragments[index];
        ft.commit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        onTabChanged(getChartId(v.getId()), false);
    }

    /**
     * Maps a clicked view id to its tab position; an id that matches no tab gives 0.
     */
    public int getChartId(int vValue) {
        for (int i = 0; i < chartResId.length; i++) {
            if (chart[i].getId() == vValue) {
                return i;
            }
        }
        return 0;
    }
}
