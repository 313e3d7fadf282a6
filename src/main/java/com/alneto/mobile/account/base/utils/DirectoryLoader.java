/*
 * Lists candidate external storage roots; the primary one is added unconditionally, with no mount
 * or write check.
 */
package com.alneto.mobile.account.base.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部存储的根目录: 主存储在前, 其后是 SECONDARY_STORAGE 列出的可写存储卡.
 */
public class DirectoryLoader {

    public static List<String> getExtSDCardPaths() {
        List<String> paths = new ArrayList<String>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            // Split on File.pathSeparator (':' on Android); e.g. "/storage/sdcard1:/storage/usb0"
            // yields two candidates, each kept only if writable and not already listed.
            for (String path : secondary.split(File.pathSeparator)) {
                if (new File(path).canWrite() && !paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}
