/*
 * Checks the strategy list and a strategy's picks through HomeTestBase. openList starts
 * StrategyChoiceActivity and waits for its 3 rows, and each test signs in first. As a member,
 * tapping row 0 opens StrategyChoiceDetailsActivity with the strategy type. A different account
 * tapping row 1 gets a NormalWebActivity URL built from Consts' host. One test shuts down a server
 * before the picks load, to show the screen still fills and its wait ends.
 */
package com.cyvoza.strongstock.home.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.home.HomeTestBase;
import com.cyvoza.strongstock.net.Consts;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.web.NormalWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/** The strategies and a strategy's picks by date. */
public class StrategyChoiceTest extends HomeTestBase {

    private static RecyclerView openList() {
        Activity list = start(new Intent(app(), StrategyChoiceActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor("the strategies", () -> rows(rows).size() == 3);
        return rows;
    }

    @Test
    public void aPickOpensItsPicksGroupedByDateWithQuotes() {
        TestPhone.makeMember("13800000001");
        signIn("13800000001", "1234");
        RecyclerView strategies = openList();
        assertTrue(rows(strategies).get(0).startsWith("主力资金选股 | 12.6"));
        clickRow(strategies, 0);
        Intent details = next();
        assertEquals(StrategyChoiceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("zhuli", details.getStringExtra("type"));

        Activity picks = start(details);
        RecyclerView groups = picks.findViewById(R.id.recycler_view);
        // Waiting for "%" in row 4 as well as for the count keeps the pattern check from reading
        // rows whose prices and changes are not filled in yet.
        waitFor("the picks", () -> rows(groups).size() == 5 && rows(groups).get(4).contains("%"));
        List<String> days = rows(groups);
        for (String day : days) {      // a date, then two picks with name, code, price and change
            // Each row must be a date of the form yyyy年MM月dd日 followed by exactly two groups, each
            // holding a name, a six-digit code, a price and a signed percent change.
            assertTrue(day, day.matches("\\d{4}年\\d{2}月\\d{2}日( \\| \\S+ \\| \\d{6} \\| [\\d.]+ \\| [+-]?[\\d.]+%){2}"));
        }
        // Plain string comparison orders the rows by date because each row begins with that
        // fixed-width date.
        assertTrue(days.get(0).compareTo(days.get(4)) > 0);          // the latest date first
    }

    @Test
    public void withTheQuoteServerDownThePicksShowWithoutQuotesAndTheWaitEnds() throws Exception {
        TestPhone.makeMember("13800000001");
        signIn("13800000001", "1234");
        clickRow(openList(), 0);
        Intent details = next();
        List<MockWebServer> servers = ReflectionHelpers.getStaticField(StubServers.class, "servers");
        // Index 4 of StubServers' private servers list is the one shut down, so the order of that
        // list decides which server this test removes.
        servers.get(4).shutdown();                                    // the DZH quotes cannot be reached

        Activity picks = start(details);
        RecyclerView groups = picks.findViewById(R.id.recycler_view);
        // The test waits for five group views to be laid out, then requires the latest dialog to
        // have been dismissed, which shows the wait ended even without quotes.
        waitFor("the picks on screen", () -> groups.getChildCount() == 5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherUserPickOpensTheWebPage() {
        signIn("13800000002", "5678");
        clickRow(openList(), 1);
        Intent web = next();
        assertEquals(NormalWebActivity.class.getName(), web.getComponent().getClassName());
        // Consts' host is joined directly to "strategy?type=meiti", so the expected URL follows
        // whatever that host is set to.
        assertEquals(Consts.INSTANCE.getMh5Host() + "strategy?type=meiti", web.getStringExtra("url"));
    }
}
