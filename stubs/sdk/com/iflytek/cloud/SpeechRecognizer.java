// Stand-in for iFlytek's SpeechRecognizer (com.iflytek.cloud): keeps its parameters; a dictation hears no speech and tells its listener so.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) recognizer.main.post(() -> listener.onInit(ErrorCode.SUCCESS));
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Starts a dictation: no speech is heard, and the listener's onError says so. */
    public int startListening(final RecognizerListener listener) {
        main.post(() -> listener.onError(SpeechError.noSpeech()));
        return ErrorCode.SUCCESS;
    }

    public void cancel() {
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
