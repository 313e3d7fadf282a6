/*
 * Gives every account-opening screen a common base: the shared TztResourceInitData configuration,
 * a title bar built from the 10061 title parameters, dialogs that can be started from any thread,
 * photo capture, album picking and compression, and the common request fields. onCreate
 * initialises the configuration and pushes the screen onto the tztKHActivityManager stack, and
 * onDestroy pops it. Subclasses hook in by overriding DealDialogAction, OnDoLoad10061, ChangePage
 * and onCancelActivity. Title button clicks load their action into m_vTztWebView.
 */
package com.zalravel.tzt.android.base;

import TztNetWork.Request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutViewNew;
import com.zalravel.tzt.android.widget.title.TztTitleBarLeftViewClickListener;
import com.zalravel.tzt.android.widget.title.TztTitleBarRightViewClickListener;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * 开户各界面的基类：配置（record）、标题栏、页面、对话框、拍照与相册、请求公共数据。
 * 界面创建时加入tztKHActivityManager的界面栈，销毁时移出。
 */
public class BaseActivity extends Activity {
	public static final int NETSTATE_NONE = 0;
	public static final int NETSTATE_WIFI = 1;
	public static final int NETSTATE_MOBILE = 2;
	/** 照片的最长边 */
	private static final int MAX_PHOTO_SIDE = 1280;
	/**
	 * Static, so every screen's onCreate overwrites it with the package version name; it stays ""
	 * if the lookup fails.
	 */
	private static String m_sVersion = "";

	protected TztResourceInitData record;
	protected TztWebView m_vTztWebView;
	protected TztTitleBarLayoutView m_vTitleBarView;
	protected ProgressBar m_vProgressBar;
	protected String m_sCardID;
	/**
	 * m_sFirstType defaults to 11, and m_sSecondType defaults to -1; Init10060Title keeps these
	 * defaults when the keys are absent.
	 */
	protected long m_lStartVideoTime;
	/** 10061页面标题参数：左按钮类型/动作/文字，标题，右按钮类型/动作/文字 */
	protected int m_sFirstType = 11;
	protected String m_sFirstAction = "";
	protected String m_sfirsttext = "";
	protected String m_sCenterTitle = "";
	protected int m_sSecondType = -1;
	protected String m_sSecondAction = "";
	protected String m_sSecondtext = "";

	/**
	 * Both title listeners close the screen on return, load their own action on click, and step
	 * back in the web view's history when it has one.
	 */
	public TztTitleBarLeftViewClickListener pTitleBarLeftViewClickListener = new TztTitleBarLeftViewClickListener() {
		@Override
		public void onViewReturnBack(View v, int nViewType) {
			onCancelActivity();
		}

		@Override
		public void onViewClick(View v, int nViewType) {
			onTitleAction(m_sFirstAction);
		}

		@Override
		public void onViewBackPage(View v, int nViewType) {
			if (m_vTztWebView != null && m_vTztWebView.canGoBack())
				m_vTztWebView.goBack();
		}
	};

	public TztTitleBarRightViewClickListener pTitleBarRightViewClickListener = new TztTitleBarRightViewClickListener() {
		@Override
		public void onViewReturnBack(View v, int nViewType) {
			onCancelActivity();
		}

		@Override
		public void onViewClick(View v, int nViewType) {
			onTitleAction(m_sSecondAction);
		}

		@Override
		public void onViewBackPage(View v, int nViewType) {
			if (m_vTztWebView != null && m_vTztWebView.canGoBack())
				m_vTztWebView.goBack();
		}
	};

	/**
	 * 对话框内容
	 */
	public static class dialogstruct {
		public int type;
		public String content;

		public dialogstruct(int type, String content) {
			this.type = type;
			this.content = content;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first onInit call in the process loads settings; later screens reuse the same
		// instance.
		record = TztResourceInitData.getInstance();
		record.onInit(this);
		try {
			m_sVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			TztLog.e("BaseActivity", e.toString());
		}
		// Must be matched by the popActivity in onDestroy, otherwise the manager's stack keeps a
		// finished screen.
		tztKHActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		tztKHActivityManager.getInstance().popActivity(this);
		super.onDestroy();
	}

	public static String getVersion() {
		return m_sVersion;
	}

	/** 其他程序回到本程序的地址 */
	public static String getCallBackSeheme() {
		return TztResourceInitData.getInstance().getSystemSettingValue("tztcallbackscheme", 0);
	}

