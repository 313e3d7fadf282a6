/*
 * Maps the active network to one of the labels WIFI, 2G, 3G, 4G or NONE, using the connection type
 * first and then the mobile subtype.
 */
package com.alneto.mobile.account.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络: "WIFI", "2G", "3G", "4G" 或 "NONE".
 */
public class NetUtil {

    public static String isWifiOrGprs(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that exists but is not connected all
        // give NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than mobile, such as Ethernet, is reported as WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Every mobile subtype not listed above counts as 3G, including NETWORK_TYPE_UNKNOWN.
            default:
                return "3G";
        }
    }
}
