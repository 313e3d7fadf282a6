/*
 * Calls WXEntryActivity's two incoming-request callbacks directly, with a message whose media
 * object is an app-extend object. A show request toasts the object's extInfo, and a get request
 * starts the app's FlashActivity.
 */
package com.cyvoza.strongstock.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    @Test
    public void showRequestToastsTheAppDataAndGetRequestOpensTheApp() {
        // create() alone is enough here, because the callbacks are invoked directly rather than
        // through an incoming intent.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "stock=600000";
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = ext;

        activity.onShowMessageFromWXReq(msg);
        assertEquals("stock=600000", ShadowToast.getTextOfLatestToast());

        activity.onGetMessageFromWXReq(msg);
        // The target is checked by class name as a string.
        assertEquals("com.cyvoza.strongstock.FlashActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
