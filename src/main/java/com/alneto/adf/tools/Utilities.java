/*
 * Static helpers shared across the app for date and time parsing and formatting, string checks by
 * regular expression, bitmap downsizing and JPEG recompression, a reversible alphabet-shift
 * encoding, and device and app details for error reports. The date helpers build SimpleDateFormat
 * patterns, and parseFormat picks the pattern for several string layouts, which
 * getMillisecondByDate, formatDateTime and dateComparator rely on. zipImage downsamples first and
 * then hands its bitmap to compressImage. The only mutable state is old_error, which
 * uploadVideoError uses to skip a report identical to the previous one.
 */
package com.alneto.adf.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.log.Logger;
import com.alneto.mobile.video.activities.ApplyVideoActivityNew;
import com.alneto.mobile.video.requests.UploadErrorRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 常用工具类
 */
@SuppressWarnings("deprecation")
public class Utilities {

    /**
     * Alphabet of 62 letters and digits used by encode and decode. A character's position here is
     * shifted cyclically, so both methods must use this exact order.
     */
    private final static String mark = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Shift distance that encode adds and decode subtracts. Changing it makes previously encoded
     * strings decode to different text.
     */
    private final static short mod = 7;

    /**
     * Last error key sent by uploadVideoError, shared by every caller in the process. It starts
     * empty, so the first report always goes out.
     */
    private static String old_error = "";

