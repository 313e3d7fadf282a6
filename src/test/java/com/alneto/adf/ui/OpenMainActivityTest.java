/*
 * Robolectric tests of the opening screen. They check what it loads and reports at start, how a
 * deep link's data reaches storage and the loaded URL, and how answers and native messages pass
 * between the page and the app. Every test works on the page opened in setUp and closed in
 * tearDown.
 */
package com.alneto.adf.ui;

import android.app.Application;

import com.android.thinkive.framework.module.ModuleManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenMainActivityTest {
    private final OpenPage page = new OpenPage();

    @Before
    public void setUp() throws Exception {
        page.open();
    }

    @After
    public void tearDown() throws Exception {
        page.close();
    }

    @Test
    public void rowStartLoadsThePageAsModuleOpenAndStartsAnalytics() throws Exception {
        // The start URL is the intent's url extra unchanged, and the web fragment is the module
        // registered under the name open.
        assertEquals(page.server.url() + OpenPage.PAGE_PATH, shadowOf(page.webView).getLastLoadedUrl());
        assertSame(page.activity.openWebFragment, ModuleManager.getInstance().getModule("open"));
        OpenPage.waitFor("session start", 5000, () -> !page.server.analytics().isEmpty());
        // The first analytics body is the session start, eventType 1, carrying the activity id
        // 10770 from the page URL's activity_id.
        JSONObject begin = new JSONObject(page.server.analytics().get(0));
        assertEquals(1, begin.getInt("eventType"));
        assertEquals("10770", begin.getString("sbmNum"));
        assertEquals("COUNTLY_APP_KEY", begin.getString("container"));
    }

    @Test
    public void deepLinkOpensTheGivenPageWithTheDecryptedParameters() throws Exception {
        String fields = "\"url\":\"" + page.server.url() + "/mt/index.html\",\"jsessionId\":\"s42\"";
        // data is URL-safe Base64 of the JSON fields without braces. The app's first server call
        // must be funcNo 1000001, it stores the fields wrapped in braces as wxOpenData, and it
        // loads the url extra with the link's toPage appended.
        String data = java.util.Base64.getUrlEncoder().encodeToString(fields.getBytes("UTF-8"));
        android.content.Intent intent = new android.content.Intent(page.activity, OpenMainActivity.class)
                .putExtra("url", page.server.url() + OpenPage.PAGE_PATH)
                .setData(android.net.Uri.parse("cjkh://open?serverPath=" + page.server.url() + "/servlet/json&toPage=bank&data=" + data));
        final OpenMainActivity linked = page.launch(OpenMainActivity.class, intent);
        OpenPage.waitFor("the decrypted page", 5000, () -> linked.openWebFragment != null && linked.openWebFragment.getWebView() != null);
        assertEquals("1000001", page.server.calls().get(0).get("funcNo"));
        assertEquals("{" + fields + "}", new com.android.thinkive.framework.storage.MemoryStorage().loadData("wxOpenData"));
        assertEquals(page.server.url() + OpenPage.PAGE_PATH + "&toPage=bank",
                shadowOf(linked.openWebFragment.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pageMessagesGetTheirHandlersAnswers() throws Exception {
        assertEquals("0", page.call("{\"funcNo\":50040,\"key\":\"phone\",\"value\":\"13800000000\"}").getString("error_no"));
        JSONObject loaded = page.call("{\"funcNo\":50041,\"key\":\"phone\"}");
        assertEquals("13800000000", loaded.getJSONArray("results").getJSONObject(0).getString("value"));

        // A missing key is rejected with -5004001 and a field-name message, and 60005 without
        // userName names that field.
        JSONObject noKey = page.call("{\"funcNo\":50040,\"value\":\"x\"}");
        assertEquals("-5004001", noKey.getString("error_no"));
        assertEquals("字段名不能为空", noKey.getString("error_info"));

        JSONObject noName = page.call("{\"funcNo\":60005,\"userId\":\"u1\"}");
        assertEquals("userName不能为空", noName.getString("error_info"));
    }

    @Test
    public void nativeMessagesWaitForThePageThenGoThroughCallMessage() throws Exception {
        // The back press comes before the page has called in, so nothing new is loaded into the
        // web view and the start URL stays the last one.
        page.activity.onBackPressed();
        OpenPage.waitFor("nothing", 200, () -> true);
        assertEquals(page.server.url() + OpenPage.PAGE_PATH, shadowOf(page.webView).getLastLoadedUrl());

        // After the page's first call, the held back-key message reaches the page as a callMessage
        // script carrying funcNo 50107.
        page.call("{\"funcNo\":50100}");
        OpenPage.waitFor("back key message", 2000,
                () -> shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:callMessage("));
        String script = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(script, script.contains("\"funcNo\":50107"));
    }
}
