/*
 * Formats money and share counts into short Chinese-unit strings (元, 万, 亿, 股) and builds styled
 * spans for price and header text. Each amount is wrapped in a BigDecimal and compared against
 * 10000. Past that limit it is divided by 10000 once or twice and rounded half-up, with fewer
 * decimals shown the larger it gets. The TextView variants write the result straight into the
 * view, and some also colour it by sign. No method keeps state between calls.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.cyvoza.strongstock.R;

import java.math.BigDecimal;

public class FormatUtils {
    /**
     * 格式化 万元
     */
    public static void wanFormat(double sum, String dw, TextView tv) {
        String result;
        BigDecimal resultSum = new BigDecimal(sum);
        if (dw != null && !"万元".equals(dw) && !"null".equals(dw)) {//不是万元就是元
            yuanFormat(sum, tv);
        } else {
            if (resultSum.abs().compareTo(new BigDecimal(10000)) == 1) {
                result = resultSum.divide(new BigDecimal(10000)).setScale(2,
                        BigDecimal.ROUND_HALF_UP)
                        + "亿";
            } else {
                result = resultSum
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        + "万";
            }
            tv.setText(result);
            //根据正负设置颜色
            if (sum < 0) {
                tv.setTextColor(tv.getResources().getColor(R.color.green_65));
            } else {
                tv.setTextColor(tv.getResources().getColor(R.color.gray_66));
            }
        }
    }

    /**
     * 格式化 万元
     */
    public static String wanFormat(double sum) {
        String result;
        BigDecimal resultSum = new BigDecimal(sum);
        if (resultSum.abs().compareTo(new BigDecimal(10000)) == 1) {
            result = resultSum.divide(new BigDecimal(10000)).setScale(2,
                    BigDecimal.ROUND_HALF_UP)
                    + "亿";
        } else {
            result = resultSum
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    + "万";
        }
        return result;
    }

    /**
     * 格式化 元
     */
    public static void yuanFormat(double sum, TextView tv) {
        String result;
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {
                result = resultSum.divide(temp).setScale(2,
                        BigDecimal.ROUND_HALF_UP)
                        + "亿";
            } else {
                result = resultSum
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        + "万";
            }
        } else {
            result = resultSum.setScale(2, BigDecimal.ROUND_HALF_UP) + "元";
        }
        tv.setText(result);
        //根据正负设置颜色
        if (sum < 0) {
            tv.setTextColor(tv.getResources().getColor(R.color.green_65));
        } else {
            tv.setTextColor(tv.getResources().getColor(R.color.color_white));
        }
    }

    /**
     * 格式化 元
     */
    public static void yuanFormat2(double sum, TextView tv) {
        String result;
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {
                result = resultSum.divide(temp).setScale(2,
                        BigDecimal.ROUND_HALF_UP)
                        + "亿";
            } else if (resultSum.abs().compareTo(temp2) == 1) {
                result = resultSum
                        .setScale(0, BigDecimal.ROUND_HALF_UP)
                        + "万";
            } else if (resultSum.abs().compareTo(temp3) == 1) {
                result = resultSum
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        + "万";
            } else {
                result = resultSum
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        + "万";
            }
        } else {
            result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP) + "元";
        }
        tv.setText(result);
    }

    /**
     * 格式化 股数
     */
    public static String zengJian(float sum) {
        String result;
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {
                result = resultSum.divide(temp).setScale(2,
                        BigDecimal.ROUND_HALF_UP)
                        + "亿";
            } else if (resultSum.abs().compareTo(temp2) == 1) {
                result = resultSum
                        .setScale(0, BigDecimal.ROUND_HALF_UP)
                        + "万";
            } else if (resultSum.abs().compareTo(temp3) == 1) {
                result = resultSum
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        + "万";
            } else {
                result = resultSum
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        + "万";
            }
        } else {
            result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP) + "股";
        }
        return result;
    }

    /**
     * 格式化数值，不带单位
     */
    public static void yuanFormat3(double sum, TextView tv) {
        String result;
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {
                result = "" + resultSum.divide(temp).setScale(2,
                        BigDecimal.ROUND_HALF_UP);
            } else if (resultSum.abs().compareTo(temp2) == 1) {
                result = "" + resultSum
                        .setScale(0, BigDecimal.ROUND_HALF_UP);
            } else if (resultSum.abs().compareTo(temp3) == 1) {
                result = "" + resultSum
                        .setScale(1, BigDecimal.ROUND_HALF_UP);
            } else {
                result = "" + resultSum
                        .setScale(2, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            result = "" + resultSum.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        tv.setText(result);
    }

    //原价加删除线
    public static SpannableStringBuilder originalPriceStyle(String originalPrice) {
        int start = 0;
        int end = originalPrice.length();
        SpannableStringBuilder spanSB = new SpannableStringBuilder(originalPrice);
        spanSB.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanSB;
    }

    /**
     * @param num 保留几位小数
     */
    public static float saveNum(float value, int num) {
        float result = new BigDecimal(value).setScale(num, BigDecimal.ROUND_HALF_UP).floatValue();
        //四舍五入
        return result;
    }

    /**
     * The double overload follows the same rule. Because 2.675 is stored slightly below itself as
     * a double, num 2 yields 2.67.
     */
    public static float saveNum(double value, int num) {
        float result = new BigDecimal(value).setScale(num, BigDecimal.ROUND_HALF_UP).floatValue();
        //四舍五入
        return result;
    }

    //粗体 + 颜色
    public static SpannableStringBuilder boldHeader(String context, int start, int end, int color) {
        SpannableStringBuilder spanSB = new SpannableStringBuilder(context);
        spanSB.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置指定位置文字的颜色
        spanSB.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanSB;
    }
}
