/*
 * Robolectric tests of the video witness flow, driven by page calls with a funcNo against the
 * page's local server, whose recorded calls `sent` filters. `setUp` opens the page before every
 * test, and `tearDown` closes it, stops any video server that `witness` started and clears the
 * agent delay property. Two tests upload a photo or skip it, then compare the last toast of the
 * witness. One test lets the video server stay unreachable and checks the queue hints and the step
 * reports. One test presses back while queued and checks the cancel call.
 */
package com.alneto.adf.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.alneto.mobile.account.activitys.CameraActivity;
import com.alneto.mobile.video.activities.ApplyVideoActivityNew;
import com.alneto.mobile.video.activities.VideoActivityNew;
import com.bairuitech.server.VideoRoomServer;
import com.cyvoza.strongstock.host.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoWitnessTest {
    /**
     * One page per test instance; `setUp` opens it before each test and `tearDown` closes it
     * after.
     */
    private final OpenPage page = new OpenPage();
    /**
     * Only `witness` assigns it, so it stays null in tests that never call `witness`; the null
     * check in `tearDown` covers that case.
     */
    private VideoRoomServer videoServer;

    @Before
    public void setUp() throws Exception {
        page.open();
    }

    @After
    public void tearDown() throws Exception {
        page.close();
        if (videoServer != null) {
            videoServer.stop();
        }
        // Cleared so that the delay set in `witness` does not carry into the next test run in the
        // same JVM.
        System.clearProperty("video.agent.delay");
    }

    /** The page asks for the witness of user (60005); the queue hands a seat on the video server, where the agent
     *  waits; the customer's witness screen runs until the agent's verdict ends it, which the last toast tells. */
    private String witness(String user) throws Exception {
        // Set before the video server starts; `tearDown` clears it again.
        System.setProperty("video.agent.delay", "1000");
        videoServer = new VideoRoomServer().start();
        page.call("{\"funcNo\":60005,\"userId\":\"" + user + "\",\"userName\":\"张三\",\"orgId\":\"8\","
                + "\"jsessionId\":\"s1\",\"moduleName\":\"open\",\"url\":\"" + page.server.url() + "/servlet/json\"}");
        page.launch(ApplyVideoActivityNew.class, OpenPage.started(ApplyVideoActivityNew.class));
        // Polls the recorded 501303 calls until one of their step_desc values is "8", 15 s at
        // most.
        OpenPage.waitFor("the room", 15000, () -> sent("501303", "step_desc").contains("8"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4567));    // then the witness screen opens
        VideoActivityNew video = page.launch(VideoActivityNew.class, OpenPage.started(VideoActivityNew.class));
        // The toast is read only once the activity is finishing, so it is the one shown with the
        // verdict.
        OpenPage.waitFor("the verdict", 10000, video::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void agentPassesTheWitnessOfACustomerWhosePhotoWasUploaded() throws Exception {
        page.call("{\"funcNo\":60013,\"uuid\":\"u1\",\"userId\":\"u9\",\"r\":\"123456\",\"imgType\":\"3\",\"funcNum\":\"501526\","
                + "\"photoType\":\"4\",\"action\":\"pai\",\"url\":\"" + page.server.url() + "/upload\",\"moduleName\":\"open\"}");
        CameraActivity camera = page.launch(CameraActivity.class, OpenPage.started(CameraActivity.class));
        // `onPhotoTaken` is called reflectively, as the camera callback would call it, with the
        // photo bytes; ReflectionHelpers reaches the method whatever its visibility.
        ReflectionHelpers.callInstanceMethod(camera, "onPhotoTaken", ReflectionHelpers.ClassParameter.from(byte[].class, AppHost.Lens.photo()));
        // Taken right after the call, so the latest dialog at that moment is the upload's.
        Dialog uploading = ShadowDialog.getLatestDialog();
        // The upload counts as done once that dialog stops showing, 5 s at most.
        OpenPage.waitFor("the upload", 5000, () -> !uploading.isShowing());
        // Same user id u9 as the upload, so the witness is for a customer who has a photo.
        assertEquals("见证成功", witness("u9"));
    }

    @Test
    public void agentRejectsTheWitnessOfACustomerWithoutAPhoto() throws Exception {
        // No upload is made for u8 in this test, so the verdict is the rejection toast.
        assertEquals("资料异常或不完整,请重新填写资料", witness("u8"));
    }

    private List<String> sent(String funcNo, String field) {
        List<String> values = new ArrayList<String>();
        // Iterates a copy, so calls recorded from other threads during the loop do not disturb it.
        for (Map<String, String> call : new ArrayList<Map<String, String>>(page.server.calls())) {
            // Keeps recording order; a matching call without the field adds null.
            if (funcNo.equals(call.get("funcNo"))) {
                values.add(call.get(field));
            }
        }
        return values;
    }

    @Test
    public void queueGivesASeatThenTheUnreachableVideoServerEndsTheWitness() throws Exception {
        JSONObject answer = page.call("{\"funcNo\":60005,\"userId\":\"u1\",\"userName\":\"张三\",\"orgId\":\"8\","
                + "\"jsessionId\":\"s1\",\"moduleName\":\"open\",\"url\":\"" + page.server.url() + "/servlet/json\"}");
        // The page call itself must answer error_no "0" before any screen is checked.
        assertEquals("0", answer.getString("error_no"));
        final Intent[] started = new Intent[1];
        // Each call to `getNextStartedActivity` removes one intent, so the loop keeps the first
        // `ApplyVideoActivityNew` intent and skips the others; the one-element array lets the
        // lambda store it.
        OpenPage.waitFor("the witness screen", 2000, () -> {
            Intent next = shadowOf(page.activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && ApplyVideoActivityNew.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent intent = started[0];

        final ApplyVideoActivityNew apply = page.launch(ApplyVideoActivityNew.class, intent);
        final List<String> hints = new ArrayList<String>();
        // Records each change of the hint and drops repeats of the last one, so the list reads as
        // the sequence shown; the wait stops once the activity is finishing.
        OpenPage.waitFor("the witness to end", 15000, () -> {
            String hint = apply.witnessingHint.getText().toString();
            if (hints.isEmpty() || !hints.get(hints.size() - 1).equals(hint)) {
                hints.add(hint);
            }
            return apply.isFinishing();
        });
        // The whole hint list is the failure message, so a miss shows what was displayed instead.
        assertTrue(hints.toString(), hints.contains("您当前处于第1位，请耐心等待"));
        assertEquals("u1", sent("501301", "user_id").get(0));
        // Exactly one 501937 call is expected during the whole witness.
        assertEquals(1, sent("501937", "platform").size());
        // Step reports can arrive after the activity finishes, so the test waits for "3" before
        // reading them.
        OpenPage.waitFor("the step reports", 5000, () -> sent("501303", "step_desc").contains("3"));
        // 1 seat given, 2 connecting, 3 the video server could not be reached (sent from parallel tasks)
        List<String> steps = sent("501303", "step_desc");
        // Sorted because parallel tasks may send the steps in any order; "2, 1, 3" still becomes
        // "[1, 2, 3]".
        java.util.Collections.sort(steps);
        assertEquals("[1, 2, 3]", steps.toString());
    }

    @Test
    public void backKeyLeavesTheQueue() throws Exception {
        // The intent is built directly with its extras, without the 60005 call, so the activity
        // starts straight in the queue.
        Intent intent = new Intent(page.activity, ApplyVideoActivityNew.class).putExtra("user_id", "u2")
                .putExtra("org_id", "8").putExtra("url", page.server.url() + "/servlet/json");
        ApplyVideoActivityNew apply = page.launch(ApplyVideoActivityNew.class, intent);
        // Back is pressed only after the first 501301 poll, so the cancel follows a queue entry
        // that exists.
        OpenPage.waitFor("first poll", 5000, () -> !sent("501301", "user_id").isEmpty());
        apply.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        OpenPage.waitFor("the cancel", 5000, () -> !sent("501302", "user_id").isEmpty());
        assertEquals("u2", sent("501302", "user_id").get(0));
        // A back key counts as a normal exit: abnormal_exit must be "0".
        assertEquals("0", sent("501302", "abnormal_exit").get(0));
        assertTrue(apply.isFinishing());
    }
}
