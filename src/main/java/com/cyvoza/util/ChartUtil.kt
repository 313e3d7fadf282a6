/*
 * Builds MPAndroidChart data for day-based charts covering the last count calendar days, ending
 * today. Each builder first fills a label list, oldest day first, using getDate and getDateString,
 * where Saturdays and Sundays get a fixed weekend label instead of a date. It then walks the slots
 * from newest to oldest while a cursor k walks the bean's records from the last one backward,
 * consuming a record only when its date matches the slot. Unmatched slots get a filler value: a
 * carried price for price series, zero for flow series. Colors, widths and highlight styles come
 * from resources of the passed context or App.instance.
 */
package com.cyvoza.util

import android.content.Context
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.cyvoza.comm.util.Trace
import com.cyvoza.strongstock.App
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.BlockStat
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.BlockStatBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLine
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2Stat
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2StatBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

object ChartUtil {
    /**
     * Log tag used when a builder catches an exception.
     */
    val TAG = ChartUtil::class.java.simpleName

    /**
     * Builds a price candle series for count days; it returns CandleData with the labels even when
     * the bean or its records are missing, in which case the result holds no data set.
     */
    fun createCandleDataWithEnd(context: Context, count: Int, bean: KLineBean?): CandleData {
        var kLine: KLine? = null
        if (bean != null) {
            kLine = bean.kLine
        }
        val xVals = ArrayList<String>()
        val yVals = ArrayList<CandleEntry>()
        val dataSets = ArrayList<ICandleDataSet>()
        try {
            // Adding each day at index 0 leaves the labels oldest first: for count 3 the list ends
            // as [two days ago, yesterday, today], so index count - 1 is today.
            for (i in 0..count - 1) {
                xVals.add(0, getDateString(getDate(i), "MM/dd"))
            }
            if (kLine != null && kLine.data != null && kLine.data.size > 0) {
                val colors = ArrayList<Int>()
                val maxDay = count.toFloat()
                val simpleDateFormat = SimpleDateFormat("MM/dd")
                // k points at the last record, which the matching below treats as the newest;
                // records are consumed backward as slots match.
                var k = kLine.data.size - 1
                for (j in maxDay.toInt() - 1 downTo 0) {
                    val open: Float
                    val close: Float
                    val high: Float
                    val low: Float
                    val curX = j
                    val date = xVals[j]
                    // A slot takes a real candle only when its label is a date rather than a
                    // weekend label and equals the record's MM/dd; shiJian is multiplied by 1000,
                    // so it is treated as seconds. Matching on MM/dd text ignores the year.
                    if (k >= 0 && !date.startsWith("周") && simpleDateFormat.format(kLine.data[k].shiJian * 1000) == date) {
                        low = kLine.data[k].zuiDiJia
                        high = kLine.data[k].zuiGaoJia
                        open = kLine.data[k].kaiPanJia
                        close = kLine.data[k].shouPanJia
                        // Inserting at 0 while j counts down keeps yVals in ascending x order.
                        yVals.add(0, CandleEntry(curX, high, low, open, close))
                        k--
                    } else if (k >= 0) {
                        low = kLine.data[k].shouPanJia
                        high = kLine.data[k].shouPanJia
                        open = kLine.data[k].shouPanJia
                        close = kLine.data[k].shouPanJia
                        yVals.add(0, CandleEntry(curX, high, low, open, close))
                    } else {
                        low = kLine.data[k + 1].kaiPanJia
                        high = kLine.data[k + 1].kaiPanJia
                        open = kLine.data[k + 1].kaiPanJia
                        close = kLine.data[k + 1].kaiPanJia
                        yVals.add(0, CandleEntry(curX, high, low, open, close))
                    }
                }
                // create a dataset and give it a type
                val cjSet = CandleDataSet(yVals, "")
                cjSet.setDrawValues(false)
                cjSet.setColors(colors)
                cjSet.isDrawHorizontalHighlightIndicator = false
                cjSet.shadowColorSameAsCandle = true
                // Widths are stored as string resources and parsed here; a non-numeric value
                // throws and is caught below, leaving dataSets empty.
                cjSet.shadowWidth = context.getString(R.string.chart_shadow_width).toFloat()
                cjSet.axisDependency = YAxis.AxisDependency.LEFT
                cjSet.decreasingPaintStyle = Paint.Style.FILL
                cjSet.increasingPaintStyle = Paint.Style.FILL
                cjSet.highlightLineWidth = context.getString(R.string.chart_hightline_width).toFloat()
                cjSet.increasingColor = context.resources.getColor(R.color.red_e9)
                cjSet.decreasingColor = context.resources.getColor(R.color.green_8c)
                cjSet.neutralColor = context.resources.getColor(R.color.gray_9e)
                cjSet.highLightColor = App.instance.resources.getColor(R.color.color_black)
                cjSet.barSpace = 0.25f
                dataSets.add(cjSet)
            }
        } catch (e: Exception) {
            // Any failure is logged, and the labels built so far are still returned.
            Trace.e(TAG, "", e)
        }
        return CandleData(xVals, dataSets)
    }

