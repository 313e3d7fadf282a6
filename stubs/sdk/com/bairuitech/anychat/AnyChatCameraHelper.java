// Stand-in for BaiRui AnyChat's system-API camera capture helper: counts the device's cameras, captures nothing.
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {
	private Context mContext;
	private int mCameraIndex;

	public void SetContext(Context context) {
		mContext = context;
	}

	public int GetCameraNumber() {
		return Camera.getNumberOfCameras();
	}

	public void SelectVideoCapture(int index) {
		mCameraIndex = index;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
