package com.cyvoza.strongstock.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version and density conversion.
 */
public class DeviceUtils {

    /**
     * The versionCode of the installed app; 0 when the package manager does not know it.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        return StringUtils.dip2px(context, dpValue);
    }
}
