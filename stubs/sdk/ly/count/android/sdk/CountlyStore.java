// Stand-in for Countly's persistent store: queued request bodies, queued events and the last location, kept in shared preferences.
package ly.count.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CountlyStore {
    private static final String PREFERENCES = "COUNTLY_STORE";
    private static final String DELIMITER = ":::";
    private static final String CONNECTIONS = "CONNECTIONS";
    private static final String EVENTS = "EVENTS";
    private static final String LOCATION = "LOCATION";

    private final SharedPreferences preferences_;

    CountlyStore(Context context) {
        preferences_ = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private List<String> list(String key) {
        String joined = preferences_.getString(key, "");
        return joined.length() == 0 ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(joined.split(DELIMITER)));
    }

    private void put(String key, List<String> values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            if (joined.length() > 0) {
                joined.append(DELIMITER);
            }
            joined.append(value);
        }
        preferences_.edit().putString(key, joined.toString()).commit();
    }

    public synchronized String[] connections() {
        return list(CONNECTIONS).toArray(new String[0]);
    }

    public synchronized boolean isEmptyConnections() {
        return list(CONNECTIONS).isEmpty();
    }

    /**
     * A null or empty body is queued here as it is, whereas Countly's store skips it.
     */
    public synchronized void addConnection(String data) {
        List<String> connections = list(CONNECTIONS);
        connections.add(data);
        put(CONNECTIONS, connections);
    }

    public synchronized void removeConnection(String data) {
        List<String> connections = list(CONNECTIONS);
        if (connections.remove(data)) {
            put(CONNECTIONS, connections);
        }
    }

    public synchronized String[] events() {
        return list(EVENTS).toArray(new String[0]);
    }

    /**
     * Events come back in stored order, whereas Countly's store sorts them by timestamp.
     */
    public synchronized List<Event> eventsList() {
        List<Event> events = new ArrayList<Event>();
        for (String json : list(EVENTS)) {
            try {
                Event event = Event.fromJSON(new JSONObject(json));
                if (event != null) {
                    events.add(event);
                }
            } catch (JSONException ignored) {
            }
        }
        return events;
    }

    public synchronized void addEvent(Event event) {
        List<Event> events = eventsList();
        events.add(event);
        putEvents(events);
    }

    public void addEvent(String key, String fromPage, String toPage, long timestamp, double dur) {
        addEvent(key, fromPage, toPage, timestamp, dur, null);
    }

    public void addEvent(String key, String fromPage, String toPage, long timestamp, double dur, String errorInfo) {
        Event event = new Event();
        event.key = key;
        event.frompageid = fromPage;
        event.topageid = toPage;
        event.timestamp = timestamp;
        event.dur = dur;
        event.errorInfo = errorInfo;
        addEvent(event);
    }

    public synchronized void removeEvents(Collection<Event> eventsToRemove) {
        List<Event> events = eventsList();
        if (events.removeAll(eventsToRemove)) {
            putEvents(events);
        }
    }

    private void putEvents(List<Event> events) {
        List<String> json = new ArrayList<String>();
        for (Event event : events) {
            json.add(event.toJSON().toString());
        }
        put(EVENTS, json);
    }

    public synchronized String getAndRemoveLocation() {
        String location = preferences_.getString(LOCATION, "");
        preferences_.edit().remove(LOCATION).commit();
        return location;
    }
}
