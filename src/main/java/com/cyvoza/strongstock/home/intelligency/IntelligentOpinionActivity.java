/*
 * Shows a three-page swipeable screen whose custom tabs and ViewPager stay in step, with a help
 * dialog for each tab. invoke starts the screen. onCreate then binds views, builds the pager and
 * tabs, and wires clicks, in that order, because later steps use fields set by earlier ones.
 * tvList, imgList and indicatorList are filled in parallel, one entry per title, and
 * setCurrentState walks them by the same index to highlight one tab. A tab's help icon opens
 * showNoteDialog with that tab's index, which picks the matching entries from dialogTitles and
 * dialogContents.
 */
package com.cyvoza.strongstock.home.intelligency;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.adapter.IntelligentOpinionPageAdapter;
import com.cyvoza.strongstock.utils.DanWeiUtil;
import com.cyvoza.ui.ItemEntryFragment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IntelligentOpinionActivity extends AppCompatActivity {
    /**
     * The length of this array drives the tab loop and setCurrentState, so the three lists and
     * both dialog arrays need at least as many entries.
     */
    private static final String[] titles = {"事件", "个股", "题材"};

    private RelativeLayout layoutBack;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<TextView> tvList;
    private List<ImageView> imgList;
    private List<ImageView> indicatorList;

    /**
     * showNoteDialog indexes this array by tab position, so its order must follow titles.
     */
    private static final String[] dialogTitles = {"今日事件", "热门个股", "热门题材"};
    private static final String[] dialogContents = {"今日事件基于大数据智能挖掘技术，对每日头条进行7*24小时全网监控，让投资者快速追踪热点。若影响力超10%，说明其受主流媒体关注；若超20%，其已成为全网热点。",
            "热门个股是利用大数据模型自动筛选出的最具影响力个股，为投资者揭示潜在的市场机会。若影响力超5%，则该股受主流媒体关注；若超8%，则舆情在全网热度较高。",
            "热门题材通过大数据对财经头条进行智能分析，精算出影响力相对靠前，并持续受到市场关注的题材版块，帮助投资者把握市场热点趋势。"};

    public static void invoke(Context context) {
        Intent intent = new Intent(context, IntelligentOpinionActivity.class);

        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and only an
        // Activity can override the transition animation, so the flag records which case applies.
        boolean isActivity = true;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            isActivity = false;
        }

        context.startActivity(intent);

        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_opinion);
        // findView runs first because the next two calls use the views it looks up, and
        // setOnClickListener also needs imgList, which initViewData fills.
        findView();
        initViewData();
        setOnClickListener();
    }

    public void findView() {
        layoutBack = findViewById(R.id.layout_back);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
    }

    public void initViewData() {
        //给viewpager设置适配器
        List<Fragment> list = new ArrayList<>();
        // The adapter shows page i under tab i, so the order of these adds decides which fragment
        // each title heads. For the second and third pages the newInstance argument differs from
        // the list position.
        list.add(ItemEntryFragment.Companion.newInstance(0));
        list.add(ItemEntryFragment.Companion.newInstance(2));
        list.add(ItemEntryFragment.Companion.newInstance(1));
        IntelligentOpinionPageAdapter adapter = new IntelligentOpinionPageAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab keeps the TabLayout selection in step with a swipe; the state
                // is also updated directly.
                tabLayout.getTabAt(position).select();
                setCurrentState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //给tabLayout设置自定义 tab
        tvList = new ArrayList<>();
        imgList = new ArrayList<>();
        indicatorList = new ArrayList<>();
        // Each pass inflates one tab view and stores its label, help icon and indicator at index
        // i, which keeps the three lists aligned with titles.
        for (int i = 0; i < titles.length; i++) {
            View view = View.inflate(this, R.layout.item_tab, null);
            TextView tvTab = view.findViewById(R.id.tv_tab);
            tvTab.setText(titles[i]);
            tvList.add(tvTab);
            ImageView imgTab = view.findViewById(R.id.img_tab);
            imgList.add(imgTab);
            ImageView imgIndicator = view.findViewById(R.id.img_indicator);
            indicatorList.add(imgIndicator);

            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Changing the page fires onPageSelected, which selects this tab again. Every path
                // ends in setCurrentState with the same position, so the highlight is unchanged.
                viewPager.setCurrentItem(position, true);
                setCurrentState(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting still refreshes the highlight. This matters for tab 0, which was
                // selected automatically before the listener existed.
                setCurrentState(tab.getPosition());
            }
        });

        // The first tab's automatic selection happened before the listener was attached, so
        // nothing reported it, and the initial highlight is set here by hand.
        setCurrentState(0);   //初始化选中状态
    }

    public void setOnClickListener() {
        layoutBack.setOnClickListener(v -> finish());

        //点击弹出对话框
        for (int i = 0; i < imgList.size(); i++) {
            // j copies i into an effectively final local so the lambda can capture it, and each
            // icon opens the dialog for its own tab.
            int j = i;
            imgList.get(i).setOnClickListener(v -> showNoteDialog(j));
        }
    }

    //设置状态
    public void setCurrentState(int position) {
        // For a position from 0 to 2, exactly one tab gets the blue text and a visible icon and
        // indicator, while the rest switch colour and drop both views. Any other position leaves
        // no tab highlighted.
        for (int i = 0; i < titles.length; i++) {
            if (position == i) {
                tvList.get(i).setTextColor(getResources().getColor(R.color.blue_00));
                imgList.get(i).setVisibility(View.VISIBLE);
                indicatorList.get(i).setVisibility(View.VISIBLE);
            } else {
                tvList.get(i).setTextColor(getResources().getColor(R.color.black_2f));
                imgList.get(i).setVisibility(View.GONE);
                indicatorList.get(i).setVisibility(View.GONE);
            }
        }
    }

    //设置指示器的宽度等于文本的宽度
    public void setIndicatorWidth(int position) {
        // Child 0 of the TabLayout is its tab strip, and the strip's child at position is that
        // tab's view.
        LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        View tab = slidingTabStrip.getChildAt(position);
        int left = tab.getLeft();
        int right = tab.getRight();

        TabLayout.Tab tab2 = tabLayout.getTabAt(position);
        View view = tab2.getCustomView();
        int left2 = view.getLeft();
        TextView tv = view.findViewById(R.id.tv_tab);
        int left3 = tv.getLeft();

        //计算指示器的宽度
        left = left + left2 + left3 + DanWeiUtil.dp2px(5);
        int width = tv.getWidth();
        right = left + width - DanWeiUtil.dp2px(5);

        Class<TabLayout> tabLayoutClass = TabLayout.class;

        try {
            // Reflection reaches the strip's private setIndicatorPosition. If the field or method
            // cannot be found or called, the stack trace is printed and the indicator stays where
            // it was.
            Field mTabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            Class<?> aClassSlidingTab = Class.forName(mTabStrip.getType().getName());
            Method method1 = aClassSlidingTab.getDeclaredMethod("setIndicatorPosition", int.class, int.class);
            method1.setAccessible(true);
            method1.invoke(mTabStrip.get(tabLayout), left, right);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    //点击弹出提示框
    public void showNoteDialog(int position) {
        // 创建一个Dialog对象
        final Dialog dialog = new Dialog(this, R.style.DialogCenter);
        // 指定布局文件
        dialog.setContentView(R.layout.dialog_intelligent_opinion_note);
        // Touches outside the dialog do not close it, so the close icon wired below is the
        // on-screen way out.
        dialog.setCanceledOnTouchOutside(false);

        //初始化窗口的显示方位
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // With a 1080-pixel-wide display, the dialog is 864 pixels wide, and the cast drops any
        // fraction.
        lp.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕的8/10
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
        lp.gravity = Gravity.TOP;

        dialog.getWindow().setAttributes(lp);

        // 初始化控件并设置点击事件
        TextView tvName = dialog.findViewById(R.id.tv_name);
        // position indexes dialogTitles and dialogContents directly, so it must be 0 to 2, which
        // is the range the icon listeners pass.
        tvName.setText(dialogTitles[position]);

        TextView tvNum = dialog.findViewById(R.id.tv_num);
        tvNum.setText("10");

        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(dialogContents[position]);

        ImageView imgDelete = dialog.findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(v -> dialog.dismiss());
        //显示对话框
        dialog.show();

    }

}
