/*
 * Robolectric tests that sign in by SMS code through LoginActivity and VerifyActivity against
 * StubServers, then check the saved user and token, the refusals, the 60-second resend lock, the
 * redirect to sign-in when the server refuses a token, and the Authorization header that
 * LoggingInterceptor adds. Each test first clears static state and the stored user, then starts
 * the servers, and stops them afterwards. The helpers chain: login opens VerifyActivity from the
 * intent LoginActivity started, type fills its boxes, and signIn confirms and waits until it
 * finishes. waitFor and toasted are public static helpers that pump the main looper until a
 * condition or toast appears.
 */
package com.cyvoza.strongstock.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.net.LoggingInterceptor;
import com.cyvoza.strongstock.personal.widget.InputBar;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stub.StubData;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Sign-in by SMS code (LoginActivity, VerifyActivity) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared instance from Store.Companion, so anything it saves lives on between tests unless
     * startServers clears it.
     */
    private final Store store = Store.Companion.getStore();

    @Before
    public void startServers() {
        // Setting XmlDb's static sPrefs to null means nothing it held from the previous test's
        // application carries over.
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);
        ReflectionHelpers.setStaticField(LoadingDialog.class, "dialog", null);     // the last test's spinner
        // Every test starts signed out; the later checkLogin assertions depend on this.
        store.setUserInfo(app, null);
        // Started only after the resets, so the first request of the test already sees the cleared
        // store.
        StubServers.start();
    }

    @After
    public void stopServers() {
        StubServers.stop();
    }

    /** Background replies come back to the main looper; waits (clock still) until the condition holds. */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is wall time, ten seconds, because idle() runs due tasks without advancing
        // the looper clock.
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            // Runs whatever background threads have posted so far; the 20 ms sleep then gives them
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition still false at the deadline fails here.
        assertTrue(done.getAsBoolean());
    }

    public static boolean toasted(String text) {
        // Called on the literal, so when no toast has been shown yet the null latest text gives
        // false, not an exception.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The number typed into LoginActivity as the app opens it; the VerifyActivity that it opens once the code is sent, or null. */
    private static VerifyActivity login(String phone) {
        // setup() takes the activity through create, start and resume, as the app would show it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_tel)).setText(phone);
        login.findViewById(R.id.tv_sure).performClick();
        // Null when the click started nothing, which is how a refused number makes login return
        // null.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // Built from the very intent LoginActivity started, so VerifyActivity gets whatever extras
        // were put on it.
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, next).setup().get();
        // The code counts as sent only once the server's reply has come back as this toast.
        waitFor(() -> toasted("发送成功！"));
        return verify;
    }

    /** The code into the four boxes, box by box (an empty box for each missing digit). */
    private static void type(Activity verify, String code) {
        InputBar bar = verify.findViewById(R.id.input_bar);
        // Box i gets the i-th character; for "567" the fourth box gets "", which leaves the code
        // incomplete.
        for (int i = 0; i < InputBar.NUM; i++) {
            ((EditText) bar.getChildAt(i)).setText(i < code.length() ? code.substring(i, i + 1) : "");
        }
    }

    /** Signs in through LoginActivity and VerifyActivity as a user does; the finished VerifyActivity. */
    public static Activity signIn(String phone, String code) {
        VerifyActivity verify = login(phone);
        type(verify, code);
        // Confirming sends the code; on success the activity finishes, which is what the wait
        // below watches.
        verify.findViewById(R.id.tv_sure).performClick();
        waitFor(verify::isFinishing);
        return verify;
    }

    @Test
    public void signInSavesTheUserAndTheServersToken() {
        // The controller is kept so the activity can be paused and resumed below.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The WeChat option only toasts when WeChat is not installed.
        login.get().findViewById(R.id.layout_wx_login).performClick();
        assertTrue(toasted("请安装微信"));
        // Pausing and resuming is where a waiting dialog would appear; none must be left over.
        login.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());     // no spinner waits for WeChat

        // This number with 1234 is accepted by the servers; the next test uses another number for
        // which 1234 is refused.
        Activity verify = signIn("13800000001", "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("u1001", store.getUserInfo(app).getUserId());
        // The token saved locally resolves in StubData to the same user, so what was stored is the
        // token the server issued.
        assertEquals("u1001", StubData.INSTANCE.userByToken(store.getAppToken(app)).get("userId"));
        assertTrue(store.checkLogin(app));
    }

    @Test
    public void badNumbersAndCodesAreRefusedAndResendStaysLockedFor60s() {
        // An empty number and a six-digit one both start no activity; the error toast is checked
        // after the second.
        assertNull(login(""));
        assertNull(login("138000"));
        assertTrue(toasted("手机号有误"));

        VerifyActivity verify = login("13800000002");
        type(verify, "1234");
        verify.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> toasted("验证码有误!"));
        // Three digits and an empty fourth box: confirming must not send a request.
        type(verify, "567");        // the last box cleared: the code is not sent
        verify.findViewById(R.id.tv_sure).performClick();
        // The latest dialog is the spinner of the earlier refused request; it must not be showing
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());     // no request waited for
        assertFalse(store.checkLogin(app));

        TextView send = verify.findViewById(R.id.tv_send);
        // Resend is locked right after the code was sent; 58 seconds of looper time keep it locked
        // and 2 more unlock it.
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.isClickable());
        // Once unlocked, the countdown text is hidden.
        assertEquals(View.INVISIBLE, verify.findViewById(R.id.tv_second).getVisibility());
        send.performClick();
        // Clicking resend locks it again immediately, before the reply arrives.
        assertFalse(send.isClickable());
        waitFor(() -> toasted("发送成功！"));
    }

    @Test
    public void aRefusedTokenLeadsBackToSignIn() {
        signIn("13800000001", "1234");
        // Cleared in the finally block so later tests get normal tokens again.
        System.setProperty("strongstock.tokenTtl", "0");       // the server's token has expired
        try {
            // Opening a stock page makes a request with the saved token; the refusal empties the
            // app token and starts LoginActivity.
            Intent stock = new Intent(app, StockActivity.class).putExtra("name", "浦发银行").putExtra("obj", "SH600000");
            Activity detail = Robolectric.buildActivity(StockActivity.class, stock).setup().get();
            waitFor(() -> store.getAppToken(app).isEmpty());
            assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.clearProperty("strongstock.tokenTtl");
        }
    }

    @Test
    public void requestsCarryTheAppTokenElseTheDeviceTokenElseNone() throws Exception {
        MockWebServer server = new MockWebServer();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(LoggingInterceptor.Companion.newInstance(app)).build();
        // Each row is {app token, device token}; the expected header is the app token if
        // non-empty, else the device token if non-empty, else no header (null), so {"",
        // "device-1"} expects "device-1".
        String[][] tokens = {{"", ""}, {"", "device-1"}, {"app-1", "device-1"}};
        try {
            for (String[] t : tokens) {
                // One reply queued per request, so takeRequest returns the request just made.
                server.enqueue(new MockResponse().setBody("{}"));
                store.setAppToken(app, t[0]);
                store.setNormalToken(app, t[1]);
                // Closing the response releases the connection before the next round.
                client.newCall(new Request.Builder().url(server.url("/")).build()).execute().close();
                String auth = server.takeRequest().getHeader("Authorization");
                assertEquals(t[0].isEmpty() ? (t[1].isEmpty() ? null : t[1]) : t[0], auth);
            }
        } finally {
            server.shutdown();
        }
    }
}
