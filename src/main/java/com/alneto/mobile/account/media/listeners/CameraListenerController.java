/*
 * Routes clicks from the camera screens: register attaches this listener to a view, and onClick
 * picks an action by the clicked view's id. One button cancels and closes the current activity,
 * another uploads the captured image through an asynchronous network task, and any other view
 * opens CameraActivity with the camera and photo type carried in its tag.
 */
package com.alneto.mobile.account.media.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.Parameter;
import com.alneto.adf.listeners.ListenerControllerAdapter;
import com.alneto.adf.ui.DialogFrame;
import com.alneto.adf.ui.OpenAcBaseActivity;
import com.alneto.mobile.account.activitys.CameraActivity;
import com.alneto.mobile.account.media.callback.NetCallBack;
import com.alneto.mobile.account.tools.Constant;

public class CameraListenerController extends ListenerControllerAdapter implements View.OnClickListener
{

    @Override
    public void register(int controller_id, View view)
    {
        // Any other controller id is ignored, so those views get no click listener from here.
        switch (controller_id)
        {
            case 7974913:
                view.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case 135004162:
                OpenAcBaseActivity baseActivity = (OpenAcBaseActivity) getContext();
                baseActivity.setResult(Activity.RESULT_CANCELED);
                baseActivity.finish();
                break;
            case 135004163:
                // This branch assumes the hosting context is a CameraActivity; the cast fails on
                // any other activity.
                CameraActivity cameraActivity = (CameraActivity) getContext();
                DialogFrame dialog = new DialogFrame(getContext());
                dialog.waitDialog("请稍等...", "影像上传中.", false);
                Parameter param = cameraActivity.getParameter();
                param.addParameter("img_data", cameraActivity.getFileBody());
                //开始网络调取
                getTaskScheduler().start(new NetCallBack().uploadImage(param));
                break;
            default:
                // The view's tag must be a Parameter holding an Integer under CAMERA_TYPE, since a
                // missing value cannot be unboxed to int.
                Parameter parameter = (Parameter) v.getTag();
                int cameraType = (Integer) parameter.getObject(Constant.ACTION_CAMERA_PARAM);
                String photoType = parameter.getString(Constant.PHOTO_PARAM);
                // The activity is started for a result with request code 3, so the host must check
                // that code in onActivityResult to receive the outcome.
                Intent intent = new Intent(getContext(), CameraActivity.class);
                intent.putExtra(Constant.ACTION_CAMERA_PARAM, cameraType);
                intent.putExtra(Constant.PHOTO_PARAM, photoType);
                ((OpenAcBaseActivity) getContext()).startActivityForResult(intent, 3);
        }
    }
}
