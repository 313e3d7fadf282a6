package com.cyvoza.strongstock.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * Screen sizes, the keyboard, the device's id and address, and small display formats.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        return StringUtils.dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarSize(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Below API 19 the bars are not translucent, so the title bar keeps no room for the status bar.
     */
    public static void fitToolBar(ViewGroup toolBar) {
        if (toolBar != null) {
            toolBar.setPadding(toolBar.getPaddingLeft(), 0, toolBar.getPaddingRight(), toolBar.getPaddingBottom());
        }
    }

    public static void hideSoftKeyboard(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The phone's device id; where the system withholds it, the id Android keeps for the app.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (RuntimeException e) {
            // no READ_PHONE_STATE, or no telephony
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The device's first IPv4 address other than loopback, as the payment order asks for it.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * Seconds as m:ss, e.g. 75 gives "1:15".
     */
    public static String recordTimeConvert(int seconds) {
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    /**
     * The ids of the news items, comma-separated, for the effects service; "" when there are none.
     */
    public static String formatPowerRidNews(List<TopNews> news) {
        StringBuilder rids = new StringBuilder();
        if (news != null) {
            for (TopNews item : news) {
                if (!TextUtils.isEmpty(item.getId())) {
                    rids.append(rids.length() > 0 ? "," : "").append(item.getId());
                }
            }
        }
        return rids.toString();
    }
}
