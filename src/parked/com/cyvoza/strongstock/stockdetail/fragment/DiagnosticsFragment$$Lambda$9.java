/*
 * Chart ValueFormatter that builds each label by passing the value, entry, data set index and view
 * port handler to the static DiagnosticsFragment._lambda$setBarData$8.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

final class DiagnosticsFragment$$Lambda$9 implements ValueFormatter {
    /**
     * Holds no state, so lambdaFactory$ always returns this single shared instance.
     */
    private static final DiagnosticsFragment$$Lambda$9 instance = new DiagnosticsFragment$$Lambda$9();

    private DiagnosticsFragment$$Lambda$9() {
    }

    public static ValueFormatter lambdaFactory$() {
        return instance;
    }

    @Override
    public String getFormattedValue(float f, Entry entry, int i, ViewPortHandler viewPortHandler) {
        return DiagnosticsFragment._lambda$setBarData$8(f, entry, i, viewPortHandler);
    }
}
