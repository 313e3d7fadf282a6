/*
 * Tests the broker list under Robolectric. Before each test, XmlDb's static sPrefs is reset,
 * StubServers start, and AgencyTransactionActivity is built and polled until its RecyclerView
 * holds 5 items or 10 seconds pass. tap scrolls the list row by row until a row's name matches,
 * clicks one view in that row, and returns the Intent the app then asked to start, or null when
 * nothing was started. The tests check where each control leads: a dial confirmation, trade web
 * pages, and the different account-opening screens.
 */
package com.cyvoza.strongstock.home.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.ui.OpenMainActivity;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.XmlDb;
import com.cyvoza.strongstock.web.NormalWebActivity;
import com.zalravel.tzt.android.app.TztHardWareMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The broker list as the home grid's "交易" opens it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AgencyTransactionActivityTest {
    private AgencyTransactionActivity activity;
    private RecyclerView list;

    @Before
    public void openTheList() throws InterruptedException {
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);
        StubServers.start();
        activity = Robolectric.buildActivity(AgencyTransactionActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // This loop ends quietly on timeout instead of failing. A short list then shows up in the
        // item-count assertion of the first test.
        for (long until = System.currentTimeMillis() + 10000; list.getAdapter().getItemCount() < 5 && System.currentTimeMillis() < until; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @After
    public void stopServers() {
        StubServers.stop();
    }

    /** A tap on the view of the broker's row (the list scrolled to it); the intent of the screen that it starts, if any. */
    private Intent tap(String broker, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only the rows near its visible area, so each position is scrolled
            // to and the looper idled before its holder is fetched.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(broker)) {
                row.findViewById(id).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError(broker + " not listed");
    }

    @Test
    public void listsTheServersBrokersKeepsThemAndCallsAndTrades() {
        assertEquals(5, list.getAdapter().getItemCount());
        // The broker list read back through Store for this activity must have 太平洋证券 at index 3.
        assertEquals("太平洋证券", Store.Companion.getStore().getTradeInfos(activity).get(3).getName());

        assertNull(tap("中信证券", R.id.img_phone));                  // asks first
        assertEquals("是否要拨打95548客服电话",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ios_dialog_msg)).getText().toString());
        // The dialog's left button confirms the call. It starts ACTION_DIAL with tel:95548, the
        // number named in the message.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ios_dialog_left).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95548", dial.getDataString());

        Intent trade = tap("国泰君安证券", R.id.tv_can_trade);
        assertEquals(NormalWebActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals("国泰君安证券", trade.getStringExtra("title"));
        assertTrue(trade.getStringExtra("url"), trade.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/h5/trade\\?broker=gtja"));
    }

    @Test
    public void eachKindOfRowOpensItsOwnAccountOpeningAndTrade() {
        // Each broker leads to its own account-opening activity: 长江证券 to OpenMainActivity with a
        // URL under ConfigStore's server, 中信证券 to TztHardWareMainActivity, 太平洋证券 to
        // com.cairh.app.sjkh.MainActivity, and 国泰君安证券 to NormalWebActivity.
        Intent cj = tap("长江证券", R.id.tv_can_open);
        assertEquals(OpenMainActivity.class.getName(), cj.getComponent().getClassName());
        assertEquals(ConfigStore.getServerUrl() + "/mt/index.html?&activity_id=10770", cj.getStringExtra("url"));
        assertEquals(TztHardWareMainActivity.class.getName(), tap("中信证券", R.id.tv_can_open).getComponent().getClassName());
        assertEquals(com.cairh.app.sjkh.MainActivity.class.getName(), tap("太平洋证券", R.id.tv_can_open).getComponent().getClassName());
        Intent other = tap("国泰君安证券", R.id.tv_can_open);
        assertEquals(NormalWebActivity.class.getName(), other.getComponent().getClassName());
        assertTrue(other.getStringExtra("url"), other.getStringExtra("url").endsWith("/h5/open?broker=gtja"));
        assertNull(tap("海通证券", R.id.tv_no_open));                 // status not 1: nothing opens
        assertNull(tap("海通证券", R.id.tv_name));                    // nor does a row's name

        // Trade URLs differ only by broker code: cj here, gtja in the other test.
        assertTrue(tap("长江证券", R.id.tv_can_trade).getStringExtra("url").endsWith("/h5/trade?broker=cj"));
    }
}
