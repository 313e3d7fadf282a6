/*
 * Exercises the capital-flow screens through HomeTestBase. Each test starts an activity, waits
 * until its AdapterView shows the expected rows, taps a row and then checks the Intent the app
 * asked to start next. The helpers chain in that order: themesByInflow opens the theme ranking and
 * waits for its quotes, board taps a theme by name and starts the board screen that tap produced,
 * and names reduces each row to its first field. The QuoteActivity and ChenfActivity tests call
 * startSocket before starting the screen whose rows they wait for.
 */
package com.cyvoza.strongstock.home.capital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.HomeTestBase;
import com.cyvoza.strongstock.stockdetail.StockActivity;
import com.cyvoza.strongstock.stockdetail.ThemeDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Capital flow and themes, reached from the quotations cards. */
public class CapitalFlowTest extends HomeTestBase {

    /**
     * Keeps each row's text before its first " | ", so a row "人工智能 | 22.50亿 | +…" yields "人工智能". A
     * row with no separator is kept whole, because split then returns the entire string.
     */
    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (String row : rows(list)) {
            names.add(row.split(" \\| ")[0]);
        }
        return names;
    }

    /** ThemeZijinActivity once its themes have their quotes. */
    private static AdapterView<?> themesByInflow() {
        AdapterView<?> themes = ((Activity) start(new Intent(app(), ThemeZijinActivity.class))).findViewById(R.id.gv_effect);
        // The wait needs the sixth row to contain " | " as well as the count to reach 6, so the
        // list is not read while its last row still lacks its quote fields.
        waitFor("the themes with their quotes", () -> rows(themes).size() == 6 && rows(themes).get(5).contains(" | "));
        return themes;
    }

    /** The board that a tap on a theme of ThemeZijinActivity opens. */
    private static AdapterView<?> board(AdapterView<?> themes, String theme) {
        // The theme's row is found by name, not by a fixed position. indexOf gives -1 for a theme
        // that is not listed.
        clickRow(themes, names(themes).indexOf(theme));
        // The Intent the tap asked for is checked for its target class and for the theme carried
        // as the "title" extra before it is started itself.
        Intent board = next();
        assertEquals(ThemeStockZijinActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(theme, board.getStringExtra("title"));
        // The very Intent from the tap is started, so the board screen sees the same extras a real
        // launch would.
        return ((Activity) start(board)).findViewById(R.id.gv_effect);
    }

    @Test
    public void themesByNetInflowOpenTheirBoardsStocksByInflow() {
        AdapterView<?> themes = themesByInflow();
        assertEquals(Arrays.asList("人工智能", "新能源汽车", "白酒", "半导体", "锂电池", "银行"), names(themes));
        assertTrue(rows(themes).get(0).startsWith("人工智能 | 22.50亿 | +"));
        AdapterView<?> board = board(themes, "新能源汽车");          // found under the first kind, 板块综合
        waitForEqual(Arrays.asList("宁德时代", "浦发银行", "比亚迪"), () -> names(board));     // big-order inflow, largest first
        clickRow(board, 0);
        // The first board row, 宁德时代, must open its stock with SZ300750 in the "obj" extra.
        assertEquals("SZ300750", next().getStringExtra("obj"));
    }

    /** 板块综合, 行业板块, 概念板块, 其它概念 in turn until one holds the board: 半导体 is under the last. */
    @Test
    public void boardFallsBackAcrossTheBoardKinds() {
        AdapterView<?> board = board(themesByInflow(), "半导体");
        waitForEqual(Arrays.asList("贵州茅台", "中芯国际"), () -> names(board));
    }

    @Test
    public void themesByMediaEffectOpenThemeDetail() {
        // Uses the same wait as themesByInflow, but on ThemeEffectActivity, whose rows hold only a
        // name and a percentage.
        AdapterView<?> themes = ((Activity) start(new Intent(app(), ThemeEffectActivity.class))).findViewById(R.id.gv_effect);
        waitFor("the themes with their quotes", () -> rows(themes).size() == 6 && rows(themes).get(5).contains(" | "));
        assertEquals(Arrays.asList("人工智能 | 41.00%", "新能源汽车 | 34.00%"), rows(themes).subList(0, 2));
        // Row 2 is 白酒. Its detail Intent must carry that name as "name" and B$990002 as "obj".
        clickRow(themes, 2);
        Intent detail = next();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("白酒", detail.getStringExtra("name"));
        assertEquals("B$990002", detail.getStringExtra("obj"));
    }

    /** Each of the five HK and US groups, whole, live over the realtime socket. */
    @Test
    public void quoteShowsAWholeGroupLive() {
        // The socket is started once, before the loop, because every one of the five QuoteActivity
        // screens is checked within this single test.
        startSocket();
        String[] titles = {"AH股", "恒指成分股", "中概股", "科技股", "道指成分股"};
        String[] first = {"建设银行", "腾讯控股", "百度", "苹果", "苹果"};
        int[] sizes = {10, 11, 6, 6, 6};
        // The loop index doubles as the "type" extra, so titles, first and sizes must stay aligned
        // by position. For example, type 1 is 恒指成分股, which is expected to show 11 rows including
        // 腾讯控股.
        for (int type = 0; type < 5; type++) {
            Activity quote = start(new Intent(app(), QuoteActivity.class).putExtra("title", titles[type]).putExtra("type", type));
            AdapterView<?> list = quote.findViewById(R.id.lv_chen);
            int size = sizes[type];
            // The wait is on the exact row count, so a group that fills in over several updates is
            // checked only once it is whole.
            waitForEqual(size, () -> rows(list).size());
            assertTrue(names(list).contains(first[type]));
            assertEquals(titles[type], texts(quote.findViewById(R.id.titlebar_title)));
            clickRow(list, 0);
            assertEquals(StockActivity.class.getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void chenfShowsAThemesStocksLive() {
        startSocket();
        Activity chenf = start(new Intent(app(), ChenfActivity.class).putExtra("name", "白酒"));
        AdapterView<?> list = chenf.findViewById(R.id.lv_chen);
        // ChenfActivity receives only the theme name 白酒. Its rows must come in the order given,
        // and the first must open SH600519.
        waitForEqual(Arrays.asList("贵州茅台", "平安银行"), () -> names(list));        // by change, rising first
        clickRow(list, 0);
        assertEquals("SH600519", next().getStringExtra("obj"));
    }
}
