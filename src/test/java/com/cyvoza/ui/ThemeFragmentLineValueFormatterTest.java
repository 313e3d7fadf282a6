/*
 * Checks on one value that ThemeFragmentLineValueFormatter's singleton labels a number as a
 * percent without multiplying it by 100.
 */
package com.cyvoza.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeFragmentLineValueFormatterTest {
    @Test
    public void showsTheUnscaledValueAsAPercentRoundedToTwoDecimals() {
        // 3.456 is shown to two decimals as 3.46%, with null, 0 and null passed for the other
        // three arguments.
        assertEquals("3.46%", ThemeFragmentLineValueFormatter.INSTANCE.getFormattedValue(3.456f, null, 0, null));
    }
}
