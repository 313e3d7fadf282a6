/*
 * Exercises the theme page opened for 白酒 with code B$990002. Signed out, a cover sends taps to the
 * sign-in screen. Signed in, three line charts, the top stocks list and the driving events load
 * from the test servers. theme returns the ActivityController so a test can pause and resume the
 * page, while openTheme returns the activity for tests that only read it.
 */
package com.cyvoza.strongstock.stockdetail;

import static com.cyvoza.strongstock.stockdetail.ScreenRun.app;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.open;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.started;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.texts;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.capital.ChenfActivity;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.github.mikephil.charting.charts.Chart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A theme's page as the quotations tab's media heat cells open it: ThemeDetailActivity.invoke(context, name, obj). */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {
    private final ScreenRun run = new ScreenRun();

    @Before
    public void start() {
        run.start();
    }

    @After
    public void stop() {
        run.stop();
    }

    private static ActivityController<ThemeDetailActivity> theme() {
        return open(ThemeDetailActivity.class, new Intent(app(), ThemeDetailActivity.class).putExtra("name", "白酒").putExtra("obj", "B$990002"));
    }

    private static ThemeDetailActivity openTheme() {
        return theme().get();
    }

    /**
     * Gives the number of entries in the chart's first data set, or 0 while the chart has no data
     * or no sets. A missing view throws instead, and until treats that as not yet.
     */
    private static int entries(ThemeDetailActivity page, int chartId) {
        Chart<?> chart = page.findViewById(chartId);
        return chart.getData() == null || chart.getData().getDataSets().isEmpty() ? 0
                : ((com.github.mikephil.charting.interfaces.datasets.IDataSet<?>) chart.getData().getDataSets().get(0)).getEntryCount();
    }

    @Test
    public void chartsAfterSignInTopStocksMoreAndDrivingEvents() {
        ThemeDetailActivity signedOut = openTheme();
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.layer_effect).getVisibility());
        signedOut.findViewById(R.id.layer_effect).performClick();
        started(LoginActivity.class);

        ScreenRun.signIn("13800000001", "1234");
        ThemeDetailActivity page = openTheme();
        // The charts layer is visible as soon as the page opens signed in, before the chart data
        // arrives.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layer_charts).getVisibility());
        // Each of the three charts must reach 50 points before the test goes on.
        until("the three charts", () -> entries(page, R.id.line_chart1) == 50 && entries(page, R.id.line_chart2) == 50
                && entries(page, R.id.line_chart3) == 50);
        until("the top stocks", () -> ((ListView) page.findViewById(R.id.lv_stock)).getCount() == 2);
        // With two stocks listed, the higher change has to come first.
        assertTrue(texts(page.findViewById(R.id.lv_stock)).startsWith("贵州茅台"));      // the best change first

        // More starts the capital screen with the theme's name as its name extra.
        page.findViewById(R.id.tv_more).performClick();
        assertEquals("白酒", started(ChenfActivity.class).getStringExtra("name"));

        // lv_news is read as a plain ViewGroup whose children are the event rows, so clicking the
        // first child opens that event.
        ViewGroup events = page.findViewById(R.id.lv_news);
        until("the driving events", () -> events.getChildCount() > 0);
        assertTrue(texts(events).contains("白酒消费旺季来临"));
        events.getChildAt(0).performClick();
        Intent news = started(ThemeNewsActivity.class);
        assertEquals("驱动事件", news.getStringExtra("title"));
        // Opening the news screen from this intent checks that it sets up without throwing.
        open(ThemeNewsActivity.class, news);
    }

    @Test
    public void theChartsShowOnReturnFromSigningIn() {
        ActivityController<ThemeDetailActivity> page = theme();
        page.get().findViewById(R.id.layer_effect).performClick();
        started(LoginActivity.class);
        ScreenRun.signIn("13800000001", "1234");
        // Pause and resume act as the return from the sign-in screen. The page must then show the
        // charts and set the cover to INVISIBLE.
        page.pause().resume();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.layer_charts).getVisibility());
        assertEquals(View.INVISIBLE, page.get().findViewById(R.id.layer_effect).getVisibility());
    }
}
