/*
 * Shows a chart area with six tab buttons and swaps one child fragment per chart period into it.
 * onCreate fills two parallel lists of ten fragment classes and ten bundles. onTabChanged and the
 * pop-up items turn a choice into a slot index, and doTabChanged creates or re-attaches the
 * fragment for that slot and caches it in fragments. Tabs 0–4 map to slots 0–4, while tab 5 opens
 * a pop-up whose five items map to slots 5–9. curIndex and curFragment carry the current selection
 * across these methods, and a landscape-only header plus TabEvent messages from the bus control
 * extra views.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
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

public class ChartNoStockFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ChartNoStockFragment.class.getSimpleName();


    /**
     * Fragment now shown in chart_content; doTabChanged detaches it before showing the next one,
     * and onConfigurationChanged forwards to it. It is null until the first tab change.
     */
    Fragment curFragment;
    /**
     * Selected tab button, 0–5; it becomes 5 whenever a pop-up item is chosen, because slots 5–9
     * all share that button.
     */
    int curIndex;
    private View rootView;
    private LinearLayout llSub;
    private TextView tvSubName;
    private TextView tvSubCode;
    private TextView tvSubChenjiao;
    public TextView tvSubTime;

    public StockActivity getStockActivity() {
        return (StockActivity) getActivity();
    }


    public static ChartNoStockFragment getInstance() {
        ChartNoStockFragment chartFragmentN = new ChartNoStockFragment();
        return chartFragmentN;
    }

    /**
     * Entry i of both lists, and of fragments, describes the same chart slot: its class and its
     * arguments.
     */
    List<Class<?>> mFragments = new ArrayList<>();
    List<Bundle> mBundles = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragments();
    }

    /**
     * Ten slots: 0 is MinFragment, 1 is FiveDayFragment and 2–9 are KMALineFragment. The repeated
     * class is told apart only by its "index" argument; for example, slot 7 gets index 7.
     */
    private void initFragments() {
        mFragments.add(MinFragment.class);
        mFragments.add(FiveDayFragment.class);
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
            bundle.putInt("index", i);
            mBundles.add(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so callBack runs only between onResume and onPause.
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

    View tabView;

    private void initView(View view) {
        tabView = view.findViewById(R.id.chat_tab_view);
        llSub = view.findViewById(R.id.ll_sub);
        tvSubName = view.findViewById(R.id.tv_sub_name);
        tvSubCode = view.findViewById(R.id.tv_sub_code);
        tvSubChenjiao = view.findViewById(R.id.tv_sub_chenjiao);
        tvSubTime = view.findViewById(R.id.tv_sub_time);
        // The sub header with name, code and time is shown only in landscape, and
        // onConfigurationChanged repeats this check on rotation.
        llSub.setVisibility(getStockActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        tvSubName.setText(getStockActivity().name);
        tvSubCode.setText(Utils.noPrefixCode(getStockActivity().obj));
        if (StockUtil.INSTANCE.isTheme(getStockActivity().obj)) {
            tvSubCode.setVisibility(View.GONE);
        }
        // R.array.tab_chart_name needs at least six entries, one for each button in chartResId
        // order.
        for (int i = 0; i < chartResId.length; i++) {
            chart[i] = view.findViewById(chartResId[i]);
            ((TextView) chart[i].findViewById(R.id.tv_title)).setText(getResources().getStringArray(R.array.tab_chart_name)[i]);
            chart[i].setOnClickListener(this);
        }
        view.findViewById(R.id.btn_switch_v).setOnClickListener(v -> {
            getStockActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        });
        // force is required here because curIndex already starts at 0; without it the first chart
        // would never be loaded.
        onTabChanged(0, true);
    }

    /**
     * Index 5 only opens the pop-up, and the selection changes later when an item is clicked. Any
     * other index switches only if it differs from curIndex, unless force is set. For example,
     * going from tab 2 to tab 3 deselects button 2, selects button 3 and shows slot 3.
     */
    public void onTabChanged(int index, boolean force) {
        if (index == 5) {
            showPopUp(chart[5]);
        } else if (curIndex != index || force) {
            chart[curIndex].setSelected(false);
            chart[index].setSelected(true);
            doTabChanged(index);
            curIndex = index;
            // Restores the default title of button 5, which a pop-up choice replaces with the
            // chosen item's label.
            if (curIndex != 5) {
                ((TextView) chart[5].findViewById(R.id.tv_title)).setText(getResources().getStringArray(R.array.tab_chart_name)[5]);
            }
        }
    }

    PopupWindow popupWindow;

    /**
     * The window is built once and reused, so its width stays the anchor width from the first
     * call. Its five 25dp rows fill 125dp of the 135dp height.
     */
    public void showPopUp(View v) {
        if (popupWindow == null) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);

            layout.addView(getPopItem(0));
            layout.addView(getPopItem(1));
            layout.addView(getPopItem(2));
            layout.addView(getPopItem(3));
            layout.addView(getPopItem(4));


            popupWindow = new PopupWindow(layout, v.getWidth(), ViewUtil.dpToPx(getActivity(), 135));

            // Together with the background drawable, these settings let a touch outside the pop-up
            // dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            Drawable drawable = getResources().getDrawable(R.drawable.spinner_bg_up);
            popupWindow.setBackgroundDrawable(drawable);
        }
        // These are the anchor's screen coordinates; adding its height places the pop-up directly
        // below it.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
    }

    /**
     * Builds one pop-up row. index 0–4 picks the label and is stored as the view tag, so the click
     * handler can read it back.
     */
    public View getPopItem(int index) {
        String[] title = {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟"};
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_item_layout, null);
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(title[index]);
        view.setTag(new Integer(index));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(getActivity(), 25)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pop-up item i shows slot i + 5; for example, item 2 shows slot 7 and puts its
                // label on button 5. The selection is set here directly, because onTabChanged(5)
                // would only reopen the pop-up.
                Integer integer = (Integer) view.getTag();
                int index = integer.intValue();
                doTabChanged(index + 5);
                ((TextView) chart[5].findViewById(R.id.tv_title)).setText(title[index]);
                chart[curIndex].setSelected(false);
                chart[5].setSelected(true);
                curIndex = 5;
                popupWindow.dismiss();

            }
        });

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        llSub.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        try {
            // Any exception here is ignored, for example when no chart fragment is shown yet.
            curFragment.onConfigurationChanged(newConfig);
        } catch (Exception e) {
        }
    }

    /**
     * Delivered on the main thread, so it can change views directly. true shows the tab area, and
     * false removes it from the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callBack(TabEvent threadMode) {
        if (threadMode.getVisibility()) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
    }

    /**
     * Cache of created chart fragments by slot, sized to match the ten entries of mFragments.
     */
    Fragment[] fragments = new Fragment[10];

    /**
     * Detaches rather than removes the old fragment, so it stays in the child manager and can be
     * re-attached later. Each slot is instantiated from its class and bundle only on first use.
     * commit is asynchronous, so the new chart appears when the transaction runs.
     */
    private void doTabChanged(int index) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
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

    /**
     * Button ids in tab order; a button's position in this array is the tab index used by
     * onTabChanged.
     */
    int[] chartResId = new int[]{R.id.chart1, R.id.chart2, R.id.chart3, R.id.chart4, R.id.chart5, R.id.chart6};
    View[] chart = new View[6];

    @Override
    public void onClick(View view) {
        onTabChanged(getChartId(view.getId()), false);
    }

    /**
     * Maps a clicked view id to its tab index. An id that matches no button falls back to tab 0.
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
