/*
 * Wraps a CountlyStore as the queue of recorded events. The key-based recordEvent overloads stamp
 * the current time and append to the store, and the Event overload appends the event as given.
 * events() drains the stored events into a JSON array string.
 */
package ly.count.android.sdk;

import java.util.List;

import org.json.JSONArray;

/**
 * Internal class
 */
public class EventQueue {
    final private CountlyStore countlyStore_;

    EventQueue(CountlyStore countlyStore) {
        countlyStore_ = countlyStore;
    }

    int size() {
        // Counted from the store's raw events array, not the parsed list that events() uses.
        return countlyStore_.events().length;
    }

    String events(){
        List<Event> events = countlyStore_.eventsList();
        final JSONArray eventArray = new JSONArray();
        for (Event e : events) {
            eventArray.put(e.toJSON());
        }
        final String result = eventArray.toString();
        // removeEvents is given the list read above rather than clearing the store, and removal
        // happens only after serialization finishes.
        countlyStore_.removeEvents(events);
        return result;
    }

    void recordEvent(String key, String frompageid, String topageid, double dur, String errorInfo) {
        final long timestamp = Countly.currentTimestampMs();
        countlyStore_.addEvent(key, frompageid, topageid, timestamp, dur, errorInfo);
    }
    void recordEvent(String key, String frompageid, String topageid, double dur) {
        final long timestamp = Countly.currentTimestampMs();
        countlyStore_.addEvent(key, frompageid, topageid, timestamp, dur);
    }

    void recordEvent(Event event) {
        countlyStore_.addEvent(event);
    }

    CountlyStore getCountlyStore(){
        return countlyStore_;
    }
}
