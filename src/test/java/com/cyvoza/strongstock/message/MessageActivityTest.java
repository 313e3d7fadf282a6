/*
 * Drives the message centre and the screens its rows open under Robolectric, with TestPhone
 * started before and stopped after every case. Every screen is built through open, which waits for
 * the loading dialog to close and then drops the activities started so far, so a later
 * getNextStartedActivity sees only what the test's own click launched. Between two opens the cases
 * change StubData or sign in, so the second screen reads the changed state.
 */
package com.cyvoza.strongstock.message;

import static com.cyvoza.strongstock.TestPhone.groups;
import static com.cyvoza.strongstock.TestPhone.signIn;
import static com.cyvoza.strongstock.TestPhone.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.message.activity.StockAlertActivity;
import com.cyvoza.strongstock.message.activity.StrategyListActivity;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.stub.StubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The message centre as the home tab's message icon opens it (no extras), and the screens of its rows. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        TestPhone.start();
    }

    @After
    public void stop() {
        TestPhone.stop();
    }

    /**
     * Builds and sets up the screen from an explicit intent, then waits in until for the latest
     * dialog to stop showing. ShadowDialog.getLatestDialog() must not be null here, so any screen
     * opened this way has to show a dialog during setup.
     */
    private <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());      // its loading dialog ends with the reply
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void theStrategyRowShowsAsTheRemindConfigSays() {
        assertEquals(View.VISIBLE, open(MessageActivity.class).findViewById(R.id.layout_1).getVisibility());
        // The first row of the remindConfig table holds a content map. Setting its open entry to 0
        // is enough to make a freshly opened screen report layout_1 as GONE, where the screen
        // opened before the change reported it VISIBLE.
        @SuppressWarnings("unchecked")
        Map<String, Object> content = (Map<String, Object>) StubData.INSTANCE.table("remindConfig").get(0).get("content");
        content.put("open", 0L);
        assertEquals(View.GONE, open(MessageActivity.class).findViewById(R.id.layout_1).getVisibility());
    }

    @Test
    public void thePriceAlertRowAsksForSignInThenOpensTheAlerts() {
        // Signed out, the row's click starts LoginActivity. A second screen is opened after
        // signIn, and its click starts StockAlertActivity instead.
        MessageActivity signedOut = open(MessageActivity.class);
        signedOut.findViewById(R.id.layout_3).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000001", "1234");
        MessageActivity signedIn = open(MessageActivity.class);
        signedIn.findViewById(R.id.layout_3).performClick();
        assertEquals(StockAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void strategyAlertsAreGroupedByDayOldestFirst() {
        signIn("13800000001", "1234");
        RecyclerView list = open(StrategyListActivity.class).findViewById(R.id.recycler_view);
        List<String> groups = groups(list);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Expected labels are derived from now, one and two days back at 86400000 ms per day.
        // Group 0 is the older day with two rows, and group 1 is yesterday with one row.
        long now = System.currentTimeMillis();
        assertEquals(2, groups.size());
        // startsWith lets each group carry more after the rows listed. The assertion message is
        // the group text itself, so a failure prints what was actually shown.
        assertTrue(groups.get(0), groups.get(0).startsWith(day.format(new Date(now - 2 * 86400000L)) + ": 浦发银行 | SH600000 | 10.45 | 卖出信号 | ; 贵州茅台 | SH600519 | 1675.00 | 买入信号 | ; "));
        assertTrue(groups.get(1), groups.get(1).startsWith(day.format(new Date(now - 86400000L)) + ": 宁德时代 | SZ300750 | 183.20 | 买入信号 | ; "));
    }
}
