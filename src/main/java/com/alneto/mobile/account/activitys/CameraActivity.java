/*
 * Camera screen that uploads the photo instead of returning it to its caller. onCreate copies the
 * upload fields from the serialized request into a Parameter kept for the activity's life. Once a
 * photo is confirmed it is saved, Base64-encoded into a static field and sent as img_data through
 * NetCallBack's upload task while a non-cancelable wait dialog is shown.
 */
package com.alneto.mobile.account.activitys;

import android.os.Bundle;
import android.util.Base64;

import com.alneto.adf.ui.DialogFrame;
import com.alneto.mobile.account.activitys.takephoto.PhotographActivity;
import com.alneto.mobile.account.entity.IntentTransformer;
import com.alneto.mobile.account.media.callback.NetCallBack;
import com.android.thinkive.framework.compatible.Parameter;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

/**
 * 拍照并上传: 参数来自拍照请求(intent_trans_params), 照片作为 img_data 上传到其中的 url,
 * 结果由 NetCallBack 以60050发给开户页面. 未指定类型时拍类型"3"(前置摄像头).
 */
public class CameraActivity extends PhotographActivity {
    /** 最近一张照片的Base64. */
    public static String base64Str;

    private final Parameter mParameter = new Parameter();
    private File mPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied before super.onCreate; without the extra the Parameter stays empty and only
        // img_data is added later.
        IntentTransformer request = (IntentTransformer) getIntent().getSerializableExtra("intent_trans_params");
        if (request != null) {
            mParameter.addParameter("url", request.getUrl());
            mParameter.addParameter("uuid", request.getUuid());
            mParameter.addParameter("user_id", request.getUserId());
            mParameter.addParameter("r", request.getR());
            mParameter.addParameter("img_type", request.getImgType());
            mParameter.addParameter("funcNo", request.getFuncNum());
            mParameter.addParameter("photo_type", request.getPhotoType());
            mParameter.addParameter("action", request.getAction());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String defaultImageType() {
        // Used when the intent carries no photo type, so the saved file becomes photo_3.jpg.
        return "3";
    }

    @Override
    protected void onPhotoTaken(byte[] jpeg) {
        mPicture = savePhoto(jpeg);
        // If saving fails, processing stops here: no dialog, no upload, and unlike the base class
        // the activity is not finished.
        if (mPicture == null) {
            return;
        }
        // Encodes the raw JPEG bytes, not the saved file, and NO_WRAP keeps line breaks out of the
        // text.
        base64Str = Base64.encodeToString(jpeg, Base64.NO_WRAP);
        new DialogFrame(this).waitDialog("请稍等...", "影像上传中.", false);
        Parameter param = getParameter();
        param.addParameter("img_data", getFileBody());
        startTask(new NetCallBack().uploadImage(param));
    }

    public Parameter getParameter() {
        return mParameter;
    }

    public FileBody getFileBody() {
        // Builds a new FileBody from the current picture on each call.
        return new FileBody(mPicture);
    }

    public void detletPicture() {
        if (mPicture != null && mPicture.exists()) {
            mPicture.delete();
        }
    }
}
