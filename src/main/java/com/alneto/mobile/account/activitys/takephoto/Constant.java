/*
 * Shared keys and codes for the camera flow: intent extra names for camera type and photo, two
 * action codes, and a broadcast action string.
 */
package com.alneto.mobile.account.activitys.takephoto;

public abstract interface Constant {
	public final static int ACTION_CAMERA = 8437760;
	public final static String ACTION_CAMERA_PARAM = "CAMERA_TYPE";
	public final static int ACTION_SELECTPHOTO = 8437761;
	public final static String PHOTO_PARAM = "PHOTO_TYPE";
	public final static String VIDEO_RESULT = "com.alneto.action.VIDEORESULT";

}
