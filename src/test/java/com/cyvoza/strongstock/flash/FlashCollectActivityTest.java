/*
 * Drives FlashCollectActivity with a user signed in whose collects in StubData are f3 and f5. It
 * waits for both rows, deletes the top one through its row menu and the confirm dialog, and then
 * checks two things: the one row left on screen, and the isValid flag of every stored collect.
 */
package com.cyvoza.strongstock.flash;

import static com.cyvoza.strongstock.TestPhone.signIn;
import static com.cyvoza.strongstock.TestPhone.texts;
import static com.cyvoza.strongstock.TestPhone.until;
import static com.cyvoza.strongstock.TestPhone.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.stub.StubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The collection as the personal centre opens it, signed in as the user who collected f3 and then f5. */
@RunWith(RobolectricTestRunner.class)
public class FlashCollectActivityTest {

    @Before
    public void start() {
        TestPhone.start();
        // This runs before each test builds the activity, so the collection is requested for a
        // user who is already signed in.
        signIn("13800000001", "1234");
    }

    @After
    public void stop() {
        TestPhone.stop();
    }

    @Test
    public void theCollectionDeletesTheConfirmedRow() {
        FlashCollectActivity collection = Robolectric.buildActivity(FlashCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlashCollectActivity.class)).setup().get();
        ViewGroup list = collection.findViewById(R.id.lv_flash_collect);
        // The rows arrive from a background load, so until polls until both are in the list.
        until(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("港股科技股普涨"));     // the latest collected first

        withText(list.getChildAt(0), "删除").performClick();      // the row's swipe menu
        // The delete only goes through after the dialog's confirm button is tapped.
        // getLatestDialog finds that dialog because it is the last one shown.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        until(() -> list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("白酒板块午后走强"));
        // Every collect row is checked, not only the deleted one. f5's flag must drop to 0 and any
        // other must stay 1, so a delete that hits the wrong row or all rows fails. The flags are
        // compared as Long values.
        for (Map<String, Object> c : StubData.INSTANCE.table("collects")) {
            assertEquals(c.get("fastId").toString(), "f5".equals(c.get("fastId")) ? 0L : 1L, c.get("isValid"));
        }
    }
}
