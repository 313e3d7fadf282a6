/*
 * Drives the invitation web page from the personal centre through to its JavaScript bridge and
 * share sheet, with stub servers running and a user signed in. Setup clears static caches, the
 * preferences object, the loading dialog and the stored user, so each test starts without them. It
 * then starts StubServers and signs in, and teardown stops the servers. One test follows the
 * page's pay and gift calls into PaymentActivity and the share sheet. There, targets whose apps
 * are absent show an install toast, and SMS starts an activity carrying the message body. The
 * other test opens the same sheet directly through ShareManage for a flash.
 */
package com.cyvoza.strongstock.web;

import static com.cyvoza.strongstock.personal.activity.SignInTest.signIn;
import static com.cyvoza.strongstock.personal.activity.SignInTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.manage.ShareManage;
import com.cyvoza.strongstock.net.Consts;
import com.cyvoza.strongstock.payment.PaymentActivity;
import com.cyvoza.strongstock.personal.activity.PersonActivity;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.XmlDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The invitation web page (NormalWebActivity, as the personal centre's 免费使用 opens it), its page calls and the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class NormalWebActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() {
        // Static fields outlive a single test, so they are reset by reflection before each one.
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);
        ReflectionHelpers.setStaticField(LoadingDialog.class, "dialog", null);
        Store.Companion.getStore().setUserInfo(app, null);
        StubServers.start();
        signIn("13800000001", "1234");
    }

    @After
    public void stopServers() {
        StubServers.stop();
    }

    /**
     * Clicks, then drains the main looper so posted work such as toasts, further dialogs and
     * started activities has run before the caller asserts.
     */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePageShowsItsTitleAndUrlAndCallsPayAndGift() {
        Activity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        person.findViewById(R.id.bar_free_use).performClick();
        // The web activity is built from the very intent PersonActivity started for the free-use
        // bar, so it receives the same extras.
        Activity web = Robolectric.buildActivity(NormalWebActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
        assertEquals("邀请好友", ((TextView) web.findViewById(R.id.titlebar_title)).getText().toString());
        // The WebView is the first child of the webView container, not the container itself.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        // Only the URL prefix up to the start of the app- token is checked, since the rest of the
        // token is not fixed by the test.
        assertTrue(page.getUrl(), page.getUrl().startsWith(Consts.INSTANCE.getMh5Host() + "app/question/index.html?type=gift&uid=u1001&token=app-"));

        // The object registered as the "click" JavaScript interface is the activity itself, so
        // androidClick can be called directly as the page would call it.
        NormalWebActivity click = (NormalWebActivity) shadowOf(page).getJavascriptInterface("click");
        click.androidClick("pay");
        assertEquals(PaymentActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        click.androidClick("gift");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // With the share targets' apps not installed, each tap ends in an install-prompt toast
        // instead of a share.
        tap(sheet, R.id.tv_wechat);
        assertTrue(toasted("请安装微信"));
        tap(sheet, R.id.tv_qzone);
        assertTrue(toasted("请安装QQ"));
        tap(sheet, R.id.tv_sinaweibo);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_share);      // Weibo's own compose dialog
        assertTrue(toasted("请安装微博"));
        // The SMS body is the title in brackets, then an invite link on mh5Host, then a suffix.
        // The link uses type=invite, not the page's type=gift.
        tap(sheet, R.id.tv_sms);
        Intent sms = shadowOf(web).getNextStartedActivity();
        assertEquals("【邀请好友】" + Consts.INSTANCE.getMh5Host() + "question/index.html?type=invite&uid=u1001 (来自很牛股票)", sms.getStringExtra("sms_body"));
    }

    @Test
    public void aFlashIsSharedAsItsPicture() {
        // PersonActivity only serves as a context for ShareManage here; no page is opened.
        Activity web = Robolectric.buildActivity(PersonActivity.class).setup().get();
        new ShareManage(web, "f1", "快讯").showShareDialog("央行开展逆回购操作", "摘要", Consts.INSTANCE.getMh5Host() + "?type=yaoqingFenxiang&id=f1");
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet, R.id.tv_moments);
        assertTrue(toasted("请安装微信"));
        tap(sheet, R.id.tv_sms);
        // For a flash the SMS body carries the title and suffix but no link.
        assertEquals("【央行开展逆回购操作】 (来自很牛股票)", shadowOf(web).getNextStartedActivity().getStringExtra("sms_body"));
    }
}
