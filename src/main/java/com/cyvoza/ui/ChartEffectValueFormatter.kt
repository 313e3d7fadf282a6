/*
 * Formats chart values with two decimals and an appended percent sign, ignoring the entry, data
 * set index and view port; 7.5f becomes 7.50%.
 */
package com.cyvoza.ui

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

private object ChartEffectValueFormatter : ValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        val text = String.format("%.2f", value)
        return text + "%"
    }
}
