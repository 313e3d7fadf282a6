/*
 * Camera screen that previews through an EditPhotoView, captures, switches between front and back
 * cameras and retakes, then hands the confirmed JPEG to onPhotoTaken. The confirmed bytes come
 * from the shared State singleton, not from the view. The photo type resolved in onCreate lives in
 * a static field shared by every instance, and savePhoto uses it to name the file. Subclasses
 * change the fallback type and what happens to the photo.
 */
package com.alneto.mobile.account.activitys.takephoto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alneto.adf.ui.OpenAcBaseActivity;
import com.alneto.mobile.account.base.State;
import com.alneto.mobile.account.tools.EditPhotoView;
import com.android.thinkive.framework.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照界面: 预览(EditPhotoView), 拍照, 切换前后摄像头, 重拍; 确定后把照片交给 onPhotoTaken.
 * imageType 为照片类型("3" 用前置摄像头), 取自 PHOTO_TYPE.
 */
public class PhotographActivity extends OpenAcBaseActivity implements View.OnClickListener {
	public static String imageType;

	private EditPhotoView mPhotoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Resolved before super.onCreate; an absent or empty extra falls back to defaultImageType,
		// which is empty here and gives the file name photo_.jpg.
		String type = getIntent().getStringExtra(Constant.PHOTO_PARAM);
		imageType = TextUtils.isEmpty(type) ? defaultImageType() : type;
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceID(this, "layout", "cj_activity_photograph"));
		mPhotoView = (EditPhotoView) findViewById(id("photo_edit_view"));
		for (String name : new String[]{"btn_get_photo", "btn_getfront_photo", "btn_getbehind_photo",
				"btn_photo_ok", "btn_photo_cancel"}) {
			findViewById(id(name)).setOnClickListener(this);
		}
	}

	/**
	 * Looks the id up by name at run time on every call, so the layout ids need not be known at
	 * compile time.
	 */
	private int id(String name) {
		return ResourceUtil.getResourceID(this, "id", name);
	}

	protected String defaultImageType() {
		return "";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == id("btn_get_photo")) {
			// Disabled so repeated taps cannot start overlapping captures.
			v.setEnabled(false);
			mPhotoView.takePicture();
		} else if (id == id("btn_getfront_photo") || id == id("btn_getbehind_photo")) {
			// Closes the current camera before opening another; open takes 1 for the front button
			// and 0 for the back.
			mPhotoView.close();
			mPhotoView.open(id == id("btn_getfront_photo") ? 1 : 0);
		} else if (id == id("btn_photo_cancel")) {
			// Retake: restores the capture buttons and reopens the camera recorded in
			// EditPhotoView.cameraType.
			showCaptureButtons(true);
			mPhotoView.close();
			mPhotoView.open(EditPhotoView.cameraType);
		} else if (id == id("btn_photo_ok")) {
			// If nothing has been stored in State the value is null, savePhoto returns null and
			// the base handling finishes without a result.
			onPhotoTaken(State.getState().getByteImage());
		}
	}

	private void showCaptureButtons(boolean capture) {
		int on = capture ? View.VISIBLE : View.GONE;
		int off = capture ? View.GONE : View.VISIBLE;
		findViewById(id("btn_get_photo")).setVisibility(on);
		findViewById(id("btn_getfront_photo")).setVisibility(on);
		findViewById(id("btn_getbehind_photo")).setVisibility(on);
		findViewById(id("btn_photo_ok")).setVisibility(off);
		findViewById(id("btn_photo_cancel")).setVisibility(off);
	}

	/** 照片存入缓存目录, 路径作为结果 photo_path 返回. */
	protected void onPhotoTaken(byte[] jpeg) {
		File file = savePhoto(jpeg);
		if (file != null) {
			setResult(RESULT_OK, new Intent().putExtra("photo_path", file.getAbsolutePath()));
		}
		// The activity finishes even when saving fails, and then the caller gets no RESULT_OK and
		// no photo_path.
		finish();
	}

	protected File savePhoto(byte[] jpeg) {
		if (jpeg == null) {
			return null;
		}
		// Example: type "3" writes cacheDir/photo_3.jpg, and a later photo of the same type
		// overwrites it.
		File file = new File(getCacheDir(), "photo_" + imageType + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(jpeg);
			} finally {
				// Closed in finally so a failed write does not leave the file open; the
				// IOException then reaches the catch and null is returned.
				out.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
