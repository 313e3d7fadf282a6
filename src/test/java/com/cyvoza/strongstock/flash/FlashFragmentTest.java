/*
 * Exercises FlashFragment as the rb_four tab of MainActivity shows it, with StubServers answering
 * and StubData holding the collects and voices tables. The helpers unwrap the list's
 * HeaderViewListAdapter to read flash ids from the NewsFlashAdapter. They scroll a row onto the
 * screen before touching it, and report scroll states by reflection so that paging runs. The tests
 * cover paging and refresh, the list shown offline, and a row's expand, image, stock, comment and
 * share actions. They also cover collecting, which needs sign-in, and a voice recording that is
 * made, uploaded and then played back from the server.
 */
package com.cyvoza.strongstock.flash;

import static com.cyvoza.strongstock.TestPhone.pass;
import static com.cyvoza.strongstock.TestPhone.signIn;
import static com.cyvoza.strongstock.TestPhone.tab;
import static com.cyvoza.strongstock.TestPhone.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.flash.adapter.NewsFlashAdapter;
import com.cyvoza.strongstock.flash.media.MediaPlayUtils;
import com.cyvoza.strongstock.home.bean.NewsFlashInfo;
import com.cyvoza.strongstock.host.AppHost;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stub.StubData;
import com.cyvoza.strongstock.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The flash tab as MainActivity's fourth tab shows it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class FlashFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        TestPhone.start();
    }

    @After
    public void stop() {
        TestPhone.stop();
    }

    private static FlashFragment flashTab() {
        // Switching to the tab starts the first load, and until waits for it.
        FlashFragment tab = tab(R.id.rb_four, FlashFragment.class);
        until(() -> ids(tab).size() > 0);
        // Activities started while the tab opened are dropped here, so getNextStartedActivity in a
        // test only returns what that test's own taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return tab;
    }

    private static ListView list(FlashFragment tab) {
        return tab.getView().findViewById(R.id.lv_flash);
    }

    private static NewsFlashAdapter adapter(FlashFragment tab) {
        // The list carries footer views, so its adapter is a HeaderViewListAdapter; the
        // NewsFlashAdapter has to be taken out of it.
        return (NewsFlashAdapter) ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter();
    }

    private static List<String> ids(FlashFragment tab) {
        List<String> ids = new ArrayList<>();
        // getDatas is null before the first load. In that case an empty list is returned, so until
        // keeps polling instead of throwing.
        if (adapter(tab).getDatas() != null) {
            for (NewsFlashInfo info : adapter(tab).getDatas()) {
                ids.add(info.get_id());
            }
        }
        return ids;
    }

    /** f<from> .. f<to>: the stand-in's flashes, newest first. */
    private static List<String> flashes(int from, int to) {
        List<String> ids = new ArrayList<>();
        // Both ends are included: flashes(1, 20) gives the twenty ids f1 to f20, which is the
        // first page.
        for (int i = from; i <= to; i++) {
            ids.add("f" + i);
        }
        return ids;
    }

    /** The list scrolled to its end and let go, as a finger leaves it. */
    private static void scrollToEnd(ListView list) {
        // Moves the last row into view. pass then lets layout run before the scroll states are
        // reported.
        list.setSelection(list.getCount() - 1);
        pass(50);
        // setSelection reports no scroll state. Touch scroll followed by idle is therefore sent
        // through AbsListView's hidden reportScrollStateChange, which reaches the list's
        // OnScrollListener as a drag and release would.
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange", ClassParameter.from(int.class, state));
        }
    }

    /** The row of a flash, scrolled onto the screen. */
    private static View row(FlashFragment tab, String id) {
        ListView list = list(tab);
        // indexOf gives -1 for an id not yet loaded, so callers must only pass ids already in the
        // list.
        int position = ids(tab).indexOf(id);
        list.setSelection(position);
        pass(50);
        // getChildAt counts only the views on screen, so the adapter position is offset by the
        // first visible one. For example, f7 at position 6 with row 4 first on screen is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void pagesOfTwentyLoadAtTheEndAndStartOverOnRefresh() {
        FlashFragment tab = flashTab();
        // The first page holds twenty flashes, newest first.
        assertEquals(flashes(1, 20), ids(tab));
        scrollToEnd(list(tab));
        until(() -> ids(tab).size() > 20);
        // The expected list runs to f26, so the second page adds six flashes.
        assertEquals(flashes(1, 26), ids(tab));

        scrollToEnd(list(tab));       // the page after the last is empty
        // Once a page comes back empty the footer is removed, which shows that paging has stopped.
        until(() -> list(tab).getFooterViewsCount() == 0);
        ((EasyRefreshLayout) tab.getView().findViewById(R.id.refresh_container)).autoRefresh();
        // A refresh replaces the list with the first page alone. The next scroll then asks for the
        // second page again, not for the page after the empty one.
        until(() -> ids(tab).size() == 20);
        scrollToEnd(list(tab));       // again the second page
        until(() -> ids(tab).size() > 20);
        assertEquals(flashes(1, 26), ids(tab));
    }

    @Test
    public void offlineTheTabShowsTheListLastLoaded() {
        flashTab();
        StubServers.stop();
        // With the servers stopped and no active network, the tab that tab() brings up can only
        // show what was kept from the earlier load.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FlashFragment offline = tab(R.id.rb_four, FlashFragment.class);
        // There is nothing to poll for, so a fixed pass is used. The list is expected unchanged at
        // f1 to f20.
        pass(100);
        assertEquals(flashes(1, 20), ids(offline));
    }

    @Test
    public void aRowExpandsAndOpensItsStockImageCommentsAndShareSheet() {
        FlashFragment tab = flashTab();
        // In f7's row the image URL is expected to end in /media/f7.png and the text to name a
        // stock.
        View row = row(tab, "f7");
        TextView text = row.findViewById(R.id.tv_flash_des);
        text.performClick();
        // The collapse control becoming visible shows that the tap on the text expanded the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_flash_des_collasped).getVisibility());
        row.findViewById(R.id.iv_flash).performClick();
        Intent big = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra(ShowBigImageActivity.IMAGE_URL).endsWith("/media/f7.png"));

        Spanned des = (Spanned) text.getText();
        int at = des.toString().indexOf("平安银行");
        // The stock name in the text is a ClickableSpan. The span covering the name's four
        // characters is looked up and its onClick called directly, because performClick on the
        // TextView does not reach spans.
        des.getSpans(at, at + 4, ClickableSpan.class)[0].onClick(text);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("平安银行", ((TextView) popup.findViewById(R.id.tv_stock_name)).getText().toString());
        // The name view need not take clicks itself; tap hands the click to its nearest clickable
        // ancestor in the popup.
        tap(popup.findViewById(R.id.tv_stock_name));
        Intent stock = shadowOf(app).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("SZ000001", stock.getStringExtra("obj"));

        row.findViewById(R.id.tv_comment).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsFlashDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("f7", detail.getStringExtra("id"));

        // The share button opens a dialog, not an activity, so the latest dialog's WeChat label is
        // checked instead of a started intent.
        row.findViewById(R.id.ll_share).performClick();
        assertEquals("微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat)).getText().toString());
    }

    /** A tap on the view: the nearest clickable view from it upwards takes it. */
    private static void tap(View view) {
        // The view must have a clickable ancestor; otherwise the walk runs out of the view tree
        // and the cast or the call fails.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void collectAsksForSignInThenCollectsAndUncollects() {
        FlashFragment tab = flashTab();
        row(tab, "f1").findViewById(R.id.ll_collect).performClick();
        // Signed out, collecting only opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000001", "1234");
        row(tab, "f1").findViewById(R.id.ll_collect).performClick();
        // The label changes only after the server answers, so it is polled. row is called anew on
        // each poll because the visible child can change.
        until(() -> "已收藏".equals(((TextView) row(tab, "f1").findViewById(R.id.tv_collect)).getText().toString()));
        // collect finds this flash's stored row. A second tap sets isValid back to 0 and keeps the
        // row.
        assertEquals(1L, collect("f1").get("isValid"));
        row(tab, "f1").findViewById(R.id.ll_collect).performClick();
        until(() -> "收藏".equals(((TextView) row(tab, "f1").findViewById(R.id.tv_collect)).getText().toString()));
        assertEquals(0L, collect("f1").get("isValid"));
    }

    private static Map<String, Object> collect(String flash) {
        for (Map<String, Object> c : StubData.INSTANCE.table("collects")) {
            // Matching on userId as well as flash id skips collects made by other users.
            if (flash.equals(c.get("fastId")) && "u1001".equals(c.get("userId"))) {
                return c;
            }
        }
        // When no row matches, the test fails with the flash named instead of going on with null.
        throw new AssertionError("no collect of " + flash);
    }

    @Test
    @Config(shadows = AppHost.Microphone.class)
    public void aRecordingPlaysIsDeletedAndUploadedThenTheRowPlaysItFromTheServer() throws Exception {
        // Every source the shadowed MediaPlayer is given reports 2000 ms long and prepares with no
        // delay, so both the local recording and the served voice can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        signIn("13800000001", "1234");
        FlashFragment tab = flashTab();
        row(tab, "f7").findViewById(R.id.tv_play).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pass(100);      // its window attaches
        record(dialog);
        // After a hold of more than two counts the recording is kept, and the dialog offers it for
        // listening.
        assertEquals("点击播放按钮进行录音试听", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        dialog.findViewById(R.id.ib_record_click_status).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_listener_left).getVisibility());     // playing
        dialog.findViewById(R.id.ib_delete).performClick();
        // Delete brings the dialog back to its starting state, so the second record begins afresh.
        assertEquals("按住说话", ((TextView) dialog.findViewById(R.id.tv_say)).getText().toString());

        record(dialog);
        // The recording is read from the cache file before the upload, so the served bytes can be
        // compared with exactly what was recorded.
        byte[] recording = Files.readAllBytes(app.getCacheDir().toPath().resolve("flash_voice.amr"));
        dialog.findViewById(R.id.ib_upload).performClick();
        // The upload runs in the background. Once the server has stored it, a voices row for f7
        // appears in StubData.
        until(() -> voiceOf("f7") != null);
        // The stored voice is a URL on the server. Opening it checks that the file is served back
        // byte for byte, not only stored.
        try (InputStream served = new URL(voiceOf("f7")).openStream()) {
            assertArrayEquals(recording, served.readAllBytes());
        }

        ((EasyRefreshLayout) tab.getView().findViewById(R.id.refresh_container)).autoRefresh();
        // The row only shows the listener label, with the uploading user's name, once a refresh
        // has fetched the voice.
        until(() -> row(tab, "f7").findViewById(R.id.tv_listener).getVisibility() == View.VISIBLE);
        TextView listen = row(tab, "f7").findViewById(R.id.tv_listener);
        assertEquals("股友小王", listen.getText().toString());
        listen.performClick();
        // The tap must load the served URL into the shared player in MediaPlayUtils, not the local
        // cache file.
        assertEquals(DataSource.toDataSource(voiceOf("f7")), shadowOf(MediaPlayUtils.mediaPlayer).getDataSource());
    }

    /** The record button held over 2 s (the dialog counts the seconds held): recording starts on the long press, ends when the finger leaves. */
    private static void record(Dialog dialog) {
        View hold = dialog.findViewById(R.id.ib_record_longclick_status);
        // Both events share one down time, so the up event closes the same gesture the down event
        // opened.
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // recordSort is the dialog's private counter and is read by reflection. The finger is
        // lifted only once it passes 2.
        until(() -> (int) ReflectionHelpers.getField(dialog, "recordSort") > 2);
        hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static String voiceOf(String flash) {
        // Returns null until an upload for the flash has been stored; the upload test polls on
        // that.
        for (Map<String, Object> v : StubData.INSTANCE.table("voices")) {
            if (flash.equals(v.get("fastNewId"))) {
                return (String) v.get("voice");
            }
        }
        return null;
    }
}

