/*
 * Base activity that registers itself with ActivitiesManager for its lifetime, gives tasks and
 * listener controllers the manager's scheduler, and copies WebView cookies into NetWorkService on
 * every start. startMeasure estimates bandwidth by downloading a QR image while
 * DeviceBandwidthSampler runs, and DownloadImage keeps retrying until ConnectionChangedListener
 * reports a quality. The listener is attached in onResume and detached in onPause; it stores the
 * latest quality in mConnectionClass and shows a toast when that quality is POOR.
 */
package com.alneto.adf.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.TKActivity;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.util.ResourceUtil;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.listeners.ListenerController;
import com.alneto.mobile.account.tools.NetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @title: Activity基类
 */
public class OpenAcBaseActivity extends TKActivity{
	private WeakReference<Activity> mActivity;
	private CookieSyncManager syncManager;

	/**
	 * Built once per instance from the configured server address, and the same image is downloaded
	 * on every measuring attempt.
	 */
	private String mURL = ConfigStore.getServerUrl() + "/channel/default/qrcode/QrCode.png";

	private ConnectionClassManager mConnectionClassManager;
	private ConnectionQuality mConnectionClass = ConnectionQuality.UNKNOWN;
	private DeviceBandwidthSampler mDeviceBandwidthSampler;
	private ConnectionChangedListener mListener;

	/**
	 * Counts retries in onPostExecute and is never reset, so all startMeasure calls on one
	 * instance share the limit of ten.
	 */
	private int mTries = 0;

	@Override
	protected void initViews() {
	}

	@Override
	protected boolean enableStatusBarColor() {
		return false;
	}

	@Override
	protected void findViews() {
	
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = new WeakReference<Activity>(this);
		// Registered with the shared ActivitiesManager here and removed again in onDestroy.
		ActivitiesManager.getInstance().addActivity(mActivity.get());

		mConnectionClassManager = ConnectionClassManager.getInstance();
		mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
		mListener = new ConnectionChangedListener();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ActivitiesManager.getInstance().setMe(mActivity.get());
		syncMyCookies();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener receives quality changes only while the activity is resumed, so
		// mConnectionClass stays unchanged while it is paused.
		mConnectionClassManager.register(mListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mConnectionClassManager.remove(mListener);
	}
	
	/**
	 * Copies the WebView cookie stored for getCookieUrl into NetWorkService, and does nothing when
	 * either the url or the cookie is empty.
	 */
	private void syncMyCookies(){
		syncManager = CookieSyncManager.createInstance(this);
		syncManager.sync();
		CookieManager manager = CookieManager.getInstance();
		// 获取url
		String serverUrl = getCookieUrl();
		if (!TextUtils.isEmpty(serverUrl)) {
			// 获取对应的cookie
			String cookie = manager.getCookie(serverUrl);
			Log.e("asos", "serverUrl == "+serverUrl);
			if (!TextUtils.isEmpty(cookie)) {
				NetWorkService.getInstance().setCookie(serverUrl, cookie);
			}
		}
	}

	/**
	 * Returns null here, so cookie syncing is skipped unless a subclass overrides this with a
	 * server address.
	 */
	protected String getCookieUrl() {
		return null;
	}

	public void startMeasure() {
		String hasNework = NetUtil.isWifiOrGprs(this);
		if (hasNework != "2G" && hasNework != "NONE") {
			// The download only serves as load for DeviceBandwidthSampler, and its bytes are
			// discarded.
			new DownloadImage().execute(mURL);
		}else {
			Toast.makeText(this, "您的网络不支持，请更换WiFi或4G网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The scheduler comes from the ActivitiesManager singleton, and subclasses can override this
	 * to supply another one.
	 */
	protected ActivitiesManager.TaskScheduler getTaskScheduler() {
		return ActivitiesManager.getInstance().getScheduler();
	}
	
	@Override
	public void startTask(CallBack.SchedulerCallBack run) {
		getTaskScheduler().start(run);
	}
	
	public void registerListener(int type, View view, ListenerController controller) {
		controller.setTaskScheduler(getTaskScheduler());
		controller.register(type, view);
		controller.setContext(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivitiesManager.getInstance().removeActivity(mActivity.get());
		// Resets the shared ConnectionClassManager, discarding the bandwidth samples it has
		// collected.
		mConnectionClassManager.reset();
	}

	public class DownloadImage extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Sampling starts on the UI thread before the background download and stops in
			// onPostExecute, so the measurement spans the transfer.
			mDeviceBandwidthSampler.startSampling();
		}

		@Override
		protected Void doInBackground(String... url) {
			String imageURL = url[0];
			try {
				// Download Image from URL
				URL paramUrl = new URL(imageURL);
				HttpURLConnection connection = (HttpURLConnection) paramUrl.openConnection();
				connection.setUseCaches(false);
				connection.connect();
				InputStream input = connection.getInputStream();
				try{
					byte[] byteBufffer = new byte[1024];
					// Reads 1 KB at a time until the end of the stream, only to pull the whole
					// image over the network.
					while ((input.read(byteBufffer)) != -1) {
					}
				}finally {
					input.close();
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			mDeviceBandwidthSampler.stopSampling();
			// Retry for up to 10 times until we find a ConnectionClass.
			if (mConnectionClass == ConnectionQuality.UNKNOWN && mTries < 10) {
				mTries++;
				new DownloadImage().execute(mURL);
			}
		}
	}

	private class ConnectionChangedListener
			implements ConnectionClassManager.ConnectionClassStateChangeListener {

		@Override
		public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
			mConnectionClass = bandwidthState;
			// The callback may arrive on a background thread, so the toast is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Compares the enum constant's name, so only the POOR level shows the poor_net
					// message.
					if ("POOR".equals(mConnectionClass.toString())) {
						Toast.makeText(OpenAcBaseActivity.this, getResources().getString(ResourceUtil.getResourceID(OpenAcBaseActivity.this, "string", "poor_net")), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

}
