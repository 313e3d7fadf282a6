/*
 * Checks the price-alert list that StockAlertActivity shows once a user is signed in, with
 * ScreenRun started and stopped around each case. The screen's ListView is compared against the
 * reminders table in StubData, which onServer scans while holding the lock on StubData.INSTANCE.
 * One case edits and deletes through a row's buttons and a confirm dialog, and the other empties
 * the table on the server and refreshes.
 */
package com.cyvoza.strongstock.message.activity;

import static com.cyvoza.strongstock.stockdetail.ScreenRun.app;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.open;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.started;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.texts;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.stockdetail.NegativeNewsAlertActivity;
import com.cyvoza.strongstock.stockdetail.ScreenRun;
import com.cyvoza.strongstock.stockdetail.bean.MineAlertBean;
import com.cyvoza.strongstock.stub.StubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The message centre's 股价提醒 row after sign-in: the user's price alerts. */
@RunWith(RobolectricTestRunner.class)
public class StockAlertActivityTest {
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
     * Returns true as soon as a row of the reminders table has an _id equal to id. The whole scan
     * runs under the lock on StubData.INSTANCE, the same lock the refresh case takes when it
     * clears the table.
     */
    private static boolean onServer(String id) {
        synchronized (StubData.INSTANCE) {
            for (Map<String, Object> r : StubData.INSTANCE.table("reminders")) {
                if (id.equals(r.get("_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsTheAlertsWithNamesEditsOneAndDeletesOneAfterConfirming() {
        ScreenRun.signIn("13800000001", "1234");
        StockAlertActivity alerts = open(StockAlertActivity.class, new Intent(app(), StockAlertActivity.class)).get();
        ListView list = alerts.findViewById(R.id.lv_alert);
        until("the alerts with their names", () -> texts(list).contains("浦发银行") && texts(list).contains("宁德时代"));
        assertEquals(2, list.getCount());

        // A fresh view for position 0 is taken straight from the adapter, with no convertView. Its
        // editor and delete buttons act on the first alert, the one with code SH600000.
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.tv_editor).performClick();
        Intent edit = started(NegativeNewsAlertActivity.class);
        // The edit intent carries the alert object itself as a serializable extra. Opening
        // NegativeNewsAlertActivity with that intent fills the value field with the stored 11.00.
        assertEquals("SH600000", ((MineAlertBean) edit.getSerializableExtra("alert")).getCode());
        View form = open(NegativeNewsAlertActivity.class, edit).get().findViewById(R.id.ll_mainapp_alert_rows);
        assertEquals("11.00", ((TextView) form.findViewById(R.id.et_mainapp_alert_value)).getText().toString());

        first.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ios_dialog_left).performClick();     // 取消
        // After a cancel, idle(100) lets pending work run for 100 ms before r1 is checked, so a
        // delete sent by mistake would have time to reach the table.
        ScreenRun.idle(100);
        assertTrue(onServer("r1"));
        first.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ios_dialog_right).performClick();    // 确定
        // Confirming removes the first row from the list, leaving the other alert, and takes r1
        // out of the table.
        until("deleted", () -> list.getCount() == 1);
        assertTrue(texts(list).contains("宁德时代"));
        assertTrue(!onServer("r1"));
    }

    @Test
    public void aRefreshAfterTheAlertsAreGoneOnTheServerEmptiesTheList() {
        ScreenRun.signIn("13800000001", "1234");
        StockAlertActivity alerts = open(StockAlertActivity.class, new Intent(app(), StockAlertActivity.class)).get();
        ListView list = alerts.findViewById(R.id.lv_alert);
        until("the alerts", () -> list.getCount() == 2);
        // The table is cleared under the same lock that onServer uses. onRefreshing then reloads,
        // and the list must fall to zero rows.
        synchronized (StubData.INSTANCE) {
            StubData.INSTANCE.table("reminders").clear();
        }
        alerts.onRefreshing();
        until("no alerts", () -> list.getCount() == 0);
    }
}
