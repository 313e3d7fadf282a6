/*
 * Robolectric tests of the quotations tab through the Screens helpers: the four market pages
 * filling over HTTP and updating over the socket, socket replies routed by their Qid, the links of
 * the cards, and a plate's pull-to-refresh list. start opens the main screen and clicks rb_two to
 * show the tab; page then selects a tab and returns the view of the fragment of the given class.
 * Checks wait with await on row texts, whose lines and " | "-separated cells come from
 * Screens.texts.
 */
package com.cyvoza.strongstock.quotations;

import static com.cyvoza.strongstock.Screens.await;
import static com.cyvoza.strongstock.Screens.fragment;
import static com.cyvoza.strongstock.Screens.pass;
import static com.cyvoza.strongstock.Screens.started;
import static com.cyvoza.strongstock.Screens.texts;
import static com.cyvoza.strongstock.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.Screens;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.quotations.Fragment.HkFragment;
import com.cyvoza.strongstock.quotations.Fragment.HqFragment;
import com.cyvoza.strongstock.quotations.Fragment.ShszFragment;
import com.cyvoza.strongstock.quotations.Fragment.UsFragment;
import com.cyvoza.strongstock.stockdetail.RelevancePlateActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The quotations tab: its four pages, the socket that keeps them live, the cards' links, a plate's list. */
@RunWith(RobolectricTestRunner.class)
public class QuotationsTest {
    private FragmentActivity main;

    @Before
    public void start() {
        Screens.start();
        main = Screens.main();
        // Every test begins on the quotations tab; page() relies on its TabLayout.
        main.findViewById(R.id.rb_two).performClick();
    }

    @After
    public void stop() {
        Screens.stop();
    }

