package com.alneto.mobile.account.tools;

/**
 * Keys for camera intent extras, two action codes and three photo type strings.
 */
public interface Constant
{
    
    String ACTION_CAMERA_PARAM = "CAMERA_TYPE";
    String PHOTO_PARAM = "PHOTO_TYPE";
    int ACTION_CAMERA = 8437760;
    int ACTION_SELECTPHOTO = 8437761;
    String PHOTO_IDENTITIES_ZM = "identities_zm_";
    String PHOTO_IDENTITIES_FM = "identities_fm_";
    String PHOTO_PORTRAIT = "portrait_";
}
