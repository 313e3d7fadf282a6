/*
 * Turns stock market numbers into text and colors on TextViews, and joins lists of codes into
 * comma-separated strings. Most setters return at once on a null view; many then check a tingpai
 * flag of 1 first and take a fixed text and color for it. Otherwise they pick green, gray or red
 * from the sign that compareTo returns. Large amounts go through coverUnit or its siblings, which
 * scale by powers of 10000 and pick a suffix from the same unit table. The object holds no state;
 * setAnimator alone schedules later work, by posting setZhangfuBgText into the middle of its flip.
 */
package com.cyvoza.util

import android.animation.ObjectAnimator
import android.widget.TextView
import com.cyvoza.comm.util.Utils
import com.cyvoza.strongstock.App
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.bean.EffectRank
import com.cyvoza.strongstock.bean.Stock
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectVal
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.ThemeBean
import java.math.BigDecimal
import java.text.SimpleDateFormat

object StockUtil {

    /**
     * Drops the first two characters, so "SH600000" gives "600000". A null code gives "", and a
     * code shorter than two characters makes substring throw, which is caught and also gives "".
     */
    fun formatCode(code: String?): String {
        var realCode = ""
        try {
            realCode = code?.substring(2) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return realCode
    }

    /**
     * Turns each newline into a comma. A null code makes the !! throw; that is caught and the
     * result is "".
     */
    fun formatBkCode(code: String?): String {
        var realCode = ""
        try {
            realCode = code!!.replace("\n", ",")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return realCode
    }

    /**
     * Appends each code with a trailing comma, then cuts at the last comma, so A and B give
     * "A,B,", then "A,B". An empty list leaves no comma, lastIndexOf returns -1, substring throws,
     * and the catch returns "".
     */
    fun formatStockCode(userStocks: List<Stock>): String {
        var code = ""
        for (data in userStocks) {
            code += data.code + ","
        }
        try {
            code = code.substring(0, code.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
            code = ""
        }

        return code
    }

    /**
     * Same joining as formatStockCode, over eCode. On an empty list the catch does not reset code,
     * but code is still "" at that point.
     */
    fun formatThemeBeans(list: List<ThemeBean>): String {
        var code = ""
        for (data in list) {
            code += data.eCode + ","
        }
        try {
            code = code.substring(0, code.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return code
    }

    fun formatStockBeans(list: List<StockBean>): String {
        var code = ""
        for (data in list) {
            code += data.eCode + ","
        }
        try {
            code = code.substring(0, code.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return code
    }

    /**
     * Joins what Utils.codeByEffect returns for each stock, cutting the last comma as in
     * formatStockCode; an empty list gives "".
     */
    fun formatEffectBeans(list: List<EffectBean>): String {
        var code = ""
        for (data in list) {
            code += Utils.codeByEffect(data.stock) + ","
        }
        try {
            code = code.substring(0, code.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
            code = ""
        }

        return code
    }

    fun formatEffectVals(list: List<EffectVal>): String {
        var code = ""
        for (data in list) {
            code += Utils.codeByEffect(data.eCode) + ","
        }
        try {
            code = code.substring(0, code.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
            code = ""
        }

        return code
    }

    /**
     * Keeps the first 8 characters of each rid. That substring sits outside the try, so a rid
     * shorter than 8 throws to the caller instead of giving "".
     */
    fun formatEffecRank(effectRanks: List<EffectRank>): String {
        var code = ""
        for(data in effectRanks){
            code += data.rid.substring(0,8) + ","
        }

        try {
            code = code.substring(0, code.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
            code = ""
        }

        return code
    }

    /**
     * Wraps the code, minus its first two characters, between format[0] and format[1], so
     * ("SH600000", "<", ">") gives "<600000>". Fewer than two format values throw inside the try
     * and give "".
     */
    fun formatCode(code: String, vararg format: String): String {
        var realCode = ""
        try {
            realCode = format[0] + code.substring(2) + format[1]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return realCode
    }

    /**
     * time is in seconds and is multiplied by 1000 to get milliseconds. It is shown as hour and
     * minute in the device's default time zone.
     */
    fun setShiJianText(tv: TextView?, time: Long) {
        if (tv == null) {
            return
        }

        val sdf = SimpleDateFormat("HH:mm")
        tv.text = sdf.format(time * 1000)
    }

    /**
     * Same seconds-to-milliseconds step as setShiJianText, shown as a date only.
     */
    fun setShiJianTextE(tv: TextView?, time: Long) {
        if (tv == null) {
            return
        }

        val sdf = SimpleDateFormat("yyyy-MM-dd")
        tv.text = sdf.format(time * 1000)
    }

    /**
     * Colors by comparing the price with zuoshou: below is green, equal is gray, above is red. The
     * text always has two decimals and no sign.
     */
    fun setChenJiaoJiaText(tv: TextView?, chengjiaojia: Float, zuoshou: Float) {
        if (tv == null) {
            return
        }
        when (compareTo(chengjiaojia, zuoshou)) {
            -1 -> tv!!.setTextColor(tv.getResources().getColor(R.color.green_65))
            0 -> tv!!.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            1 -> tv!!.setTextColor(tv.getResources().getColor(R.color.red_ff))
        }
        tv!!.text = String.format("%.2f", chengjiaojia)
    }

    fun setZhangfuText(tv: TextView?, chengjiaojia: Float, zuoshou: Float) {
        if (tv == null) {
            return
        }

        // For example, 11 against 10 gives 10.00%. A zuoshou of 0 has no base to compare with,
        // so zhangfu is shown as 0.
        val zhangfu = if (zuoshou == 0f) 0f else (chengjiaojia - zuoshou) * 100 / zuoshou

        // No plus sign is added here, unlike the overload that takes tingpai.
        when (compareTo(zhangfu, 0f)) {
            -1 -> tv!!.setTextColor(tv.getResources().getColor(R.color.green_65))
            0 -> tv!!.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            1 -> tv!!.setTextColor(tv.getResources().getColor(R.color.red_ff))
        }
        tv!!.text = String.format("%.2f", zhangfu) + "%"
    }

    /**
     * A tingpai of 1 shows the fixed suspended label in gray and stops. Otherwise a positive value
     * gets "+", so 1.234 shows "+1.23%"; a negative value already carries its minus from the
     * format.
     */
    fun setZhangfuText(tv: TextView?, zhangfu: Float, tingpai: Int) {
        var symbl = ""
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.text = "停牌"
            tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            return
        }

        when (compareTo(zhangfu, 0f)) {
            -1 -> tv.setTextColor(tv.getResources().getColor(R.color.green_65))
            0 -> tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            1 -> {
                symbl = "+"
                tv.setTextColor(tv.getResources().getColor(R.color.red_ff))
            }
        }
        tv.text = symbl + String.format("%.2f", zhangfu) + "%"
    }

    /**
     * Only sets the unit text; the color is left as it was.
     */
    fun setChengJiaoEText(tv: TextView?, chengjiaoe: Long) {
        if (tv == null) {
            return
        }

        val text = StockUtil.coverUnit(chengjiaoe)
        tv.text = text
    }

    /**
     * Both paths show the same text. Only tingpai 1 sets black_32; the other path keeps the view's
     * current color.
     */
    fun setChengJiaoEText(tv: TextView?, chengjiaoe: Long, tingpai: Int) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.setTextColor(tv.getResources().getColor(R.color.black_32))
            val text = StockUtil.coverUnit(chengjiaoe)
            tv.text = text
            return
        }

        val text = StockUtil.coverUnit(chengjiaoe)
        tv.text = text
    }

    /**
     * Integer division by 100 drops the remainder before scaling, so 1234567 becomes 12345 and
     * shows "1.23万".
     */
    fun setChengJiaoLiangText(tv: TextView?, chengjiaoliang: Long) {
        if (tv == null) {
            return
        }
        val text = StockUtil.coverUnit(chengjiaoliang / 100)
        tv.text = text
    }

    /**
     * Same division by 100, but coverUnitNo rounds to a whole number, so 1234567 shows "1万".
     */
    fun setChengJiaoLiangTextEx(tv: TextView?, chengjiaoliang: Long) {
        if (tv == null) {
            return
        }
        val text = StockUtil.coverUnitNo(chengjiaoliang / 100)
        tv.text = text
    }

    /**
     * Same text on both paths; only tingpai 1 changes the color.
     */
    fun setChengJiaoLiangText(tv: TextView?, chengjiaoliang: Long, tingpai: Int) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.setTextColor(tv.getResources().getColor(R.color.black_32))
            val text = StockUtil.coverUnit(chengjiaoliang / 100)
            tv.text = text
            return
        }

        val text = StockUtil.coverUnit(chengjiaoliang / 100)
        tv.text = text
    }

    /**
     * A negative value is shown without its sign and colored green, so -5 shows "5". The sign is
     * checked through the float form of the value.
     */
    fun setColorText(tv: TextView?, value: Long, tingpai: Int) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            tv.text = value.toString()
            return
        }

        when (compareTo(value.toFloat(), 0f)) {
            -1 -> {
                tv.setTextColor(tv.getResources().getColor(R.color.green_65))
                tv.text = (-value).toString()
            }
            0 -> {
                tv.setTextColor(tv.getResources().getColor(R.color.black_32))
                tv.text = value.toString()
            }
            1 -> {
                tv.setTextColor(tv.getResources().getColor(R.color.red_f4))
                tv.text = value.toString()
            }
        }
    }

    /**
     * The color comes from comparing value with zuoshou. The text is the same two-decimal value
     * plus the format suffix on every path, tingpai included.
     */
    fun setColorText(tv: TextView?, value: Float, zuoshou: Float, tingpai: Int, format: String) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.setTextColor(tv.getResources().getColor(R.color.black_32))
            tv.text = String.format("%.2f", value) + format
            return
        }

        when (compareTo(value, zuoshou)) {
            -1 -> {
                tv.text = String.format("%.2f", value) + format
                tv.setTextColor(tv.getResources().getColor(R.color.green_65))
            }
            0 -> {
                tv.text = String.format("%.2f", value) + format
                tv.setTextColor(tv.getResources().getColor(R.color.black_32))
            }
            1 -> {
                tv.text = String.format("%.2f", value) + format
                tv.setTextColor(tv.getResources().getColor(R.color.red_f4))
            }
        }
    }

    /**
     * Both paths use gray; tingpai 1 shows "-" in place of the number.
     */
    fun setText(tv: TextView?, value: Double, tingpai: Int, format: String) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.text = "-"
            tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            return
        }

        tv.text = String.format("%.2f", value) + format
        tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
    }