	/** 请求的公共字段 */
	public void setReqCommData(Request req) {
		// Sends the same fields on every request: the update version, the two source settings, the
		// device id from HARDNO and the app version.
		req.SetString("upversion", record.mUpVersion);
		req.SetString("cfrom", record.getSystemSettingValue("tztcfrom", 0));
		req.SetString("tfrom", record.getSystemSettingValue("tzttfrom", 0));
		req.SetString("op_station", TztResourceInitData.HARDNO.get_HardNo());
		req.SetString("localversion", getVersion());
	}

	public void SetTitle(String strTitle) {
		// Without a custom title bar, the title goes to the platform title instead.
		if (m_vTitleBarView != null) {
			m_vTitleBarView.getTitleViewParam().setTextValue(strTitle);
			m_vTitleBarView.setTitleViewParam(m_vTitleBarView.getTitleViewParam());
		} else {
			setTitle(strTitle);
		}
	}

	public void onInitTitle(LinearLayout layout) {
		onInitTitleNew(layout);
	}

	/** 由10061标题参数建立的标题栏 */
	public void onInitTitleNew(LinearLayout layout) {
		// Reads the m_s* title fields as they are now, so Init10061Title or Init10060Title must
		// run before this to take effect.
		m_vTitleBarView = new TztTitleBarLayoutViewNew(this);
		m_vTitleBarView.show();
		m_vTitleBarView.setTztTitleBarLeftViewClickListener(pTitleBarLeftViewClickListener);
		m_vTitleBarView.setTztTitleBarRightViewClickListener(pTitleBarRightViewClickListener);
		m_vTitleBarView.set10061TitleParam(this, m_sFirstType, m_sFirstAction, m_sfirsttext, m_sCenterTitle,
				m_sSecondType, m_sSecondAction, m_sSecondtext);
		// Index 0 puts the title bar above everything already in the layout.
		layout.addView(m_vTitleBarView, 0);
	}

	public void Init10061Title(Intent intent) {
		Map<String, String> map = new HashMap<String, String>();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Bundle.getString returns null for extras that are not strings, and Init10060Title
			// then treats those keys as absent.
			for (String key : extras.keySet()) {
				map.put(key, extras.getString(key));
			}
		}
		Init10060Title(map);
	}

	/** 标题参数：firsttype/firstaction/firsttext, title, secondtype/secondaction/secondtext */
	public void Init10060Title(Map<String, String> map) {
		// An absent key keeps the current value. For example, a map holding only "title" changes
		// only the centre title.
		m_sFirstType = map.get("firsttype") == null ? m_sFirstType : TztDealSystemView.parseInt(map.get("firsttype"));
		m_sFirstAction = valueOf(map, "firstaction", m_sFirstAction);
		m_sfirsttext = valueOf(map, "firsttext", m_sfirsttext);
		m_sCenterTitle = valueOf(map, "title", m_sCenterTitle);
		m_sSecondType = map.get("secondtype") == null ? m_sSecondType
				: TztDealSystemView.parseInt(map.get("secondtype"));
		m_sSecondAction = valueOf(map, "secondaction", m_sSecondAction);
		m_sSecondtext = valueOf(map, "secondtext", m_sSecondtext);
	}

	private static String valueOf(Map<String, String> map, String key, String def) {
		String value = map.get(key);
		return value == null ? def : value;
	}

	/** 标题栏按钮的动作：页面地址或动作地址 */
	protected void onTitleAction(String strAction) {
		// Null or empty actions, and a screen without a web view, do nothing.
		if (strAction != null && strAction.length() > 0 && m_vTztWebView != null)
			m_vTztWebView.loadUrl(strAction);
	}

	/** 新开10061页面前调用，返回true表示已在本界面处理 */
	public boolean OnDoLoad10061(String strUrl, Map<String, String> urlParamMap) {
		return false;
	}

	public void onCancelActivity() {
		finish();
	}

	/** 跳转到下一界面（启动界面使用） */
	public void ChangePage() {
	}

