package com.cyvoza.strongstock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvoza.strongstock.net.socket.DzhClientService;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.XmlDb;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app as the jobs' tests drive it: the stand-in servers, the realtime service, the start, waiting, texts, touches. */
public final class Screens {
    private static ServiceController<DzhClientService> socket;

    private Screens() {
    }

    /** Fresh preferences, the servers (socket updates every 300 ms) and the realtime service as FlashActivity starts it. */
    public static void start() {
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);
        System.setProperty("strongstock.push", "300");
        StubServers.start();
        Store.Companion.getStore().setIndexState(RuntimeEnvironment.getApplication(), true);
        socket = Robolectric.buildService(DzhClientService.class).create();
    }

    public static void stop() {
        socket.destroy();
        StubServers.stop();
        System.clearProperty("strongstock.push");
        TestPhone.forgetScreens();
    }

    /** The app started again: the last run's screens leave the bus, and its realtime socket, with the updates that
     *  it asked for, closes; a new one opens. */
    public static void restart() {
        socket.destroy();
        TestPhone.forgetScreens();
        socket = Robolectric.buildService(DzhClientService.class).create();
    }

    /** The start: FlashActivity, its 3 s, then MainActivity as it opens it. */
    public static FragmentActivity main() {
        Robolectric.buildActivity(FlashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return (FragmentActivity) next();
    }

    /** Starts the activity that the app asked for last, with its intent. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The class name of the activity that the app asked for last (null: none). */
    public static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Signs in as a user does on VerifyActivity (opened by LoginActivity with the phone number), with the SMS code. */
    public static void signIn(String tel, String code) {
        TestPhone.signIn(tel, code);
        waitUntil("signed in", () -> Store.Companion.getStore().checkLogin(RuntimeEnvironment.getApplication()));
    }

    /** Lets up to 10 s pass (on the main looper and in real time) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier done) {
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            pass(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    public static void pass(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the view shows the text, and returns all its texts. */
    public static String await(View v, String text) {
        waitUntil(text + " in " + texts(v), () -> texts(v).contains(text));
        return texts(v);
    }

    public static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) return f;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child.getClass() == type) return child;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A finger down on the view, held for a long press when asked, moved by dy in steps, and up: a pull or a drag. */
    public static void drag(View v, float dy, boolean hold) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 50));
        }
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The texts in a view ("a | b | "), with the rows of lists as their adapters make them. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
