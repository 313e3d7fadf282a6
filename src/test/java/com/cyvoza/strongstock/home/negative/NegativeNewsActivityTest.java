/*
 * Covers the negative-news screen through HomeTestBase. Before each test, open starts
 * NegativeNewsActivity and waits until lv_news shows 3 rows. The tests then follow rows into a
 * category list or an article, search stocks through et_neg_search, and page through one stock's
 * news. paging reads the activity's private moreAdapter by reflection to tell whether another page
 * is expected, and title takes a row's first field.
 */
package com.cyvoza.strongstock.home.negative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.HomeTestBase;
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.MoreAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Negative news, its stock search and paging, a category's list and an article. */
public class NegativeNewsActivityTest extends HomeTestBase {
    private Activity news;
    private ListView list;

    @Before
    public void open() {
        news = start(new Intent(app(), NegativeNewsActivity.class));
        list = news.findViewById(R.id.lv_news);
        waitForEqual(3, () -> rows(list).size());       // all stocks: the items flagged for showing
    }

    private MoreAdapter<?> paging() {
        // The field is read by name, so renaming moreAdapter in NegativeNewsActivity breaks these
        // tests at run time rather than at compile time.
        return ReflectionHelpers.getField(news, "moreAdapter");
    }

    private void search(String key, List<String> expected) {
        ((EditText) news.findViewById(R.id.et_neg_search)).setText(key);
        waitForEqual(expected, () -> rows(news.findViewById(R.id.lv_search)));
    }

    private static String title(String row) {
        return row.split(" \\| ")[0];
    }

    @Test
    public void opensACategoryListOrAnArticleWithItsStockHighlighted() {
        // Row 2 is the category item, which opens a list instead of an article.
        assertEquals("车企召回与停牌专题", title(rows(list).get(2)));
        clickRow(list, 2);                          // a category's item opens its list
        Intent category = next();
        assertEquals(NegativeNewsListActivity.class.getName(), category.getComponent().getClassName());
        RecyclerView articles = ((Activity) start(category)).findViewById(R.id.recycler_view);
        waitForEqual(3, () -> rows(articles).size());
        assertEquals("比亚迪部分车型召回", title(rows(articles).get(0)));
        clickRow(articles, 0);
        Intent article = next();
        assertEquals(NegativeNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n2", article.getStringExtra("id"));
        WebView page = ((Activity) start(article)).findViewById(R.id.web_view);
        waitFor("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The article's stock is highlighted by both name and code, each wrapped in an orange
        // span, and the plain body text must still be present.
        assertTrue(html, html.contains("<span style='color:#ff8500'>比亚迪</span>部分车型召回"));
        assertTrue(html, html.contains("<span style='color:#ff8500'>002594</span>"));
        assertTrue(html, html.contains("因零部件问题召回部分车辆。"));

        clickRow(list, 0);                          // any other item opens its article
        assertEquals("n5", next().getStringExtra("id"));
    }

    /** The search lists only Shanghai 60, Shenzhen 00 and 30 codes: no Hong Kong, index, board or SH68 codes. */
    @Test
    public void searchListsOnlySh60Sz00AndSz30Codes() {
        search("银行", Arrays.asList("浦发银行 | 600000", "平安银行 | 000001"));
        // "300" matches by code, so the search covers codes as well as names.
        search("300", Arrays.asList("宁德时代 | 300750", "东方财富 | 300059"));
        search("中", Arrays.asList("中国平安 | 601318"));
    }

    @Test
    public void pagesAStocksNewsUntilAShortPage() {
        assertFalse(paging().hasNext());           // all stocks: 7 items, less than a page of 50
        search("平安", Arrays.asList("平安银行 | 000001", "中国平安 | 601318"));
        clickRow((ListView) news.findViewById(R.id.lv_search), 0);
        // Picking a search result switches lv_news to that stock's news. Ten rows make a full page
        // of 10, which leaves hasNext true.
        waitForEqual(10, () -> rows(list).size());   // one stock: pages of 10
        assertTrue(paging().hasNext());
        // Selecting the last of the 10 rows counts as reaching the end and requests page 2. That
        // page brings 2 rows, and since 2 is fewer than 10, paging ends.
        list.setSelection(9);                       // scrolled to the end: the next page
        waitForEqual(12, () -> rows(list).size());
        assertFalse(paging().hasNext());
        // Index 11, the twelfth row, is the last item of the second page.
        assertEquals("平安银行评级展望下调", title(rows(list).get(11)));
    }
}