    /**
     * Builds a single line of closing prices over count days. Unlike the candle builder it has no
     * try block and always adds the data set, so with no records the line has no entries.
     */
    fun createLineData(context: Context, count: Int, bean: KLineBean?): LineData {
        var kLine: KLine? = null
        if (bean != null) {
            kLine = bean.kLine
        }
        val xVals = ArrayList<String>()
        val yVals = ArrayList<Entry>()
        val dataSets = ArrayList<ILineDataSet>()
        // Same oldest-first label order as the candle builders: i = count - 1 adds today first,
        // and later iterations push older days in front of it.
        for (i in count - 1 downTo 0) {
            xVals.add(0, getDateString(getDate(count - i - 1), "MM/dd"))
        }
        if (kLine != null && kLine.data != null && kLine.data.size > 0) {
            var k = kLine.data.size - 1
            for (i in count - 1 downTo 0) {
                val curX = i
                val value: Float
                // Each slot takes the close of the current record whether or not it matches; k
                // moves only when the record's MM/dd equals the slot label, so weekend or missing
                // days repeat the next unconsumed record's close. Once records run out, slots take
                // the close of record 0.
                if (k >= 0) {
                    value = kLine.data[k].shouPanJia
                    val simpleDateFormat = SimpleDateFormat("MM/dd")
                    val date = simpleDateFormat.format(kLine.data[k].shiJian * 1000)
                    if (date == xVals[i]) {
                        k -= 1
                    }
                } else {
                    value = kLine.data[0].shouPanJia
                }
                // This Entry constructor takes the value first and the x index second.
                yVals.add(0, Entry(value, curX))
            }
        }


        val cjSet = LineDataSet(yVals, "题材指数(点)")


        cjSet.color = App.instance.resources.getColor(R.color.purple_87)
        cjSet.setDrawCircles(false)
        cjSet.setDrawStepped(false)
        cjSet.setDrawCubic(false)
        cjSet.setDrawCircleHole(false)
        cjSet.setDrawValues(false)
        cjSet.setDrawFilled(false)
        cjSet.lineWidth = context.resources.getString(R.string.chart_line_width).toFloat()
        cjSet.highLightColor = App.instance.resources.getColor(R.color.color_black)
        cjSet.highlightLineWidth = context.resources.getString(R.string.chart_hightline_width).toFloat()
        cjSet.isDrawHorizontalHighlightIndicator = false
        val drawable = ContextCompat.getDrawable(context, R.drawable.fade_theme)
        cjSet.fillDrawable = drawable
        // Filling ends enabled with the fade_theme drawable, replacing the earlier
        // setDrawFilled(false).
        cjSet.setDrawFilled(true)

        dataSets.add(cjSet)
        val data = LineData(xVals, dataSets)

        return data
    }

    /**
     * Wraps the L2 flow candles in a CombinedData whose label list is filled after the candles are
     * built. It returns null if the candle builder gives null, and on an exception returns the
     * CombinedData as far as it got.
     */
    fun createCombinedData(context: Context, count: Int, bean: L2StatBean): CombinedData? {
        val xVals = ArrayList<String>()
        var data: CombinedData? = CombinedData(xVals)
        try {
            val candleData = createCandleData(context, count, bean)
            for (i in count - 1 downTo 0) {
                xVals.add(0, getDateString(getDate(count - i - 1), "MM/dd"))
            }
            if (candleData != null) {
                data!!.setData(candleData)
            } else {
                data = null
            }

        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }

        return data
    }

