// Stand-in for Countly's device metrics: the common device fields of each request, as a JSON fragment ending in a comma.
package ly.count.android.sdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.Locale;

class DeviceInfo {

    static String getLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    static String getDeviceCommInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String appVersion = "1.0";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return "\"os\":\"Android\","
                + "\"osVersion\":" + JSONObject.quote(Build.VERSION.RELEASE) + ","
                + "\"device\":" + JSONObject.quote(Build.MODEL) + ","
                + "\"resolution\":\"" + metrics.widthPixels + "x" + metrics.heightPixels + "\","
                + "\"appVersion\":" + JSONObject.quote(appVersion) + ","
                + "\"locale\":\"" + getLocale() + "\",";
    }
}
