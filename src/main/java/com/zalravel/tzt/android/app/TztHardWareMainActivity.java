/*
 * Opens the account-opening home page and asks at run time for the permissions that photos and
 * video witness need. requestHardWare sends one request for the missing permissions under
 * REQUEST_HARDWARE, and onHardWareResult checks only answers carrying that code. The 10061 page
 * calls the same two helpers. checkSelfPermission and requestPermissions are API 23 methods.
 */
package com.zalravel.tzt.android.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.zalravel.zxsckh.android.app.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 6及以上的开户首页：开户用到的相机、麦克风、存储、电话权限须在运行时申请
 */
@TargetApi(23)
public class TztHardWareMainActivity extends MainActivity {
	/**
	 * onHardWareResult matches on this code, and the 10061 page uses the same value.
	 */
	static final int REQUEST_HARDWARE = 10001;
	private static final String[] HARDWARE_PERMISSIONS = {Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestHardWare(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		onHardWareResult(this, requestCode, grantResults);
	}

	/** 申请尚未获得的权限 */
	static void requestHardWare(Activity activity) {
		List<String> missing = new ArrayList<String>();
		for (String permission : HARDWARE_PERMISSIONS) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		// When every permission is already granted, no request is sent and no result callback
		// follows.
		if (!missing.isEmpty())
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_HARDWARE);
	}

	static void onHardWareResult(Activity activity, int requestCode, int[] grantResults) {
		// Results for other request codes belong to other requests and are ignored here.
		if (requestCode != REQUEST_HARDWARE)
			return;
		// One denial shows a single toast and stops the loop. An empty result array, which Android
		// delivers when the request is interrupted, shows nothing.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, "未获得相机、麦克风、存储或电话权限，拍照和视频见证将无法进行", Toast.LENGTH_LONG).show();
				return;
			}
		}
	}
}
