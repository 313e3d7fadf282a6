/*
 * Reads the whole recording into memory, Base64-encodes it on a single line and posts it with the
 * flash id through the shared Http API, reporting the outcome in a short toast. If the file cannot
 * be read, it shows a read-failure toast and stops before any network call. The upload counts as
 * done only when the reply is non-null and its isSuccess() holds; a false flag or a stream error
 * shows the failure text.
 */
package com.cyvoza.strongstock.flash.media;

import android.app.Activity;
import android.util.Base64;
import android.widget.Toast;

import com.cyvoza.strongstock.net.Http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Sends a recorded voice reading of a flash to the app's backend (/uservoice/create): the
 * recording goes Base64-encoded in the voice field, with the flash's id.
 */
public class UploadToOss {
    private final Activity activity;
    private final File file;
    private final String infoId;

    public UploadToOss(Activity activity, File file, String infoId) {
        this.activity = activity;
        this.file = file;
        this.infoId = infoId;
    }

    public void sendToOss() {
        String voice;
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized once from the file length; if fewer bytes turn out to be
            // available, the loop below stops at end of stream and only those bytes are encoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // A single read() may return fewer bytes than asked, so reading repeats until the
            // buffer is full or read() returns -1.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Passing read as the length keeps a short read from adding trailing zero bytes;
            // NO_WRAP leaves out the line breaks Base64.DEFAULT would insert.
            voice = Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "录音读取失败", Toast.LENGTH_SHORT).show();
            // Returning here means no upload is made without a voice string.
            return;
        }
        Http.Companion.getApi(activity).upLoadAudio(voice, infoId)
                .subscribe(result -> Toast.makeText(activity, result != null && result.isSuccess() ? "上传成功" : "上传失败", Toast.LENGTH_SHORT).show(),
                        throwable -> {
                            throwable.printStackTrace();
                            Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                        });
    }
}
