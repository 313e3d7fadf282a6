// Stand-in for the Countly analytics SDK entry of this fork (not served): queues sessions and events and posts them to the server given to init.
package ly.count.android.sdk;

import android.app.Activity;
import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

public class Countly {
    public enum CountlyMessagingMode {
        TEST, PRODUCTION
    }

    /** Events are sent once this many are queued, and when the last activity stops. */
    public static final int EVENT_QUEUE_SIZE_THRESHOLD = 10;

    /** Base64 public keys the analytics server's certificate must have; null accepts the platform's trust. */
    public static String[] publicKeyPinCertificates;

    /**
     * Countly schedules a timer when this instance is built, which updates the session and sends
     * events about once a minute; nothing here runs on a timer.
     */
    private static final Countly sInstance = new Countly();

    private ConnectionQueue connectionQueue_;
    private EventQueue eventQueue_;
    private int activityCount_;
    private long sessionStartNanos_;
    private boolean enableLogging_;
    private String phoneNum_;

    public static Countly sharedInstance() {
        return sInstance;
    }

    /** Nothing in an opening activity's intent concerns this client. */
    public static void onCreate(Activity activity) {
    }

    /** The pinned certificate of the analytics server, null when none is pinned. */
    public static String getCerCountly() {
        return publicKeyPinCertificates == null || publicKeyPinCertificates.length == 0 ? null
                : publicKeyPinCertificates[0];
    }

    public static long currentTimestampMs() {
        return System.currentTimeMillis();
    }

    public static boolean isValidURL(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Countly rejects a null context or a null or empty appKey with IllegalArgumentException, and
     * throws IllegalStateException when called again with another server or key; here those checks
     * are absent and a new store and queues are built.
     */
    public synchronized Countly init(Context context, String serverURL, String appKey, String sbm) {
        if (!isValidURL(serverURL)) {
            throw new IllegalArgumentException("valid serverURL is required");
        }
        if (connectionQueue_ == null || !serverURL.equals(connectionQueue_.getServerURL())
                || !appKey.equals(connectionQueue_.getAppKey())) {
            CountlyStore store = new CountlyStore(context);
            connectionQueue_ = new ConnectionQueue();
            connectionQueue_.setServerURL(serverURL);
            connectionQueue_.setAppKey(appKey);
            connectionQueue_.setCountlyStore(store);
            connectionQueue_.setDeviceId(new DeviceId(context));
            eventQueue_ = new EventQueue(store);
        }
        connectionQueue_.setContext(context.getApplicationContext());
        connectionQueue_.setSbmNum(sbm);
        return this;
    }

    public synchronized void setLoggingEnabled(boolean enableLogging) {
        enableLogging_ = enableLogging;
    }

    public synchronized boolean isLoggingEnabled() {
        return enableLogging_;
    }

    public synchronized void onStart(Activity activity) {
        checkInit();
        if (++activityCount_ == 1) {
            sessionStartNanos_ = System.nanoTime();
            connectionQueue_.beginSession();
        }
    }

    public synchronized void onStop() {
        checkInit();
        if (activityCount_ == 0) {
            throw new IllegalStateException("must call onStart before onStop");
        }
        if (--activityCount_ == 0) {
            if (eventQueue_.size() > 0) {
                connectionQueue_.recordEvents(eventQueue_.events());
            }
            connectionQueue_.endSession((int) ((System.nanoTime() - sessionStartNanos_) / 1000000000L));
        }
    }

    public void recordEvent(String key, String fromPage) {
        recordEvent(key, fromPage, null);
    }

    public synchronized void recordEvent(String key, String fromPage, String toPage) {
        checkEvent(key);
        eventQueue_.recordEvent(key, fromPage, toPage, 0);
        sendEventsIfNeeded();
    }

    public synchronized void recordEvent(String key, String fromPage, String toPage, String errorInfo) {
        checkEvent(key);
        eventQueue_.recordEvent(key, fromPage, toPage, 0, errorInfo);
        sendEventsIfNeeded();
    }

    public synchronized void setPhoneNum(String phoneNum) {
        phoneNum_ = phoneNum;
    }

    public synchronized String getPhoneNum() {
        return phoneNum_;
    }

    private void checkInit() {
        if (eventQueue_ == null) {
            throw new IllegalStateException("init must be called first");
        }
    }

    private void checkEvent(String key) {
        checkInit();
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("valid event key is required");
        }
    }

    private void sendEventsIfNeeded() {
        if (eventQueue_.size() >= EVENT_QUEUE_SIZE_THRESHOLD) {
            connectionQueue_.recordEvents(eventQueue_.events());
        }
    }
}
