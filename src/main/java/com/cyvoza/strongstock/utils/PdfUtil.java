/*
 * Opens a URL in whichever installed app handles PDFs through an ACTION_VIEW intent, and shows a
 * short toast when no such app exists.
 */
package com.cyvoza.strongstock.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens an announcement's PDF in the phone's PDF viewer.
 */
public class PdfUtil {

    public static void loadPdf(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The explicit MIME type lets PDF viewers match the intent even when the URL has no .pdf
        // ending.
        intent.setDataAndType(Uri.parse(url), "application/pdf");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未找到可以打开PDF的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