	/** 提示框，可在任意线程调用 */
	public void startDialog(final int action, final int type, final String title, final String message) {
		// A null or empty message shows no dialog, and an empty title falls back to the default
		// title text.
		if (message == null || message.length() == 0)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(BaseActivity.this)
						.setTitle(title == null || title.length() == 0 ? "温馨提示" : title)
						.setMessage(message).setPositiveButton("确定", null).show();
			}
		});
	}

	/** 确认框：确定时调用DealDialogAction(action, 0)，可在任意线程调用 */
	public void startConfirmDialog(final int action, final int type, final String title, final String message) {
		// Only the confirm button reaches DealDialogAction, always with nSel 0; cancel just closes
		// the dialog.
		if (message == null || message.length() == 0)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(BaseActivity.this)
						.setTitle(title == null || title.length() == 0 ? "温馨提示" : title)
						.setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DealDialogAction(action, 0);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	/** 对话框选择的处理，nSel为所选项 */
	public void DealDialogAction(int nAction, int nSel) {
	}

	/** 选择拍照(0)或相册(1)，选择结果交DealDialogAction(nAction, 所选项) */
	public void onPopSelPicOrCamera(View v, final int nAction) {
		new AlertDialog.Builder(this).setTitle("上传照片")
				.setItems(new String[] {"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DealDialogAction(nAction, which);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 拍照：照片存到getPhotoFilePath()，nAction为3时用前置摄像头（请求码101），否则请求码100；
	 * 删除上次的照片strOldPath，返回本次照片路径
	 */
	public String onSelfCamera(int nAction, String strOldPath) {
		// The old photo is deleted before capture. getPhotoFilePath always returns the same file,
		// so this removes the previous shot.
		if (strOldPath != null && strOldPath.length() > 0)
			new File(strOldPath).delete();
		String strPath = getPhotoFilePath();
		File file = new File(strPath);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// getUriForFile needs a FileProvider registered under this authority whose paths cover the
		// files directory, otherwise it throws.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(this, getPackageName() + ".tztfileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		if (nAction == 3)
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		// onActivityResult tells the camera cases apart by request code: 101 for the front camera
		// (nAction 3), 100 for any other action.
		startActivityForResult(intent, nAction == 3 ? 101 : 100);
		return strPath;
	}

	/** 从相册选择，请求码103 */
	public void onSelPic() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 103);
	}

	public String getPhotoFilePath() {
		return new File(getFilesDir(), "tztphoto.jpeg").getPath();
	}

	/** 读取照片，缩小到最长边不超过MAX_PHOTO_SIDE */
	public Bitmap castToBitmap(String strPath, int requestCode) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions, then inSampleSize doubles until the longest
		// side fits. For example, 4000x3000 needs 4000/1 and 4000/2 still above 1280, stops at 4
		// and decodes to 1000x750.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PHOTO_SIDE)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(strPath, options);
	}

	public long getFileSize(String strPath) {
		return strPath == null ? 0 : new File(strPath).length();
	}

	/**
	 * 以JPEG保存到程序文件目录下的strFile（相对路径），逐步降低质量直到不超过PICVOLUME(KB)
	 */
	public void saveFile(Bitmap bitmap, String strFile) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int quality = 90;
		// Lowers JPEG quality by 10 per pass, from 90, until the size in whole KB is at most
		// PICVOLUME. The last try is quality 10, after which quality reaches 0 and the loop ends
		// with whatever size that gave. For example, 250 KB at quality 90 with PICVOLUME 200 means
		// another pass at 80.
		do {
			data.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, data);
			quality -= 10;
		} while (data.size() / 1024 > TztResourceInitData.PICVOLUME && quality > 0);
		File file = new File(getFilesDir(), strFile);
		// Creates the folders for a nested relative name such as "a/b.jpg".
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			data.writeTo(out);
		}
	}

	public long calculateCrc32(byte[] data) {
		// The result is the unsigned 32-bit CRC held in a long, so it lies between 0 and
		// 4294967295.
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	/** 证书相关数据的保存名，证书类型为空时按"0" */
	public String formatCERName(String keystore, String tztCertType) {
		// For example, ("ks", null) and ("ks", "") both give "ks_0", while ("ks", "2") gives
		// "ks_2".
		return keystore + "_" + (tztCertType == null || tztCertType.length() == 0 ? "0" : tztCertType);
	}

	public String getValueByUrl(String url, String param) {
		return new TztWebViewDealUrlData(this, m_vTztWebView).getValueByUrl(url, param);
	}

	public int getCurrNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the result is NETSTATE_NONE. Any
		// connected type other than Wi-Fi counts as mobile.
		if (info == null || !info.isConnected())
			return NETSTATE_NONE;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETSTATE_WIFI : NETSTATE_MOBILE;
	}

	/** 可在任意线程调用 */
	public void startProgressBar() {
		setProgressVisibility(View.VISIBLE);
	}

	public void stopProgressBar() {
		setProgressVisibility(View.INVISIBLE);
	}

	private void setProgressVisibility(final int visibility) {
		// Posted to the UI thread so the background network callbacks can call it. Screens without
		// a progress bar ignore the call.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_vProgressBar != null)
					m_vProgressBar.setVisibility(visibility);
			}
		});
	}
}
