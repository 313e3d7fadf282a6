/*
 * Single existence check for a path; a null path throws NullPointerException.
 */
package com.alneto.mobile.account.base.utils;

import java.io.File;

public class FileHelper {

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }
}
