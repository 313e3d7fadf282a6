/*
 * Formats a line-chart value with two decimals, using the default locale, plus a percent sign, so
 * 3.456 becomes "3.46%".
 */
package com.cyvoza.strongstock.stockdetail.fragment

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

object SentimentLineValueFormatter : ValueFormatter {

    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return String.format("%.2f", value) + "%"
    }

}