    /**
     * Builds flow bars from zhuLiZiJinE: one candle per day slot, matched like the price candles.
     * Weekend labels, missing days and days after the records run out all get zero.
     */
    fun createCandleData(context: Context, count: Int, bean: L2StatBean?): CandleData? {
        var l2Stat: L2Stat? = null
        if (bean != null) {
            l2Stat = bean.l2Stat
        }
        val colors = ArrayList<Int>()
        val extra = ArrayList<Boolean?>()
        val xVals = ArrayList<String>()
        val yVals = ArrayList<CandleEntry>()
        val dataSets = ArrayList<ICandleDataSet>()
        try {
            for (i in 0..count - 1) {
                xVals.add(0, getDateString(getDate(i), "MM/dd"))
            }
            if (l2Stat != null && l2Stat.data != null && l2Stat.data.size > 0) {
                val maxDay = count.toFloat()
                val simpleDateFormat = SimpleDateFormat("MM/dd")
                var k = l2Stat.data.size - 1
                for (j in maxDay.toInt() - 1 downTo 0) {

                    var value = 0f

                    if (k >= 0 && !xVals[j].startsWith("周") && simpleDateFormat.format(l2Stat.data[k].shiJian * 1000) == xVals[j]) {
                        value = l2Stat.data[k].zhuLiZiJinE.toFloat()
                        k--
                    }
                    // Bar color follows the sign: positive is red_e9, negative green_48 and zero
                    // gray_9e, each inserted at 0 so the colors line up with yVals.
                    if (value > 0) {
                        extra.add(0, false)
                        colors.add(0, context.resources.getColor(R.color.red_e9))
                    } else if (value < 0) {
                        extra.add(false)
                        colors.add(0, context.resources.getColor(R.color.green_48))
                    } else {
                        extra.add(0, false)
                        colors.add(0, context.resources.getColor(R.color.gray_9e))
                    }
                    // Each bar spans from 0 to the value: for 5 it is high 5, low 0, open 5, close
                    // 0; for -3 it is high 0, low -3, open 0, close -3. Zero goes to the second
                    // branch, a bar of height 0.
                    if (value > 0) {
                        yVals.add(0, CandleEntry(j, value, 0f, value, 0f, true))
                    } else {
                        yVals.add(0, CandleEntry(j, 0f, value, 0f, value, true))
                    }

                }
                // create a dataset and give it a type
                val cjSet = CandleDataSet(yVals, "资金流向(万)")
                cjSet.setColors(colors)
                cjSet.setExtraData(extra)
                cjSet.shadowColorSameAsCandle = true
                cjSet.shadowWidth = 0f
                cjSet.axisDependency = YAxis.AxisDependency.LEFT
                cjSet.highlightLineWidth = context.getString(R.string.chart_hightline_width).toFloat()
                cjSet.highLightColor = App.instance.resources.getColor(R.color.color_black)
                cjSet.isDrawHorizontalHighlightIndicator = false
                cjSet.isHighlightEnabled = true

                cjSet.barSpace = 0.25f
                // This later assignment replaces the 0 width set above, so the final shadow width
                // is 0.5.
                cjSet.shadowWidth = 0.5f
                dataSets.add(cjSet)
            }
        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }
        return CandleData(xVals, dataSets)
    }

