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

    final ThinkiveServer server = new ThinkiveServer();
    ActivityController<OpenMainActivity> controller;
    OpenMainActivity activity;
    MyWebView webView;

    OpenPage open() throws Exception {
        server.start(0);
        System.setProperty("thinkive.server", server.url());
        ThinkiveInitializer.getInstance().initialze(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenMainActivity.class);
        intent.putExtra("url", server.url() + PAGE_PATH);
        controller = Robolectric.buildActivity(OpenMainActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.openWebFragment.getWebView();
        return this;
    }

    void close() throws Exception {
        server.stop();
        System.clearProperty("thinkive.server");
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

    interface Condition {
        boolean holds() throws Exception;
    }
}
