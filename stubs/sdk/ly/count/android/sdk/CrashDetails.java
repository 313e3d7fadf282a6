// Stand-in for Countly's crash report body: the error text with the device's OS and model.
package ly.count.android.sdk;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class CrashDetails {

    static String getCrashData(Context context, String error, boolean nonfatal) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", error);
            json.put("nonfatal", nonfatal);
            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device", Build.MODEL);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
