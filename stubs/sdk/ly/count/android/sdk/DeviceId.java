// Stand-in for Countly's device id: a random id made once and kept in shared preferences.
package ly.count.android.sdk;

import android.content.Context;

import java.util.UUID;

public class DeviceId {
    private static final String PREFERENCES = "COUNTLY_DEVICE";
    private final String id_;

    DeviceId(Context context) {
        android.content.SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString("ID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("ID", id).commit();
        }
        id_ = id;
    }

    public String getId() {
        return id_;
    }
}
