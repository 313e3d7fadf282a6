/*
 * Resolves a resource id from its type and name within the calling app's own package, for code
 * that knows a resource only by its name.
 */
package com.android.thinkive.framework.util;

import android.content.Context;

public class ResourceUtil {

    /** 按类型与名称在应用包中查找资源id, 找不到为0. */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
