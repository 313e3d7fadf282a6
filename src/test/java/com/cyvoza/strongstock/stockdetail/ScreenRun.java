package com.cyvoza.strongstock.stockdetail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.net.socket.DzhClientService;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.XmlDb;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The stand-in servers and the realtime socket for a test of the stock detail screens, and small helpers to drive them. */
public class ScreenRun {
    private ServiceController<DzhClientService> socket;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Servers up (the socket's updates every 500 ms), the app's preferences empty (signed out), the realtime service connected. */
    public void start() {
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);
        System.setProperty("strongstock.push", "500");
        StubServers.start();
        Store.Companion.getStore().setUserInfo(app(), null);
        socket = Robolectric.buildService(DzhClientService.class).create();
    }

    public void stop() {
        socket.destroy();
        StubServers.stop();
        System.clearProperty("strongstock.push");
        TestPhone.forgetScreens();
    }

    /** Signs in on the code screen as a user does: it asks for the SMS code, the user types it and taps 登录. */
    public static void signIn(String phone, String code) {
        TestPhone.signIn(phone, code);
        until("signed in", () -> Store.Companion.getStore().checkLogin(app()));
        shadowOf(app()).clearNextStartedActivities();
    }

    /** The activity started with this intent, as the app starts it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(100);
        return controller;
    }

    /** The next activity the app started, which must be of this class. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertTrue("started " + (next == null ? "nothing" : next.getComponent()), next != null && next.getComponent().getClassName().equals(cls.getName()));
        return next;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets time pass (main looper and background calls) until the condition holds (a view it reads may not be
     *  there yet), for at most 15 s. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(condition)) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(50);
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The texts in a view ("a | b | "), with the rows of lists as their adapters make them. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return "";
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        } else if (v instanceof AdapterView && !(v instanceof android.widget.Spinner)) {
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

    /** The text of the shown view with this id, "" while there is none. */
    public static String text(View root, int id) {
        View view = shown(root, id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The first view with this id that is shown (pages and rows elsewhere may hold the same id), or null. */
    public static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
