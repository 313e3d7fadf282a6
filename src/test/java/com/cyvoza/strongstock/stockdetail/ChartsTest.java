/*
 * Robolectric tests of StockActivity's chart pages through ScreenRun: day K-line moving averages,
 * MACD and Bollinger bands are recomputed here from the candle closes shown and compared with the
 * entries the charts hold, along with price adjustment, the saved MA settings, the intraday,
 * five-day and minute views, the order book, ticks and limit-up panel, zoom and pan, and the
 * switch to landscape and back. The helpers read the chart views directly: set finds a data set by
 * label, closes reads the candles, and ma and ema do the arithmetic. Comparisons use yesterday's
 * bar, the last one whose value no longer moves.
 */
package com.cyvoza.strongstock.stockdetail;

import static com.cyvoza.strongstock.stockdetail.ScreenRun.app;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.text;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.until;
import static com.cyvoza.strongstock.stockdetail.StockActivityTest.openStock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.utils.Store;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

/** The chart pages of the stock page; the chart views hold the entries the app computed from the stand-in's series. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    /**
     * ScreenRun starts and stops the screens' environment around each test.
     */
    private final ScreenRun run = new ScreenRun();

    @Before
    public void start() {
        run.start();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** The set with this label in the chart on screen with this id, or null. */
    private static IDataSet<? extends Entry> set(StockActivity page, int chartId, String label) {
        Chart<?> chart = page.findViewById(chartId);
        ChartData<?> data = chart == null ? null : chart.getData();
        for (int i = 0; data != null && i < data.getDataSets().size(); i++) {
            IDataSet<? extends Entry> set = (IDataSet<? extends Entry>) data.getDataSets().get(i);
            // An empty label selects the set whose first entry is a CandleEntry, which is how the
            // candles are found without a label.
            if (label.equals(set.getLabel()) || label.isEmpty() && set.getEntryForXIndex(0) instanceof CandleEntry) {
                return set;
            }
        }
        return null;
    }

    /** The most entries of a set in the chart on screen with this id (0 before it has data). */
    private static int count(StockActivity page, int chartId) {
        Chart<?> chart = page.findViewById(chartId);
        int most = 0;
        // The largest count among the chart's sets; 0 while the chart is missing or has no data
        // yet.
        for (int i = 0; chart != null && chart.getData() != null && i < chart.getData().getDataSets().size(); i++) {
            most = Math.max(most, ((IDataSet<?>) chart.getData().getDataSets().get(i)).getEntryCount());
        }
        return most;
    }

    private static float at(IDataSet<? extends Entry> set, int x) {
        return set.getEntryForXIndex(x).getVal();
    }

    private static IDataSet<? extends Entry> waitFor(StockActivity page, int chartId, String label) {
        // Waits for more than 100 entries, so a half-loaded set is never read and a 60-bar average
        // always has history.
        until(label + " in the chart", () -> set(page, chartId, label) != null && set(page, chartId, label).getEntryCount() > 100);
        return set(page, chartId, label);
    }

    /** The closes of the day K-line's candles (the "" set of line_chart), oldest first. */
    private static double[] closes(StockActivity page) {
        IDataSet<? extends Entry> candles = waitFor(page, R.id.line_chart, "");
        double[] c = new double[candles.getEntryCount()];
        for (int i = 0; i < c.length; i++) {
            c[i] = ((CandleEntry) candles.getEntryForXIndex(i)).getClose();
        }
        return c;
    }

    /**
     * Plain mean of the n closes ending at bar i; it needs i >= n - 1, so MA60 needs at least 60
     * bars before yesterday.
     */
    private static double ma(double[] c, int n, int i) {
        double sum = 0;
        for (int k = i - n + 1; k <= i; k++) {
            sum += c[k];
        }
        return sum / n;
    }

    private static double[] ema(double[] x, int n) {
        double[] out = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            // Seeded with the first value, then weighted 2/(n+1): for n = 12 each value is (2·x +
            // 11·previous) / 13.
            out[i] = i == 0 ? x[0] : (2 * x[i] + (n - 1) * out[i - 1]) / (n + 1);
        }
        return out;
    }

    /**
     * Clicking chart3 shows the day K-line; waiting for its candles leaves the page ready for the
     * tests.
     */
    private static StockActivity dayKLine() {
        StockActivity page = openStock("贵州茅台", "SH600519");
        page.findViewById(R.id.chart3).performClick();
        closes(page);
        return page;
    }

    @Test
    public void kLineMovingAveragesAndIndicatorsFollowTheBars() {
        StockActivity page = dayKLine();
        double[] c = closes(page);
        // Today's bar can still change while the test runs, so every comparison is made at the one
        // before it.
        int y = c.length - 2;       // yesterday: the bars up to it are history and do not move
        assertEquals(ma(c, 5, y), at(waitFor(page, R.id.line_chart, "MP5"), y), 0.01);
        assertEquals(ma(c, 10, y), at(set(page, R.id.line_chart, "MP10"), y), 0.01);
        assertEquals(ma(c, 60, y), at(set(page, R.id.line_chart, "MP60"), y), 0.01);

        ((Spinner) page.findViewById(R.id.spinner2)).setSelection(2);          // MACD
        // DIF is EMA12 minus EMA26 of the closes, and DEA below is the 9-bar EMA of DIF, both
        // seeded from the first bar as the chart's series are.
        double[] e12 = ema(c, 12);
        double[] e26 = ema(c, 26);
        double[] dif = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            dif[i] = e12[i] - e26[i];
        }
        assertEquals(dif[y], at(waitFor(page, R.id.bar_chart, "DIF"), y), 0.01);
        assertEquals(ema(dif, 9)[y], at(set(page, R.id.bar_chart, "DEA"), y), 0.01);

        ((Spinner) page.findViewById(R.id.spinner2)).setSelection(5);          // BOLL
        // Bollinger middle line is the 20-bar mean; the variance divides by 20, not 19, and the
        // upper band is two standard deviations above.
        double mid = ma(c, 20, y);
        double var = 0;
        for (int k = y - 19; k <= y; k++) {
            var += (c[k] - mid) * (c[k] - mid) / 20;
        }
        assertEquals(mid, at(waitFor(page, R.id.bar_chart, "Mid"), y), 0.01);
        assertEquals(mid + 2 * Math.sqrt(var), at(set(page, R.id.bar_chart, "Up"), y), 0.02);
    }

    @Test
    public void priceAdjustmentRedrawsTheBarsAdjusted() {
        StockActivity page = dayKLine();
        Spinner adjust = page.findViewById(R.id.spinner1);
        // Yesterday's close unadjusted, to compare against after each adjustment.
        double last = closes(page)[closes(page).length - 2];
        adjust.setSelection(2);                                   // 后复权: the dividends paid are added back
        // Waits until the reloaded bars differ by more than 1, so the old bars are not mistaken
        // for the adjusted ones.
        until("backward-adjusted bars", () -> closes(page)[closes(page).length - 2] > last + 1);
        double[] backward = closes(page);
        adjust.setSelection(1);                                   // 前复权: today's prices as traded
        until("forward-adjusted bars", () -> closes(page)[closes(page).length - 2] < backward[backward.length - 2] - 1);
        double[] forward = closes(page);
        // Backward minus forward is the same amount on every bar but today's, within 0.02, so both
        // adjustments shift the bars by a constant.
        double paid = backward[0] - forward[0];
        for (int i = 0; i < forward.length - 1; i++) {
            assertEquals(paid, backward[i] - forward[i], 0.02);
        }
        // The last adjustment chosen, index 1, is what the store keeps.
        assertEquals(1, Store.Companion.getStore().splite(app()).getValue());
    }

    @Test
    public void theMaSettingsAreSavedAndApplied() {
        StockActivity page = dayKLine();
        waitFor(page, R.id.line_chart, "MP5");
        page.findViewById(R.id.ll_ma).performClick();
        ScreenRun.idle(100);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewGroup rows = dialog.findViewById(R.id.table_ma);
        ((TextView) rows.getChildAt(0).findViewById(R.id.et_ma)).setText("7");
        ((CompoundButton) rows.getChildAt(5).findViewById(R.id.btn_switch)).setChecked(false);
        dialog.findViewById(R.id.iv_close).performClick();
        ScreenRun.idle(100);

        assertEquals(7, Store.Companion.getStore().ma(app())[0].getValue());
        assertEquals(View.GONE, page.findViewById(R.id.tv_ma90).getVisibility());
        until("MA7 shown", () -> text(page.getWindow().getDecorView(), R.id.tv_ma5).startsWith("MA7:"));
        // The set keeps its label MP5 but must now hold the 7-bar mean, recomputed on each try
        // because the bars are reloaded.
        until("the MA7 line", () -> {      // on the bars shown then (they are loaded again with the new settings)
            double[] c = closes(page);
            return Math.abs(ma(c, 7, c.length - 2) - at(set(page, R.id.line_chart, "MP5"), c.length - 2)) < 0.01;
        });
    }

    @Test
    public void intradayFiveDayAndMinuteKLineWithTheOrderBookTicksAndLimitPanel() {
        StockActivity page = openStock("贵州茅台", "SH600519");
        // More than 200 points means the intraday line is filled rather than just begun.
        until("the intraday line", () -> count(page, R.id.line_chart) > 200);
        until("the order book", () -> ScreenRun.texts(page.findViewById(R.id.sellView)).contains("卖1"));
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(1);          // MACD under the intraday line
        waitFor(page, R.id.bar_chart, "DIF");
        page.findViewById(R.id.btn_center).performClick();                    // the ticks
        until("the ticks", () -> page.findViewById(R.id.ticketView).isShown() && ((ViewGroup) page.findViewById(R.id.ticketView)).getChildCount() > 0);

        page.findViewById(R.id.chart2).performClick();                        // 5 days
        until("five days", () -> text(page.getWindow().getDecorView(), R.id.tv_5).length() > 0
                && count(page, R.id.five_lineChart) > 4 * 240);
        // The five-day label shows today's date as month-day.
        assertEquals(new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date()), text(page.getWindow().getDecorView(), R.id.tv_5));

        page.findViewById(R.id.chart6).performClick();                        // minutes: the popup's 5分钟
        PopupWindow minutes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) minutes.getContentView();
        // Child 1 of the popup is the 5-minute item; the bars it loads number 161.
        items.getChildAt(1).performClick();
        double[] c = closes(page);
        assertEquals(161, c.length);

        StockActivity limitUp = openStock("海康威视", "SZ002415");
        // The limit-up panel is shown for this stock, with its amount text filled.
        until("the limit-up panel", () -> limitUp.findViewById(R.id.ll_stock_up).getVisibility() == View.VISIBLE
                && text(limitUp.getWindow().getDecorView(), R.id.tv_up_fdje).length() > 0);
    }

    @Test
    public void zoomPanAndLandscapeAndBack() {
        ActivityController<StockActivity> controller = Robolectric.buildActivity(StockActivity.class,
                new Intent(app(), StockActivity.class).putExtra("name", "贵州茅台").putExtra("obj", "SH600519")).setup();
        StockActivity page = controller.get();
        page.findViewById(R.id.chart3).performClick();
        closes(page);
        Chart<?> line = page.findViewById(R.id.line_chart);
        float[] before = new float[9];
        // The touch matrix before zooming; its X scale and translation are compared afterwards.
        line.getViewPortHandler().getMatrixTouch().getValues(before);
        page.findViewById(R.id.iv_line).performClick();
        page.findViewById(R.id.iv_scales).performClick();                    // zoom out
        page.findViewById(R.id.iv_tran_left).performClick();
        float[] after = new float[9];
        line.getViewPortHandler().getMatrixTouch().getValues(after);
        assertTrue(after[Matrix.MSCALE_X] < before[Matrix.MSCALE_X]);
        assertTrue(after[Matrix.MTRANS_X] != before[Matrix.MTRANS_X]);

        // The switch only requests landscape; the new qualifiers and configurationChange make
        // Robolectric apply it.
        page.findViewById(R.id.btn_switch_h).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, page.getResources().getConfiguration().orientation);
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_sub).getVisibility());
        assertEquals("600519", text(page.getWindow().getDecorView(), R.id.tv_sub_code));

        // Back in landscape returns to portrait instead of leaving the page, and the bottom bar
        // and title bar show again.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());
        assertNotNull(page.findViewById(R.id.common_titlebar));
        assertEquals(View.VISIBLE, page.findViewById(R.id.common_titlebar).getVisibility());
    }
}
