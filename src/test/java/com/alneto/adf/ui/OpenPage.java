package com.alneto.adf.ui;

import android.content.Intent;

import com.alneto.server.ThinkiveServer;
import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the 长江证券 row as AgencyTransactionActivity.openAccount does, against the server stand-in, and calls
 * the page's bridge (window.external.callMessage) as the page would.
 */
class OpenPage {
    static final String PAGE_PATH = "/mt/index.html?&activity_id=10770";

    /** One server for the whole run: the app reads the server setting once (e.g. the dictionary address). */
    private static ThinkiveServer sServer;

    final ThinkiveServer server;
    ActivityController<OpenMainActivity> controller;
    final java.util.List<ActivityController<?>> others = new java.util.ArrayList<ActivityController<?>>();
    OpenMainActivity activity;
    MyWebView webView;

    OpenPage() {
        synchronized (OpenPage.class) {
            if (sServer == null) {
                sServer = new ThinkiveServer();
                try {
                    sServer.start(0);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                System.setProperty("thinkive.server", sServer.url());
            }
        }
        server = sServer;
    }

    OpenPage open() throws Exception {
        server.clear();
        // each test has a fresh application, so the download progress database is opened anew
        com.alneto.mobile.account.tools.download.DbManager.logout();
        System.setProperty("thinkive.server", server.url());
        ThinkiveInitializer.getInstance().initialze(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenMainActivity.class);
        intent.putExtra("url", server.url() + PAGE_PATH);
        controller = Robolectric.buildActivity(OpenMainActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.openWebFragment.getWebView();
        return this;
    }

    /** Starts another screen as the app would, to be stopped in close. */
    <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> launched = Robolectric.buildActivity(type, intent).setup();
        others.add(launched);
        return launched.get();
    }

    /** Stops every screen, so that each test's analytics session ends. */
    void close() throws Exception {
        for (ActivityController<?> other : others) {
            other.pause().stop().destroy();
        }
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The page calls a native message and gets its answer. */
    JSONObject call(String message) throws Exception {
        MyWebView.JsInterface bridge = (MyWebView.JsInterface) shadowOf(webView).getJavascriptInterface("external");
        return new JSONObject(bridge.callMessage(message));
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    static void waitFor(String what, long timeoutMs, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits for the app to start an activity of this type (a permission request or another start before it is
     *  passed over) and gives its intent. */
    static Intent started(Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), 5000, () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    interface Condition {
        boolean holds() throws Exception;
    }
}
