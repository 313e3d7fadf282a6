/*
 * Handles clicks for the photo-taking flow. register attaches this controller only to the view
 * whose id matches its single case. onClick branches on the clicked view's id to cancel the host
 * activity, to start an image upload, or to open CameraActivity. The upload branch shows a wait
 * dialog and adds the captured file to the activity's Parameter. It then hands NetCallBack's
 * upload task to the task scheduler from a new thread.
 */
package com.alneto.mobile.account.activitys.takephoto;

import android.content.Intent;
import android.view.View;

import com.alneto.mobile.account.activitys.CameraActivity;
import com.android.thinkive.framework.compatible.Parameter;
import com.alneto.adf.listeners.ListenerControllerAdapter;
import com.alneto.adf.ui.DialogFrame;
import com.alneto.adf.ui.OpenAcBaseActivity;

public class CameraListenerController extends ListenerControllerAdapter implements
		View.OnClickListener {
	@Override
	public void register(int viewId, View view) {
		// Views registered under any other id get no click listener from this controller.
		switch (viewId) {
		case 7974913:
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case 135004162:
			OpenAcBaseActivity activity = (OpenAcBaseActivity) getContext();
			// Result code 0 is Activity.RESULT_CANCELED, so the calling activity sees the screen
			// as cancelled.
			activity.setResult(0);
			activity.finish();
			break;
		case 135004163:
			final CameraActivity camera = (CameraActivity) getContext();
			new DialogFrame(getContext()).waitDialog("请稍等...", "影像上传中.", false);
			final Parameter param = camera.getParameter();
			param.addParameter("img_data", camera.getFileBody());
			new Thread(new Runnable() {

				@Override
				public void run() {
					getTaskScheduler().start(new NetCallBack().uploadImage(param));
				}
			}).start();
			break;
		default:
			// Any other clicked view must carry a Parameter tag holding the camera type and photo
			// keys; a missing tag or key throws here.
			Parameter parameter = (Parameter) view.getTag();
			int action = (Integer) parameter.getObject(Constant.ACTION_CAMERA_PARAM);
			String photo = parameter.getString(Constant.PHOTO_PARAM);
			Intent intent = new Intent(getContext(), CameraActivity.class);
			intent.putExtra(Constant.ACTION_CAMERA_PARAM, action);
			intent.putExtra(Constant.PHOTO_PARAM, photo);
			((OpenAcBaseActivity) getContext()).startActivityForResult(intent,
					3);
			break;
		}
	}
}
