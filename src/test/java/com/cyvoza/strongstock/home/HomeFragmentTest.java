/*
 * Opens MainActivity on its home tab against StubServers and checks what the home page shows and
 * where each entry leads. open waits until the flashes, the cards and an image banner have loaded.
 * It then drops the activities already started, so next and assertStarted from HomeTestBase see
 * only what a tap starts. The tests cover every grid entry while signed out, and a second tap on
 * the home tab reloading the flashes. They also check how a member and an ordinary signed-in user
 * are routed from the banner, the cards and the invite entry.
 */
package com.cyvoza.strongstock.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvoza.strongstock.MainActivity;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.home.intelligency.IntelligentOpinionActivity;
import com.cyvoza.strongstock.home.negative.NegativeNewsActivity;
import com.cyvoza.strongstock.home.strategy.StrategyChoiceActivity;
import com.cyvoza.strongstock.home.strategy.StrategyChoiceDetailsActivity;
import com.cyvoza.strongstock.home.transaction.AgencyTransactionActivity;
import com.cyvoza.strongstock.message.MessageActivity;
import com.cyvoza.strongstock.net.Consts;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.personal.activity.PersonActivity;
import com.cyvoza.strongstock.search.SearchActivity;
import com.cyvoza.strongstock.stub.StubData;
import com.cyvoza.strongstock.web.NormalWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The home page in MainActivity's first tab. */
public class HomeFragmentTest extends HomeTestBase {
    private MainActivity main;
    private View home;

