// Stand-in for iFlytek's RecognizerDialog (com.iflytek.cloud.ui): a dictation dialog that hears no speech and tells its listener so.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        TextView text = new TextView(context);
        text.setPadding(48, 48, 48, 48);
        text.setText(SpeechError.noSpeech().getMessage());
        setContentView(text);
        if (initListener != null) main.post(() -> initListener.onInit(ErrorCode.SUCCESS));
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog; the dictation hears nothing, and the listener's onError says so. */
    @Override
    public void show() {
        super.show();
        // Unlike iFlytek's dialog, which records and recognizes speech, this only posts the
        // no-speech error after showing. Stored parameters are never read, and onResult never
        // fires.
        main.post(() -> {
            if (listener != null) listener.onError(SpeechError.noSpeech());
        });
    }

    @Override
    public void dismiss() {
        main.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