    /**
     * 将字符串转换成日期/时间
     *
     * @param time   需要转换的字符串
     * @param format
     * @return 日期/时间
     */
    public static Date parseStringToDateTime(String time, boolean format) {
        // true chooses date plus time, false date only. A parse failure is printed and null is
        // returned, so callers must handle null.
        String fmt = format ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        Date d = null;
        try {
            d = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 发送H5消息
     *
     * @param context
     * @param moduleName
     * @param sendFunNo
     * @param jsonMap
     */
    public static void sendH5Message(Context context, String moduleName, int sendFunNo,
                                     JSONObject jsonMap) {

        // Module name, function number and JSON payload are wrapped in one AppMessage and
        // dispatched through the MessageManager instance for this context.
        AppMessage appMessage = new AppMessage(moduleName, sendFunNo, jsonMap);
        MessageManager.getInstance(context).sendMessage(appMessage);
    }


    /**
     * 将日期/时间转换成字符串
     *
     * @param date        需要转换的日期/时间
     * @param containTime
     * @return 字符串
     */
    public static String parseDateTimeToString(Date date, boolean containTime) {
        String fmt = containTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        // Uses the same two patterns as parseStringToDateTime, so output from one parses back with
        // the other when the same flag is used.
        return sdf.format(date);
    }

    /**
     * 将时间转换成字符串
     *
     * @param date
     * @param containSecond
     * @return 字符串
     */
    public static String parseTimeToString(Date date, boolean containSecond) {
        // Time of day only, 24-hour clock: 14:05:09 becomes "14:05:09", or "14:05" without
        // seconds.
        String fmt = containSecond ? "HH:mm:ss" : "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(date);
    }

    /**
     * 获得年份
     *
     * @return yyyy
     */
    public static int getFullYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 判断时间是否大于所给的参考时间
     *
     * @param referDate
     * @param second
     * @return
     */
    public static boolean isExceed(Date referDate, long second) {
        // A null referDate gives false. Otherwise the elapsed milliseconds are compared with
        // second converted to milliseconds: a referDate 90 s ago with second 60 gives 90000 >=
        // 60000, so true. A referDate in the future gives a negative gap and false for any
        // positive second.
        boolean isOK = false;
        if (referDate == null) {
            isOK = false;
        } else {
            long ms;
            Calendar currentCal = Calendar.getInstance();
            ms = currentCal.getTimeInMillis() - referDate.getTime();
            if (ms >= second * 1000) {
                return true;
            }
        }
        return isOK;
    }

    /**
     * 按起始字符串提取内容 如果有多个同样的标记将会以':'分割
     *
     * @param start
     * @param end
     * @param text
     * @return
     */

    public static String[] extract(String start, String end, String text) {
        // Each delimiter gets a backslash so it is matched literally, so start and end are
        // expected to be single characters such as "[" and "]". The lazy group stops at the first
        // end after each start.
        Pattern pattern = Pattern.compile("\\" + start + "(.*?)\\" + end);
        Matcher matcher = pattern.matcher(text);
        String result = "";
        // Matches are joined with ':' and then split again, so extract("[", "]", "a[x]b[y]") gives
        // {"x", "y"}. A match that itself contains ':' is split further, and no match yields a
        // one-element array holding an empty string.
        while (matcher.find()) {
            result += result.equals("") ? matcher.group(1) : ":" + matcher.group(1);
        }
        return result.split(":");
    }

    /**
     * 判断参数是否为数组类型
     *
     * @param param
     * @return
     */
    public static boolean isArrayParam(String param) {
        // Expects a name, one digit in brackets, then a bracketed key of three or more word
        // characters. "items[0][name]" matches; "items[10][name]" and "items[0][id]" do not.
        String regex = "^\\w+\\[\\d]\\[\\w{3,}]$";
        return param.matches(regex);
    }

    /**
     * 过滤影响JSON格式的特殊字符
     *
     * @param str
     * @return
     */
    public static String filterText(String str) {
        // Each match keeps the text before one of the listed characters and drops the character
        // itself, so a"b;c becomes abc.
        String regex = "(.*?)([\"';\\f\\n\\r\\t])";
        return str.replaceAll(regex, "$1");
    }

    /**
     * 改变文件名称
     *
     * @param fileName
     * @return
     */
    public static String generalName(String fileName) {
        // The result is the current time as yyyyMMddHHmmss, then a three-digit number, then the
        // original extension if any. For "photo.jpg" it ends with something like "537.jpg"; a name
        // without a dot gets no extension.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Random r = new Random(System.currentTimeMillis());
        int random = r.nextInt(999);
        // nextInt(999) gives 0 to 998, and redrawing anything below 100 keeps the number at
        // exactly three digits.
        while (random < 100) {
            random = r.nextInt(999);
        }
        String changeName = sdf.format(new Date()) + random + (fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "");
        return changeName;
    }

    /**
     * 取得业务代码
     *
     * @return
     */
    public static long getTradeCode() {
        Random rand = new Random(System.currentTimeMillis());
        long code;
        do {
            // % binds tighter than >>, so the remainder below 10^10 is halved, giving 0 to
            // 4999999999, and the loop keeps only values above 1000000000. A remainder of
            // 6000000000 gives 3000000000, which is accepted.
            code = Math.abs(rand.nextLong()) % 10000000000L >> 1;
        } while (code <= 1000000000 || code >= 9999999999L);
        return code;
    }

    /**
     * 访问者汇报的报文信息序列化，如果发生字符转换错误，则返回null
     *
     * @param value 报文信息
     * @return 序列化后的报文信息
     */
    public static String decodeString(byte[] value) {
        String decodeValue = null;
        try {
            // The charset name comes from config section "system", key "CHARSET". An unsupported
            // name is logged and null is returned.
            decodeValue = new String(value, ConfigStore.getConfigValue("system", "CHARSET"));
        } catch (UnsupportedEncodingException e) {
            Logger.info(Utilities.class, "字符编码出错", e);
        }
        return decodeValue;
    }

    /**
     * 判断一个字符串是否为空
     *
     * @param value
     * @return
     */
    public static boolean isEmptyAsString(String value) {
        return !isNotEmptyAsString(value);
    }

    /**
     * 判断一个对象的值是否为空
     *
     * @param value
     * @return
     */
    public static boolean isEmptyAsObject(Object value) {
        // null counts as empty, a String is checked by isEmptyAsString, and any other object,
        // including an empty collection, counts as not empty.
        return (value != null ? (value instanceof String ? isEmptyAsString(value.toString()) : false) : true);
    }

    /**
     * 判断一个字符串是否不为空
     *
     * @param value
     * @return
     */
    public static boolean isNotEmptyAsString(String value) {
        // null and the text "null" in any letter case count as empty. Other values are trimmed, so
        // a whitespace-only string fails the one-or-more pattern.
        value = value == null ? "" :
                (value.equalsIgnoreCase("null") ? "" : value.trim());
        String policy = ".{1,}";
        return value.matches(policy);
    }

    /**
     * 判断一个集合是否不为空
     *
     * @param object
     * @return
     */
    public static boolean isNotEmptyAsCollection(Object object) {
        // Only Collection and Map are inspected. Any other type, such as an array, returns false.
        boolean result = false;
        if (object == null) {
            result = false;
        } else if (object instanceof Collection) {
            Collection set = (Collection) object;
            result = set.isEmpty() ? false : true;
        } else if (object instanceof Map) {
            Map set = (Map) object;
            result = set.isEmpty() ? false : true;
        }
        return result;
    }

    /**
     * 判断类型是否为整型
     *
     * @param value
     * @return true 如果是 false 如果不是
     */
    public static boolean isInteger(String value) {
        value = value == null ? "" : value.trim();
        // An optional "0x" followed by decimal digits only, with no sign. "42" and "0x12" pass;
        // "-5" and "0xff" fail.
        String policy = "(0x)?[0-9]{1,}";
        return value.matches(policy);
    }

    /**
     * 判断类型是否为数值型
     *
     * @param value
     * @return true 如果是 false 如果不是
     */
    public static boolean isDouble(String value) {
        value = value == null ? "" : value.trim();
        // Needs digits on both sides of one dot. "3.0" passes; "3" and ".5" fail.
        String policy = "[0-9]{1,}\\.[0-9]{1,}";
        return value.matches(policy);
    }

    /**
     * 获得操作系统信息，当前始终返回空字符串
     *
     * @return
     */
    public static String assertOS() {
        return "";
    }

    /**
     * 获得屏幕宽高大小
     *
     * @return
     */
    public static String getDisplaySize(Context context, boolean isdensity) {
        // The context is cast to Activity, so callers must pass one.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        double width = dm.widthPixels;
        double height = dm.heightPixels;
        // With isdensity, pixel counts are multiplied by density: 1080x1920 at density 3.0 gives
        // "3240x5760". Values are truncated to int.
        if (isdensity) {
            width *= dm.density;
            height *= dm.density;
        }
        return Double.valueOf(width).intValue() + "x" + Double.valueOf(height).intValue();
    }

    /**
     * 判断是否存在SD卡
     *
     * @return
     */
    public static boolean hasSDCard() {
        // Only the mounted state counts. A read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Re-encodes the bitmap as full-quality JPEG and reads only its bounds. It then picks a
     * whole-number sample size so the longer side fits roughly 480 wide or 800 high, decodes at
     * that size, and hands the result to compressImage.
     */
    public static Bitmap zipImage(Bitmap image) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        Bitmap bitmap = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] temp = baos.toByteArray();
        // With inJustDecodeBounds set, this call fills outWidth and outHeight without building a
        // bitmap.
        BitmapFactory.decodeByteArray(temp, 0, temp.length, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Landscape 1920x1080 gives 1920/480 = 4. Portrait 1080x1920 gives 1920/800, truncated to
        // 2. A 400x600 image keeps 1.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, newOpts);
        return compressImage(bitmap);

    }

    /**
     * Maps six layouts to the matching SimpleDateFormat pattern: dash or slash dates, each with an
     * optional time, or 8 or 14 plain digits. It returns an empty string when none matches. Month,
     * day and time parts may have one or two digits.
     */
    private static String parseFormat(String date) {
        String fmt = "";
        if (date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
            fmt = "yyyy-MM-dd";
        } else if (date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")) {
            fmt = "yyyy-MM-dd HH:mm:ss";
        } else if (date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")) {
            fmt = "yyyy/MM/dd";
        } else if (date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")) {
            fmt = "yyyy/MM/dd HH:mm:ss";
        } else if (date.matches("[0-9]{8}")) {
            fmt = "yyyyMMdd";
        } else if (date.matches("[0-9]{14}")) {
            fmt = "yyyyMMddHHmmss";
        }
        return fmt;
    }

    /**
     * 压缩图片
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Size is tested in whole kilobytes, so output just under 101 KB already stops the loop.
        // Quality steps through 100, 90, down to 0. After quality 0, options becomes -10 and the
        // loop ends whatever the size.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 日期比较
     *
     * @param date
     * @return
     */
    public static String dateComparator(String date) {
        // Clamps a date to today. The date becomes a yyyyMMdd integer and is compared with
        // today's. A later date comes back as today written in the input's layout; today or
        // earlier returns the input unchanged.
        String defFmt = "yyyyMMdd";
        String fmt = "";
        if (date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
            fmt = "yyyy-MM-dd";
        } else if (date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")) {
            fmt = "yyyy/MM/dd";
        } else if (date.matches("[0-9]{8}")) {
            fmt = "yyyyMMdd";
        } else {
            // Other layouts fall through to parseFormat. A date with a time keeps its time
            // pattern, so a future date-time comes back as today at 00:00:00.
            fmt = parseFormat(date);
        }
        // Integer comparison works because yyyyMMdd digits order the same way as the dates
        // themselves.
        int paramDate = Integer.parseInt(formatDateTime(date, fmt, defFmt));
        int currentDate = Integer.parseInt(formatDateTime(Utilities.parseDateTimeToString(new Date(), false), "yyyy-MM-dd", defFmt));
        return paramDate > currentDate ? formatDateTime(currentDate + "", defFmt, fmt) : date;
    }

    /**
     * 日期格式化
     *
     * @param date
     * @return
     */
    public static String formatDateTime(String date, String fromfmt, String tofmt) {
        // A parse failure is printed and an empty string is returned.
        SimpleDateFormat sdfFrom = new SimpleDateFormat(fromfmt);
        SimpleDateFormat sdfTo = new SimpleDateFormat(tofmt);
        String d = "";
        try {
            d = sdfTo.format(sdfFrom.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 日期格式转换
     *
     * @param date  日期或日期时间
     * @param tofmt 目标日期格式
     * @return
     */
    public static String formatDateTime(String date, String tofmt) {
        // The source pattern comes from parseFormat, so the input must be in one of its six
        // layouts.
        String fmt = parseFormat(date);
        SimpleDateFormat sdfFrom = new SimpleDateFormat(fmt);
        SimpleDateFormat sdfTo = new SimpleDateFormat(tofmt);
        String d = "";
        try {
            d = sdfTo.format(sdfFrom.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 根据日期求毫秒数
     *
     * @param date
     * @return 无法解析的日期为0
     */
    public static long getMillisecondByDate(String date) {
        // Unparsable input leaves the Date at the epoch, so the result is 0.
        String fmt = parseFormat(date);
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        Date value = new Date(0);
        try {
            value = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value.getTime();
    }

    /***
     * 左则补齐
     *
     * @param text
     * @return
     */
    public static String lpad(String text, int len, char placer) {
        // Pads only when the text is shorter: lpad("42", 5, '0') gives "00042". Longer text is
        // returned whole, never cut.
        char[] mix = new char[text.length() < len ? len - text.length() : 0];
        for (int index = 0; index < mix.length; index++) mix[index] = placer;
        return new String(mix) + text;
    }

    /**
     * 加密
     *
     * @param t
     * @return
     */
    public static String encode(String t) {
        // The text is reversed and each character is replaced by the one seven places later in
        // mark, wrapping around. "ab" reverses to "ba"; b (1) becomes i (8) and a (0) becomes h
        // (7), giving "ih". Only characters found in mark round-trip through decode.
        StringBuilder ciphertext = new StringBuilder();
        String buffer = new StringBuilder(t).reverse().toString();
        StringBuilder pass = new StringBuilder();
        for (int pos = 0; pos < buffer.length(); pos++) {
            int index = mark.indexOf(buffer.charAt(pos));
            if (index + mod >= mark.length()) index = index + mod - mark.length();
            else index = index + mod;
            pass.append(mark.charAt(index));
        }
        byte[] b = new byte[0];
        try {
            b = pass.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The shifted characters all come from mark and are ASCII, so each UTF-8 byte maps back to
        // the same char.
        for (byte bb : b) ciphertext.append((char) bb);
        return ciphertext.toString();
    }

    /**
     * 解密
     *
     * @param ps
     * @return
     */
    public static String decode(String ps) {
        // Undoes encode: each char moves seven places back in mark, wrapping around, then the
        // whole string is reversed. "ih" gives "ba", which reverses to "ab".
        byte[] buffer = new byte[ps.length()];
        for (int i = 0; i < ps.length(); i++) buffer[i] = (byte) ps.charAt(i);
        StringBuilder pass = null;
        try {
            pass = new StringBuilder(new String(buffer, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        StringBuilder plaintext = new StringBuilder();
        for (int i = 0; i < pass.length(); i++) {
            int index = mark.indexOf(pass.charAt(i));
            if (index - mod < 0) index = index - mod + mark.length();
            else index = index - mod;
            plaintext.append(mark.charAt(index));
        }
        return plaintext.reverse().toString();
    }

    /**
     * 添加天数
     *
     * @param day 天数
     * @return
     */
    public static String dayAdd(int day, boolean format) {
        return dateAdd(Calendar.DATE, day, format);
    }

    /**
     * 添加秒数
     *
     * @param milliSecond 秒数
     * @return
     */
    public static String secondAdd(int milliSecond) {
        // The value is added to Calendar.SECOND, so 90 moves the time forward a minute and a half,
        // and the result includes both date and time.
        return dateAdd(Calendar.SECOND, milliSecond, true);
    }

    /**
     * 添加时间
     *
     * @param desc
     * @param offset
     * @param format
     * @return
     */
    public static String dateAdd(int desc, int offset, boolean format) {
        // desc is a Calendar field constant such as Calendar.DATE. offset is added to the current
        // time, with negative values going back, and the result is formatted with the date-only or
        // date-time pattern.
        String fmt = format ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        Calendar calendar = Calendar.getInstance();
        calendar.add(desc, offset);
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(calendar.getTime());
    }

    /**
     * 是否为较晚时间
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean laterDate(String date1, String date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // Both strings are parsed with the yyyy-MM-dd pattern, so only the date decides the
        // result. after is strict, so two equal dates give false.
        calendar1.setTime(Utilities.parseStringToDateTime(date1, false));
        calendar2.setTime(Utilities.parseStringToDateTime(date2, false));
        return calendar1.after(calendar2);
    }

    /**
     * 时间相差
     *
     * @param currentDate
     * @param oldDate
     * @return
     */
    public static String timeDifference(String currentDate, String oldDate) {
        String label;
        long date;
        // The difference is in seconds, and each bucket divides and truncates. 5400 s gives "1小时".
        // 691200 s (8 days) exceeds seven days and returns oldDate as yyyy-MM-dd HH:mm, while
        // exactly seven days stays "7天".
        date = (Utilities.getMillisecondByDate(currentDate) - Utilities.getMillisecondByDate(oldDate)) / 1000;
        if (date < 60L) label = date + "秒";
        else if (date < 3600L) {
            date = (date / 60L);
            label = date + "分钟";
        } else if (date < 86400L) {
            date = (date / 3600L);
            label = date + "小时";
        } else {
            date = (date / 86400L);
            label = date + "天";
            if (date > 7) label = Utilities.formatDateTime(oldDate, "yyyy-MM-dd HH:mm");
        }
        return label;
    }

    /**
     * 判断是否为手机号
     *
     * @param mobile
     * @return 布尔型 是或否
     */
    public static boolean isMobile(String mobile) {
        // Eleven digits, starting with 1 and a second digit of 3, 4, 5, 7 or 8. "13800000000"
        // passes; "16800000000" fails.
        return isEmptyAsString(mobile) ? false : mobile.matches("1[34578][0-9]{9}");
    }


    /**
     * MD5加密
     *
     * @param bytes
     * @return
     */
    public static StringBuilder encodMD5(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Each digest byte becomes two lowercase hex digits, giving 32 characters.
        for (byte by : md5.digest())
            sb.append(String.format("%02x", by));  //签名小写
        return sb;
    }

    /**
     * 反射获取资源ID
     *
     * @param context
     * @param type
     * @param name
     * @return
     */
    public static int getResourceID(Context context, String type, String name) {
        Resources resource = context.getResources();
        String pkgName = context.getPackageName();
        // getIdentifier returns 0 when no resource of that type and name exists in the app's
        // package.
        return resource.getIdentifier(name, type, pkgName);
    }

    public static void uploadVideoError(ApplyVideoActivityNew context, String func_no, String param,
                                        String errmsg){
        // Only the last reported key is kept, so errors A, A send once, but A, B, A send three
        // times. The three parts are joined without separators to form the key.
        String new_error = func_no + param + errmsg;
        String s = func_no + "&&" + param + "&&" + errmsg;
        if (new_error != null && !new_error.equals(old_error)) {
            Parameter parameter2 = new Parameter();
            parameter2.addParameter("sys_id", "cjekh");
            parameter2.addParameter("cust_id", context.mUserId);
            parameter2.addParameter("if_id", func_no);
            parameter2.addParameter("paravalue", param);
            parameter2.addParameter("err_msg", errmsg);
            parameter2.addParameter("op_station", getOpStation(context));
            parameter2.addParameter("remark","");
            parameter2.addParameter("url","");
            // old_error is updated only after the task is started, so the next identical call is
            // skipped.
            context.startTask(new UploadErrorRequest(parameter2));
            old_error = new_error;
        }
    }

    /**
     * 获取设备的操作系统版本和设备型号
     */
    public static String getOpStation(Context context) {
        //Android版本
        String os_version = android.os.Build.VERSION.RELEASE;
        //设备型号
        String model = Build.MODEL;
        // Five fields separated by '|': a fixed "3", package name, version name, OS release and
        // device model. If the version lookup fails, the two package fields are empty.
        String opStation = "3|" + getVerName(context) + "|" + os_version + "|" + model;
        return opStation;
    }


    /**
     * 获取版本名称
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // Package name and version name joined by '|', or an empty string if the package
            // lookup fails.
            verName = pinfo.packageName + "|"+ pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

}
