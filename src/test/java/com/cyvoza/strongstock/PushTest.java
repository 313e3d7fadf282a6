/*
 * Tests push handling: registration at start must store a device token, and a delivered stock
 * reminder must post one notification. Tapping that notification must open `StockActivity` for the
 * code carried in the message's custom JSON. `TestPhone.start` and `TestPhone.stop` set up and
 * tear down the servers around each test.
 */
package com.cyvoza.strongstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.utils.Store;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** App's push: registration at the start, and a stock reminder handed to the push stand-in as the push service would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void start() {
        TestPhone.start();
    }

    @After
    public void stop() {
        TestPhone.stop();
    }

    @Test
    public void theStartRegistersAndATappedStockReminderOpensTheStock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();        // the registration answers
        assertFalse(Store.Companion.getStore().getDeviceToken(app).isEmpty());

        // The custom field holds JSON with the reminder type and the stock code; `deliver` must
        // return true.
        assertTrue(PushAgent.getInstance(app).deliver(new UMessage(new JSONObject().put("after_open", "go_custom")
                .put("title", "股价提醒").put("custom", "{\"type\": \"stockRemin\", \"code\": \"SH600000\"}"))));
        // Runs the main looper's queued work so that the notification gets posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's shadow NotificationManager keeps every posted notification, so exactly one
        // must be there.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // Sending the PendingIntent acts as a tap; the idle that follows lets the app start its
        // activity.
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent stock = shadowOf(app).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        // The code from the custom JSON reaches `StockActivity` as the "obj" extra.
        assertEquals("SH600000", stock.getStringExtra("obj"));
    }
}
