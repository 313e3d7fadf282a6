/*
 * Checks the StockUtils and StockUtil helpers that the quote screens use for codes, amounts and
 * coloured changes, calling them directly on the Robolectric application. change turns a
 * TextView's text and colour into one string, so each rule fits in a single assertion.
 */
package com.cyvoza.strongstock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.util.StockUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the quote screens show codes, amounts and changes by. */
@RunWith(RobolectricTestRunner.class)
public class StockRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void codesAreJoinedAndShownWithoutTheirMarketAndOnlyAShareStocksCountAsStocks() {
        // formatCode joins an array with commas, and formatBkCode turns a newline-joined list into
        // a comma-joined one. The single-code formatCode drops the two-letter market prefix.
        assertEquals("SH000001,SZ399001", StockUtils.Companion.formatCode(new String[]{"SH000001", "SZ399001"}));
        assertEquals("600000", StockUtil.INSTANCE.formatCode("SH600000"));
        assertEquals("SH000001,SZ399005", StockUtil.INSTANCE.formatBkCode("SH000001\nSZ399005"));
        for (String code : new String[]{"SH600000", "SZ000001", "SZ002594", "SZ300750"}) assertTrue(code, StockUtil.INSTANCE.isStock(code));
        // Index codes, other prefixes, a bare market prefix and a theme code are all rejected as
        // stocks, though a B$ code counts as a theme.
        for (String code : new String[]{"SH000001", "SZ399001", "HK00700", "NSAAPL", "SZ", "B$990001"}) assertFalse(code, StockUtil.INSTANCE.isStock(code));
        assertTrue(StockUtil.INSTANCE.isTheme("B$990001"));
    }

    @Test
    public void amountsTakeWanAndYi() {
        // Amounts below 万 stay in 元. 5000000 gives 500.0万 with one decimal, 12345678 rounds to
        // 1235万 with none, and a negative amount keeps its sign in 亿. coverUnit rounds to two
        // decimals: 98765 gives 9.88万.
        assertEquals("10000元", StockUtils.Companion.format(10000));
        assertEquals("500.0万", StockUtils.Companion.format(5000000));
        assertEquals("1235万", StockUtils.Companion.format(12345678));
        assertEquals("-4.12亿", StockUtils.Companion.format(-412000000));
        assertEquals("9.88万", StockUtil.INSTANCE.coverUnit(98765));
        assertEquals("1.23亿", StockUtil.INSTANCE.coverUnit(123456789));
    }

    /**
     * Sets the change with a % suffix and 停牌 for halted, then names the text colour by comparing
     * it with the red, green and grey palette colours, or "?" when none matches.
     */
    private String change(float zf, int halted) {
        TextView tv = new TextView(app);
        StockUtils.Companion.setZhangfuText(app, tv, zf, halted, "%", "停牌");
        int c = tv.getCurrentTextColor();
        String colour = c == app.getResources().getColor(R.color.colorPrimaryRed) ? "red"
                : c == app.getResources().getColor(R.color.colorPrimaryGreen) ? "green"
                : c == app.getResources().getColor(R.color.colorTextGrey) ? "grey" : "?";
        return tv.getText() + " " + colour;
    }

    @Test
    public void aRiseIsRedAFallGreenAndNoChangeOrAHaltGrey() {
        assertEquals("+1.50% red", change(1.5f, 0));
        assertEquals("-0.45% green", change(-0.45f, 0));
        assertEquals("0.00% grey", change(0f, 0));
        // A halt overrides the change: a 2% rise while halted shows 停牌 in grey.
        assertEquals("停牌 grey", change(2f, 1));
        TextView price = new TextView(app);
        // The price's colour follows the sign of the change, so -0.2 gives green, and the price
        // shows two decimals. A price of 0 shows the "-" placeholder instead.
        StockUtils.Companion.setZuiXinJiaText(app, price, 10.3f, -0.2f, 0, "-", 2);
        assertEquals("10.30", price.getText().toString());
        assertEquals(app.getResources().getColor(R.color.colorPrimaryGreen), price.getCurrentTextColor());
        StockUtils.Companion.setZuiXinJiaText(app, price, 0f, 1f, 0, "-", 2);
        assertEquals("-", price.getText().toString());
    }
}
