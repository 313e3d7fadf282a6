/*
 * Calls the two sentiment chart formatters directly. A bar value drops its fraction and gains 天,
 * so 3.9 gives 3天 (truncated, not rounded). A line value is printed with two decimals and a
 * percent sign.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SentimentValueFormattersTest {
    @Test
    public void barsShowWholeDaysAndTheLineAPercentWithTwoDecimals() {
        assertEquals("3天", SentimentBarValueFormatter.INSTANCE.getFormattedValue(3.9f, null, 0, null));
        assertEquals("5.00%", SentimentLineValueFormatter.INSTANCE.getFormattedValue(5f, null, 0, null));
    }
}
