package com.cyvoza.strongstock.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to text and from one text pattern to another.
 */
public class DateUtil {

    public static String date2Str(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Re-formats a date text; text that does not match the first pattern is returned as it is.
     */
    public static String str2Str(String value, String fromPattern, String toPattern) {
        try {
            return date2Str(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(value), toPattern);
        } catch (ParseException | NullPointerException e) {
            return value;
        }
    }
}
