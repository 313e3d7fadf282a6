/*
 * Covers the stock page's quote panel and more dialog, pull-to-refresh, title and bottom bars, and
 * the path taken when the server no longer knows a session. Every test opens StockActivity through
 * openStock with a name and an obj code. The quote first arrives over HTTP and then changes
 * through the realtime socket ScreenRun starts, so tests wait with until rather than asserting
 * right after opening. openStock is package-visible, and InfoTabsTest and
 * NegativeNewsAlertActivityTest reuse it.
 */
package com.cyvoza.strongstock.stockdetail;

import static com.cyvoza.strongstock.stockdetail.ScreenRun.app;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.open;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.started;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.text;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.strongstock.home.transaction.AgencyTransactionActivity;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.stub.StubData;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/** The stock page as search, the watchlist or a quotations cell opens it: StockActivity.start(context, name, obj). */
@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {
    private final ScreenRun run = new ScreenRun();

    @Before
    public void start() {
        run.start();
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Builds the launching intent with the name and obj extras and returns the set-up activity
     * after 100 ms of idle; server data may not have arrived yet.
     */
    static StockActivity openStock(String name, String obj) {
        return open(StockActivity.class, new Intent(app(), StockActivity.class).putExtra("name", name).putExtra("obj", obj)).get();
    }

    /**
     * Reads the watchlist from the app's Store, not the screen, so the toggle test checks what was
     * kept.
     */
    static boolean inWatchlist(String code) {
        for (Stock s : Store.Companion.getStore().getUserStocks(app())) {
            if (code.equals(s.getCode())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void quotePanelOverHttpThenLiveAndTheMoreDialog() {
        StockActivity page = openStock("贵州茅台", "SH600519");
        View root = page.getWindow().getDecorView();
        // The first text comes from the HTTP quote. Keeping it lets the next wait prove that a
        // socket push replaced it.
        until("the quote", () -> text(root, R.id.tv_zuixinjia).length() > 0);
        assertEquals("贵州茅台", text(root, R.id.titlebar_title));
        assertEquals("1688.00", text(root, R.id.tv_value4));                 // 昨收
        assertEquals("换手率", text(root, R.id.tv_rate));
        assertTrue(text(root, R.id.tv_value6), text(root, R.id.tv_value6).endsWith("万亿"));   // 流通值, served in 万
        String first = text(root, R.id.tv_zuixinjia);
        // ScreenRun sets pushes every 500 ms, well inside until's 15 s limit.
        until("a live update", () -> !text(root, R.id.tv_zuixinjia).equals(first));

        // The limit prices follow from 昨收 1688.00: 1688.00 × 1.1 = 1856.80 and 1688.00 × 0.9 =
        // 1519.20.
        root.findViewById(R.id.iv_more).performClick();
        ScreenRun.idle(100);
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        assertEquals("1856.80", text(more.getWindow().getDecorView(), R.id.zt));     // 10 % over 1688.00
        assertEquals("1519.20", text(more.getWindow().getDecorView(), R.id.dt));
        assertEquals("12.56亿", text(more.getWindow().getDecorView(), R.id.zgb));
    }

    @Test
    public void aPullEndsWhenTheQuoteServersCannotBeReached() throws Exception {
        StockActivity page = openStock("贵州茅台", "SH600519");
        until("the quote", () -> text(page.getWindow().getDecorView(), R.id.tv_zuixinjia).length() > 0);
        // Reads StubServers' private list of servers by reflection so that both quote sources can
        // be shut down.
        List<MockWebServer> servers = ReflectionHelpers.getStaticField(StubServers.class, "servers");
        servers.get(4).shutdown();                                    // DZH over HTTP
        servers.get(5).shutdown();                                    // and its realtime socket
        // Gives the page a second to see the closed servers before the pull starts.
        ScreenRun.idle(1000);
        EasyRefreshLayout pull = page.findViewById(R.id.refresh_container);
        pull.autoRefresh();
        // The header shows its refreshing text at once. The test passes only if that text goes
        // away although no quote can load, so a failed request must still end the pull.
        assertTrue(ScreenRun.texts(pull).contains("正在刷新"));
        until("the pull's end", () -> !ScreenRun.texts(pull).contains("正在刷新"));
    }

    @Test
    public void titleBarTogglesTheWatchlistAndTheBottomBarOpensTradeIndicesAndSignIn() {
        StockActivity page = openStock("贵州茅台", "SH600519");
        View toggle = page.findViewById(R.id.titlebar_custom);
        // The label and the stored watchlist are both checked after each tap; two taps return to
        // the starting state.
        assertEquals("+ 自选", text(toggle, R.id.titlebar_custom));
        toggle.performClick();
        ScreenRun.idle(100);
        assertEquals("- 自选", text(toggle, R.id.titlebar_custom));
        assertTrue(inWatchlist("SH600519"));
        toggle.performClick();
        ScreenRun.idle(100);
        assertEquals("+ 自选", text(toggle, R.id.titlebar_custom));
        assertFalse(inWatchlist("SH600519"));

        page.findViewById(R.id.ll_trade).performClick();
        started(AgencyTransactionActivity.class);
        page.findViewById(R.id.tv_index).performClick();
        Intent indices = started(RelevancePlateActivity.class);
        // The index button starts the plate screen with the index codes joined by a newline. The
        // check uses the extras' string form, so the key holding them does not matter.
        assertTrue(String.valueOf(indices.getExtras()), String.valueOf(indices.getExtras()).contains("SH000001\nSZ399001"));
        page.findViewById(R.id.tv_alert).performClick();
        started(LoginActivity.class);                                      // signed out
    }

    @Test
    public void anIndexHasNeitherTheWatchlistToggleNorTheBottomBar() {
        StockActivity page = openStock("上证指数", "SH000001");
        // The toggle may be in any state but VISIBLE, while the bottom bar must be GONE.
        assertTrue(page.findViewById(R.id.titlebar_custom).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aSignInTheServerNoLongerKnowsLeadsToTheSignInScreen() {
        ScreenRun.signIn("13800000001", "1234");
        StubData.INSTANCE.getTokens().clear();                            // the server forgets the session
        StockActivity page = openStock("贵州茅台", "SH600519");
        // peekNextStartedActivity leaves the intent queued, so polling does not use it up.
        until("the sign-in screen", () -> {
            Intent next = org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        // By the time sign-in is shown, the stored app token has been cleared to "".
        assertEquals("", Store.Companion.getStore().getAppToken(page));
    }
}
