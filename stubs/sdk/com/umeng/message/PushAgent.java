// Stand-in for Umeng push's PushAgent (com.umeng.message): registration makes a device token here; deliver() hands in a message as a push would.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.ArrayDeque;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Integer> shown = new ArrayDeque<>();
    private boolean pushCheck;
    private boolean debugMode;
    private int displayNotificationNumber;
    private int nextId;
    private String deviceToken;
    private NotificationClickReceiver clickReceiver;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new PushAgent(app);
        return instance;
    }

    /** Makes this device's token once (kept in preferences) and reports it on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        deviceToken = token;
        final String made = token;
        main.post(() -> callback.onSuccess(made));
    }

    /**
     * Hands a message to the registered message handler on the main thread, as a push arriving would.
     * A device that has not registered gets no pushes: returns false then.
     */
    public boolean deliver(final UMessage msg) {
        if (deviceToken == null) return false;
        main.post(() -> messageHandler.handleMessage(context, msg));
        return true;
    }

    /** Nothing is counted here. */
    public void onAppStart() {
    }

    void show(Notification notification, UMessage msg) {
        if (clickReceiver == null) { // pushes come only while the app runs, so the receiver is registered here
            clickReceiver = new NotificationClickReceiver();
            IntentFilter filter = new IntentFilter(NotificationClickReceiver.ACTION);
            if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else context.registerReceiver(clickReceiver, filter);
        }
        int id = ++nextId;
        Intent click = new Intent(NotificationClickReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(NotificationClickReceiver.EXTRA_MESSAGE, msg.getRaw().toString());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        notification.contentIntent = PendingIntent.getBroadcast(context, id, click, flags);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, notification);
        shown.add(id);
        while (displayNotificationNumber > 0 && shown.size() > displayNotificationNumber) nm.cancel(shown.poll());
    }

    public boolean getPushCheck() {
        return pushCheck;
    }

    public void setPushCheck(boolean pushCheck) {
        this.pushCheck = pushCheck;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** At most this many of the app's notifications stay shown; 0 for no limit. */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }
}
