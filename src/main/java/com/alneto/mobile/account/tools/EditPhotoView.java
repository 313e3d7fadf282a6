/*
 * Shows a live camera preview inside an inflated layout and captures a JPEG photo. When the
 * preview surface is created, the view opens the front camera if PhotographActivity.imageType is
 * "3" and the rear camera otherwise. It releases the camera when the surface is destroyed.
 * Touching the preview, or opening the camera, starts autofocus, and a successful focus sets the
 * shared static ifFoucs flag. takePicture shoots at once when that flag is set and otherwise
 * focuses first. The JPEG callback swaps the hosting Activity's capture buttons for confirm and
 * cancel, hands the bytes to State and stops the preview.
 */
package com.alneto.mobile.account.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.thinkive.framework.util.ResourceUtil;
import com.alneto.mobile.account.activitys.takephoto.PhotographActivity;
import com.alneto.mobile.account.base.State;

import java.io.IOException;
import java.util.List;

/**
 * 自定义相机预览界面
 *
 */
public class EditPhotoView extends FrameLayout
{
	
	private SurfaceView photoView = null;
	//摄像头状态  1前置  0 后置
	public static int cameraType;
	private SurfaceHolder photoHolder = null;
	private Camera camera;
	/**
	 * Static, so every instance shares it; it is set only by a successful autofocus and never
	 * cleared in this class.
	 */
	public static boolean ifFoucs = false;
	private ImageView imageView;
	private Context context;
	public static boolean ifFirstFoucs = false;
	/**
	 * True while this view holds an opened camera; initCamera does nothing while it is true, and
	 * close and takePicture act only while it is true.
	 */
	private boolean isPreview = false;
	private int FRONT_CAMERA = 1;
	private int BEHIND_CAMERA = 0;
	private int width;
	private int height;

	public EditPhotoView(Context context) {
		super(context);
	}

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

