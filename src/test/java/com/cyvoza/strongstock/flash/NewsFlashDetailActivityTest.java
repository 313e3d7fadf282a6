/*
 * Builds NewsFlashDetailActivity for flash f1 as a signed-in user and takes it through one
 * session. It waits for the comments and the flash, posts a comment and then a reply through the
 * comment PopupWindow, and likes a comment. It then collects the flash and opens the share dialog.
 * Each step is checked on screen, with until used wherever the server answers asynchronously.
 */
package com.cyvoza.strongstock.flash;

import static com.cyvoza.strongstock.TestPhone.signIn;
import static com.cyvoza.strongstock.TestPhone.texts;
import static com.cyvoza.strongstock.TestPhone.until;
import static com.cyvoza.strongstock.TestPhone.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.stub.StubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** A flash's detail as the comment count opens it (extra "id"), signed in. */
@RunWith(RobolectricTestRunner.class)
public class NewsFlashDetailActivityTest {

    @Before
    public void start() {
        TestPhone.start();
        signIn("13800000001", "1234");
    }

    @After
    public void stop() {
        TestPhone.stop();
    }

    @Test
    public void commentsAreListedWrittenRepliedAndLikedTheFlashCollectedAndShared() {
        NewsFlashDetailActivity detail = Robolectric.buildActivity(NewsFlashDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsFlashDetailActivity.class).putExtra("id", "f1")).setup().get();
        ViewGroup comments = detail.findViewById(R.id.lv_news_flash_detail);
        TextView time = detail.findViewById(R.id.tv_flash_time);
        // The two loads finish asynchronously and in either order, so both conditions are polled
        // together.
        until(() -> comments.getChildCount() == 2 && time.length() > 0);        // the comments and the flash itself

        withText(detail.getWindow().getDecorView(), "写评论").performClick();
        send("逆回购利好市场");
        until(() -> comments.getChildCount() == 3);
        // A new comment is listed first, and its row starts with the name of the user who wrote
        // it.
        assertTrue(texts(comments.getChildAt(0)), texts(comments.getChildAt(0)).contains("股友小王 | "));

        comments.getChildAt(2).performClick();      // 散户老李's comment: a reply to it
        // Tapping a comment opens the same popup, now with a hint naming the author being replied
        // to, so the send below posts a reply.
        assertEquals("回复: 散户老李", ((EditText) popup().getContentView().findViewById(R.id.comment_text)).getHint().toString());
        send("同意楼上");
        until(() -> comments.getChildAt(0) != null && texts(comments.getChildAt(0)).contains("同意楼上"));
        // A reply row lists the replier, then the author replied to, then the text.
        assertTrue(texts(comments.getChildAt(0)), texts(comments.getChildAt(0)).startsWith("股友小王 | 散户老李 | "));

        TextView likes = comments.getChildAt(1).findViewById(R.id.tv_prise);
        likes.performClick();
        // The count is read from the row's TextView and must reach 1 after the single tap.
        until(() -> "1".equals(likes.getText().toString()));

        detail.findViewById(R.id.ll_collect).performClick();
        until(() -> "已收藏".equals(((TextView) detail.findViewById(R.id.tv_collect)).getText().toString()));
        detail.findViewById(R.id.tv_share).performClick();
        assertEquals("微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat)).getText().toString());
    }

    private static PopupWindow popup() {
        // The comment box is a PopupWindow rather than a dialog, so each call reads the
        // application shadow's latest popup. Both 写评论 and a tap on a comment open one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void send(String text) {
        ((EditText) popup().getContentView().findViewById(R.id.comment_text)).setText(text);
        popup().getContentView().findViewById(R.id.comment_send).performClick();
    }
}
