/*
 * Formats a chart value to two decimals and appends a percent sign, so 3.14159 becomes "3.14%".
 */
package com.cyvoza.ui

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

internal object ThemeFragmentLineValueFormatter : ValueFormatter {

    /**
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return "${String.format("%.2f", value)}%"
    }

}
