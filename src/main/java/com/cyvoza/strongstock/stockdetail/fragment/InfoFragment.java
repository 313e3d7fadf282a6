/*
 * Shows a tab area with five information pages for the current code and keeps its tab strip pinned
 * while the activity's scroll view moves. The base TabFragment is fed through getFragments,
 * getBundles, getIndicator and getTabFragmentManager. The code obj is read from StockActivity in
 * onCreate and goes into every page's bundle. onResume sizes the content area and registers for
 * scroll callbacks, and onScrollChanged then shifts the strip by however far the scroll has gone
 * past the header.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.manage.ItemTabInfo;
import com.cyvoza.strongstock.utils.DisplayUtils;
import com.cyvoza.util.StockUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends TabFragment implements ObservableScrollViewCallbacks {
    public static final String TAG = InfoFragment.class.getSimpleName();
    private String obj;

    /**
     * Clears the list first, so repeated calls still return five classes, in the same order as
     * R.array.tab_info_name.
     */
    @Override
    public List<Class<?>> getFragments() {
        mFragments.clear();
        mFragments.add(RelevancePlateFragment.class);
        mFragments.add(StockNewsFragment.class);
        mFragments.add(DiagnosticsFragment.class);
        mFragments.add(StockAnnouncemtFragment.class);
        mFragments.add(F10Fragment.class);
        return mFragments;
    }
    private List<Class<?>> mFragments = new ArrayList<>();
    private List<Bundle> mBundles = new ArrayList<>();
    /**
     * Each bundle carries the page index and obj. obj is set in onCreate, so bundles built before
     * that would hold null.
     */
    @Override
    public List<Bundle> getBundles() {
        for (int i = 0; i < 5; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("obj", obj);
            mBundles.add(bundle);
        }
        return mBundles;
    }

    public static InfoFragment getInstance() {
        InfoFragment infoFragment = new InfoFragment();
        return infoFragment;
    }

    @Override
    public FragmentManager getTabFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(rootView);
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_info, container, false);
        return rootView;
    }

    @Override
    public View getIndicator(int position) {
        // position indexes R.array.tab_info_name, which needs one entry for each page.
        return new ItemTabInfo(getContext(), getResources().getStringArray(R.array.tab_info_name)[position]);
    }

    private View view;
    private View listv;

    /**
     * The host activity must be a StockActivity, or this cast fails.
     */
    public void initData(Bundle savedInstanceState) {
        obj = ((StockActivity) getActivity()).obj;
    }

    public void initView(View view) {
        this.view = view.findViewById(android.R.id.tabs);
        listv = view.findViewById(R.id.fl_tab_full);
        // Uses the tabs field, not the parameter. For non-stock codes, only the tab strip
        // is hidden.
        if (!StockUtil.INSTANCE.isStock(obj)) {
            this.view.setVisibility(View.GONE);
            this.view.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 50dp at density
     * 2.75 gives 137.5 + 0.5 = 138.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        header = getActivity().findViewById(R.id.header_chart);
        ObservableScrollView scrollView = ((ObservableScrollView) getActivity().findViewById(R.id.customObservableScroll));
        scrollView.setScrollViewCallbacks(this);
        View view = getActivity().findViewById(R.id.common_titlebar);
        try {
            // The content is made at least as tall as the screen minus the status bar and title
            // bar, so short pages still fill the space below the title bar. If the title bar view
            // is missing, the exception is caught and this sizing is skipped.
            listv.setMinimumHeight(DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.getStatusBarSize(getActivity()) - view.getHeight());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listv.getLayoutParams();
            // Leaves 50dp below the content for stock codes and no margin for other codes.
            lp.bottomMargin = StockUtil.INSTANCE.isStock(obj)? dip2px(getContext(), 50) : 0;
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private View header;
    private int headerHeight;

    /**
     * Pins the tab strip once the scroll passes the header. With a 600px header, scrollY 450 gives
     * no shift, while scrollY 800 shifts the strip down 200px so it stays at the top. header is
     * set in onResume, the same place that registers this callback.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        headerHeight = header.getMeasuredHeight();
        view.setTranslationY(Math.max(scrollY - headerHeight, 0));
    }

    /**
     * No action is taken on touch down, up or cancel; the callbacks interface requires these
     * methods.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
