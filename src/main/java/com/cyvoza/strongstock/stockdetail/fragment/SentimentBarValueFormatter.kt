/*
 * Formats each bar value as its whole-number part followed by "天", so 4.7 shows as "4天", because
 * toInt truncates toward zero.
 */
package com.cyvoza.strongstock.stockdetail.fragment

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

object SentimentBarValueFormatter : ValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return value.toInt().toString() + "天"
    }

}
