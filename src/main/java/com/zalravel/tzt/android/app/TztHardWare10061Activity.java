/*
 * Opens the 10061 page as Activity10061 does and then asks at run time for the camera, microphone,
 * storage and phone permissions, using the shared helpers in TztHardWareMainActivity.
 */
package com.zalravel.tzt.android.app;

import android.annotation.TargetApi;
import android.os.Bundle;

/**
 * Android 6及以上的10061页面：同开户首页，运行时申请相机、麦克风、存储、电话权限
 */
@TargetApi(23)
public class TztHardWare10061Activity extends Activity10061 {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the page is built; the request goes out only for permissions not yet granted.
		TztHardWareMainActivity.requestHardWare(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results with other request codes are ignored by the helper.
		TztHardWareMainActivity.onHardWareResult(this, requestCode, grantResults);
	}
}
