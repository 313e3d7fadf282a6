/*
 * Stateless helpers for stock display: they join codes into comma-separated strings, format
 * amounts with Chinese units, and color TextViews and backgrounds by the sign of a change. All
 * members live in the companion object of a class whose constructor is private, so they are called
 * as StockUtils.x. Most view setters take a tingpai flag: when it equals 1, a placeholder in grey
 * replaces the value. Otherwise, the sign from compareTo picks the styling: negative is green,
 * zero is grey and positive is red.
 */
package com.cyvoza.strongstock.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.comm.util.Trace
import com.cyvoza.strongstock.App
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.bean.Stock
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.quotations.bean.Quote
import com.cyvoza.util.StockUtil
import java.math.BigDecimal
import java.util.ArrayList

class StockUtils private constructor() {
    companion object {
        /**
         * Joins the codes as "a,b,c". The trailing comma is cut at its last index, so an empty
         * array leaves lastIndexOf at -1 and substring throws. A null element is written as
         * "null".
         */
        fun formatCode(codes: Array<out String?>): String {
            var source = ""
            for (code in codes) {
                source += "$code,"
            }
            return source.substring(0, source.lastIndexOf(','))
        }

        /**
         * Same joining as the array overload, with the same behaviour on an empty list.
         */
        fun formatCode(codes: ArrayList<out String?>): String {
            var source = ""
            for (code in codes) {
                source += "$code,"
            }
            return source.substring(0, source.lastIndexOf(','))
        }

        /*
         * 字符串拼接
         */
        fun formatCode(payloadBeen: List<Quote.Payload.PayloadBean>): String {
            // Joins each bean's obj field. On an empty list, the failing substring is caught here
            // and "" is returned.
            var source = ""
            for (bean in payloadBeen) {
                source += "${bean.obj},"
            }
            return try {
                source.substring(0, source.lastIndexOf(','))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * Shows the value through StockUtil.coverUnit, always in white.
         */
        fun setTextUnit(tv: TextView?, values: Long, tingpai: Int) {
            tv?.run {
                setTextColor(App.instance.resources.getColor(R.color.color_white))
                text = StockUtil.coverUnit(values)
            }
        }

        /**
         * A suspended stock, or a price that is exactly zero, shows the given placeholder text in
         * grey and returns early. Otherwise the price is printed with length decimals; for
         * example, length 3 turns 12.3456 into "12.346". The color follows the sign of compare,
         * not of the price itself.
         */
        fun setZuiXinJiaText(ctx: Context?, tv: TextView?, zuixinjia: Float, compare: Float, tingpai: Int, format: String, length: Int) {
            if (ctx != null && tv != null) {
                if (tingpai == 1 || 0 == compareTo(zuixinjia, 0f)) {
                    tv.text = format
                    tv.setTextColor(ctx.resources.getColor(R.color.colorTextGrey))
                    return
                }

                val s = String.format("%." + length + "f", zuixinjia)
                tv.text = s
                when (compareTo(compare, 0f)) {
                    -1 -> tv.setTextColor(ctx.resources.getColor(R.color.colorPrimaryGreen))
                    0 -> tv.setTextColor(ctx.resources.getColor(R.color.colorTextGrey))
                    1 -> tv.setTextColor(ctx.resources.getColor(R.color.colorPrimaryRed))
                }
            }

        }

        /**
         * Positive values get an explicit "+". For example, zf 1.5 with format "%" gives "+1.50%"
         * in red. Because the sign test is exact, 0.001 prints as "+0.00%" and is still red. A
         * suspended stock shows tp in grey.
         */
        fun setZhangfuText(ctx: Context?, tv: TextView?, zf: Float, tingpai: Int, format: String, tp: String) {
            if (ctx != null && tv != null) {
                if (tingpai == 1) {
                    tv.text = tp
                    tv.setTextColor(ctx.resources.getColor(R.color.colorTextGrey))
                } else
                    when (compareTo(zf, 0f)) {
                        -1 -> {
                            tv.text = String.format("%.2f", zf) + format
                            tv.setTextColor(ctx.resources.getColor(R.color.colorPrimaryGreen))
                        }
                        0 -> {
                            tv.text = String.format("%.2f", zf) + format
                            tv.setTextColor(ctx.resources.getColor(R.color.colorTextGrey))
                        }
                        1 -> {
                            tv.text = String.format("+%.2f", zf) + format
                            tv.setTextColor(ctx.resources.getColor(R.color.colorPrimaryRed))
                        }
                    }
            }
        }


        /**
         * Same rules as setZhangfuText, but a suspended stock shows "-".
         */
        fun setZhangDieText(ctx: Context?, tv: TextView?, zd: Float, tingpai: Int, format: String) {
            if (ctx != null && tv != null) {
                if (tingpai == 1) {
                    tv.text = "-"
                    tv.setTextColor(ctx.resources.getColor(R.color.colorTextGrey))
                } else
                    when (compareTo(zd, 0f)) {
                        -1 -> {
                            tv.text = String.format("%.2f", zd) + format
                            tv.setTextColor(ctx.resources.getColor(R.color.colorPrimaryGreen))
                        }
                        0 -> {
                            tv.text = String.format("%.2f", zd) + format
                            tv.setTextColor(ctx.resources.getColor(R.color.colorTextGrey))
                        }
                        1 -> {
                            tv.text = String.format("+%.2f", zd) + format
                            tv.setTextColor(ctx.resources.getColor(R.color.colorPrimaryRed))
                        }
                    }
            }
        }

        /**
         * Compares the exact binary values through BigDecimal and returns -1, 0 or 1, which the
         * when blocks in this object match on. A NaN or infinite input makes the BigDecimal
         * constructor throw NumberFormatException.
         */
        fun compareTo(a: Float, b: Float): Int {
            val bigDecimal1 = BigDecimal(a.toDouble())
            val bigDecimal2 = BigDecimal(b.toDouble())
            return bigDecimal1.compareTo(bigDecimal2)
        }

        /**
         * Double/float variant of compareTo, used by setUserEffect for its zero test.
         */
        fun compareTo(a: Double, b: Float): Int {
            val bigDecimal1 = BigDecimal(a)
            val bigDecimal2 = BigDecimal(b.toDouble())
            return bigDecimal1.compareTo(bigDecimal2)
        }

        /**
         * Amounts whose magnitude is not above 10000 are rounded to whole yuan. Larger amounts are
         * divided by 10000, and the precision depends on the quotient. For example, 123456789
         * gives 12345.68, which is over 10000, so it is divided again to "1.23亿". Likewise 5000000
         * gives "500.0万" and 12345 gives "1.23万". All bounds are strict, so exactly 10000 prints
         * "10000元".
         */
        fun format(sum: Double): String {
            var resultSum = BigDecimal(sum)
            val temp = BigDecimal(10000)
            val temp2 = BigDecimal(1000)
            val temp3 = BigDecimal(100)
            var result: String
            // Dividing by 10000 always terminates, so divide without a MathContext cannot throw
            // here.
            if (resultSum.abs().compareTo(temp) == 1) {
                resultSum = resultSum.divide(temp)
                if (resultSum.abs().compareTo(temp) == 1) {
                    result = resultSum.divide(temp).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "亿"
                } else if (resultSum.abs().compareTo(temp2) == 1) {
                    result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "万"
                } else if (resultSum.abs().compareTo(temp3) == 1) {
                    result = resultSum.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "万"
                } else {
                    result = resultSum.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "万"
                }
            } else {
                result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "元"
            }
            return result
        }

        /**
         * The price text comes from zp, while the background color comes from the sign of zf.
         */
        fun setZijinBg(bg: LinearLayout?, price: TextView?, zf: Float, zp: Float, tingpai: Int) {
            if (bg != null && price != null) {
                if (tingpai == 1) {
                    price.text = "--"
                    bg.setBackgroundResource(R.drawable.bg_zijin_gray)
                } else {
                    price.text = String.format("%.2f", zp)
                    when (compareTo(zf, 0f)) {
                        -1 -> bg.setBackgroundResource(R.drawable.bg_zijin_green)
                        0 -> bg.setBackgroundResource(R.drawable.bg_zijin_gray)
                        1 -> bg.setBackgroundResource(R.drawable.bg_zijin_red)
                    }
                }
            }
        }

        /**
         * A suspended stock uses the gray zijin drawable, not stock_header_gray. The three header
         * drawables apply only to traded stocks.
         */
        fun setStockTopBg(bg: LinearLayout?, zf: Float, tingpai: Int) {
            if (bg != null) {
                if (1 == tingpai) {
                    bg.setBackgroundResource(R.drawable.bg_zijin_gray)
                } else {
                    when (compareTo(zf, 0f)) {
                        -1 -> bg.setBackgroundResource(R.drawable.stock_header_green)
                        0 -> bg.setBackgroundResource(R.drawable.stock_header_gray)
                        1 -> bg.setBackgroundResource(R.drawable.stock_header)
                    }
                }
            }
        }

        /**
         * Like setZijinBg, but only the background is set and suspension is not checked.
         */
        fun setMediaBg(bg: LinearLayout?, zf: Float) {
            if (bg != null) {
                when (compareTo(zf, 0f)) {
                    -1 -> bg.setBackgroundResource(R.drawable.bg_zijin_green)
                    0 -> bg.setBackgroundResource(R.drawable.bg_zijin_gray)
                    1 -> bg.setBackgroundResource(R.drawable.bg_zijin_red)
                }
            }
        }

        // code = "SH600570"
        fun isMyStock(code: String, stocks: List<Stock>): Boolean {
            // The check is exact, case-sensitive string equality, and it returns on the first
            // match.
            var flag = false
            for (stock in stocks) {
                if (stock.code == code) {
                    flag = true
                    return flag
                }
            }
            return flag
        }

        /*
         * SH60/SH9/SZ000/SZ200/SZ002/SZ003/SZ004/SZ001/SZ300/SZ30
         */
        fun isStock(code: String): Boolean {
            // Requiring at least six characters keeps the substring below in range, since the
            // longest prefix has five.
            if (TextUtils.isEmpty(code) || code.length < 6) return false
            val resource = arrayOf("SH60", "SH9", "SZ000", "SZ200", "SZ002", "SZ003", "SZ004", "SZ001", "SZ300", "SZ30")
            // Prefixes are tested in order; for example, "SZ000001" matches "SZ000".
            for (res in resource) {
                val temp = code.substring(0, res.length)
                if (temp == res) return true
            }
            return false
        }

        /**
         * Cached quotes are always shown in white, with no sign coloring. A suspended stock shows
         * the format text instead of the price.
         */
        fun setCacheZuiXinJiaText(tv: TextView?, zuixinjia: Float, compare: Float, tingpai: Int, format: String) {
            if (tv != null) {
                tv.setTextColor(App.instance.resources.getColor(R.color.color_white))
                if (tingpai == 1) {
                    tv.text = format
                } else
                    tv.text = String.format("%.2f", zuixinjia)
            }
        }

        /**
         * A suspended stock shows "-"; any other value gets two decimals plus the suffix, all in
         * white.
         */
        fun setColorText(tv: TextView?, value: Float, tingpai: Int, format: String) {
            if (tv != null) {
                tv.setTextColor(App.instance.resources.getColor(R.color.color_white))
                if (tingpai == 1) {
                    tv.text = "-"
                } else
                  tv.text = String.format("%.2f", value) + format
            }
        }

        /**
         * Text is set only for positive values, so zero or negative input keeps the view's
         * previous text. Suspension then overrides the text with "-".
         */
        fun setColorText(tv: TextView?, value: Float, zuoshou: Float, tingpai: Int) {
            if (tv != null) {
                tv.setTextColor(App.instance.resources.getColor(R.color.color_white))
                if (value > 0) {
                    tv.text = String.format("%.2f", value)
                }
                if (tingpai == 1) {
                    tv.text = "-"
                }
            }
        }

        /**
         * Always writes the value with two decimals plus the suffix, in white.
         */
        fun setText(tv: TextView?, value: Float, tingpai: Int, format: String) {
            if (tv != null) {
                tv.text = String.format("%.2f", value) + format
                tv.setTextColor(App.instance.resources.getColor(R.color.color_white))
            }
        }

        fun setChengJiaoEText(tv: TextView?, chengjiaoe: Long) {
            if (tv != null) {
                tv.setTextColor(App.instance.resources.getColor(R.color.color_white))
                tv.text = StockUtil.coverUnit(chengjiaoe)
            }
        }

        /**
         * A null, empty or literal "null" string shows "0.00%". That branch sets no color, so the
         * view keeps whatever color it had before.
         */
        fun setText(tv: TextView?, value: String?, tingpai: Int) {
            if (tv != null) {
                if (tingpai == 1) {
                    tv.text = "-"
                    tv.setTextColor(App.instance.resources.getColor(R.color.colorTextGrey))
                } else
                    if (value == null || "null" == value || value.length <= 0) {
                        tv.text = "0.00%"
                    } else {
                        tv.text = value + "%"
                        tv.setTextColor(App.instance.resources.getColor(R.color.color_white))
                    }
            }
        }

        /**
         * Displays value as a percentage with d decimals; for example, d 1 and 0.1234 give
         * "12.3%". Exactly zero shows "--". The text is orange in both cases.
         */
        fun setUserEffect(tv: TextView?, d:Int, value: Double) {
            if (tv != null) {
                if (0 == compareTo(value, 0f)) {
                    tv.text = "--"
                } else {
                    val s = String.format("%." + d + "f", value * 100)
                    tv.text = s + "%"
                    Trace.d("resultT", (value * 100 * 1.00000001).toString() + "")
                }
                tv.setTextColor(App.instance.resources.getColor(R.color.colorPrimaryOrange))
            }
        }

        /**
         * Drops the first two characters and everything from the last dot onward; for example,
         * "ab123.cd" becomes "123". The result is "" for empty input, when there is no dot, or
         * when the dot sits before index 2.
         */
        fun transformCode(code: String): String {
            if (!TextUtils.isEmpty(code)) {
                val index = code.lastIndexOf(".")
                if ((code.length >= 3) && (index >= 2)) {
                    return code.substring(2, index)
                }
            }
            return ""
        }

        /**
         * Negative values show "0.00". Otherwise the value is scaled by 100 to two decimals with
         * no percent sign, so 0.1234 gives "12.34".
         */
        fun transformEffect(value: Double): CharSequence {
            return if (value < 0) {
                "0.00"
            } else {
                return String.format("%.2f", value * 100)
            }
        }

        fun transformFunds(values: Long): CharSequence {

            val unit = arrayOf("", "万", "亿", "万亿")
            // digit count without the minus sign
            val length = if (values < 0) (values.toString().length - 1) else values.toString().length
            // Counts the whole four-digit groups above the first. For example, 9 digits give 2 and
            // 8 digits give 1. The unit array has four entries, so results are defined for up to
            // 16 digits.
            val sum = length / 4 - if (length % 4 === 0)  1 else 0
            // For example, 12345678 divided once gives 1234.5678, which prints as "1235万". The
            // value 123456789 becomes "1亿", because "%.0f" drops all decimals.
            var value = values.toString().toFloat().toDouble()
            var i = 0
            while (i < sum) {
                value /= 10000.0
                i++
            }
            return String.format("%.0f", value) + unit[sum]
        }

        /**
         * The text is grey by default. It is colored by the sign of zhangFu only for a stock that
         * is not suspended, and a compare result other than -1 or 1 leaves it grey.
         */
        fun transformcPrice(data: StkData.Data.RepDataStkData): CharSequence {
            val resources = App.instance.resources
            var colorId = resources.getColor(R.color.gray_5e)
            val text = StockUtils.transformPrice(data)
            if (data.shiFouTingPai != 1) {
                when (java.lang.Float.compare(data.zhangFu, 0f)) {
                    0 -> {
                    }
                    -1 -> colorId = resources.getColor(R.color.green_65)
                    1 -> colorId = resources.getColor(R.color.red_ff)
                }
            }
            val spannableString = SpannableString(text)
            spannableString.setSpan(ForegroundColorSpan(colorId), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        /**
         * A suspended stock shows "停牌". A price that is not positive shows "- -"; any other price
         * is given two decimals.
         */
        fun transformPrice(data: StkData.Data.RepDataStkData): String {
            var text = "- -"
            if (data.shiFouTingPai == 1) {
                text = "停牌"
            } else if (data.zuiXinJia > 0) {
                text = String.format("%.2f", data.zuiXinJia)
            }
            return text
        }

        /**
         * Unlike transformcPrice, this colors by zhangFu even for a suspended stock. The text is
         * the Float's toString, so 1.0 appears as "1.0" rather than "1.00".
         */
        fun transformcZhang(data: StkData.Data.RepDataStkData): CharSequence {
            val resources = App.instance.resources
            var colorId = resources.getColor(R.color.gray_5e)
            when (java.lang.Float.compare(java.lang.Float.valueOf(data.zhangFu), 0f)) {
                0 -> {
                }
                -1 -> colorId = resources.getColor(R.color.green_65)
                1 -> colorId = resources.getColor(R.color.red_ff)
            }
            val text = StockUtils.transformZhang(data).toString()
            val spannableString = SpannableString(text)
            spannableString.setSpan(ForegroundColorSpan(colorId), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        /**
         * Returns 0 for a suspended stock or when zhangFu equals exactly 101. Other values are
         * rounded through their decimal string, so 2.345f becomes 2.35 and not the value its
         * binary form would round to.
         */
        fun transformZhang(data: StkData.Data.RepDataStkData): Float {
            var text = 0f
            if (!(data.shiFouTingPai == 1) && !(101f == data.zhangFu)) {
                text = java.math.BigDecimal(data.zhangFu.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
            }
            return text
        }
    }

}
