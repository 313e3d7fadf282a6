/*
 * Checks the alert screen reached from a signed-in stock page. It must show the alert already
 * stored for the user and refuse to save a switched-on row that has no value. Once valid values
 * are saved it closes, and reminder reads the reminders table back from StubData so the test sees
 * what the server stored.
 */
package com.cyvoza.strongstock.stockdetail;

import static com.cyvoza.strongstock.stockdetail.ScreenRun.open;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.started;
import static com.cyvoza.strongstock.stockdetail.ScreenRun.until;
import static com.cyvoza.strongstock.stockdetail.StockActivityTest.openStock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.stub.StubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A stock's price alert, opened from the stock page's 提醒 after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class NegativeNewsAlertActivityTest {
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
     * Returns the first reminders row for user u1001 and the given code, or null when there is
     * none. The table is iterated while holding StubData.INSTANCE's lock, so other code
     * synchronising on it cannot change the table mid-loop.
     */
    static Map<String, Object> reminder(String code) {
        synchronized (StubData.INSTANCE) {
            for (Map<String, Object> r : StubData.INSTANCE.table("reminders")) {
                if ("u1001".equals(r.get("userId")) && code.equals(r.get("code"))) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheAlertSetAndSavesTheNewOne() {
        ScreenRun.signIn("13800000001", "1234");
        StockActivity page = openStock("浦发银行", "SH600000");
        page.findViewById(R.id.tv_alert).performClick();
        NegativeNewsAlertActivity alert = open(NegativeNewsAlertActivity.class, started(NegativeNewsAlertActivity.class)).get();
        // Rows are picked by position: 0 is the up price, 1 the down price and 4 the media-heat
        // row. These match the keys upPrice, downPrice and upMediaHot checked below.
        ViewGroup rows = alert.findViewById(R.id.ll_mainapp_alert_rows);
        EditText up = rows.getChildAt(0).findViewById(R.id.et_mainapp_alert_value);
        until("the alert already set", () -> up.getText().toString().equals("11.00"));
        assertEquals("9.80", ((EditText) rows.getChildAt(1).findViewById(R.id.et_mainapp_alert_value)).getText().toString());
        CompoundButton media = rows.getChildAt(4).findViewById(R.id.sw_mainapp_alert_on);
        assertFalse(media.isChecked());

        media.setChecked(true);                                                    // on, but no value yet
        alert.findViewById(R.id.tv_mainapp_alert_save).performClick();
        // The save is refused with this toast and the screen stays open, so the same rows can be
        // fixed and saved again.
        assertEquals("请填写开启的预警值", ShadowToast.getTextOfLatestToast());
        ((EditText) rows.getChildAt(4).findViewById(R.id.et_mainapp_alert_value)).setText("90");
        // Only the up price and the media value change; downPrice must keep its loaded 9.80, which
        // shows unchanged rows are saved as well.
        up.setText("11.50");
        alert.findViewById(R.id.tv_mainapp_alert_save).performClick();
        // The screen finishes itself after a successful save, and that is the signal waited for
        // before reading the table.
        until("saved", alert::isFinishing);
        assertEquals("预警设置成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> saved = reminder("SH600000");
        assertEquals("11.50", saved.get("upPrice"));
        assertEquals("9.80", saved.get("downPrice"));
        assertEquals("90", saved.get("upMediaHot"));
    }
}