    /** MainActivity as FlashActivity opens it, once the home page has its data. */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home stays null, and the next line fails, if no HomeFragment is among the support
        // fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = f.getView();
            }
        }
        ViewPager banner = home.findViewById(R.id.home_viewpager);
        // The banner must have more than one page and an image view, so that the auto-scroll check
        // and tapBanner both have something to act on.
        waitFor("the home page", () -> texts(home).contains("新能源车销量再创新高") && texts(home).contains("博士选股")
                && banner.getAdapter() != null && banner.getAdapter().getCount() > 1 && banner.findViewById(R.id.banner_image) != null);
        clearStarted();
    }

    private Intent tapBanner() {
        // findViewById returns whichever banner image it finds first, so the tests accept either
        // banner. next then waits for the activity the tap starts.
        home.findViewById(R.id.banner_image).performClick();
        return next();
    }

    private Intent tapCard(int position) {
        // clickRow binds a fresh holder for the position and taps it, so the card does not have to
        // be laid out on screen.
        clickRow((RecyclerView) home.findViewById(R.id.recycler_view), position);
        return next();
    }

    @Test
    public void homePageShowsItsPartsAndOpensEachEntry() {
        open();
        assertTrue(texts(home.findViewById(R.id.tv_content1)).startsWith("【央行开展逆回购操作】"));    // the two latest flashes
        assertTrue(texts(home.findViewById(R.id.tv_content2)).startsWith("【新能源车销量再创新高】"));
        assertEquals(3, rows(home.findViewById(R.id.recycler_view)).size());                    // the tactics cards
        ViewPager banner = home.findViewById(R.id.home_viewpager);
        int page = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of main-looper time must move the banner on by exactly one page.
        assertEquals(page + 1, banner.getCurrentItem());                                        // the banner scrolls

        ViewPager tabs = main.findViewById(R.id.custom_pager);
        GridView grid = home.findViewById(R.id.gv_home);
        // Entries 4 and 5 switch MainActivity's tab instead of starting an activity. For them the
        // index in tab is checked instead: 2 for entry 4 and 1 for entry 5.
        Class<?>[] opens = {StrategyChoiceActivity.class, LoginActivity.class, NegativeNewsActivity.class,
                IntelligentOpinionActivity.class, null, null, AgencyTransactionActivity.class, LoginActivity.class};
        int[] tab = {0, 0, 0, 0, 2, 1, 0, 0};
        for (int i = 0; i < 8; i++) {
            // Each round starts back on the home tab, because an entry that switches tabs would
            // leave the grid off screen for the next round.
            main.checkedHome();
            clickRow(grid, i);
            if (opens[i] != null) {
                assertStarted(opens[i]);        // signed out, the stock pool and the invite ask to sign in
            } else {
                assertEquals(tab[i], tabs.getCurrentItem());
            }
        }
        main.checkedHome();
        // Signed out, the banner asks for sign-in.
        assertEquals(LoginActivity.class.getName(), tapBanner().getComponent().getClassName());
        ((ViewGroup) home.findViewById(R.id.ll_content)).getChildAt(3).findViewById(R.id.iv_tactics).performClick();   // 更多 of the cards
        assertStarted(StrategyChoiceActivity.class);
        home.findViewById(R.id.iv_personal).performClick();
        assertStarted(PersonActivity.class);
        home.findViewById(R.id.iv_message).performClick();
        assertStarted(MessageActivity.class);
        home.findViewById(R.id.ll_search).performClick();
        assertStarted(SearchActivity.class);
        home.findViewById(R.id.tv_content2).performClick();
        // The second flash line leads to the flash tab at index 3.
        assertEquals(3, tabs.getCurrentItem());                                                 // the flash tab
    }

    @Test
    public void secondTapOnTheTabReloadsTheHomePage() {
        open();
        Map<String, Object> flash = new HashMap<>();
        flash.put("_id", "f9");
        flash.put("type", 1L);
        flash.put("title", "沪指午后翻红");
        flash.put("summary", "沪指午后震荡走高。");
        flash.put("releaseDate", System.currentTimeMillis());
        // The flash is added under the StubData lock, because server threads may read the table at
        // the same time.
        synchronized (StubData.INSTANCE) {
            StubData.INSTANCE.table("flashes").add(flash);
        }
        // The new flash carries the current time, so after the reload it is the latest. The former
        // latest moves down to the second line.
        main.findViewById(R.id.rb_one).performClick();
        waitFor("the new flash", () -> texts(home.findViewById(R.id.tv_content1)).startsWith("【沪指午后翻红】"));
        assertTrue(texts(home.findViewById(R.id.tv_content2)).startsWith("【央行开展逆回购操作】"));
    }

    /** The banner and the tactics cards: a level 1 user gets the strategy's picks, another user its web page. */
    @Test
    public void levelOneUserGetsStrategyDetails() {
        // The account is made a member before signing in, so the session already has that level
        // when the home page loads.
        TestPhone.makeMember("13800000001");
        signIn("13800000001", "1234");
        open();
        Intent banner = tapBanner();
        assertEquals(StrategyChoiceDetailsActivity.class.getName(), banner.getComponent().getClassName());
        // Either banner may be the one tapped: the one titled 新用户专享 must carry type meiti, the
        // other zhuli.
        assertEquals(banner.getStringExtra("title").equals("新用户专享") ? "meiti" : "zhuli", banner.getStringExtra("type"));
        Intent card = tapCard(2);
        assertEquals(StrategyChoiceDetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("博士选股", card.getStringExtra("title"));
        // Card 2 is expected to be the 博士选股 strategy with type boshi.
        assertEquals("boshi", card.getStringExtra("type"));
    }

    @Test
    public void otherUserGetsTheWebPage() {
        signIn("13800000002", "5678");
        open();
        Intent banner = tapBanner();
        assertEquals(NormalWebActivity.class.getName(), banner.getComponent().getClassName());
        // An ordinary user gets a web page on the mh5 host instead: activity id 1 for the 新用户专享
        // banner and 2 for the other.
        String id = banner.getStringExtra("title").equals("新用户专享") ? "1" : "2";
        assertEquals(Consts.INSTANCE.getMh5Host() + "activity?id=" + id, banner.getStringExtra("url"));
        Intent card = tapCard(0);
        assertEquals(NormalWebActivity.class.getName(), card.getComponent().getClassName());
        // Card 0 passes its strategy type, zhuli, as a query on the same host.
        assertEquals(Consts.INSTANCE.getMh5Host() + "strategy?type=zhuli", card.getStringExtra("url"));
        clickRow((GridView) home.findViewById(R.id.gv_home), 7);       // signed in, the invite page on this machine
        Intent invite = next();
        assertEquals(NormalWebActivity.class.getName(), invite.getComponent().getClassName());
        // The invite URL must carry the signed-in user's uid u1002 and a token starting app-; the
        // rest of the token is not checked.
        assertTrue(invite.getStringExtra("url").startsWith(Consts.INSTANCE.getMh5Host() + "app/question/index.html?type=gift&uid=u1002&token=app-"));
    }
}
