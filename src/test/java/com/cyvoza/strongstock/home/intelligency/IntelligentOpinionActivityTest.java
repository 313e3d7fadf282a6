/*
 * Drives the AI module under Robolectric against the HTTP servers that StubServers starts before
 * each test and stops after it. A typical test builds IntelligentOpinionActivity, lets page select
 * a ViewPager page and wait for quoted rows, taps a row with tapRow, and lets next build the
 * activity the app asked for, moving screen by screen as a user would. waitFor is the single
 * polling loop: it alternates real sleeps, which give replies on other threads time to arrive,
 * with idling the main looper, which runs what they posted. The remaining tests cover late
 * replies, date formatting, and the paging and sorting of constituents.
 */
package com.cyvoza.strongstock.home.intelligency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.XmlDb;
import com.cyvoza.ui.ChartDistributionFragment;
import com.cyvoza.ui.ChartEffectFragment;
import com.cyvoza.ui.ItemEntryFragment;
import com.cyvoza.ui.StockNewsFragment;
import com.cyvoza.ui.ThemeStocksFragment;
import com.cyvoza.ui.UiChenfActivity;
import com.cyvoza.ui.UiEffectActivity;
import com.cyvoza.ui.UiStockActivity;
import com.cyvoza.ui.UiThemeActivity;
import com.cyvoza.ui.UiWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The AI module as the home grid's "AI智能" opens it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentOpinionActivityTest {

    @Before
    public void startServers() {
        // Resets XmlDb's static sPrefs to null before the servers and any activity start. This
        // keeps state held there by an earlier test in the same JVM from reaching this one.
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);
        StubServers.start();
    }

    @After
    public void stopServers() {
        StubServers.stop();
    }

    /**
     * Polls for up to 10 seconds. If done is already true, it returns at once. Otherwise each
     * round fails with the message what once the deadline has passed, then sleeps 50 ms of real
     * time and runs 100 ms of main-looper tasks. An interrupt is turned into an AssertionError so
     * that the test fails rather than carrying on.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        for (long until = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue(what, System.currentTimeMillis() < until);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the activity that the app asked for last, as the system would. */
    private static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The component is checked before building, so a wrong target fails by naming both classes
        // instead of failing inside a cast or at activity startup. setup() then takes the activity
        // through create, start and resume with that Intent.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The list of the AI screen's page, its rows once their quotes have come. */
    private static ListView page(IntelligentOpinionActivity activity, int index, int quoted) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        // The selected page's views and fragment work run on the main looper, so the looper is
        // idled before the fragment's list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((ItemEntryFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index)).getRecyclerView();
        // The list counts as loaded only when it has more than one row and row 0's view with id
        // quoted holds text. getView with a null convertView builds a fresh row each time the
        // check runs.
        waitFor("quoted rows on page " + index, () -> list.getAdapter().getCount() > 1
                && ((TextView) list.getAdapter().getView(0, null, list).findViewById(quoted)).length() > 0);
        return list;
    }

    private static void tapRow(ListView list, int position) {
        // performItemClick, given a freshly built row and the position as both position and id,
        // calls the list's item-click listener without the row having to be laid out on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachPageOpensItsScreenAndThoseOpenTheArticleHelpStockAndConstituents() {
        IntelligentOpinionActivity ai = Robolectric.buildActivity(IntelligentOpinionActivity.class).setup().get();

        tapRow(page(ai, 0, R.id.tv_partner), 0);                      // 事件: the top event
        UiEffectActivity effect = next(UiEffectActivity.class);
        TextView content = effect.findViewById(R.id.tv_content);
        // The summary counts as loaded once it ends with 【查看全文】. Only then is it clicked to open
        // the article.
        waitFor("the event's summary", () -> content.getText().toString().endsWith("【查看全文】"));
        effect.findViewById(R.id.tv_effect_title).performClick();
        waitFor("the help dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("影响力分布", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        content.performClick();
        WebView web = next(UiWebActivity.class).findViewById(R.id.webView);
        // The article reaches the WebView through loadDataWithBaseURL, so the data of the last
        // such call holds the article text.
        waitFor("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("政策加码支持新能源汽车消费"));

        tapRow(page(ai, 1, R.id.tv_num_3), 0);                        // 个股: 浦发银行
        UiStockActivity stock = next(UiStockActivity.class);
        assertEquals("600000", ((TextView) stock.findViewById(R.id.toolbar_title2)).getText().toString());
        stock.findViewById(R.id.img_detail).performClick();
        // Only the Intent for StockActivity is checked; that screen is not started.
        Intent quote = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), quote.getComponent().getClassName());

        tapRow(page(ai, 2, R.id.tv_partner), 0);                      // 题材: 新能源汽车
        UiThemeActivity theme = next(UiThemeActivity.class);
        // layout_more turning visible is taken as the sign that the theme's stocks are on screen,
        // and only then is it tapped.
        waitFor("the theme's stocks", () -> theme.findViewById(R.id.layout_more).getVisibility() == View.VISIBLE);
        theme.findViewById(R.id.layout_more).performClick();
        UiChenfActivity chenf = next(UiChenfActivity.class);
        assertEquals("新能源汽车", ((TextView) chenf.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void theNextStocksChartsStayWhenTheFirstStocksRepliesComeLate() {
        IntelligentOpinionActivity ai = Robolectric.buildActivity(IntelligentOpinionActivity.class).setup().get();
        tapRow(page(ai, 1, R.id.tv_num_3), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TestScheduler late = new TestScheduler();
        // Every Rx io scheduler is routed to a TestScheduler while the first UiStockActivity is
        // built, so that stock's requests stay queued until triggerActions. The finally block
        // clears the hook even if setup throws, so the next stock's requests run normally.
        RxJavaHooks.setOnIOScheduler(io -> late);                     // the first stock's requests wait
        UiStockActivity stock;
        try {
            stock = Robolectric.buildActivity(UiStockActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        // The three chart fragments are children of the fragment in sogu_container and are looked
        // up by their tags.
        android.support.v4.app.FragmentManager charts = stock.getSupportFragmentManager()
                .findFragmentById(R.id.sogu_container).getChildFragmentManager();
        ChartEffectFragment effect = (ChartEffectFragment) charts.findFragmentByTag(ChartEffectFragment.Companion.getTAG());
        ChartDistributionFragment distribution = (ChartDistributionFragment) charts.findFragmentByTag(ChartDistributionFragment.Companion.getTAG());
        StockNewsFragment news = (StockNewsFragment) charts.findFragmentByTag(StockNewsFragment.Companion.getTAG());
        stock.findViewById(R.id.iv_next).performClick();
        waitFor("the next stock's charts and news", () -> effect.chartEffect.getData() != null
                && distribution.getPieChart().getData() != null && news.getMAdapter().getDataList().size() > 0);
        // The effect text, the pie chart's largest value and the news count are joined into one
        // string, to be compared again after the held replies are released.
        String shown = effect.tvEffect.getText() + " " + distribution.getPieChart().getData().getYMax()
                + " " + news.getMAdapter().getDataList().size();

        // Releasing the first stock's queued work and idling 500 ms gives those replies the chance
        // to reach the screen. An unchanged string shows they did not overwrite the next stock's
        // charts and news.
        late.triggerActions();                                         // the first stock's replies come now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(shown, effect.tvEffect.getText() + " " + distribution.getPieChart().getData().getYMax()
                + " " + news.getMAdapter().getDataList().size());
    }

    @Test
    public void aStockNewsTimeIsShownEightHoursOnAndOneWithoutItsClockAsNone() {
        // getDate shifts a UTC time that has a clock part forward by eight hours, so 02:00:00.000Z
        // becomes 10:00:00 on the same day. A bare date yields an empty string.
        assertEquals("2018-01-05 10:00:00", StockNewsFragment.Companion.getDate("2018-01-05T02:00:00.000Z"));
        assertEquals("", StockNewsFragment.Companion.getDate("2018-01-05"));
    }

    /** The codes of a constituents list as it shows them. */
    private static List<String> codes(ListView list) {
        List<String> out = new ArrayList<>();
        // Footer views sit at the end of the adapter, so stopping getFooterViewsCount short of the
        // count reads only stock rows.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_code)).getText().toString());
        }
        return out;
    }

    private static void sortBy(ThemeStocksFragment f, int column, List<String> expected) {
        f.getView().findViewById(column).performClick();
        // Each call clicks the column header once, then waits until the codes equal expected. The
        // failure message includes the codes shown when the wait began.
        waitFor("rows " + expected + ", shown " + codes(f.getLvList()), () -> codes(f.getLvList()).equals(expected));
    }

    @Test
    public void constituentsPageOnScrollToTheEndAndEachColumnSortsFlippingOneDirection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UiChenfActivity.class)
                .putExtra("name", "新能源汽车").putExtra("obj", "B$990001");
        // The activity is only created and started at this point, so pageSize can be set before
        // resume and visible show the list.
        ActivityController<UiChenfActivity> controller = Robolectric.buildActivity(UiChenfActivity.class, intent).create().start();
        ThemeStocksFragment f = (ThemeStocksFragment) ((FragmentActivity) controller.get())
                .getSupportFragmentManager().findFragmentById(R.id.sogu_container);
        f.getMoreAdapter().pageSize = 2;                              // the theme's 3 stocks take two pages
        controller.resume().visible();

        // page 1 asks for 2 and gets 2, so the end of the list asks for page 2 (4 rows), which gets 3 and ends paging
        waitFor("two pages by effect, shown " + codes(f.getLvList()),
                () -> codes(f.getLvList()).equals(List.of("SZ300750", "SH600000", "SZ002594")));
        assertFalse(f.getMoreAdapter().hasNext());
        sortBy(f, R.id.ll_effect, List.of("SZ002594", "SH600000", "SZ300750"));   // effect again: ascending
        sortBy(f, R.id.ll_price, List.of("SZ002594", "SZ300750", "SH600000"));    // price: the shared flag flips, descending
        sortBy(f, R.id.ll_chg, List.of("SZ002594", "SH600000", "SZ300750"));      // change: ascending
    }
}
