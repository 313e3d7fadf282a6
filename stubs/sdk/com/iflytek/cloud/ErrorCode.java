// Stand-in for iFlytek's ErrorCode (com.iflytek.cloud): result codes of the speech stand-in.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Nothing was heard: this build has no speech engine. */
    public static final int ERROR_NO_SPEECH = 1;
}
