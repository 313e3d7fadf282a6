package com.cyvoza.strongstock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.personal.activity.VerifyActivity;
import com.cyvoza.strongstock.stub.StubData;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.XmlDb;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps that the job tests share: the stand-in servers, time passing, a tab of the app, signing in by SMS code. */
public final class TestPhone {

    private TestPhone() {
    }

    /** The stand-in servers, and preferences of this test's app (XmlDb keeps them statically: they are opened here,
     *  before a late background call of the last test could open that test's). */
    public static void start() {
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);
        XmlDb.Companion.open(RuntimeEnvironment.getApplication());
        StubServers.start();
    }

    public static void stop() {
        StubServers.stop();
        forgetScreens();
    }

    /** The screens of a test are never destroyed, and the app's bus is static: its subscribers are dropped at the
     *  test's end, so that they do not answer the next test's realtime frames. */
    public static void forgetScreens() {
        EventBus bus = BusProvider.Companion.getInstance();
        Map<Object, ?> subscribers = ReflectionHelpers.getField(bus, "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            bus.unregister(subscriber);
        }
    }

    /** Time passes (the main looper's clock and real time, for background calls) until done holds, 10 s at most. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            pass(50);
        }
    }

    public static void pass(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** MainActivity as FlashActivity opens it on a later run, with the tab of the given radio button checked; the tab's fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(int radio, Class<T> type) {
        Store.Companion.getStore().setIndexState(RuntimeEnvironment.getApplication(), true);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(radio).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Makes the stand-in's user with this phone a member, as a payment would (tests only: no stand-in makes one):
     *  level 1 and the user's orders paid. */
    public static void makeMember(String phone) {
        synchronized (StubData.INSTANCE) {
            for (Map<String, Object> user : StubData.INSTANCE.table("users")) {
                if (!phone.equals(user.get("phone"))) continue;
                user.put("level", 1L);
                for (Map<String, Object> order : StubData.INSTANCE.table("orders")) {
                    if (user.get("userId").equals(order.get("userId"))) order.put("status", 1L);
                }
            }
        }
    }

    /** Signs in as LoginActivity hands on to VerifyActivity: the phone number, then its SMS code in the four boxes. */
    public static void signIn(String phone, String code) {
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyActivity.class).putExtra("tel", phone)).setup().get();
        until(() -> StubData.INSTANCE.getCodesSent().contains(phone));     // the SMS stand-in has sent the code
        ViewGroup boxes = verify.findViewById(R.id.input_bar);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.tv_sure).performClick();
        until(verify::isFinishing);
    }

    /** The text view under root that shows text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The groups of a list of groups (GroupListAdapter), each bound as the list binds it: "title: row texts; row texts; ". */
    @SuppressWarnings("unchecked")
    public static List<String> groups(RecyclerView list) {
        List<String> groups = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder group = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(group, i);
            StringBuilder out = new StringBuilder(((TextView) group.itemView.findViewById(R.id.tv_mainapp_group_title)).getText() + ": ");
            RecyclerView items = group.itemView.findViewById(R.id.rv_mainapp_group_items);
            RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) items.getAdapter();
            for (int j = 0; j < rows.getItemCount(); j++) {
                RecyclerView.ViewHolder row = rows.createViewHolder(items, rows.getItemViewType(j));
                rows.bindViewHolder(row, j);
                out.append(texts(row.itemView)).append("; ");
            }
            groups.add(out.toString());
        }
        return groups;
    }

    /** The texts shown in a view and its children, " | " between them. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
