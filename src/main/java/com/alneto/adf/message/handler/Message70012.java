/*
 * Fetches version information from a configured update server and, when the installed version is
 * older, hands the update to UpdateManager. It chooses a patch update when the server's patch base
 * version equals the installed one, and a full update otherwise. handlerMessage drives the flow:
 * getUpdateParam fills m_jsonParam, the fields are copied out of it, and compareVersion decides
 * whether anything is shown. The class also holds its own dialog-and-download chain:
 * showNoticeDialog leads to showDownloadDialog, which starts downloadApkThread, and the thread
 * reports to mHandler by message code. The handler updates the progress bar, or on completion
 * dismisses the dialog and calls installApk; the worker thread and the handler share progress,
 * mSavePath and filename as plain fields.
 */
package com.alneto.adf.message.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.tools.UpdateManager;
import com.alneto.adf.tools.Utilities;
import com.alneto.mobile.account.base.StringHelper;
import com.alneto.mobile.account.media.callback.NetCallBack;
import com.alneto.mobile.video.requests.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message70012 implements IMessageHandler
{
	private String m_jsonurl;
	private JSONObject m_jsonParam;
	private String url;
	private String patch_url;
	private String newVersion;
	private String patchVersion;
	private String mNewRealMD5;
	private String mOldRealMD5;
	private String mSavePath;
	private Context mContext;
	private ProgressBar mProgress;
	private int progress;
	/**
	 * Message codes the download thread posts to mHandler; they only need to be distinct from one
	 * another.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;
	private String currentVersoin;
	private Dialog mDownloadDialog;
	private String filename;
	private Dialog noticeDialog;
	File apkFile;
	private String wiringVersion;// 最低版本号，低于此版本强制更新
	private String firstEnforcement;// 服务器配置的是否强制更新(1为强制)
	private String ifUpdate;

	private byte[] mBuff = null;
	ProgressDialog loading;

	/**
	 * 获取升级参数
	 */
	private void getUpdateParam()
	{
		// An empty Parameter, so the POST carries no business fields; the server URL and the
		// charset used to decode the reply both come from the system section of ConfigStore.
		Parameter p = new Parameter();
		this.m_jsonurl = ConfigStore.getConfigValue("system", "UPDATE_SERVER_URL");

		try
		{
			HttpRequest request = new HttpRequest();
			this.mBuff = request.post(m_jsonurl, p);
			// A null reply or any exception (network, decoding or JSON) leaves m_jsonParam as it
			// was, which is null on a new instance, and handlerMessage then shows nothing.
			if (mBuff != null)
			{
				mResult = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));
				m_jsonParam = new JSONObject(mResult);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private String mResult;

	/**
	 * Returns code 1 on every path; an empty url or versionLatest adds an error text, and every
	 * other outcome, including a missing reply or key, returns no text.
	 */
	@Override
	public String handlerMessage(Context paramContext, AppMessage paramAppMessage)
	{
		try
		{
			getUpdateParam();
			if(m_jsonParam!=null){
				mContext = paramContext;
				// getString throws JSONException when a key is missing, so all eight keys must be
				// present; the first missing one skips the rest and falls through to the final
				// return.
				url = m_jsonParam.getString("url");
				patch_url = m_jsonParam.getString("patch_url");
				newVersion = m_jsonParam.getString("versionLatest");
				patchVersion = m_jsonParam.getString("patchVersion");
				mNewRealMD5 = m_jsonParam.getString("newRealMD5");
				mOldRealMD5 = m_jsonParam.getString("oldRealMD5");
				wiringVersion = m_jsonParam.getString("versionLowest");
				firstEnforcement = m_jsonParam.getString("firstEnforcement");// 服务器配置的是否强制更新
				if (StringHelper.isEmpty(this.url))
					return MessageManager.getInstance(paramContext).buildMessageReturn(1, "参数[0]:地址不能为空", (JSONArray) null);
				if (StringHelper.isEmpty(this.newVersion))
					return MessageManager.getInstance(paramContext).buildMessageReturn(1, "参数[1]:最新版本号不能为空", (JSONArray) null);
				
				currentVersoin = getVersionName(mContext);
					// No dialog is shown when either version is null or the installed one is equal
					// or newer by compareVersion, e.g. installed 2.1.0 against latest 2.1.0.
					if (currentVersoin == null||newVersion==null||compareVersion(currentVersoin, newVersion) >= 0){
					}
					else
					{
						// 如果（无Patch地址）或者（有Patch地址但是patch版本与当前app版本不同），走全量升级
						if ((StringHelper.isEmpty(this.patch_url))
								|| (patchVersion != null && currentVersoin.compareTo(patchVersion) != 0))
						{
							UpdateManager u_manager = new UpdateManager(mContext, this.url, currentVersoin, newVersion, wiringVersion,
									firstEnforcement);
							u_manager.showNoticeDialog();
						}
						else if (!StringHelper.isEmpty(this.patch_url) && patchVersion != null && currentVersoin.compareTo(patchVersion) == 0)
						{
							// Patch path: taken only when patch_url is set and patchVersion equals
							// the installed version exactly as text, e.g. installed 2.1.0,
							// patchVersion 2.1.0, latest 2.2.0; a patchVersion of 2.0.9 would take
							// the full path above instead.
							UpdateManager u_manager = new UpdateManager(mContext, this.url, this.patch_url, currentVersoin, newVersion, wiringVersion,
									firstEnforcement);
							u_manager.setMD5Info(mOldRealMD5, mNewRealMD5);// 设置MD5值（前一版和最新版）
							u_manager.showNoticeDialog();
						}
					}
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}		
		return MessageManager.getInstance(paramContext).buildMessageReturn(1, (String) null, (JSONArray) null);
	}

	/**
	 * Must run after showNoticeDialog has created noticeDialog. The reflection throws
	 * NoSuchFieldException if the dialog's superclass has no mShowing field, and the caller only
	 * prints it, so no download starts then. The download dialog cannot be cancelled and is made
	 * 100 pixels narrower than the screen, with its window attributes changed after show().
	 */
	private void showDownloadDialog() throws IllegalAccessException, NoSuchFieldException
	{
		// 通过反射将mShowing置为true，使提示框在点击按钮后不被关闭
		Field field = noticeDialog.getClass().getSuperclass()
				.getDeclaredField("mShowing");
		field.setAccessible(true);
		field.set(noticeDialog, true);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(
				Utilities.getResourceID(mContext, "layout", "cj_ui_softupdate_progress"),
				null);
		mProgress = (ProgressBar) v.findViewById(Utilities.getResourceID(mContext, "id",
				"update_progress"));
		builder.setView(v);
		Dialog showDownloadDialog = builder.create();
		showDownloadDialog.setCancelable(false);
		showDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog = showDownloadDialog;
		mDownloadDialog.show();
		Window dialogWindow = mDownloadDialog.getWindow();    
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		// Requires mContext to be an Activity; fills screenWidth, which the next line reads.
		getWidthHeigh();
		lp.width = screenWidth-100;  
		dialogWindow.setAttributes(lp);
		downloadApk();
	}

	/**
	 * Runs the download on its own thread and reports only through mHandler, so it never touches
	 * views directly. Nothing is written or posted when external storage is not mounted.
	 */
	public class downloadApkThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
				{
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download/";
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists())
					{
						file.mkdir();
					}
					// The file name is the latest version followed by the last path segment of
					// url, e.g. version 2.2.0 and a url ending in /client.apk give
					// 2.2.0client.apk.
					filename =newVersion + Message70012.this.url.toString().substring(
							Message70012.this.url.toString().lastIndexOf("/") + 1);
					apkFile = new File(mSavePath, filename);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024 * 4];
					// Opening the FileOutputStream above has already truncated the file, so count
					// starts at 0 and length is just the reported content length.
					count = (int) apkFile.length();
					HttpGet method = new HttpGet(url);
					HttpClient httpClient = new NetCallBack().getHttpClient();
					HttpResponse response = httpClient.execute(method);
					int length = (int) (response.getEntity().getContentLength() + count);
					if(response.getEntity().getContentLength()!= 0){
						// 创建输入流
						InputStream is = response.getEntity().getContent();
						while (true)
						{
							// Progress is count over length as a percentage, e.g. 1000 of 2000
							// bytes gives 50. A DOWNLOAD message is posted for every read, before
							// the end-of-stream check, and the read that returns -1 ends the loop
							// with DOWNLOAD_FINISH.
							int numread = is.read(buf);
							count += numread;
							// 计算进度条位置
							progress = (int) (((float) count / length) * 100);
							// 更新进度
							mHandler.sendEmptyMessage(DOWNLOAD);
							if (numread <= 0)
							{
								// 下载完成通知安装
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
		
							}
							// 写入文件
							fos.write(buf, 0, numread);
						}
						fos.flush();
						fos.close();
						is.close();
					}else{
						// A reported length of zero skips reading and goes straight to
						// DOWNLOAD_FINISH.
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
					
				}
			}
			catch (Exception e)
			{
				// 通知线程处理软件下载失败
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	private void downloadApk() throws IllegalAccessException, NoSuchFieldException
	{
		new downloadApkThread().start();
	}

	private void installApk()
	{
		noticeDialog.show();
		// 获得安装包文件
		File apkfile = new File(mSavePath, filename);
		if (!apkfile.exists())
		{
			return;
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the Message70012 instance. The view updates run there, while the worker thread only posts
	 * codes.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 更新下载进度
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// Dismissed before installApk, which then shows noticeDialog again.
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(mContext, "请求超时,程序下载失败", Toast.LENGTH_LONG).show();
				mDownloadDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A forced update applies when the installed version is below versionLowest or
	 * firstEnforcement is 1; && binds tighter than ||, so the enforcement flag alone forces it
	 * even if a version is null. Versions are compared here with String.compareTo, character by
	 * character, not with compareVersion. Integer.valueOf throws NumberFormatException if
	 * firstEnforcement is not a number.
	 */
	private void showNoticeDialog()
	{
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件升级");
		if(currentVersoin!=null && wiringVersion!=null && currentVersoin.compareTo(wiringVersion) < 0 || Integer.valueOf(firstEnforcement)==1){
			builder.setMessage("当前版本过低，请升级后再使用！");
		}else if(currentVersoin!=null && wiringVersion!=null && currentVersoin.compareTo(wiringVersion) >= 0 ){
			builder.setMessage("检测到新版本,是否更新?");
		}
		// 更新
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				    try {
					showDownloadDialog();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		});
		// The ignore button is offered only in the non-forced case, so a forced dialog can be left
		// only by upgrading or by cancelling, and cancelling finishes the Activity.
		if(currentVersoin!=null && wiringVersion!=null && currentVersoin.compareTo(wiringVersion) >= 0 && Integer.valueOf(firstEnforcement)!=1){
			builder.setNegativeButton("忽略", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
		}
		// 产生一个对话框
		noticeDialog = builder.create();
		if(currentVersoin!=null && wiringVersion!=null && currentVersoin.compareTo(wiringVersion) < 0 || Integer.valueOf(firstEnforcement)==1){
			noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog) {
					((Activity) mContext).finish();
				}
			});
		}
		noticeDialog.setCanceledOnTouchOutside(false);
		// 显示
		noticeDialog.show();
	}

	/**
	 * Returns 0 if the package cannot be found; mContext must already be set.
	 */
	private int getVersionCode()
	{
		int versionCode = 0;
		try
		{
			versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		}
		catch (final PackageManager.NameNotFoundException err)
		{
			err.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Falls back to "1.0" on any exception, so the caller's null check only catches a package that
	 * has no version name.
	 */
	private String getVersionName(Context context)
	{
		String versionName;
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo pmInfo = pm.getPackageInfo(context.getPackageName(), 16384);
			versionName = pmInfo.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			versionName = "1.0";
		}
		return versionName;
	}

	/**
	 * Compares dot-separated parts left to right, padding the shorter version with 0 and comparing
	 * each part as a number where possible: 1.2.10 against 1.2.9 gives a positive result, and 1.2
	 * against 1.2.0 gives 0. A part that is not a number, such as 3b, falls back to
	 * String.compareTo for that part. Callers use only the sign of the result.
	 */
	private int compareVersion(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try
			{
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			}
			catch (NumberFormatException e)
			{
				c = sa.compareTo(sb);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}
	int screenWidth;
	int screenHeigh;
	/**
	 * Requires mContext to be an Activity, since the display metrics come from its window manager.
	 */
	private void getWidthHeigh(){
		DisplayMetrics dm = new DisplayMetrics();    
		Activity activity = (Activity) mContext;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
	    screenWidth = dm.widthPixels;    
	    screenHeigh = dm.heightPixels;    
	}
}
