/*
 * Represents one recorded event (id, timestamp, from and to page ids, duration and optional error
 * info) and converts it to and from a JSONObject under the keys declared below. toJSON always
 * writes a duration and writes errorInfo only when it is non-empty; fromJSON returns null for any
 * object without a non-empty eventId. equals compares all six fields, while hashCode uses only key
 * and timestamp, so equal events always share a hash.
 */
package ly.count.android.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal class
 */
class Event {
    private static final String KEY_KEY = "eventId";
    private static final String DUR_KEY = "duration";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String FORMPAGEID_KEY = "fromPageId";
    private static final String TOPAGEID_KEY = "toPageId";
    private static final String ERRORINFO_KEY = "errorInfo";

    /** Unique string that identifies the event */
    public String key;
    public long timestamp;
    public String frompageid;
    public String topageid;
    public double dur;
    public String errorInfo;
    /**
     * Used by fromJSON, which fills the fields itself; timestamp stays 0 until set.
     */
    Event() {
    	
    }
    public Event(String key) {
        this.key = key;
        this.timestamp = Countly.currentTimestampMs();
    }

    JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        try {
            json.put(KEY_KEY, key);
            json.put(TIMESTAMP_KEY, timestamp);
            json.put(FORMPAGEID_KEY, frompageid);
            json.put(TOPAGEID_KEY, topageid);
            // Zero, negative and NaN durations all fail this test and are written as 0.
            if (dur > 0) {
            	json.put(DUR_KEY, dur);
            }else {
            	json.put(DUR_KEY, 0);
            }
            if (errorInfo!= null && errorInfo.length() != 0) {
            	json.put(ERRORINFO_KEY, errorInfo);
            }
        }
        catch (JSONException e) {
            // Errors are only logged; the partly filled object is still returned.
            if(Countly.sharedInstance().isLoggingEnabled()){
                Log.w("Countly", "Got exception converting an Event to JSON", e);
            }
        }

        return json;
    }

    static Event fromJSON(JSONObject json) {
        Event event = new Event();
        try {
            if (!json.isNull(KEY_KEY)) {
                event.key = json.getString(KEY_KEY);
            }
            // A missing duration reads as 0.
            event.dur = json.optDouble(DUR_KEY,0);
            event.timestamp = json.optLong(TIMESTAMP_KEY);
            // optString yields an empty string, not null, when a page id is absent.
            event.frompageid = json.optString(FORMPAGEID_KEY);
            event.topageid = json.optString(TOPAGEID_KEY);
            if (!json.isNull(ERRORINFO_KEY)) {
                event.errorInfo = json.optString(ERRORINFO_KEY);
            }
        }
        catch (JSONException e) {
            if(Countly.sharedInstance().isLoggingEnabled()){
                Log.w("Countly", "Got exception converting JSON to an Event", e);
            }
            // Nulled so the check below returns null for unreadable input.
            event = null;
        }

        // For example {"eventId":""} and an object with no eventId both return null.
        if (event != null && event.key != null && event.key.length() > 0) {
            return event;
        }
        else {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Event) {
            Event e = (Event)o;
            return (key == null ? e.key == null : key.equals(e.key)) &&
                   timestamp == e.timestamp &&
                   (frompageid == null ? e.frompageid == null : frompageid.equals(e.frompageid)) &&
                   (topageid == null ? e.topageid == null : topageid.equals(e.topageid)) &&
                   dur == e.dur &&
                   (errorInfo == null ? e.errorInfo == null : errorInfo.equals(e.errorInfo));
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The timestamp is cut to its low 32 bits, and a null key or zero timestamp contributes 1,
        // so an event with both hashes to 1 ^ 1 = 0.
        return (key != null ? key.hashCode() : 1) ^
               (timestamp != 0 ? ((int) timestamp) : 1);
    }
}
