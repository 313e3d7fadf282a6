/*
 * Shared broadcast action name, numeric result codes and message strings for the video feature.
 */
package com.alneto.mobile.video.constants;

public interface ActionConstant {

    public static final String ACTION_VIDEO_RESULT = "com.alneto.mobile.video";

    /**
     * The request classes pass the literal statuses 0, 1 and 2 to the MessageAction, matching OK,
     * SERVER_ERROR and NETWORK_ERROR here.
     */
    public static final int OK = 0;
    public static final int SERVER_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int USER_NOT_LOGIN = 3;
    public static final int LOGIN_OTHER_PLACE = 4;
    public static final int INTERNAL_ERROR = 5;

    public static final String MSG_SEAT_LEAVE = "-1";
    public static final String MSG_USER_LEAVE = "-2";
}
