/*
 * Robolectric tests that each send one or two JSON messages through the opened page's bridge and
 * check one rule of a message family. Depending on the rule, they check the direct answer, a
 * script later loaded into the web view, a started activity, a content insert, a dialog, a
 * downloaded file or the server's analytics records. setUp opens a fresh page for every test and
 * tearDown stops every screen it started, so activity starts and analytics sessions stay within
 * one test.
 */
package com.alneto.adf.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import com.alneto.mobile.account.activitys.CameraActivity;
import com.alneto.mobile.account.entity.IntentTransformer;
import com.alneto.mobile.account.tools.SharedPrefsUtil;
import com.alneto.mobile.account.tools.pdf.TxtViewerActivity;
import com.android.thinkive.framework.util.ResourceUtil;
import com.cyvoza.strongstock.host.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One rule of each further family of page messages, called through the page's bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageFamiliesTest {
    private final OpenPage page = new OpenPage();

    @Before
    public void setUp() throws Exception {
        page.open();
    }

    @After
    public void tearDown() throws Exception {
        page.close();
    }

    /**
     * Answers carry their data in a results array; these tests read only its first entry, and a
     * missing key throws and fails the test.
     */
    private static JSONObject first(JSONObject answer) throws Exception {
        return answer.getJSONArray("results").getJSONObject(0);
    }

    @Test
    public void encryptedDatabaseValueComesBackPlain() throws Exception {
        // The value is stored through 50042 with isEncrypt 1 and read back through 50043 under the
        // same key, so equality shows the encrypted entry comes back in plain form.
        page.call("{\"funcNo\":50042,\"key\":\"idNo\",\"value\":\"110101199001011234\",\"isEncrypt\":\"1\"}");
        assertEquals("110101199001011234", first(page.call("{\"funcNo\":50043,\"key\":\"idNo\"}")).getString("value"));
    }

    @Test
    public void accountPreferencesWrittenByThePageAreReadBack() throws Exception {
        // 70006 writes the account fields and 70005 returns them together as one result object.
        page.call("{\"funcNo\":70006,\"oa\":\"oa7\",\"name\":\"李四\"}");
        JSONObject saved = first(page.call("{\"funcNo\":70005}"));
        assertEquals("oa7", saved.getString("oa"));
        assertEquals("李四", saved.getString("name"));
    }

    @Test
    public void recordedEventsAreSentWhenTheLastScreenStops() throws Exception {
        page.call("{\"funcNo\":70001,\"eventId\":\"changePage\",\"frompage\":\"p1\",\"topage\":\"p2\",\"phone\":\"139\"}");
        // Stopping and destroying the only screen ends the analytics session, which is when the
        // recorded event is sent.
        page.controller.pause().stop();
        page.controller.destroy();
        OpenPage.waitFor("the events", 5000, () -> page.server.analytics().toString().contains("changePage"));
        for (String body : new ArrayList<>(page.server.analytics())) {     // a copy: the server may still add
            JSONObject json = new JSONObject(body);
            // Only bodies with eventType 2 carry recorded events; others, such as the session
            // start of type 1, are skipped.
            if (json.optInt("eventType") == 2) {
                JSONObject event = json.getJSONArray("events").getJSONObject(0);
                assertEquals("p1", event.getString("fromPageId"));
                assertEquals("p2", event.getString("toPageId"));
                assertEquals("139", json.getString("phone"));
            }
        }
    }

    @Test
    public void failedLocationIsPushedToThePage() throws Exception {
        page.call("{\"funcNo\":50100}");
        // 60010 acknowledges at once with error_no 0; the failure arrives later as a script for
        // message 60056 loaded into the web view, so the looper is run until that script appears.
        assertEquals("0", page.call("{\"funcNo\":60010}").getString("error_no"));
        OpenPage.waitFor("the location message", 2000,
                () -> shadowOf(page.webView).getLastLoadedUrl().contains("60056"));
        String script = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(script, script.contains("\"errorNo\":\"-6001001\""));
    }

    @Test
    public void documentIsShownAsItsText() throws Exception {
        AppHost.phone(RuntimeEnvironment.getApplication());
        page.call("{\"funcNo\":50240,\"url\":\"" + page.server.url() + "/doc/agreement.txt\"}");
        // started finds the viewer's intent and launch builds the viewer, so close also destroys
        // it; the text arrives asynchronously from the server's document.
        TxtViewerActivity shown = page.launch(TxtViewerActivity.class, OpenPage.started(TxtViewerActivity.class));
        TextView text = shown.findViewById(ResourceUtil.getResourceID(shown, "id", "txt_view"));
        OpenPage.waitFor("the text", 5000, () -> text.length() > 0);
        assertEquals("文档 agreement.txt 的内容", text.getText().toString());
    }

    @Test
    public void photoOfType3OpensTheCameraWithTheUploadAddressAnotherTypeWithThatType() throws Exception {
        // With imgType 3 the upload address travels inside the serialized intent_trans_params
        // object; the second call, with imgType 4, is checked instead for photoType passed as the
        // PHOTO_TYPE extra.
        page.call("{\"funcNo\":60013,\"uuid\":\"u1\",\"userId\":\"u9\",\"r\":\"123456\",\"imgType\":\"3\",\"funcNum\":\"501526\","
                + "\"photoType\":\"4\",\"action\":\"pai\",\"url\":\"" + page.server.url() + "/upload\",\"moduleName\":\"open\"}");
        Intent camera = OpenPage.started(CameraActivity.class);
        IntentTransformer request = (IntentTransformer) camera.getSerializableExtra("intent_trans_params");
        assertEquals(page.server.url() + "/upload", request.getUrl());

        page.call("{\"funcNo\":60013,\"uuid\":\"u1\",\"userId\":\"u9\",\"r\":\"123456\",\"imgType\":\"4\",\"funcNum\":\"501526\","
                + "\"photoType\":\"4\",\"action\":\"pai\",\"url\":\"" + page.server.url() + "/upload\",\"moduleName\":\"open\"}");
        assertEquals("4", OpenPage.started(CameraActivity.class).getStringExtra("PHOTO_TYPE"));
    }

    @Test
    public void certificateRequestNeedsALicence() throws Exception {
        JSONObject answer = page.call("{\"funcNo\":60003,\"rodam\":\"123456\",\"key\":\"k1\",\"userId\":\"u9\"}");
        assertEquals("-6000304", answer.getString("error_no"));
        assertEquals("pkcs10创建失败", answer.getString("error_info"));
    }

    @Test
    public void qrCodeImageIsSavedToThePictures() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap is compressed to PNG and sent as a base64 data URL; the first insert
        // recorded by the content resolver must carry the given file name as its display name.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        page.call("{\"funcNo\":60014,\"base64\":\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
                + "\",\"fileName\":\"qr.png\"}");
        ContentValues saved = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("qr.png", saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void newerVersionOnTheUpdateServerOffersAnUpdate() throws Exception {
        // With the server reporting 2.0.0 as its latest version, 70012 is expected to show the
        // upgrade dialog without running the looper.
        page.server.setLatestVersion("2.0.0");
        page.call("{\"funcNo\":70012}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
        assertEquals("检测到新版本,是否更新?", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void keypadNeedsToKnowWhetherToShow() throws Exception {
        // The message omits isShow, and the error names it as parameter 0.
        assertEquals("参数[0]：是否显示键盘[isShow]不能为空", page.call("{\"funcNo\":70010,\"eleName\":\"pwd\"}").getString("error_info"));
    }

    @Test
    public void ocrDictionaryIsDownloadedInPartsOnFirstOpen() throws Exception {
        // No message is sent: opening the page alone starts the download, which sets the hasDic
        // preference when it finishes; the assembled file must then hold 4096 bytes.
        OpenPage.waitFor("the dictionary", 10000, () -> SharedPrefsUtil.getBoolean(page.activity, "hasDic", false));
        File dict = new File(page.activity.getFilesDir(), "zocr0.lib");
        assertEquals(4096, dict.length());
    }

    @Test
    public void exitMessageClosesTheOpeningScreens() throws Exception {
        page.call("{\"funcNo\":50101}");
        // Finishing happens asynchronously, so the looper is run until isFinishing holds.
        OpenPage.waitFor("exit", 2000, () -> page.activity.isFinishing());
    }
}
