/*
 * Converts between Base64 text and Android bitmaps. Decoding accepts an optional data-URI prefix,
 * and encoding produces JPEG bytes as one unbroken Base64 line.
 */
package com.alneto.mobile.account.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /** 可带 data:image/...;base64, 前缀. */
    public static Bitmap base64ToBitmap(String base64) {
        // With no comma, indexOf returns -1, so substring starts at 0 and the whole string is
        // decoded.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** JPEG编码后的Base64, 没有图片为null. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is JPEG's highest setting; any transparency is lost because JPEG has no
        // alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
