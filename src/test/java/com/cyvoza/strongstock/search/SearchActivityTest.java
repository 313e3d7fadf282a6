/*
 * Robolectric tests of SearchActivity opened with type 0: results appear only after a typing pause
 * and skip types on the black list, a row's add button adds or removes the stock in the local
 * watchlist when signed out or on the server when signed in, and tapping a result or a history row
 * opens StockActivity and moves that row to the top of the history. open starts a fresh activity
 * each time, so history and added marks are read as a new screen shows them.
 */
package com.cyvoza.strongstock.search;

import static com.cyvoza.strongstock.Screens.await;
import static com.cyvoza.strongstock.Screens.started;
import static com.cyvoza.strongstock.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.Screens;
import com.cyvoza.strongstock.utils.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Stock search as the tabs' search icons open it (type 0). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Screens.start();
    }

    @After
    public void stop() {
        Screens.stop();
    }

    private SearchActivity open() {
        // The type extra 0 selects the stock search the tabs open.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("type", 0)).setup().get();
        Screens.pass(300);      // its white and black lists arrive
        return search;
    }

    private static void add(ListView list, int row) {
        // The row view is built from the adapter and its iv_add clicked; a second click on the
        // same row removes the stock again.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_add).performClick();
    }

    @Test
    public void typingFindsStocksAfterThePauseWithoutTheBlackListAndARowAddsRemovesAndOpens() throws Exception {
        SearchActivity search = open();
        ListView list = search.findViewById(R.id.lv_list);
        ((EditText) search.findViewById(R.id.et_search)).setText("国");
        // 200 ms of looper time and a 300 ms real sleep: the search is not yet shown, so it waits
        // longer than that pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(list).contains("国企指数"));              // still within the pause
        await(list, "国企指数 | HSCEI");
        // Checked after the results arrived, so its absence means it was filtered, not late.
        assertFalse(texts(list).contains("国债1547"));              // its type is on the black list

        ((EditText) search.findViewById(R.id.et_search)).setText("浦发");
        await(list, "浦发银行 | 600000");
        add(list, 0);
        // Signed out, the stock is stored locally under its market code, SH600000.
        assertEquals("SH600000", Store.Companion.getStore().getUserStocks(app).get(0).getCode());
        await(list, "浦发银行 | 600000 | 已添加");
        add(list, 0);
        // Removal is awaited because it is not seen in the store immediately.
        Screens.waitUntil("removed", () -> Store.Companion.getStore().getUserStocks(app).isEmpty());

        // Tapping the row records it in the history, which the next open shows first.
        list.performItemClick(null, 0, 0);
        assertTrue(started().endsWith("StockActivity"));
        ListView history = open().findViewById(R.id.lv_list);
        assertTrue(texts(history).startsWith("浦发银行 | 600000"));
    }

    @Test
    public void aHistoryRowOpensTheStockThatItShows() {
        // Each query opens a new search, taps its first result, and consumes the started intent
        // with started().
        for (String query : new String[]{"东方财富", "中芯国际"}) {
            ListView list = open().findViewById(R.id.lv_list);
            ((EditText) list.getRootView().findViewById(R.id.et_search)).setText(query);
            await(list, query);
            list.performItemClick(null, 0, 0);
            started();
        }
        ListView history = open().findViewById(R.id.lv_list);
        // Newest first: the last searched stock leads the history.
        assertTrue(texts(history).startsWith("中芯国际 | 688981 | \n东方财富"));
        history.performItemClick(null, 1, 0);     // the tap moves the row to the top of the history
        // Tapping row 1 opens the stock of that row, carried in the "name" extra.
        assertEquals("东方财富", shadowOf(app).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void signedInARowAddsTheStockOnTheServer() {
        // Signed in, the add goes to the server instead of the local store.
        Screens.signIn("13800000002", "5678");
        SearchActivity search = open();
        ListView list = search.findViewById(R.id.lv_list);
        ((EditText) search.findViewById(R.id.et_search)).setText("浦发");
        await(list, "浦发银行 | 600000");
        add(list, 0);
        await(list, "已添加");
        // The local watchlist stays empty even though the row shows the added mark.
        assertTrue(Store.Companion.getStore().getUserStocks(app).isEmpty());
        ListView again = open().findViewById(R.id.lv_list);
        ((EditText) again.getRootView().findViewById(R.id.et_search)).setText("600000");
        // A new search by code marks the row from the server's watchlist.
        await(again, "浦发银行 | 600000 | 已添加");               // the server's watchlist marks it
    }

    @Test
    public void voiceSearchHearsNothingAndLeavesTheBoxEmpty() {
        SearchActivity search = open();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("浦发");
        // Starting voice search clears the box before anything is heard.
        search.findViewById(R.id.tv_voice).performClick();
        assertEquals("", box.getText().toString());
        Screens.pass(200);
        // Neither a waiting dialog nor a toast remains once listening ended in onError.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.shownToastCount() == 0);           // listening started; it ended in onError
    }
}