    /**
     * A null, literal "null" or empty value shows "0.00%" without setting a color, so the view
     * keeps its previous one.
     */
    fun setText(tv: TextView?, value: String?, tingpai: Int, format: String) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.setTextColor(tv.getResources().getColor(R.color.black_32))
            tv.text = "0.00%"
            return
        }

        if (value == null || value == "null" || value.isEmpty()) {
            tv.text = "0.00%"
            return
        }

        tv.text = value + format
        tv.setTextColor(tv.getResources().getColor(R.color.black_32))
    }

    /**
     * BigDecimal of a double keeps its exact binary value, so the result is -1, 0 or 1 with no
     * tolerance; this matches the when branches in the setters. NaN or infinite input throws
     * NumberFormatException.
     */
    fun compareTo(a: Float, b: Float): Int {
        return (BigDecimal(a.toDouble())).compareTo(BigDecimal(b.toDouble()))
    }

    /**
     * A float widened to double keeps its float rounding, so a of 0.1 and b of 0.1f compare as
     * unequal.
     */
    fun compareTo(a: Double, b: Float): Int {
        return (BigDecimal(a)).compareTo(BigDecimal(b.toDouble()))
    }

    fun compareTo(a: Double, b: Double): Int {
        return (BigDecimal(a)).compareTo(BigDecimal(b))
    }

    // Divides by 10000 per 4-digit group and appends the matching unit
    fun coverUnit(values: Long): String {
        // Any exception, such as a unit index past the table, falls back to the plain digits.
        var result: String
        try {
            val unit = arrayOf("", "万", "亿", "万亿")
            // The value passes through Float, so amounts beyond about seven significant digits are
            // rounded before scaling.
            var value = values.toString().toFloat().toDouble()
            // len counts digits without the minus sign.
            val len = if (values < 0) values.toString().length - 1 else values.toString().length
            // sum is how many 4-digit groups sit above the leading group: 8 digits give 1 and 9
            // digits give 2. More than 16 digits give 4, past the end of unit, and the catch
            // returns the raw number.
            var sum = len / 4 - if (len % 4 == 0) 1 else 0
            val i = sum
            while (sum > 0) {
                value /= 10000.0
                --sum
            }
            val temp = value.toString()
            // The position of the dot is the number of characters before it. For 12345 the value
            // is 1.2345, the dot is at 1, and the result is "1.23万". For 123 the dot is at 3 and
            // the result is "123.0". For 12345678 the value is 1234.5678, the dot is at 4, and the
            // text is cut without rounding to "1234万".
            when (val ii = temp.indexOf(".")) {
                0, 1, 2 -> result = String.format("%.2f", value) + unit[i]
                3 -> result = String.format("%.1f", value) + unit[i]
                else -> result = temp.substring(0, ii) + unit[i]
            }
        } catch (ex: Exception) {
            result = values.toString() + ""
        }

        return result

    }

    /**
     * Same scaling as coverUnit, rounded to a whole number with no decimals. There is no try here,
     * so more than 16 digits throw ArrayIndexOutOfBoundsException to the caller.
     */
    fun coverUnitNo(values: Long): String {
        val unit = arrayOf("", "万", "亿", "万亿")
        var value = values.toString().toFloat().toDouble()
        val len = if (values < 0) values.toString().length - 1 else values.toString().length
        var sum = len / 4 - if (len % 4 == 0) 1 else 0
        val i = sum
        while (sum > 0) {
            value /= 10000.0
            --sum
        }
        val temp = String.format("%.0f", value)
        return temp + unit[i]
    }

    /**
     * Returns only the scaled number, with no unit, so 12345 gives 1.2345. The caller must work
     * out the unit from the digit count itself.
     */
    fun coverUnitEx(values: Long): Double {
        var value = values.toString().toFloat().toDouble()
        val len = if (values < 0) values.toString().length - 1 else values.toString().length
        var sum = len / 4 - if (len % 4 == 0) 1 else 0
        while (sum > 0) {
            value /= 10000.0
            --sum
        }
        return value
    }

    /**
     * Returns true when the code starts with any listed prefix, checked in order. A code shorter
     * than the prefix being checked makes substring throw, and that ends the whole check with
     * false.
     */
    fun isStock(code: String): Boolean {
        val resource = arrayOf("SH60", "SH9", "SZ000", "SZ200", "SZ002",
                "SZ003", "SZ004", "SZ001", "SZ300", "SZ30")

        try {
            for (res in resource) {
                 var temp = code.substring(0, res.length)
                if (temp.equals(res)) {
                    return true
                }
            }
        } catch (ex: Exception) {
            return false
        }

        return false
    }

    fun isTheme(code: String): Boolean {
        // The backslash escapes the dollar sign from string templates, so this looks for the
        // literal two characters B$ anywhere in the code.
        if (code.indexOf("B\$") != -1) {
            return true
        }

        return false
    }

    /**
     * Shows the code without its first two characters. A code shorter than two throws, the
     * exception is swallowed, and the text is left unchanged.
     */
    fun setCodeText(tv: TextView?, code: String?) {
        if (tv == null || code == null) {
            return
        }

        try {
            tv.text = code!!.substring(2)
        } catch (ex: Exception) {

        }
    }

    /**
     * Colors the background instead of the text, and only positive values get a "+" sign.
     */
    fun setZhangfuBgText(tv: TextView?, zhangfu: Float, tingpai: Int) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.text = "停牌"
            tv.setBackgroundColor(tv.getResources().getColor(R.color.gray_9e))
            return
        }

        when (compareTo(zhangfu, 0f)) {
            -1 -> {
                tv.text = String.format("%.2f", zhangfu) + "%"
                tv.setBackgroundColor(tv.getResources().getColor(R.color.green_65))
            }
            0 -> {
                tv.text = String.format("%.2f", zhangfu) + "%"
                tv.setBackgroundColor(tv.getResources().getColor(R.color.gray_9e))
            }
            1 -> {
                tv.text = String.format("+%.2f", zhangfu) + "%"
                tv.setBackgroundColor(tv.getResources().getColor(R.color.red_f4))
            }
        }
    }

    /**
     * length sets the number of decimals in the format, so 3 builds "%.3f". On this path suspended
     * text turns white, and no plus sign is added.
     */
    fun setZhangfuText(tv: TextView?, zhangfu: Float, tingpai: Int, length: Int) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.text = "停牌"
            tv.setTextColor(tv.getResources().getColor(R.color.color_white))
            return
        }

        when (compareTo(zhangfu, 0f)) {
            -1 -> {
                tv.text = String.format("%." + length + "f", zhangfu) + "%"
                tv.setTextColor(tv.getResources().getColor(R.color.green_65))
            }
            0 -> {
                tv.text = String.format("%." + length + "f", zhangfu) + "%"
                tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            }
            1 -> {
                tv.text = String.format("%." + length + "f", zhangfu) + "%"
                tv.setTextColor(tv.getResources().getColor(R.color.red_f4))
            }
        }
    }


    /**
     * A price of exactly 0 is treated like suspension and shows the format text in gray. The color
     * comes from the sign of compare, not from the price.
     */
    fun setZuiXinJiaText(tv: TextView?, zuixinjia: Float, compare: Float, tingpai: Int, format: String) {
        if (tv == null) {
            return
        }

        if (tingpai == 1 || compareTo(zuixinjia, 0f) == 0) {
            tv.text = format
            tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            return
        }

        tv.text = String.format("%.2f", zuixinjia)
        when (compareTo(compare, 0f)) {
            -1 -> {
                tv.setTextColor(tv.getResources().getColor(R.color.green_65))
            }
            0 -> tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            1 -> tv.setTextColor(tv.getResources().getColor(R.color.red_ff))
        }
    }

    /**
     * Same as the overload above, with length setting the number of decimals in the price.
     */
    fun setZuiXinJiaText(tv: TextView?, zuixinjia: Float, compare: Float, tingpai: Int, format: String, length: Int) {
        if (tv == null) {
            return
        }

        if (tingpai == 1 || compareTo(zuixinjia, 0f) == 0) {
            tv.text = format
            tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            return
        }

        tv.text = String.format("%." + length + "f", zuixinjia)
        when (compareTo(compare, 0f)) {
            -1 -> {
                tv.setTextColor(tv.getResources().getColor(R.color.green_65))
            }
            0 -> tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            1 -> tv.setTextColor(tv.getResources().getColor(R.color.red_ff))
        }
    }


    /**
     * Suspension shows "-" in gray. Positive values get "+" through the format string.
     */
    fun setColorText(tv: TextView?, value: Float, tingpai: Int, format: String) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.text = "-"
            tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            return
        }

        when (compareTo(value, 0f)) {
            -1 -> {
                tv.text = String.format("%.2f", value) + format
                tv.setTextColor(tv.getResources().getColor(R.color.green_65))
            }
            0 -> {
                tv.text = String.format("%.2f", value) + format
                tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            }
            1 -> {
                tv.text = String.format("+%.2f", value) + format
                tv.setTextColor(tv.getResources().getColor(R.color.red_ff))
            }
        }
    }

    /**
     * Colors come from App.instance resources and not from the view's own. Unlike
     * setZuiXinJiaText, a price of 0 still shows as a number.
     */
    fun setCacheZuiXinJiaText(tv: TextView?, zuixinjia: Float, compare: Float, tingpai: Int, format: String) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.text = format
            tv.setTextColor(App.instance.getResources().getColor(R.color.colorTextGrey))
            return
        }

        tv.text = String.format("%.2f", zuixinjia)
        when (compareTo(compare, 0f)) {
            -1 -> tv.setTextColor(App.instance.getResources().getColor(R.color.colorPrimaryGreen))
            0 -> tv.setTextColor(App.instance.getResources().getColor(R.color.colorTextGrey))
            1 -> tv.setTextColor(App.instance.getResources().getColor(R.color.colorPrimaryRed))
        }
    }

    /**
     * Both paths give the same two-decimal text in black_32.
     */
    fun setText(tv: TextView?, value: Float, tingpai: Int, format: String) {
        if (tv == null) {
            return
        }

        if (tingpai == 1) {
            tv.setTextColor(tv.getResources().getColor(R.color.black_32))
            tv.text = String.format("%.2f", value) + format
            return
        }

        tv.text = String.format("%.2f", value) + format
        tv.setTextColor(tv.getResources().getColor(R.color.black_32))
    }

    /**
     * Both paths show the same coverUnit text; only tingpai 1 sets gray.
     */
    fun setTextUnit(tv: TextView?, values: Long, tingpai: Int) {
        if (tv == null) {
            return
        }

        var text = ""
        if (tingpai == 1) {
            tv.setTextColor(tv.getResources().getColor(R.color.gray_9e))
            text = coverUnit(values)
            tv.text = text
            return
        }
        text = coverUnit(values)
        tv.text = text
    }

    fun setAnimator(tv: TextView, zhangfu: Float, tingpai: Int) {
        // With evenly spaced keyframes and a 600 ms duration, the view is near 90 degrees,
        // edge-on, at 300 ms. The posted update of text and background lands then, on the view's
        // UI thread.
        var animator = ObjectAnimator.ofFloat(tv, "rotationX",
                0.0F, 90.0F, 0.0F)
        animator.duration = 600
        animator.start()
        tv.postDelayed({ -> setZhangfuBgText(tv, zhangfu, tingpai) }, 300)
    }

    /**
     * A null iCode counts as a stock. Otherwise the text after the last dot must be "stk"; with no
     * dot, lastIndexOf gives -1, index becomes 0, and the whole code is compared.
     */
    fun isStock(stock: Stock): Boolean {
        return try {
            val code = stock.getiCode() ?: return true

            val index = code.lastIndexOf(".") + 1
            val sub = code.substring(index)
            return sub == "stk"
        } catch (e: Exception) {
            return false
        }
    }
}
