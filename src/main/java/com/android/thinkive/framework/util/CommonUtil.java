/*
 * Reads the class name of the top activity in the most recent task, and the web view cookies
 * stored for a URL.
 */
package com.android.thinkive.framework.util;

import android.app.ActivityManager;
import android.content.Context;
import android.webkit.CookieManager;

import java.util.List;

public class CommonUtil {

    /** 当前任务栈顶Activity的类名, 取不到为null. */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests only one entry, the most recent task.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // Returns null when the list is missing or empty, or when its first task has no top
        // activity.
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public static String getWebviewCookies(Context context, String url) {
        // The context is not used; the cookie string comes from the shared web view cookie store
        // and can be null.
        return CookieManager.getInstance().getCookie(url);
    }
}
