package com.cyvoza.strongstock.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.net.socket.DzhClientService;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.XmlDb;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The home tab's tests: the stand-in servers, sign-in by SMS code, started screens, list rows as text. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {
    private ServiceController<DzhClientService> socket;

    @Before
    public void startServers() {
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);    // this test's preferences, before a call
        XmlDb.Companion.open(app());                                        // of the last test can open the old ones
        StubServers.start();
    }

    @After
    public void stopServers() {
        if (socket != null) {
            socket.destroy();
        }
        StubServers.stop();
        TestPhone.forgetScreens();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The realtime socket, as MainActivity starts it. */
    protected void startSocket() {
        socket = Robolectric.buildService(DzhClientService.class).create();
    }

    /** Starts the activity that an intent names, as the system would. */
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the app starts (waiting for it), after those already taken. */
    protected static Intent next() {
        Intent[] next = new Intent[1];
        waitFor("an activity started", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Forgets the activities started so far. */
    protected static void clearStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop it
        }
    }

    protected static void assertStarted(Class<?> type) {
        assertEquals(type.getName(), next().getComponent().getClassName());
    }

    /** Lets background calls and the main looper run until done holds (at most 10 s). */
    protected static void waitFor(String what, BooleanSupplier done) {
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits (at most 10 s) until actual gives expected, else fails showing what it gave. */
    protected static void waitForEqual(Object expected, Supplier<Object> actual) {
        try {
            waitFor(String.valueOf(expected), () -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
    }

    /** Signs in as a user does: VerifyActivity with the phone number, the SMS code typed into its four boxes, 登录. */
    protected static void signIn(String phone, String code) {
        TestPhone.signIn(phone, code);
        waitFor("sign-in", () -> Store.Companion.getStore().checkLogin(app()));
        clearStarted();
    }

    /** The rows of a list as its adapter makes them, each as its texts joined by " | ". */
    protected static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        if (list instanceof AdapterView) {
            AdapterView<?> view = (AdapterView<?>) list;
            for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
                rows.add(texts(view.getAdapter().getView(i, null, view)));
            }
        } else {
            RecyclerView view = (RecyclerView) list;
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = view.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                rows.add(texts(holder.itemView));
            }
        }
        return rows;
    }

    /** A tap on a row of a RecyclerView, bound as its adapter binds it. */
    protected static void clickRow(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** A tap on a row of a list or grid. */
    protected static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The non-empty texts in a view and its children (lists as their rows), joined by " | ". */
    protected static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            return String.join(" | ", rows(v));
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        return String.join(" | ", out);
    }
}
