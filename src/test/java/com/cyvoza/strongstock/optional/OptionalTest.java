/*
 * Drives the watchlist tab of the main screen, with Screens started and stopped around each case.
 * watchlist seeds Store with codes, opens the main screen, clicks the tab and returns the
 * OptionalFragment's view. stored reads back what Store holds, and popup plays a long press
 * followed by a popup button. Signed out, pins, deletions and edit-screen changes land in Store.
 * Signed in, Store stays empty while the pinned order survives Screens.restart.
 */
package com.cyvoza.strongstock.optional;

import static com.cyvoza.strongstock.Screens.await;
import static com.cyvoza.strongstock.Screens.fragment;
import static com.cyvoza.strongstock.Screens.started;
import static com.cyvoza.strongstock.Screens.texts;
import static com.cyvoza.strongstock.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.Screens;
import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.strongstock.utils.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The watchlist tab, its edit screen and its news: in Store when signed out, on the server when signed in. */
@RunWith(RobolectricTestRunner.class)
public class OptionalTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Screens.start();
    }

    @After
    public void stop() {
        Screens.stop();
    }

    private View watchlist(String... codes) {
        // Codes are added to Store before the main screen is built. When no codes are passed, as
        // in the signed-in cases, Store is left as it is.
        for (String code : codes) Store.Companion.getStore().addUserStocks(app, new Stock(code));
        FragmentActivity main = Screens.main();
        main.findViewById(R.id.rb_three).performClick();
        return fragment(main, OptionalFragment.class).getView();
    }

    /** The stored watchlist: code, and * when pinned. */
    private String stored() {
        List<String> out = new ArrayList<>();
        // For example, "[SZ300750*, SH600000]" means SZ300750 is pinned and listed first.
        for (Stock s : Store.Companion.getStore().getUserStocks(app)) out.add(s.getCode() + (s.isStick() ? "*" : ""));
        return out.toString();
    }

    /** A long press on the row, then the popup's button. */
    private static void popup(ListView list, int row, int button, String label) {
        // Calls the list's long-click listener directly, with the row's child view as the view and
        // row as both position and id. It then takes the latest popup window from the application
        // shadow. The button's label is checked before the click, so a popup offering the other
        // action fails the test.
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        l.onItemLongClick(list, list.getChildAt(row), row, row);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView b = pop.getContentView().findViewById(button);
        assertEquals(label, b.getText().toString());
        b.performClick();
    }

    @Test
    public void signedOutRowsShowPriceChangeAndHeatLiveAndALongPressPinsUnpinsAndDeletes() {
        View tab = watchlist("SH600000", "SZ300750");
        ListView list = tab.findViewById(R.id.lv_optional);
        await(list, "浦发银行 | 600000 | 10.");
        await(list, "36.00%");                           // media heat
        // Only the first line of the list text is kept as row. waitUntil passes once that first
        // line differs, which shows the shown price moving.
        String row = await(list, "宁德时代 | 300750 | 1").split("\n")[0];
        waitUntil("the price moves", () -> !texts(list).split("\n")[0].equals(row));

        // Pinning row 1 puts SZ300750 first, marked, both in Store and on screen. Unpinning row 0
        // keeps the order but drops the mark, and deleting row 1 then leaves only SZ300750.
        popup(list, 1, R.id.tv_right, "置顶");
        assertEquals("[SZ300750*, SH600000]", stored());
        assertTrue(texts(list).startsWith("宁德时代"));
        popup(list, 0, R.id.tv_right, "取消置顶");
        assertEquals("[SZ300750, SH600000]", stored());
        popup(list, 1, R.id.tv_left, "删除");
        assertEquals("[SZ300750]", stored());

        tab.findViewById(R.id.ll_neg_post).performClick();
        assertTrue(started().endsWith("LoginActivity"));
    }

    /**
     * Reads the row through its view holder. findViewHolderForAdapterPosition returns null for a
     * position that has not been laid out, so this throws then.
     */
    private static View row(RecyclerView rv, int pos) {
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void editDeletesSeveralPinsAndDragsAndSavesTheOrderOnBack() {
        View tab = watchlist("SH600000", "SZ300750", "SZ000001", "SH600519", "SZ002594");
        await(tab, "比亚迪");
        tab.findViewById(R.id.ll_edit).performClick();
        Activity edit = Screens.next();
        RecyclerView rv = edit.findViewById(R.id.recycler);
        Screens.pass(100);
        await(rv, "平安银行");
        // Rows 3 and 4 (SH600519 and SZ002594, by insertion order) are both selected and then
        // deleted together. The deletion is written to Store at once, unlike the moves below.
        row(rv, 3).performClick();
        Screens.pass(50);
        row(rv, 4).performClick();
        edit.findViewById(R.id.tv_del).performClick();
        assertEquals("[SH600000, SZ300750, SZ000001]", stored());
        Screens.pass(100);
        // The drag offset is negative 1.2 row heights, for example -120 for a 100-pixel row, which
        // moves row 2 up past row 1.
        Screens.drag(row(rv, 2).findViewById(R.id.btn_move), -row(rv, 2).getHeight() * 1.2f, true);  // 平安银行 up one
        Screens.pass(500);
        row(rv, 1).findViewById(R.id.btn_stick).performClick();          // and to the top
        Screens.pass(100);
        assertEquals("[SH600000, SZ300750, SZ000001]", stored());       // not saved yet
        // Pressing back saves the edited order: SZ000001 pinned first, then the other two in their
        // original order.
        edit.onBackPressed();
        assertEquals("[SZ000001*, SH600000, SZ300750]", stored());
    }

    @Test
    public void newsAndNoticesOfTheWatchlistOpenTheirListsAndAnItemItsDetail() {
        View tab = watchlist("SH600000", "SZ300750");
        await(tab, "宁德时代");
        tab.findViewById(R.id.ll_news).performClick();
        ListView news = Screens.next().findViewById(R.id.lv_news);
        await(news, "浦发银行发布年度业绩快报");
        await(news, "宁德时代发布新一代电池");
        // performItemClick with no view opens the item at the given position: 0 for the first news
        // item, and 1 for the second notice below.
        news.performItemClick(null, 0, 0);
        assertTrue(started().endsWith("OptionalNewsDetailActivity"));
        tab.findViewById(R.id.ll_notice).performClick();
        ListView notices = Screens.next().findViewById(R.id.lv_news);
        await(notices, "宁德时代关于回购股份的公告");
        notices.performItemClick(null, 1, 1);
        assertTrue(started().endsWith("OptionalNewsDetailActivity"));
    }

    @Test
    public void signedInTheWatchlistAndItsPinsLiveOnTheServerAndNegativeNewsOpens() {
        // Signed in, no codes are seeded, so the rows are read from the server and begin with the
        // first row's stock.
        Screens.signIn("13800000001", "1234");
        View tab = watchlist();
        ListView list = tab.findViewById(R.id.lv_optional);
        String rows = await(list, "腾讯控股");
        assertTrue(rows, rows.startsWith("浦发银行"));
        popup(list, 2, R.id.tv_right, "置顶");
        // Pinning row 2 while signed in leaves Store's list empty. After Screens.restart the
        // pinned stock is listed first, so the pin was kept on the server.
        assertEquals("[]", stored());

        tab.findViewById(R.id.ll_neg_post).performClick();
        ListView negatives = Screens.next().findViewById(R.id.lv_news);
        await(negatives, "浦发银行分行收到罚单");
        await(negatives, "宁德时代涉诉专利纠纷");
        negatives.performItemClick(null, 0, 0);
        assertTrue(started().endsWith("NegativeNewsDetailActivity"));

        Screens.restart();
        String again = await(watchlist().findViewById(R.id.lv_optional), "浦发银行");
        assertTrue(again, again.startsWith("腾讯控股"));
    }
}