    private View page(Class<? extends android.support.v4.app.Fragment> type, int tab) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Selecting the tab first is what creates or shows the fragment whose view is looked up.
        return fragment(main, type).getView();
    }

    private static String line(String texts, String name) {
        // First line mentioning the name, or "" when none does; a later compare against "" then
        // only passes once the row appears.
        for (String l : texts.split("\n")) if (l.contains(name)) return l;
        return "";
    }

    @Test
    public void fourPagesFillOverHttpAndStayLiveOverTheSocket() {
        View shsz = page(ShszFragment.class, 0);
        await(shsz, "上证指数 | 3");
        await(shsz, "63.42%");                          // 涨停概率
        await(shsz, "上涨1721家");                       // MarketView's bands
        await(shsz, "人工智能 | 22.50亿 | 宁德时代");    // fund flow
        await(shsz, "人工智能 | 41.00%");                // media effect
        String index = line(texts(shsz), "上证指数");
        // A change of the index row after it first filled can only come from the socket, since the
        // page loaded over HTTP once.
        waitUntil("the index moves", () -> !line(texts(shsz), "上证指数").equals(index));

        View hk = page(HkFragment.class, 1);
        await(hk, "恒生指数 | 1");
        // Waiting for the tenth row checks the list was filled to its full length, not just begun.
        await(hk, "招商银行");                           // the tenth row of AH股
        await(hk, "小米集团-W");                         // and of 恒指成分股
        View us = page(UsFragment.class, 2);
        await(us, "道琼斯 | 3");
        await(us, "蔚来");
        await(us, "英伟达");
        await(us, "高盛");
        View hq = page(HqFragment.class, 3);
        await(hq, "美元/人民币 | 7.1");                  // four decimals by its name in 常用
        await(hq, "印度孟买");
        await(hq, "纽约原油");
        await(hq, "英镑/人民币");
        await(hq, "澳元/美元");
    }

    /** Collects the Qids of the socket's replies. */
    public static class Replies {
        final List<String> qids = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onEvent(WsEvent event) {
            // Only state 102 carries a reply; the regex keeps the Qid value, and a frame with no
            // Qid is added whole because replaceAll leaves an unmatched string unchanged.
            if (event.getState() == 102) qids.add(event.getData().replaceAll(".*\"Qid\":\"([^\"]*)\".*", "$1"));
        }
    }

    @Test
    public void socketRepliesGoToThePageOfTheirQidAndStopWhenThePageIsLeft() {
        View shsz = page(ShszFragment.class, 0);
        await(shsz, "上证指数 | 3");
        Replies replies = new Replies();
        BusProvider.Companion.getInstance().register(replies);
        // Registered only after the page filled, so the first quote update proves the socket feeds
        // this page.
        waitUntil("updates of the indices", () -> replies.qids.contains("BaseFragmentquote"));
        page(HkFragment.class, 1);
        // The first 500 ms let replies already in flight arrive before the list is cleared; the
        // next 1500 ms must bring none of the three SHSZ Qids.
        pass(500);
        replies.qids.clear();
        pass(1500);
        BusProvider.Companion.getInstance().unregister(replies);
        assertFalse(replies.qids.contains("BaseFragmentquote"));
        assertFalse(replies.qids.contains("BaseFragmentthemeList"));
        assertFalse(replies.qids.contains("BaseFragmenteffectList"));

        // One SH000001 row in reply form; only the Qid placed by String.format differs between the
        // two posts below.
        String frame = "{\"Qid\":\"%s\",\"Err\":0,\"Data\":{\"RepDataStkData\":[{\"Obj\":\"SH000001\",\"ZhongWenJianCheng\":\"上证指数\",\"ZuiXinJia\":1234.56,\"ZhangDie\":1,\"ZhangFu\":0.1}]}}";
        BusProvider.Companion.getInstance().post(new WsEvent(102, String.format(frame, "BaseFragmenthkquote")));
        pass(200);
        // A frame with the HK page's Qid must not reach the SHSZ page even though it names a
        // Shanghai index.
        assertFalse(texts(shsz).contains("1234.56"));
        BusProvider.Companion.getInstance().post(new WsEvent(102, String.format(frame, "BaseFragmentquote")));
        // The same frame with the SHSZ page's Qid updates it, so routing is by Qid rather than by
        // the stock in the data.
        await(shsz, "上证指数 | 1234.56");
    }

    private static AdapterView<?> grid(View card) {
        // Index-style cards hold gv_shsz; the others hold lv_cus.
        return card.findViewById(R.id.gv_shsz) != null ? card.findViewById(R.id.gv_shsz) : card.findViewById(R.id.lv_cus);
    }

    private static String click(AdapterView<?> list, int pos) {
        // A row view is built from the adapter to click on; started() returns the class name of
        // the activity the click started.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return started();
    }

    private static String clickTitle(View card) {
        card.findViewById(R.id.iv_title).performClick();
        return started();
    }

    @Test
    public void cardHeadersAndCellsOpenTheirScreens() {
        View shsz = page(ShszFragment.class, 0);
        await(shsz, "人工智能 | 41.00%");
        await(shsz, "上证指数 | 3");
        ViewGroup cards = shsz.findViewById(R.id.ll_content);
        // Children 1, 3 and 4 of the page's card column are the index, fund-flow and media-effect
        // cards.
        View index = cards.getChildAt(1), money = cards.getChildAt(3), media = cards.getChildAt(4);
        assertEquals(RelevancePlateActivity.class.getName(), clickTitle(index));
        assertTrue(click(grid(index), 0).endsWith("StockActivity"));
        assertTrue(clickTitle(money).endsWith("ThemeZijinActivity"));
        assertTrue(click(grid(money), 0).endsWith("ThemeZijinActivity"));
        assertTrue(clickTitle(media).endsWith("ThemeEffectActivity"));
        assertTrue(click(grid(media), 0).endsWith("ThemeDetailActivity"));

        View hk = page(HkFragment.class, 1);
        await(hk, "招商银行");
        assertTrue(click(hk.findViewById(R.id.gv_hk), 0).endsWith("StockActivity"));
        View ah = ((ViewGroup) hk.findViewById(R.id.ll_content)).getChildAt(1);
        assertTrue(clickTitle(ah).endsWith("QuoteActivity"));
        assertTrue(click(grid(ah), 0).endsWith("StockActivity"));
    }

    @Test
    public void aPlateListsItsStocksAndAPullRefreshesThem() {
        View shsz = page(ShszFragment.class, 0);
        ((ViewGroup) shsz.findViewById(R.id.ll_content)).getChildAt(1).findViewById(R.id.iv_title).performClick();
        ListView list = Screens.next().findViewById(R.id.lv_rep);
        await(list, "上证380 | 000009");
        // Kept by reference: a refresh is seen when the first item is a different object.
        Object first = list.getAdapter().getItem(0);
        // A 600-pixel drag starts the pull-to-refresh.
        Screens.drag(list, 600, false);
        waitUntil("a new reply", () -> list.getAdapter().getItem(0) != first);
        assertNotSame(first, list.getAdapter().getItem(0));
        // The refreshed list replaces the old rows, nine in the reply, rather than appending to
        // them.
        assertEquals(9, list.getAdapter().getCount());
    }
}
