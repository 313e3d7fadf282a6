// Stand-in for iFlytek's SpeechError (com.iflytek.cloud): why a recognition ended without a result.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The one error that the stand-ins report. */
    public static SpeechError noSpeech() {
        return new SpeechError(ErrorCode.ERROR_NO_SPEECH, "未听到语音：本版本没有语音识别引擎");
    }
}
