/*
 * Drives the info tabs under a stock page's charts with Robolectric. Each test opens a
 * StockActivity through openStock and switches tabs by setting the TabHost's current tab. It then
 * polls with ScreenRun.until until lists, charts or WebView content have loaded from the test
 * servers, and only then asserts on them or on the intents their taps start. The ScreenRun started
 * before and stopped after each test owns the servers and the realtime socket. The private helpers
 * read adapters, chart data and loaded HTML directly, so no check depends on drawing.
 */
package com.cyvoza.strongstock.stockdetail;

import static com.cyvoza.strongstock.stockdetail.ScreenRun.app;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.idle;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.open;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.started;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.text;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.texts;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.until;
import static com.cyvoza.strongstock.stockdetail.StockActivityTest.openStock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.stub.StubData;
import com.github.mikephil.charting.charts.Chart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The info tabs under a stock's charts (related plates, news, diagnosis, announcements, F10) and an index's news. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own ScreenRun, and
     * start and stop pair up around each one.
     */
    private final ScreenRun run = new ScreenRun();

    @Before
    public void start() {
        // Has to run before any screen opens: it empties the preferences (signed out) and brings
        // up the servers the tabs load from.
        run.start();
    }

    @After
    public void stop() {
        // Destroys the socket service and stops the servers, so the next test starts signed out
        // against freshly started servers.
        run.stop();
    }

    /**
     * Switches tab at once and returns the same page so the call can wrap openStock; the tab's
     * content still loads later, so callers follow it with until.
     */
    private static StockActivity tab(StockActivity page, int index) {
        ((TabHost) page.findViewById(android.R.id.tabhost)).setCurrentTab(index);     // a tap on the tab
        return page;
    }

    /**
     * Counts items whichever widget the layout uses: a RecyclerView's adapter count, an
     * AdapterView's count, or 0 when the id is missing or of another kind. A RecyclerView without
     * an adapter yet throws here, and until treats that as not yet rather than a failure.
     */
    private static int rows(StockActivity page, int listId) {
        View list = page.findViewById(listId);
        return list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                : list instanceof AdapterView ? ((AdapterView<?>) list).getCount() : 0;
    }

    private static void clickRow(StockActivity page, int listId) {
        clickRow(page, listId, 0);
    }

    /**
     * A RecyclerView only has view holders after a layout pass, so the list is measured and laid
     * out by hand at 320 by 2000 pixels before asking for the row's holder. A row beyond that
     * height would have no holder, and the click would throw NullPointerException.
     */
    private static void clickRow(StockActivity page, int listId, int row) {
        RecyclerView list = page.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The chart with this id (the chart tabs above use some of the same ids). */
    private static Chart<?> chart(View root, int id) {
        // Searches depth first and returns the first matching Chart in child order, or null when
        // none matches.
        if (root instanceof Chart && root.getId() == id) {
            return (Chart<?>) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            Chart<?> found = chart(((android.view.ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the HTML last given to loadDataWithBaseURL, or "" before any load, so contains
     * checks inside until stay false until the article arrives.
     */
    private static String loaded(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void relatedPlatesAndNewsWithItsFontSizes() {
        // Tab 0 is the related plates grid; the wait is for both plate cells the test data holds.
        StockActivity page = tab(openStock("贵州茅台", "SH600519"), 0);
        until("the plates", () -> rows(page, R.id.gv_rele_pla) == 2);
        AdapterView<?> plates = page.findViewById(R.id.gv_rele_pla);
        // Clicking the first plate starts the plate screen with that plate's member codes joined
        // by newlines.
        plates.performItemClick(null, 0, 0);
        Intent members = started(RelevancePlateActivity.class);
        assertEquals("SH600519\nSZ000001", members.getStringExtra("codes"));       // 白酒's stocks
        assertEquals("成分股", members.getStringExtra("title"));

        tab(page, 1);
        until("the news", () -> rows(page, R.id.lv_list) == 1);
        clickRow(page, R.id.lv_list);
        Intent item = started(StockNewsActivity.class);
        assertEquals("i4", item.getStringExtra("id"));
        // Opens the started intent as the app would, then waits for the article body to reach the
        // WebView.
        StockNewsActivity news = open(StockNewsActivity.class, item).get();
        WebView web = news.findViewById(R.id.wv_content);
        until("the article", () -> loaded(web).contains("渠道调研显示批价稳定"));
        // The article starts at 16px. Each iv_big tap raises it by 4px (16 to 20 to 24) and
        // iv_small lowers it by 4px, and each tap loads the HTML again with the new style.
        assertTrue(loaded(web), loaded(web).contains("p{font-size:16px"));
        news.findViewById(R.id.iv_big).performClick();
        assertTrue(loaded(web).contains("p{font-size:20px"));
        news.findViewById(R.id.iv_big).performClick();
        assertTrue(loaded(web).contains("p{font-size:24px"));
        news.findViewById(R.id.iv_small).performClick();
        assertTrue(loaded(web).contains("p{font-size:20px"));
    }

    @Test
    public void diagnosisWithItsSentimentAfterSignIn() {
        // Tab 2 is the diagnosis; nothing is read until there are five analyst rows and 31 items
        // in macd_recycler.
        StockActivity page = tab(openStock("贵州茅台", "SH600519"), 2);
        until("the ratings", () -> rows(page, R.id.lvc_analyst) == 5 && rows(page, R.id.macd_recycler) == 31);
        String ratings = texts(page.findViewById(R.id.lvc_analyst));
        assertTrue(ratings.contains("基本面"));
        assertEquals(6, chart(page.getWindow().getDecorView(), R.id.radar_chart).getData().getXValCount());   // the company score's six parts
        // The analyst targets and the pies load separately from the ratings, so each gets its own
        // wait.
        until("the analyst targets", () -> text(page.getWindow().getDecorView(), R.id.tv_price1).length() > 0);
        View root = page.getWindow().getDecorView();
        until("the pies", () -> chart(root, R.id.chart2).getData() != null && chart(root, R.id.chart1).getData() != null);
        assertEquals(6, chart(root, R.id.chart2).getData().getXValCount());     // news sources
        // While signed out, layer_effect covers this part of the tab, and tapping it leads to the
        // sign-in screen.
        View layer = page.findViewById(R.id.layer_effect);
        assertEquals(View.VISIBLE, layer.getVisibility());
        layer.performClick();
        started(LoginActivity.class);

        ScreenRun.signIn("13800000001", "1234");
        // A different stock is opened after sign-in, so its ratings text has to differ from the
        // first stock's. The cover is checked only once the monthly chart and its maximum have
        // loaded.
        StockActivity signedIn = tab(openStock("浦发银行", "SH600000"), 2);
        until("its own ratings", () -> rows(signedIn, R.id.lvc_analyst) == 5);
        assertNotEquals(ratings, texts(signedIn.findViewById(R.id.lvc_analyst)));     // its scores and ranks
        until("the sentiment", () -> chart(signedIn.getWindow().getDecorView(), R.id.chart_month).getData() != null
                && text(signedIn.getWindow().getDecorView(), R.id.tv_max_month).length() > 0);
        assertTrue(signedIn.findViewById(R.id.layer_effect).getVisibility() != View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "w411dp")
    public void onAWideScreenTheDiagnosisArrowsAreSpacedOnceHoweverOftenItIsShown() {
        // Opened through its controller rather than openStock, so the same activity can be paused
        // and resumed below.
        ActivityController<StockActivity> controller = open(StockActivity.class,
                new Intent(app(), StockActivity.class).putExtra("name", "贵州茅台").putExtra("obj", "SH600519"));
        StockActivity page = tab(controller.get(), 2);
        until("the arrows", () -> rows(page, R.id.macd_recycler) == 31);
        // Each pause and resume shows the tab again. Had each showing added a decoration, the
        // count would reach 3, so exactly 1 shows the spacing is added once.
        for (int i = 0; i < 2; i++) {
            controller.pause().resume();
            idle(500);
        }
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.macd_recycler)).getItemDecorationCount());
    }

    @Test
    public void announcementsOpenTheirPdfAndF10ShowsItsThreePages() {
        // Tab 3 lists announcements. Tapping the first starts an ACTION_VIEW intent typed
        // application/pdf rather than an app screen, so it is read with getNextStartedActivity
        // instead of started.
        StockActivity page = tab(openStock("贵州茅台", "SH600519"), 3);
        until("the announcements", () -> rows(page, R.id.lv_list) == 2);
        clickRow(page, R.id.lv_list);
        Intent pdf = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        clickRow(page, R.id.lv_list, 1);                        // the last row asks for more instead
        // Null here means the load-more row started nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Tab 4 is F10, whose brief, equity and finance pages are switched by radio buttons.
        tab(page, 4);
        View root = page.getWindow().getDecorView();
        // The expected company name is taken from the same StubData the servers answer from
        // (f10Stocks, then SH600519, then brief, then gsmc), so it is not written into the test.
        Object company = ((Map<?, ?>) ((Map<?, ?>) StubData.INSTANCE.obj("f10Stocks").get("SH600519")).get("brief")).get("gsmc");
        until("the company brief", () -> text(root, R.id.tv_company_name).equals(company));
        assertTrue(texts(page.findViewById(R.id.lv_dividend)).contains("10派"));
        page.findViewById(R.id.rb_mainapp_f10_equity).performClick();
        until("the ten holders", () -> rows(page, R.id.lv_holder) == 10);
        page.findViewById(R.id.rb_mainapp_f10_finance).performClick();
        until("the finance", () -> text(root, R.id.tv_date_2).length() > 0 && text(root, R.id.tv_left_1).length() > 0);
        // The first period and value are kept before paging. The periods are compared as strings,
        // so this relies on their text sorting in time order.
        String period = text(root, R.id.tv_date_1);
        String value = text(root, R.id.tv_left_1);
        ScreenRun.shown(root, R.id.tv_date_2).performClick();                  // later periods
        assertTrue(text(root, R.id.tv_date_1).compareTo(period) > 0);
        assertNotEquals(value, text(root, R.id.tv_left_1));
    }

    @Test
    public void anIndexShowsTodaysNewsOpeningThemeNews() {
        // An index opens on its news list without switching tabs.
        StockActivity page = openStock("上证指数", "SH000001");
        until("the news", () -> rows(page, R.id.lv_list) == 2);
        assertTrue(texts(page.findViewById(R.id.lv_list)).contains("政策加码支持新能源汽车消费"));
        clickRow(page, R.id.lv_list);
        // A news row of an index starts ThemeNewsActivity, not the StockNewsActivity a stock's
        // news row starts.
        ThemeNewsActivity news = open(ThemeNewsActivity.class, started(ThemeNewsActivity.class)).get();
        WebView web = news.findViewById(R.id.wv_content);
        until("the article", () -> loaded(web).contains("多部门联合发文"));
    }
}
