/*
 * Read-only carrier for a photo request's fields. With no setters, the fields are filled
 * reflectively by name, so renaming a field changes which page key fills it. Serializable so it
 * can travel as an Intent extra, which is how CameraActivity receives it under intent_trans_params
 * and copies all fields but moduleName.
 */
package com.alneto.mobile.account.entity;

import java.io.Serializable;

/**
 * 拍照请求(消息60013)的参数, 由Gson按字段名从页面参数填入.
 */
public class IntentTransformer implements Serializable {
    private String uuid;
    private String userId;
    private String r;
    private String imgType;
    private String funcNum;
    private String photoType;
    private String action;
    private String url;
    private String moduleName;

    public String getUuid() {
        return uuid;
    }

    public String getUserId() {
        return userId;
    }

    public String getR() {
        return r;
    }

    public String getImgType() {
        return imgType;
    }

    public String getFuncNum() {
        return funcNum;
    }

    public String getPhotoType() {
        return photoType;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getModuleName() {
        return moduleName;
    }
}