		public void onShutter() {
		}

	};

	// 获得原始影像数据。byte[] data：被保存在该参数内
	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
		};
	};

	// 获得Jpeg图像数据，用户可使用这段代码实现对于拍摄照片的存储工作
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		// Runs after capture; context must be the hosting Activity, because the buttons are looked
		// up through it by resource name at runtime.
		public void onPictureTaken(byte[] data, Camera camera) {
			Button ok = (Button) ((Activity) context).findViewById(ResourceUtil
					.getResourceID(context, "id", "btn_photo_ok"));
			Button cancle =(Button) ((Activity) context).findViewById(ResourceUtil
					.getResourceID(context, "id", "btn_photo_cancel"));
			Button getPhoto = (Button) ((Activity) context).findViewById(ResourceUtil
					.getResourceID(context, "id", "btn_get_photo"));
			Button btnFront = (Button) ((Activity) context).findViewById(ResourceUtil
					.getResourceID(context, "id", "btn_getfront_photo"));
			Button btnBehind = (Button) ((Activity) context).findViewById(ResourceUtil
					.getResourceID(context, "id", "btn_getbehind_photo"));
			getPhoto.setVisibility(View.INVISIBLE);
			getPhoto.setEnabled(true);
			btnFront.setVisibility(View.GONE);
			btnBehind.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			cancle.setVisibility(View.VISIBLE);
			// Landscape backgrounds go on confirm and cancel only when imageType is not "3".
			if (!"3".equals(PhotographActivity.imageType)) {
				ok.setBackgroundResource(ResourceUtil.getResourceID(context,
						"drawable", "cj_ok_land_draw"));
				cancle.setBackgroundResource(ResourceUtil.getResourceID(context,
						"drawable", "cj_cancel_land_draw"));
			}
			State.getState().setByteImage(data);
			// Stopping the preview leaves isPreview true, so close() still releases this camera
			// later.
			EditPhotoView.this.camera.stopPreview();
			System.gc();
		}
	};

	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	public EditPhotoView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(ResourceUtil.getResourceID(context,
				"layout", "cj_control_photo_view"), this,
				true);
		this.photoView = (SurfaceView) v
				.findViewById(ResourceUtil.getResourceID(context,
						"id", "photo_view"));		

		// Each touch requests autofocus; any exception from the request is swallowed, and
		// returning false leaves the touch unconsumed.
		photoView.setOnTouchListener(new OnTouchListener() {		

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != camera) {
					try {
						camera.autoFocus(new Camera.AutoFocusCallback() {
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								if (success) {  
									ifFoucs = true;
								}
							}
						});
					} catch (Exception e) {
					}
				}
				return false;
			}
		});
		
		this.photoHolder = photoView.getHolder();
		// The push-buffer type is set before the callback is registered, so it is in place before
		// surfaceCreated opens the camera.
		photoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		initPhotoView();

	}
	
	/**
	 * Unlike the two-argument constructor, this one neither inflates the layout nor wires the
	 * surface, so photoView and photoHolder stay null.
	 */
	public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
	}

	private void initPhotoView() {
		photoHolder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Releasing here, as the surface goes away, stops the camera from drawing into a
				// surface that no longer exists.
				close();
			}

			public void surfaceCreated(SurfaceHolder holder) {
				if (PhotographActivity.imageType != null && PhotographActivity.imageType
						.equals("3")) {
					open(FRONT_CAMERA);
				}else{
					open(BEHIND_CAMERA);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});
	}

	/**
	 * Opens a camera only when none is previewing. For the rear camera, Camera.open() takes the
	 * default one, and a failure shows a short toast instead. For the front camera, it scans every
	 * camera for facing 1 and opens the first match; if none is found, camera stays null and
	 * isPreview false. Below SDK 9, a front request opens nothing.
	 */
	@SuppressLint("NewApi") private void initCamera(int cameraType) {
		this.cameraType = cameraType;
		if(!isPreview){
			try {
				if (null == camera) {
					if ( cameraType == BEHIND_CAMERA) {
						try {
							camera = Camera.open();
							isPreview = true;
						} catch (Throwable e) { 
							Toast.makeText(context, "\u65e0\u6cd5\u542f\u52a8\u76f8\u673a\u670d\u52a1", Toast.LENGTH_SHORT)
							.show();
						}
					} else if (cameraType == FRONT_CAMERA && Build.VERSION.SDK_INT >= 9) {
						if(Build.VERSION.SDK_INT >= 9){
							int cameraCount = Camera.getNumberOfCameras();
							for(int i = 0; i < cameraCount; i++){
								Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
								Camera.getCameraInfo(i, cameraInfo);
								if(cameraInfo.facing == 1){
									camera = Camera.open(i);
									break;
								}
							}
						}
						isPreview = camera != null;
					}
				}

				if (null != camera && isPreview) {
					// The preview is turned 90 degrees; for imageType "3" the saved JPEG is
					// rotated 270 degrees on the front camera or 90 on the rear.
					camera.setDisplayOrientation(90);
					Camera.Parameters parameters = camera.getParameters();
					if ("3".equals(PhotographActivity.imageType)) {
						if (cameraType == FRONT_CAMERA) {
							parameters.setRotation(270);
						} else {
							parameters.setRotation(90);
						}
					}

					parameters.getSupportedPreviewSizes();
					List<Camera.Size> sizePic = parameters
							.getSupportedPictureSizes();

					// The picture size comes from CamerUtil, given the supported sizes and a 1024
					// by 768 target.
					Camera.Size picturePic = CamerUtil.getInstance()
							.getPictureSize(sizePic, 1024, 768);
					parameters.setPictureSize(picturePic.width, picturePic.height);
					parameters.setPictureFormat(ImageFormat.JPEG);
					// A rejected parameter set is only logged, and the preview still starts.
					try {
						camera.setParameters(parameters);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					camera.setPreviewDisplay(photoHolder);
					camera.startPreview();
				}
			} catch (IOException e) {
				// If attaching the surface fails, close() releases the camera and resets
				// isPreview.
				close();
			}
		}


	}

	/**
	 * The argument is FRONT_CAMERA (1) or BEHIND_CAMERA (0). Autofocus is tried right after
	 * opening; if no camera was opened, or focus cannot start, the exception is swallowed.
	 */
	public void open(final int CAMER_STAUTS) {
	   initCamera(CAMER_STAUTS);
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						ifFoucs = true;
					}
				}
			});
		} catch (Exception e) {
		}

	}

	public void close() {
		if (null != camera && isPreview) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			isPreview = false;
		}
	}

	/**
	 * Does nothing unless a camera is previewing. Once ifFoucs is set it shoots directly;
	 * otherwise it runs autofocus and shoots in the callback whatever the focus result, so a
	 * failed focus still captures.
	 */
	public void takePicture() {
		if (null != camera && isPreview) {
			if (ifFoucs) {
				// 其中this.rawCallback 是为了你想要得到未经压缩算法压缩的图片，需要进行其他的处理；
				// jpegCallback 这个参数是我们最终得到的图片，就是经过JPEG压缩算法后的了的图片。
				camera.takePicture(shutterCallback, rawCallback, jpegCallback);
			} else {
				try {
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							camera.takePicture(shutterCallback, rawCallback,
									jpegCallback);
						}
					});
				} catch (Exception e) {
				}
			}
		}
	}
}
