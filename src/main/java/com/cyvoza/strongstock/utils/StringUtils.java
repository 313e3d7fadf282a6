package com.cyvoza.strongstock.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text, time and number helpers of the app's screens.
 */
public class StringUtils {
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");

    /**
     * Formats an epoch time in milliseconds with the given pattern.
     */
    public static String getSystemTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Parses a time in the given pattern to epoch milliseconds; 0 when it does not parse.
     */
    public static long getLongTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The backend's ISO time (for example "2018-05-20T08:30:00.000Z") as epoch milliseconds in a
     * string, the form convertDate takes. Text that is not such a time is returned as it is.
     */
    public static String getTime(String isoTime) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return String.valueOf(format.parse(isoTime).getTime());
            } catch (ParseException | NullPointerException e) {
                // try the next form
            }
        }
        return isoTime;
    }

    /**
     * Epoch milliseconds, given as a string, shown as month, day and time.
     */
    public static String convertDate(String millis) {
        try {
            return getSystemTime(Long.parseLong(millis), "MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * The title with room left at its start for a label of the given number of characters that
     * the row draws over it (the flash time); keyword spans are laid on the returned text.
     */
    public static String calcTitle(Context context, int labelChars, String title) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < labelChars; i++) {
            builder.append(' ');
        }
        return builder.append(title).toString();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * An amount in yuan, from the number at the start of the text, in 万 or 亿.
     */
    public static String format(String amount) {
        Matcher matcher = NUMBER.matcher(amount == null ? "" : amount.trim());
        if (!matcher.find()) {
            return amount;
        }
        BigDecimal value = new BigDecimal(matcher.group());
        BigDecimal abs = value.abs();
        if (abs.compareTo(new BigDecimal(100000000)) >= 0) {
            return value.divide(new BigDecimal(100000000)).setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
        } else if (abs.compareTo(new BigDecimal(10000)) >= 0) {
            return value.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
        }
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static boolean isInteger(String value) {
        try {
            return new BigDecimal(value).stripTrailingZeros().scale() <= 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Rounds a price to two decimals.
     */
    public static float decimal2float(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * A number zero-padded to the given width, e.g. int2Str(3, 2) is "03".
     */
    public static String int2Str(int value, int width) {
        return String.format(Locale.US, "%0" + width + "d", value);
    }

    /**
     * A price less a discount, to two decimals without trailing zeros.
     */
    public static String subFloatToString(Float price, Float discount) {
        BigDecimal result = new BigDecimal(Float.toString(price)).subtract(new BigDecimal(Float.toString(discount)));
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * An amount to two decimals; 0 for text that is not a number.
     */
    public static String str2Float(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return "0.00";
        }
    }

    public static int str2Int(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Keeps only letters, digits and Chinese characters, the characters a stock search can match.
     */
    public static String stringFilter(String text) {
        return text == null ? "" : text.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "");
    }
}