    /**
     * Builds flow bars from ziJinJingE for a block. It returns null when there is no bean, no
     * records or an empty record list, and it has no try block.
     */
    fun createCandleData(context: Context, count: Int, bean: BlockStatBean?): CandleData? {
        var blockStat: BlockStat? = null
        if (bean != null) {
            blockStat = bean.blockStat
        }
        val colors = ArrayList<Int>()
        val extra = ArrayList<Boolean?>()
        val xVals = ArrayList<String>()
        val yVals = ArrayList<CandleEntry>()
        val dataSets = ArrayList<ICandleDataSet>()

        val values = ArrayList<Float>()
        for (i in count - 1 downTo 0) {
            xVals.add(0, getDateString(getDate(count - i - 1), "MM/dd"))
        }
        if (blockStat != null && blockStat.data != null && blockStat.data.size > 0) {
            var k = blockStat.data.size - 1
            for (i in count - 1 downTo 0) {
                var value = 0f
                val curX = i
                // Matching goes through checkDate with the slot's day offset: slot i is count - 1
                // - i days before today, so the comparison is on the full midnight timestamp, year
                // included, not on MM/dd text.
                if (k >= 0 && checkDate(count - 1 - i, blockStat.data[k].shiJian * 1000, xVals[i])) {
                    value = blockStat.data[k].ziJinJingE.toFloat()
                    // Only matched values are collected; they are used to pick the unit label
                    // below.
                    values.add(value)
                    k--
                }
                if (value > 0) {
                    extra.add(0, false)
                    colors.add(0, App.instance.resources.getColor(R.color.red_d0))
                } else if (value < 0) {
                    extra.add(false)
                    colors.add(0, App.instance.resources.getColor(R.color.green_03))
                } else {
                    extra.add(0, false)
                    colors.add(0, App.instance.resources.getColor(R.color.gray_9e))
                }
                if (value > 0) {
                    yVals.add(0, CandleEntry(curX, value, 0f, value, 0f, true))
                } else {
                    yVals.add(0, CandleEntry(curX, 0f, value, 0f, value, true))
                }
            }
            // The label unit depends on the largest matched value: above 100000000 it is the first
            // suffix, above 10000 the second, otherwise the third. For a maximum of 250000 it is
            // the second. The values themselves are not scaled, and with only negative values the
            // third suffix is used.
            val dw = if (values.isNotEmpty() && Collections.max(values) > 100000000)
                "亿"
            else if (values.isNotEmpty() && Collections.max(values) > 10000)
                "万"
            else
                "元"  //判断是万还是亿
            val cjSet = CandleDataSet(yVals, "资金流向($dw)")
            cjSet.setDrawValues(false)
            cjSet.setColors(colors)
            cjSet.setExtraData(extra)
            cjSet.shadowColorSameAsCandle = true
            cjSet.axisDependency = YAxis.AxisDependency.LEFT
            cjSet.highlightLineWidth = context.getString(R.string.chart_hightline_width).toFloat()
            cjSet.highLightColor = App.instance.resources.getColor(R.color.color_black)
            cjSet.isDrawHorizontalHighlightIndicator = false
            cjSet.isHighlightEnabled = true

            cjSet.barSpace = 0.25f
            cjSet.shadowWidth = 0.5f
            dataSets.add(cjSet)

            return CandleData(xVals, dataSets)
        }
        return null
    }

    /**
     * Returns true only when the slot label is not a weekend label and the record's time, cut to
     * midnight, equals midnight index days before today.
     */
    private fun checkDate(index: Int, time: Long, date: String): Boolean {
        val preDate = getDate(index)

        val curDate = transTime(time)

        // 判断当前日期是否是周六或周日
        if (date == "周六" || date == "周日") {
            return false
        } else if (preDate != curDate) {
            return false
        }
        return true
    }

    /**
     * Returns a weekend label for Saturday or Sunday and the formatted date otherwise; the
     * builders' weekend checks depend on these exact labels. Both paths use the default calendar
     * and time zone.
     */
    fun getDateString(time: Long, format: String): String {
        val cal: Calendar
        cal = Calendar.getInstance()
        cal.time = Date(time)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting 1 Sunday is 0
        // and Saturday is 6.
        val week = cal.get(Calendar.DAY_OF_WEEK) - 1 // 1是周日
        return if (week == 0)
        // 判断当前日期是否是周日
            "周日"
        else
            if (week == 6)
            // 判断当前日期是否是周六
                "周六"
            else
                SimpleDateFormat(format).format(time)
    }

    /**
     * Returns local midnight, index days before today, in milliseconds; index 0 is today and 1 is
     * yesterday.
     */
    fun getDate(index: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -index)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * Cuts a millisecond time to midnight of its day in the default time zone, so it can be
     * compared directly with getDate.
     */
    fun transTime(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date(time)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

}
