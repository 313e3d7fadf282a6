/*
 * Robolectric tests of the app's start. `start` launches `FlashActivity`, advances the main looper
 * 3 s and builds whatever activity Flash asked for. With fresh preferences that activity is the
 * guide. Once the index state is set, it is `MainActivity`, and each of its four tabs must show
 * given texts from the local servers. Every test resets the statically held preferences and starts
 * the servers; afterwards the servers stop and `TestPhone.forgetScreens` drops the screens' bus
 * subscribers.
 */
package com.cyvoza.strongstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvoza.strongstock.flash.FlashFragment;
import com.cyvoza.strongstock.home.HomeFragment;
import com.cyvoza.strongstock.optional.OptionalFragment;
import com.cyvoza.strongstock.quotations.QuotationsFragment;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The start as the launcher joins it: FlashActivity, its 3 s, then the guide or the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServers() {
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);    // the preferences of this test's app, not the last one's
        StubServers.start();
    }

    @After
    public void stopServers() {
        StubServers.stop();
        // Drops this test's screens from the static bus so they do not answer the next test's
        // frames.
        TestPhone.forgetScreens();
    }

    /** Launches FlashActivity, lets its 3 s pass and starts the activity that it opens. */
    private static Activity start() {
        Robolectric.buildActivity(FlashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // `setup()` takes the activity through create, start and resume, so its views exist
            // when `start` returns.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstRunOpensTheGuide() {
        // The index state is never set here, so Flash treats this as the first run.
        assertTrue(start() instanceof IndexActivity);
    }

    @Test
    public void laterRunFillsTheFourTabsFromTheServers() throws Exception {
        // Marks the guide as seen, so Flash opens `MainActivity` instead of `IndexActivity`.
        Store.Companion.getStore().setIndexState(RuntimeEnvironment.getApplication(), true);
        FragmentActivity main = (FragmentActivity) start();
        String[][] expected = {
                {"央行开展逆回购操作", "主力资金选股"},     // home: flashes, strategies
                {"上证指数 | 3", "人工智能 | 22.50亿", "63.42%"},   // quotations: indices, theme money flow, rise probability
                {"上证指数 | 30"},                          // watchlist: the index quote over the realtime socket
                {"港股科技股普涨", "美股三大指数收涨"}};    // news flashes
        Class<?>[] tabs = {HomeFragment.class, QuotationsFragment.class, OptionalFragment.class, FlashFragment.class};
        for (int tab = 0; tab < 4; tab++) {
            // The radio ids, `tabs` and `expected` share one index, so entry 0 of each is the home
            // tab.
            main.findViewById(new int[]{R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four}[tab]).performClick();
            // Clicking the radio must move the pager to the same index as the tab.
            assertEquals(tab, ((ViewPager) main.findViewById(R.id.custom_pager)).getCurrentItem());
            // Matches the exact fragment class, so a subclass of a tab fragment would not match.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == tabs[tab]) {
                    for (String text : expected[tab]) {
                        // Each expected text gets its own 10 s deadline.
                        long until = System.currentTimeMillis() + 10000;
                        while (!texts(f.getView()).contains(text) && System.currentTimeMillis() < until) {
                            // The real sleep gives background server calls time to answer; the
                            // looper idle then runs what they posted.
                            Thread.sleep(100);
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        }
                        // The failure message lists the texts found, so a miss shows what the tab
                        // held.
                        assertTrue(text + " in " + texts(f.getView()), texts(f.getView()).contains(text));
                    }
                }
            }
        }
    }

    /** The texts in a view ("a | b | "), with the rows of lists as their adapters make them. */
    private static String texts(View v) {
        // Collects texts depth-first; visibility is not checked, and a null view yields "".
        StringBuilder out = new StringBuilder();
        // Each non-empty TextView adds its text and " | "; a row with views "上证指数" then "3" gives
        // "上证指数 | 3 | ", which is why "上证指数 | 3" matches.
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // List rows are built fresh through the adapter with no view to reuse, so rows that
            // are not on screen count too; each row ends with a newline.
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
