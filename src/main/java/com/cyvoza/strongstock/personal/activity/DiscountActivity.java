/*
 * Shows the user's coupons on two tabs, unused and used. Each tab is backed by a DiscountFragment
 * whose "type" argument is "0" or "1". initViewData clears the stored discount flag and reports
 * RESULT_OK to the caller. It then builds custom tab views and the pager, and wires a tab listener
 * and a page listener that drive each other, so a tap or a swipe moves both. setCurrentState reads
 * the tvTitles and imgIndicators lists that initViewData fills, so it must not run before them.
 */
package com.cyvoza.strongstock.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.personal.adapter.DiscountPagerAdapter;
import com.cyvoza.strongstock.personal.fragment.DiscountFragment;
import com.cyvoza.strongstock.utils.Store;

import java.util.ArrayList;
import java.util.List;

public class DiscountActivity extends ToolbarBaseActivity {

    /**
     * Tab labels in page order: index 0 goes with the fragment of type "0" and index 1 with type
     * "1". The array's length also sets how many tabs and highlight slots exist.
     */
    private static final String[] titles = new String[]{"未使用", "已使用"};
    /**
     * Filled in tab order by initViewData so that setCurrentState can reach each tab's title and
     * indicator by position.
     */
    private List<TextView> tvTitles;
    private List<ImageView> imgIndicators;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount;
    }

    @Override
    protected void findView() {
        super.findView();
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("优惠券");
        // Clears the discount flag once coupons are viewed; InvitationActivity sets it to true
        // after a code is redeemed.
        Store.Companion.getStore().setDiscountState(this, false);
        // -1 is the value of Activity.RESULT_OK, so the caller sees a successful result when this
        // screen closes.
        setResult(-1);

        tvTitles = new ArrayList<>();
        imgIndicators = new ArrayList<>();
        for (int i = 0, length = titles.length; i < length; i++) {
            View view = View.inflate(this, R.layout.item_tab_discount, null);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(titles[i]);
            tvTitles.add(tvTitle);

            ImageView imgIndicator = view.findViewById(R.id.img_indicator);
            imgIndicators.add(imgIndicator);

            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Scrolling then fires onPageSelected, whose select() lands on the already
                // selected tab. That call goes to the empty onTabReselected, which ends the
                // exchange between the two listeners.
                viewPager.setCurrentItem(tab.getPosition(), true);
                setCurrentState(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Two pages in the same order as titles. Both must stay the same length, because page
        // positions index tvTitles, imgIndicators and getTabAt.
        List<Fragment> fragments = new ArrayList<>();

        Fragment f1 = new DiscountFragment();
        Bundle b1 = new Bundle();
        b1.putString("type", "0");
        f1.setArguments(b1);
        fragments.add(f1);

        Fragment f2 = new DiscountFragment();
        Bundle b2 = new Bundle();
        b2.putString("type", "1");
        f2.setArguments(b2);
        fragments.add(f2);

        DiscountPagerAdapter adapter = new DiscountPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // getTabAt returns null for a position that has no tab; the equal tab and page
                // counts keep that from happening.
                tabLayout.getTabAt(position).select();
                setCurrentState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Neither listener has reported the starting position: the first tab was selected and the
        // first page set before the listeners were added. So position 0 is highlighted here
        // directly.
        setCurrentState(0);
    }

    /**
     * Colors the title at the given position blue_00 and shows its indicator, and resets every
     * other tab to black_2f with its indicator GONE. For example, position 1 leaves tab 0 black
     * and tab 1 blue. A position outside 0..length-1 resets all tabs.
     */
    public void setCurrentState(int position) {
        for (int i = 0, length = titles.length; i < length; i++) {
            if (position == i) {
                tvTitles.get(i).setTextColor(getResources().getColor(R.color.blue_00));
                imgIndicators.get(i).setVisibility(View.VISIBLE);
            } else {
                tvTitles.get(i).setTextColor(getResources().getColor(R.color.black_2f));
                imgIndicators.get(i).setVisibility(View.GONE);
            }
        }
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, DiscountActivity.class);
        // A non-Activity context has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
