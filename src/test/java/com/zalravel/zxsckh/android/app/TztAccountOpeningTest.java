/*
 * Runs the account-opening shell end to end under Robolectric. It opens the row's activity, talks
 * to the local HTTP page server the shell starts, and drives the shell's action URLs as a page
 * would. A TztBrokerServer started before each test answers the forwarded page requests. The
 * certificate tests issue, reload and sign with a certificate; a photo test feeds a camera result
 * into the upload path; and the witness tests add a VideoRoomServer whose agent answers after a
 * delay. Every started activity is listed for teardown, and waitFor polls the main looper against
 * a deadline because results arrive asynchronously.
 */
package com.zalravel.zxsckh.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bairuitech.server.VideoRoomServer;
import com.cyvoza.strongstock.host.AppHost;
import com.meltevo.util.pkcs7.PKCS7SignUtil;
import com.zalravel.tzt.android.app.TztHardWareMainActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import tztbroker.TztBrokerServer;

/** The 中信 row: its shell, local page server, broker requests, certificate and witness queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TztAccountOpeningTest {
    /**
     * A fixed ID-card number used as cardid; the certificate test expects it inside the subject's
     * CN.
     */
    private static final String CARD = "110101199001011234";

    private TztBrokerServer broker;
    private VideoRoomServer videoServer;
    /**
     * Each controller built by start is kept here so teardown can pause, stop and destroy it.
     * Tests that destroy one themselves remove it first, so it is not torn down twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBroker() throws Exception {
        broker = new TztBrokerServer();
        broker.start();
    }

    @After
    public void stop() throws Exception {
        // Teardown order: activities first, then the broker, then the video server if a witness
        // test made one, then the delay property.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        broker.stop();
        if (videoServer != null) {
            videoServer.stop();
        }
        // The delay is a JVM-wide system property, so it is cleared before the next test runs.
        System.clearProperty("video.agent.delay");
    }

    /** Opens the row as AgencyTransactionActivity does. */
    private MainActivity openRow() {
        Context app = RuntimeEnvironment.getApplication();
        // tztKHActivityManager maps MainActivity and code 10001 to the class actually started,
        // which the first test shows is TztHardWareMainActivity.
        Intent intent = new Intent(app, tztKHActivityManager.getActivityClass(MainActivity.class, 10001));
        return (MainActivity) start(intent);
    }

    private Activity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so the shell's page and
        // page server are ready when this returns.
        ActivityController<Activity> c = Robolectric.buildActivity(classOf(intent), intent).setup();
        started.add(c);
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            // The class is resolved from the intent's component name, so the controller builds
            // whatever activity the intent names. A missing class fails the test as an
            // AssertionError.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static TztWebView webOf(Activity a) {
        // The main container's id is looked up by resource name, and its first TztWebView child is
        // returned.
        ViewGroup main = a.findViewById(TztDealSystemView.getViewID(a, "tztmainview"));
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof TztWebView) {
                return (TztWebView) main.getChildAt(i);
            }
        }
        throw new AssertionError("no TztWebView");
    }

    /** The page on top of the shell's page stack (a WebView's own URL also counts its javascript: calls here). */
    private static String pageOf(TztWebView web) {
        // The page stack is a private field read by reflection; its last element is the page on
        // top.
        LinkedList<String> pages = ReflectionHelpers.getField(web, "m_AyWebViewWithUrl");
        return pages.getLast();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 15 s. Each round idles the main looper so posted callbacks run, checks
        // the condition, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static JSONObject get(String path) throws Exception {
        // The page server's address comes from TztWebHttpServer, and every call in these tests
        // comes after openRow.
        HttpURLConnection conn = (HttpURLConnection) new URL(TztWebHttpServer.getServerAddrPort() + path)
                .openConnection();
        try (InputStream in = conn.getInputStream()) {
            // The body is read as UTF-8 and must parse as one JSON object, or the test fails with
            // a JSONException.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void rowOpensTheShellOverItsLocalPageServer() throws Exception {
        MainActivity main = openRow();
        assertEquals(TztHardWareMainActivity.class, main.getClass());
        // The shell's first page is index.htm served from its own local server.
        assertEquals(TztWebHttpServer.getServerAddrPort() + "/zxkh/index.htm", pageOf(webOf(main)));

        // Empty localversion and upversion parameters make the shell fill both in, and the test
        // expects 1.0.0 for each.
        JSONObject local = get("/reqlocal?localversion=&upversion=");
        assertEquals("1.0.0", local.getString("LOCALVERSION"));
        assertEquals("1.0.0", local.getString("UPVERSION"));
    }

    @Test
    public void pageRequestIsForwardedToTheBrokerAndItsAnswerComesBack() throws Exception {
        openRow();
        // The shell replaces the ($devicemodel) placeholder with the model, " Android " and the
        // release before forwarding. The broker's answer carries the parameters back under
        // upper-case keys.
        JSONObject ans = get("/reqxml?action=40100&mobilecode=13800000000&devicemodel=($devicemodel)");
        assertEquals("0", ans.getString("ERRORNO"));
        assertEquals("13800000000", ans.getString("MOBILECODE"));
        assertEquals(Build.MODEL + " Android " + Build.VERSION.RELEASE, ans.getString("DEVICEMODEL"));
    }

    @Test
    public void action10052IssuesACertificateThatThePageThenSignsWith() throws Exception {
        AppHost.phone(RuntimeEnvironment.getApplication());     // its IMEI is what the certificate store is opened with
        MainActivity main = openRow();
        TztWebView web = webOf(main);

        // onWebClientUrlLis handles an action URL as if the page had navigated to it. Action 10052
        // issues a certificate from the card, name and phone, then moves the page to urltrue on
        // success or urlfalse on failure.
        web.getTztWebViewDealUrlData().onWebClientUrlLis("http://action:10052?cardid=" + CARD
                + "&fullname=ZhangSan&mobileno=13800000000&urltrue=/zxkh/cert_ok.htm&urlfalse=/zxkh/cert_fail.htm");
        waitFor(() -> pageOf(web).endsWith("/zxkh/cert_ok.htm"));

        // reqsignature signs the content with certificate type 0 and returns Base64 PKCS#7 in
        // CONTENT, which verifies against the same text.
        String p7 = get("/reqsignature?tztcerttype=0&content=agree").getString("CONTENT");
        byte[] signed = Base64.decode(p7);
        assertTrue(PKCS7SignUtil.verifySign(signed, "agree".getBytes()));
        X509Certificate cert = PKCS7SignUtil.getSignCerts(signed)[0];
        // TZTCERTSN is the certificate serial as lowercase hex, which is what
        // BigInteger.toString(16) gives.
        assertEquals(cert.getSerialNumber().toString(16), get("/reqlocal?tztcertsn=&tztcerttype=0").getString("TZTCERTSN"));
        // ($signature) is replaced by the shell's signature over original before forwarding, and
        // the answer gives both back.
        JSONObject ans = get("/reqxml?action=40102&mobilecode=13800000000&tztcerttype=0&original=agree&trans=T&signature=($signature)");
        assertTrue(PKCS7SignUtil.verifySign(Base64.decode(ans.getString("SIGNATURE")), ans.getString("ORIGINAL").getBytes()));
        // DNs are compared as X509Name objects rather than strings, so spacing differences between
        // the two printed forms do not matter.
        assertEquals(new X509Name(TztBrokerServer.CA_DN), new X509Name(cert.getIssuerDN().getName()));
        assertEquals(new X509Name("CN=C@1@" + CARD + ",OU=Customers01,O=CSDCCA,C=CN"),
                new X509Name(cert.getSubjectDN().getName()));

        // The broker is stopped before 10053, so reaching urltrue shows the certificate is found
        // locally without it.
        broker.stop();
        web.getTztWebViewDealUrlData().onWebClientUrlLis("http://action:10053?cardid=" + CARD
                + "&urltrue=/zxkh/cert_again.htm&urlfalse=/zxkh/cert_fail.htm");
        waitFor(() -> pageOf(web).endsWith("/zxkh/cert_again.htm"));
    }

    @Test
    public void theCertificateIsFoundAgainAfterARestart() throws Exception {
        AppHost.phone(RuntimeEnvironment.getApplication());
        TztWebView web = webOf(openRow());
        web.getTztWebViewDealUrlData().onWebClientUrlLis("http://action:10052?cardid=" + CARD
                + "&fullname=ZhangSan&mobileno=13800000000&urltrue=/zxkh/cert_ok.htm&urlfalse=/zxkh/cert_fail.htm");
        waitFor(() -> pageOf(web).endsWith("/zxkh/cert_ok.htm"));
        String serial = get("/reqlocal?tztcertsn=&tztcerttype=0").getString("TZTCERTSN");

        // The first shell is destroyed and dropped from the list before a new one opens; the
        // serial must be the same after the restart.
        started.remove(0).pause().stop().destroy();
        broker.stop();
        TztWebView again = webOf(openRow());
        again.getTztWebViewDealUrlData().onWebClientUrlLis("http://action:10053?cardid=" + CARD
                + "&urltrue=/zxkh/cert_again.htm&urlfalse=/zxkh/cert_fail.htm");
        waitFor(() -> pageOf(again).endsWith("/zxkh/cert_again.htm"));
        assertEquals(serial, get("/reqlocal?tztcertsn=&tztcerttype=0").getString("TZTCERTSN"));
    }

    @Test
    public void action10052WithoutACardIdGoesToTheFailurePage() throws Exception {
        TztWebView web = webOf(openRow());
        // With no cardid, 10052 moves to urlfalse and shows an alert saying the ID number is
        // empty.
        web.getTztWebViewDealUrlData().onWebClientUrlLis(
                "http://action:10052?fullname=ZhangSan&urltrue=/zxkh/cert_ok.htm&urlfalse=/zxkh/cert_fail.htm");
        waitFor(() -> pageOf(web).endsWith("/zxkh/cert_fail.htm"));
        assertEquals("身份证号不能为空！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void action10051TakesAPhotoThatAPageRequestThenUploads() throws Exception {
        MainActivity main = openRow();
        TztWebView web = webOf(main);
        // The url parameter is percent-encoded: %3F is '?' and %3D is '=', so it decodes to
        // /zxkh/next.htm?val=front.jpg, and front.jpg is the name the photo is stored under.
        web.getTztWebViewDealUrlData().onWebClientUrlLis("http://action:10051?url=/zxkh/next.htm%3Fval%3Dfront.jpg");
        // The first chooser item leads to a camera-capture intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera: it writes a 40×30 JPEG to the file the intent named, under
        // the zztztkh directory of external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "zztztkh/" + output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Once the result is delivered, the shell has copied the photo into the files directory as
        // front.jpg and moved the page to next.htm.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        byte[] taken = Files.readAllBytes(photo.toPath());
        assertArrayEquals(taken, Files.readAllBytes(new File(main.getFilesDir(), "front.jpg").toPath()));
        assertTrue(pageOf(web).endsWith("/zxkh/next.htm"));

        // %7C is '|', so tztfiledata names front.jpg as the photo parameter. The answer gives the
        // photo back as Base64 in PHOTO, its byte length in VOLUME and its CRC32 in CONTACTID.
        JSONObject ans = get("/reqxml?action=40200&mobilecode=13800000001&tztfiledata=photo%7Cfront.jpg");
        assertArrayEquals(taken, Base64.decode(ans.getString("PHOTO")));
        assertEquals(String.valueOf(taken.length), ans.getString("VOLUME"));
        CRC32 crc = new CRC32();
        crc.update(taken);
        assertEquals(String.valueOf(crc.getValue()), ans.getString("CONTACTID"));
    }

    /** The page queues the customer for the witness (10050); the video screen opens and waits for the agent. */
    private TztAnyChatVideoActivity witness(MainActivity main) throws Exception {
        // The agent's 1000 ms delay is set before the video server starts.
        System.setProperty("video.agent.delay", "1000");
        videoServer = new VideoRoomServer().start();
        return queue(main);
    }

    private TztAnyChatVideoActivity queue(MainActivity main) {
        // Action 10050 makes the shell start the video activity for a result, and queue builds
        // that activity from the captured intent.
        webOf(main).getTztWebViewDealUrlData().onWebClientUrlLis("http://action:10050?mobileno=13800000000&cardid=" + CARD
                + "&fullname=ZhangSan&urltrue=/zxkh/video_ok.htm&urlfalse=/zxkh/video_fail.htm");
        return (TztAnyChatVideoActivity) start(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    @Test
    public void agentPassesTheWitnessOfACustomerWhosePhotoWasUploaded() throws Exception {
        MainActivity main = openRow();
        // The photo is uploaded for the same mobile code the witness request uses; without it the
        // agent rejects, as the last test shows.
        Files.write(new File(main.getFilesDir(), "front.jpg").toPath(), AppHost.Lens.photo());
        get("/reqxml?action=40200&mobilecode=13800000000&tztfiledata=photo%7Cfront.jpg");
        TztAnyChatVideoActivity video = witness(main);
        // The video screen finishes once the agent's decision arrives. The result carries
        // CHECKSTATUS "0" and urltrue as url.
        waitFor(video::isFinishing);
        Intent result = shadowOf(video).getResultIntent();
        assertEquals("0", result.getStringExtra("CHECKSTATUS"));
        assertEquals("/zxkh/video_ok.htm", result.getStringExtra("url"));
    }

    @Test
    public void aWitnessScreenLeftWhileWaitingLetsTheNextOnePass() throws Exception {
        MainActivity main = openRow();
        Files.write(new File(main.getFilesDir(), "front.jpg").toPath(), AppHost.Lens.photo());
        get("/reqxml?action=40200&mobilecode=13800000000&tztfiledata=photo%7Cfront.jpg");
        witness(main);
        started.remove(started.size() - 1).pause().stop().destroy();     // back before the agent comes
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the shell's permission request again
        }
        Thread.sleep(1100);                                               // the shell takes one tap a second
        // The second queue reuses the VideoRoomServer that witness started; it must still pass
        // after the first screen was left.
        TztAnyChatVideoActivity video = queue(main);
        waitFor(video::isFinishing);
        assertEquals("0", shadowOf(video).getResultIntent().getStringExtra("CHECKSTATUS"));
    }

    @Test
    public void agentRejectsTheWitnessOfACustomerWithoutAPhoto() throws Exception {
        TztAnyChatVideoActivity video = witness(openRow());
        TextView status = video.findViewById(TztDealSystemView.getViewID(video, "tztvideoviewwait_waitstatus_text"));
        // The status text is polled until the missing-photo message appears, while the waiting
        // layout stays visible.
        waitFor(() -> status.getText().toString().equals("资料中缺少身份证照片，请上传后重新见证"));
        assertEquals(View.VISIBLE, video.findViewById(TztDealSystemView.getViewID(video, "tztvideoviewwait_layout")).getVisibility());
    }
}
