/*
 * Opens a web fragment on a URL, taken either straight from the launching intent's "url" extra or,
 * when the intent carries a data URI, from parameters returned by a server request. decryptUriData
 * sends that request through the Volley queue and shows a blocking progress dialog. On success,
 * initUriParams checks url, jsessionId and toPage, writes the session cookie into the WebView
 * cookie store, stores the raw parameters, and calls initWebModule to replace the fragment
 * container. onCreate and onNewIntent take the same branch. Lifecycle callbacks register the
 * activity with the framework, forward start and stop to Countly, ask for permissions on each
 * start, and stop the queue on destroy.
 */
package com.alneto.adf.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.thinkive.framework.util.ResourceUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.grand_cj.PermissionsManager;
import com.grand_cj.PermissionsResultAction;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.mobile.account.tools.AppSettingsDialog;
import com.alneto.mobile.account.tools.FileUtil;
import com.alneto.mobile.account.tools.SharedPrefsUtil;
import com.alneto.mobile.account.tools.download.DownloadProgressListener;

import java.util.ArrayList;
import java.util.Locale;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenMainActivity extends FragmentActivity {
	/**
	 * Largest gap in milliseconds between two back presses for the second to exit; presses at
	 * 10000 and 11500 differ by 1500 and exit, while a gap of 2500 shows the toast again.
	 */
	private static final int INTERVAL_TIME = 2000;
	/**
	 * Time of the back press that showed the toast; it is reset to zero after an exit.
	 */
	private long mFirstPressedBackKeyTime = 0;
	private String url;
	/**
	 * Read from the URI's "toPage" parameter and never cleared, so a later plain intent still
	 * passes the value from an earlier URI launch.
	 */
	String toPage;
	public static final boolean m_countly_debug = false;

	// Whether or not to use countly
	// true  : Use countly
	// false : Disable countly
	public static final boolean m_use_countly = true;

	/**
	 * Must exist before decryptUriData runs, which is why onCreate builds it before branching on
	 * the intent data.
	 */
	RequestQueue mRequestQueue;

	/**
	 * Created anew for each decryption request and dismissed on every outcome of that request.
	 */
	ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//全局初始化
		ActivitiesManager.getInstance().init(this);
		super.onCreate(savedInstanceState);
		// 获取网址 --通过intent传递
		url = getIntent().getStringExtra("url");
		// Copied into a static field so LauncherActivity can read the same URL.
		LauncherActivity.url = url;
		setContentView(ResourceUtil.getResourceID(this,"layout", "cj_activity_main"));

		//如果没有下载过字典则后台下载
		if (!SharedPrefsUtil.getBoolean(this, "hasDic", false)) {
			// Runs in the background; "hasDic" is set only on success, so a failed download is
			// tried again on the next create.
			FileUtil.downLoadDict(this, downloadListener);
		}

		mRequestQueue = Volley.newRequestQueue(OpenMainActivity.this);

		// Countly
		Countly.sharedInstance().setLoggingEnabled(m_countly_debug);
		Countly.onCreate(this);
		ArrayList<String> cer_list = new ArrayList<String>();
		cer_list.add(Countly.getCerCountly());
		// Holds the text after "activity_id=" only when the URL splits into exactly two parts;
		// "x?activity_id=42&a=1" gives "42&a=1", while a URL without the marker leaves it empty.
		String sbm = "";
		if(!TextUtils.isEmpty(url)){
			String urls[] = url.split("activity_id=");
			if(urls!=null && urls.length==2){
				sbm = urls[1];
			}
		}
		Countly.sharedInstance().init(this, ConfigStore.getServerUrl() + "/analytics/", "COUNTLY_APP_KEY",sbm);

		// 开启调试模式
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
			WebView.setWebContentsDebuggingEnabled(true);
		}
		//将此activity 放入维护的activities集合中
		ThinkiveInitializer.getInstance().pushActivity(getClass().getName(), this);


		// A data URI means the parameters must first come back from the server; otherwise the
		// fragment loads the "url" extra at once.
		String uriString = getIntent().getDataString();
		if(!TextUtils.isEmpty(uriString)){
			Uri data = getIntent().getData();
			decryptUriData(data);
		}else{
			initWebModule();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Uses the new intent's data, but the url field still holds the extra read in onCreate.
		String uriString = intent.getDataString();
		if(!TextUtils.isEmpty(uriString)){
			Uri data = intent.getData();
			decryptUriData(data);
		}else{
			initWebModule();
		}
	}

	/**
	 * 初始化webfragment模块
	 */
	private void initWebModule() {
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(toPage)){
			bundle.putString("toPage", toPage);
		}
		bundle.putString("url", url);
		openWebFragment = new OpenWebFragment();
		openWebFragment.setArguments(bundle);
		// Replacing discards any earlier fragment in the container; openWebFragment always points
		// at the latest one, which onBackPressed uses.
		getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getResourceID(this,"id", "fragment_container"), openWebFragment).commit();
	}



	OpenWebFragment openWebFragment;

	/**
	 * 获取权限，弹框
	 */
	private void getNeedPower(){
		// Called from onStart, so the request repeats each time the activity becomes visible;
		// PermissionsManager decides which permissions still need asking.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
				new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA,
						android.Manifest.permission.CALL_PHONE,android.Manifest.permission.RECORD_AUDIO
						,android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.READ_PHONE_STATE },
				new com.grand_cj.PermissionsResultAction() {
					@Override
					public void onGranted() {

					}
					@Override
					public void onDenied(String permission) {
						// The positive button leads to the app's settings; the negative one exits
						// the whole framework and clears the back-press timer.
						new AppSettingsDialog.Builder(OpenMainActivity.this, "当前应用缺少必要权限。请点击\"设置\"->\"权限\"打开所需要的权限。")
								.setTitle("请求权限")
								.setPositiveButton("设置")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										ThinkiveInitializer.getInstance().exit();
										mFirstPressedBackKeyTime = 0;
									}
								})
								.build()
								.show();
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {

		Log.e("asos", "Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
		// Hands the results back so PermissionsManager can call onGranted or onDenied on the
		// action passed in getNeedPower.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	/**
	 * Checks url, then jsessionId, then toPage; the first empty one shows a toast and finishes the
	 * activity before any cookie is written.
	 */
	private void initUriParams(String uriParams) {
		JSONObject params = null;
		try {
			params = new JSONObject(uriParams);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = params.optString("url");
		String jsessionid = params.optString("jsessionId");

		if (TextUtils.isEmpty(url)){
			Toast.makeText(OpenMainActivity.this, "url不能为空！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (TextUtils.isEmpty(jsessionid)){
			Toast.makeText(OpenMainActivity.this, "jsessionid不能为空！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		if (TextUtils.isEmpty(toPage)){
			Toast.makeText(OpenMainActivity.this, "toPage不能为空！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Must come before initWebModule so the fragment's first load of url carries the session;
		// jsessionId "abc" gives the cookie "JSESSIONID=abc".
		syncSessionCookies(this, url, "JSESSIONID=" + jsessionid);

		// The whole JSON text is kept in memory under "wxOpenData" for the web side to read.
		new MemoryStorage().saveData("wxOpenData", uriParams);
		initWebModule();
	}

	@Override
	public void onBackPressed() {
		// The custom keyboard takes the back press first, so one press only closes it.
		if(KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()){
			KeyboardManager.getInstance().dismiss();
		}else{
			// When the fragment is a BaseWebFragment, the back press goes to the page as message
			// 50107 and the double-press exit is not reached.
			if (openWebFragment instanceof BaseWebFragment) {
				sendMessage50107((BaseWebFragment) openWebFragment);
			}else {
				long secondPressBackKeyTime = System.currentTimeMillis();
				if(secondPressBackKeyTime - mFirstPressedBackKeyTime > INTERVAL_TIME){
					Toast.makeText(this, "再按一次退出开户", Toast.LENGTH_SHORT).show();
					mFirstPressedBackKeyTime = secondPressBackKeyTime;
				}else{
					ThinkiveInitializer.getInstance().exit();
					mFirstPressedBackKeyTime = 0;
				}
			}
		}
	}

	/**
	 * 向H5发送50107消息
	 */
	private void sendMessage50107(BaseWebFragment openWebFragment) {
		// The message carries an empty JSON object; only the number identifies it.
		JSONObject param = new JSONObject();
		AppMessage appMessage = new AppMessage(50107, param);
		openWebFragment.sendMessageToH5(appMessage);
	}


	@Override
	protected void onStart() {
		super.onStart();

		getNeedPower();
		Countly.sharedInstance().onStart(this);
	}
	protected void onResume() {
		super.onResume();
	};
	protected void onPause() {
		super.onPause();
	};
	@Override
	public void onStop() {
		// Countly is told before the framework's own stop handling runs.
		Countly.sharedInstance().onStop();
		super.onStop();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("asos","openMainActivity onDestory()");
		// Halts the queue's dispatchers so requests still queued are no longer processed.
		mRequestQueue.stop();
		//把此activity移出集合中
		ThinkiveInitializer.getInstance().popActivity(getClass().getName());
	}

	/**
	 * 将cookie信息同步到webview中
	 */
	private void syncSessionCookies(Context mContext, String url, String cookies) {
		// createInstance has to be called before CookieSyncManager.getInstance, and sync flushes
		// the new cookie to storage.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookies);
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * 下载服务字典
	 */
	DownloadProgressListener downloadListener = new DownloadProgressListener() {
		// Recording success here makes onCreate skip the download from then on.
		@Override
		public void onDownloadSuccess(Context cont) {
			//字典下载完成后更新存储的信息
			SharedPrefsUtil.putBoolean(cont, "hasDic", true);
		}

		@Override
		public void onDownloadSize(Context cont, int size) {

		}

		@Override
		public void onDownloadFailed(Context cont) {
		}

	};

	private void decryptUriData(Uri data){
		data.getQuery();
		showMyProgress();

		try{
			String serverPath = data.getQueryParameter("serverPath");
			// Stored in the field so initUriParams can check it once the reply arrives.
			toPage = data.getQueryParameter("toPage");
			String decryptData = data.getQueryParameter("data");
			String decryptUrl = serverPath + "?funcNo=%s&encryptData=%s";
			decryptUrl = String.format(Locale.getDefault(), decryptUrl, "1000001", Uri.encode(decryptData));

			Log.e("asos", "decryptUrl : " + decryptUrl + "decryptData : " + decryptData + "toPage : " + toPage);

			StringRequest   decryptUrlRequest = new StringRequest(decryptUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("asos",response);
					progressDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A missing error_no defaults to -1 and counts as failure.
						int errorCode = jsonObject.optInt("error_no", -1);
						String errorMessage = jsonObject.optString("error_info", "function1000001:服务器异常了！");
						if (errorCode == 0) {
							// The first result's encryptData is wrapped in braces to form JSON
							// object text; "\"url\":\"u\"" becomes {"url":"u"}. A missing results
							// array throws and lands in the catch below.
							String encryptData = jsonObject.getJSONArray("results").getJSONObject(0).optString("encryptData");
							Log.e("asos","encryptData: " + encryptData);
							initUriParams("{" + encryptData + "}");
						}else {
							Toast.makeText(OpenMainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(OpenMainActivity.this, "function1000001:服务器异常了！", Toast.LENGTH_SHORT).show();
						finish();
					}




				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure closes the activity after the dialog is dismissed.
					Log.e("asos",error.getMessage(),error);
					progressDialog.dismiss();
					Toast.makeText(OpenMainActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			mRequestQueue.add(decryptUrlRequest);
		}catch (Exception e){
			e.printStackTrace();
			progressDialog.dismiss();
			Toast.makeText(OpenMainActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void showMyProgress() {
		// Cannot be cancelled by the user; only the request's callbacks close it.
		progressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍候...");
		progressDialog.setMessage("数据加载中~.~");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

}
