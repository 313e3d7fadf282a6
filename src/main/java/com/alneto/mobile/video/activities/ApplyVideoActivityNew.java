/*
 * Queues the user for a video witnessing session and, once a seat is free, joins the video room
 * before handing over to VideoActivityNew. onCreate reads the intent extras, sends a waiting-ads
 * request, initializes the video SDK and starts a timer that sends an apply request every 4
 * seconds through mHandler. onSendApplyResult reads each reply and, when the queue position is 0,
 * parses the server and room and starts the SDK chain of connect, login, enter room and
 * gotoWitness through the OnAnyChat callbacks. Each stage reports a step through
 * recordVideoStepRequest. isWitnessStarted decides whether onDestroy tears the SDK session down.
 */
package com.alneto.mobile.video.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.util.ResourceUtil;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.demo.ConfigEntity;
import com.bairuitech.demo.ConfigService;
import com.alneto.adf.message.handler.Message70011;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.ui.OpenAcBaseActivity;
import com.alneto.mobile.account.tools.NetTest;
import com.alneto.mobile.account.tools.Site;
import com.alneto.mobile.video.controller.ApplyVideoControllerNew;
import com.alneto.mobile.video.requests.ApplyVideoRequestNew;
import com.alneto.mobile.video.requests.CancelQueueRequestNew;
import com.alneto.mobile.video.requests.GetWaitingAdsRequest;
import com.alneto.mobile.video.requests.RecordStepRequest;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AnyChatBaseEvent callbacks below receive the SDK's connect, login, room and link events, and
 * each callback starts the next stage or finishes the activity.
 */
public class ApplyVideoActivityNew extends OpenAcBaseActivity implements AnyChatBaseEvent, View.OnClickListener{
//核心SDK类
	private AnyChatCoreSDK mVideoSDK;
	
	private RelativeLayout apply_video_layout;
	
	///获取房间号
	private  int roomId = 0;
	/**
	 * The timer task posts this code, and the handler maps it to sendApplyRequest, so each poll's
	 * request starts on the thread that created the handler in onCreate.
	 */
	public static final int MSG_POLLING = 2;
	
	//用户ID
	public String mUserId = "0";
	//用户名
	private String mUserName = "";
	//用户所在视频座位
	private int mSeatId = 0;
	//用户所在机构
	public String mOrgId = "0";
	//房间号
	private String custId;
	//房间名字
	private String mRoomName;
	
	public static boolean ifQueryQueueShow = false;
	
	public static boolean ifCheckApplyShow = false;
	//网络检测返回的状态
	public static String netWorkStatus;
	//http请求的sessionId
	public static String jsessionid;
	//ControllerNew
	private ApplyVideoControllerNew mController = new ApplyVideoControllerNew();
	public TextView witnessingHint;
	private Button mApplyVideo;
	/**
	 * The daemon flag keeps the timer thread from holding the process alive; once timerCancel
	 * cancels it, this Timer cannot schedule again, so polling cannot restart in this instance.
	 */
	private Timer mTimer = new Timer(true);
	private Handler mHandler;
	private TimerTask mTimerTask;
	// 是否正在请求视频见证的 网络请求
	private boolean isTaskScheduled = false;
    // 是否成功获取到位置信息
	private boolean isPollingSuccess = false;
	// 是否已跳转到视频见证页面
	private boolean isWitnessStarted = false;
	
	private Dialog noticeDialog;
	PowerManager.WakeLock wakeLock = null;
	//请求地址
	public static String url = "http://203.0.113.10:9190/servlet/json?";
	
	public int applyCount = 3; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceID(this, "layout", "cj_activity_apply_video"));
		// Read before the ads request and the polling timer start, so both send the address passed
		// in.
		url = getIntent().getStringExtra("url");
		//保持屏幕常亮
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Only created here; onResume acquires it and onPause releases it.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|
				PowerManager.ON_AFTER_RELEASE, "ApplyVideoActivityNew");
		apply_video_layout = (RelativeLayout) findViewById(ResourceUtil.getResourceID(this, "id", "apply_video"));
		
		// A saved image, if present, becomes the initial background; setAdsLayout can later
		// replace it.
		File file = new File(Message70011.ALBUM_PATH + "/ekh.jpg");

		// 判断相册是否存在如果存在则读取图片设置背景
		if (file.exists()) {

			Drawable drawable = Drawable
					.createFromPath(Message70011.ALBUM_PATH + "/ekh.jpg");

			// setBackground exists only from API 16; older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				apply_video_layout.setBackground(drawable);
			} else {
				apply_video_layout.setBackgroundDrawable(drawable);
			}
		}
		
		getWatingAdsRequest();
		//首先初始化是否执行过查询队列位置请求为false
		ifQueryQueueShow = false;
		ifCheckApplyShow = false;
		//初始化视频见证SDK
		initSDK();
		
		startMeasure();
		//获取传入userId
		try{
			mUserId = getIntent().getStringExtra("user_id");
		}catch(NumberFormatException e ){
			mUserId = "0";
		}
		//获取传入机构号
		try{
			mOrgId = getIntent().getStringExtra("org_id");	
		}catch(Exception e){
			mOrgId = "0";
		}
		//获取用户名
		try{
			mUserName = getIntent().getStringExtra("user_name");
		}catch(Exception e){
			mUserName = "";
		}
		
		//获取http请求产生的sessionId,供视频见证归档使用
		jsessionid = getIntent().getStringExtra("jsessionid");

		//获取网络检测返回的状态,供视频见证归档使用
		netWorkStatus = getIntent().getStringExtra("netWorkStatus");

		// The handler must exist before the timer is scheduled below, because the timer task posts
		// into it.
		mHandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what) {
				case MSG_POLLING:
					sendApplyRequest();
					break;
				default:
					break;
				}
			}
		};
		mApplyVideo = (Button) findViewById(ResourceUtil.getResourceID(this, "id", "btn_apply_video"));
		witnessingHint = (TextView) findViewById(ResourceUtil.getResourceID(this, "id", "tv_witnessing_hint"));
		
		registerListener(7974913, mApplyVideo, mController); 
		// 设定定时器
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread, so it only posts MSG_POLLING. The schedule below
				// fires first after 100 ms and then every 4000 ms, at 0.1 s, 4.1 s, 8.1 s and so
				// on, until timerCancel.
				mHandler.sendEmptyMessage(MSG_POLLING);
			}
		};
		//开启定时器 定时发送排队请求
		mTimer.schedule(mTimerTask, 100L, 4000L);
		setTaskScheduled(false);
		// getmApplyVideo returns witnessingHint, the TextView, not the button.
		getmApplyVideo().setText("正在申请视频见证...");
	}
	
	/**
	 * Builds one Site per ConfigStore.servletAddr entry, each on port "8089" and named by the
	 * matching servletName entry, then runs NetTest. The site it reports decides which IP the SDK
	 * connects to on the given port.
	 */
	private void serverNetTest(final String ip,final int port) {
		Site[] net_test_site = new Site[ConfigStore.servletAddr.length];
		NetTest.NetTestNotifier mNotifier = new NetTest.NetTestNotifier() {

			@Override
			public void onNetNotifier(Site site) {

				String siteIP = site.getIp();
				site.getName();
				// Connect is posted through mHandler, so it runs on the handler's thread and not
				// on the thread that delivered the notification.
				mHandler.post(new Runnable(){

					@Override
					public void run() {
						// If the reported site has no IP, the ip argument is used instead.
						if(!TextUtils.isEmpty(siteIP)){
							mVideoSDK.Connect(siteIP,port);
						}else{
							mVideoSDK.Connect(ip,port);
						}
					}
					
				});
			}

			@Override
			public void onNetOuttime(long time) {
			}
		};

		// 初始化数据
		for (int i = 0; i < ConfigStore.servletAddr.length; i++) {
			net_test_site[i] = new Site();
			// 测试参数站点 测试地址 测试端口 下载地址
			net_test_site[i].init(ConfigStore.servletAddr[i], "8089",
					ConfigStore.servletName[i]);
		}
		// This wrapper only forwards both callbacks to mNotifier; onNetOuttime does nothing.
		NetTest nt = new NetTest(net_test_site, new NetTest.NetTestNotifier() {

			@Override
			public void onNetNotifier(Site site) {
				if (mNotifier != null) {
					mNotifier.onNetNotifier(site);
				}
			}

			@Override
			public void onNetOuttime(long time) {
				if (mNotifier != null) {
					mNotifier.onNetOuttime(time);
				}
			}
		});
		nt.stratTest();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the release in onPause, so the screen stays on only while the activity is in
		// the foreground.
		wakeLock.acquire();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with Countly onStop in onStop.
		Countly.sharedInstance().onStart(this);
	}

	@Override
	public void onStop() {
		Countly.sharedInstance().onStop();
		super.onStop();
	}
	
	/**
	 * The order matters here: SetBaseEvent comes before InitSDK so that callbacks reach this
	 * activity. Option 17 is set before InitSDK, and only when useARMv6Lib is non-zero.
	 * applyVideoConfig runs last, after the SDK is initialized.
	 */
	private void initSDK(){
		mVideoSDK = new AnyChatCoreSDK();
		mVideoSDK.SetBaseEvent(this);
		mVideoSDK.mSensorHelper.InitSensor(this);
		ConfigEntity configEntity = ConfigService.LoadConfig(this);
		if(configEntity.useARMv6Lib != 0 ) {
			AnyChatCoreSDK.SetSDKOptionInt(17, 1);
		}
		mVideoSDK.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		AnyChatCoreSDK.SetSDKOptionInt(1, 0);
		applyVideoConfig();
	}
	
	//配置视频参数
	private void applyVideoConfig(){
		ConfigEntity configEntity = ConfigService.LoadConfig(this);
		// Only configMode 1 applies the custom block; every option after the block is set whatever
		// the mode.
		if(configEntity.configMode==1){//自定义音视频参数设置，音视频参数请查阅AnyChat开发文档或在线技术支持
			AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.videoBitrate);
			if(configEntity.videoBitrate==0){
				// This option is set only when the configured bitrate is 0.
				AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.videoQuality);
			}
			AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.videoFps);
			// Derived as four times the frame rate, so 15 fps gives 60.
			AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.videoFps*4);
			AnyChatCoreSDK.SetSDKOptionInt(38, configEntity.resolution_width);
			AnyChatCoreSDK.SetSDKOptionInt(39, configEntity.resolution_height);
			AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.videoPreset);
		}
		AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.enableP2P);
		AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.videoOverlay);
		AnyChatCoreSDK.SetSDKOptionInt(3 , configEntity.enableAEC);
		AnyChatCoreSDK.SetSDKOptionInt(18  , configEntity.useHWCodec);
		AnyChatCoreSDK.SetSDKOptionInt(94 , configEntity.videorotatemode);
		AnyChatCoreSDK.SetSDKOptionInt(95, configEntity.videoCapDriver);
		AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.fixcolordeviation);
		AnyChatCoreSDK.SetSDKOptionInt(83, configEntity.videoShowDriver);
		AnyChatCoreSDK.SetSDKOptionInt(70, configEntity.audioPlayDriver);
		AnyChatCoreSDK.SetSDKOptionInt(74, configEntity.audioRecordDriver);
		AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.videoShowGPURender);
		AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.videoAutoRotation);
		AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.configMode);
	}
	
	/**
	 * Each poll sends the same fixed parameters. String.valueOf turns a null mUserId or mOrgId
	 * into the text "null".
	 */
	public void sendApplyRequest(){
		Parameter parameter = new Parameter();
		parameter.addParameter("user_id", String.valueOf(mUserId));
		parameter.addParameter("user_name", mUserName);
		parameter.addParameter("branch_id",String.valueOf(mOrgId));
		parameter.addParameter("level", "0");
		parameter.addParameter("origin", "1");
		parameter.addParameter("biz_type", "1");
		parameter.addParameter("url", url);
		startTask(new ApplyVideoRequestNew(parameter));
	}

	public void getWatingAdsRequest() {
		Parameter parameter = new Parameter();
//		URL从初始请求获取
		parameter.addParameter("platform","0");
		parameter.addParameter("url", url);
		startTask(new GetWaitingAdsRequest(parameter));
	}
	
	/**
	 * Records step "2" before connecting; OnAnyChatConnectMessage reports the result.
	 */
	public void connectServer(String ip, int port) {
		recordVideoStepRequest("2");
		mVideoSDK.Connect(ip, port);
	}
	
	/**
	 * With roomId still 0 it only reports and shows a toast, and the activity stays open.
	 * Otherwise custId keeps the room number as text for the witness page.
	 */
	private void enterRoom(){
		if(roomId == 0){
			recordVideoStepRequest("房间号为空");
			Toast.makeText(this, "房间号为空", Toast.LENGTH_SHORT).show();
		}else{
			custId = String.valueOf(roomId);
			mVideoSDK.EnterRoom(roomId, "0");
		}
	}
	
	public Handler getmHandler() {
		return mHandler;
	}
	
	public TextView getmApplyVideo() {
		return witnessingHint;
	}
	
	public Button getButton(){
		return mApplyVideo;
	}
	
	/**
	 * Posts the change to mHandler, so it can be called from a background thread; onCreate must
	 * have set mHandler first.
	 */
	public void setAdsLayout(final Drawable pic){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				if(Build.VERSION.SDK_INT >= 16){
					apply_video_layout.setBackground(pic);
				}else{
					apply_video_layout.setBackgroundDrawable(pic);
				}
			}
			
		});
		
	}
	
	public boolean isTaskScheduled() {
		return isTaskScheduled;
	}

	public void setTaskScheduled(boolean isTaskScheduled) {
		this.isTaskScheduled = isTaskScheduled;
	}

	public boolean isPollingSuccess() {
		return isPollingSuccess;
	}

	public void setPollingSuccess(boolean isPollingSuccess) {
		this.isPollingSuccess = isPollingSuccess;
	}

	public void setmRoomName(String mRoomName) {
		this.mRoomName = mRoomName;
	}
	
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		// On success it logs in with the name "user" plus mUserId, so id "1024" gives "user1024",
		// and records step 4. On failure it records step 3 and closes.
		Log.e("asos", "OnAnyChatConnectMessage --- bSuccess == " + String.valueOf(bSuccess));
		if (bSuccess) {
			mVideoSDK.Login("user" + mUserId, "123456");
			// 4.连接服务器成功
			recordVideoStepRequest("4");
		} else {
			Toast.makeText(ApplyVideoActivityNew.this, "连接视频服务器失败,请稍后重试!",
					Toast.LENGTH_SHORT).show();
			// 3.连接服务器失败
			recordVideoStepRequest("3");
			finish();
		}
	}
	
	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		Log.e("asos", "OnAnyChatLoginMessage --- dwUserId == " + dwUserId + " dwErrorCode == " + dwErrorCode);
		// enterRoom runs before step 6 is recorded, and a login error records step 5 and closes
		// the activity.
		if (dwErrorCode == 0) {
			//成功登录视频服务器后发起进入房间请求
			enterRoom();
			// 6.登录服务器成功
			recordVideoStepRequest("6");
		} else {
			Toast.makeText(ApplyVideoActivityNew.this,
					"登录视频服务器失败,请稍后重试! dwErrorCode = " + dwErrorCode,
					Toast.LENGTH_SHORT).show();
			// 5.登录服务器失败
			recordVideoStepRequest("5");
			finish();
		}
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		Log.e("asos", "OnAnyChatEnterRoomMessage --- dwRoomId == " + dwRoomId + " dwErrorCode == " + dwErrorCode);
		// Error code 0 schedules gotoWitness and records step 8; any other code records step 7 and
		// finishes.
		if (dwErrorCode == 0) {
			//成功进入房间后跳转到视频见证页面
			gotoWitness();
			// 8.进入视频房间成功
			recordVideoStepRequest("8");
		} else {
			// 7.进入视频房间失败
			recordVideoStepRequest("7");
			Toast.makeText(ApplyVideoActivityNew.this,
					"进入视频房间失败,请稍后重试! dwErrorCode = " + dwErrorCode,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	
	/**
	 * Runs after a 4567 ms delay. The loop leaves mSeatId as the last online id, so [101, 205]
	 * gives 205, and an empty list keeps the earlier value. isWitnessStarted is set before finish
	 * so onDestroy keeps the SDK session open. If the activity is destroyed before the delay ends,
	 * onDestroy removes this runnable.
	 */
	private void gotoWitness() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AnyChatCoreSDK.SetSDKOptionInt(1, 0);
				int[] onlineUserIds = mVideoSDK.GetOnlineUser();
				// 取在线用户列表中的最后一个作为坐席
				for (int id : onlineUserIds) {
					mSeatId = id;
				}
				Intent intent = new Intent(ApplyVideoActivityNew.this, VideoActivityNew.class);
				intent.putExtra("user_id", mSeatId);
				intent.putExtra("mUserId", mUserId);
				intent.putExtra("netWorkStatus", ApplyVideoActivityNew.netWorkStatus);
				intent.putExtra("custId", custId);
				intent.putExtra("orgId", mOrgId);
				intent.putExtra("jsessionid", jsessionid);
				intent.putExtra("bizType", "1");
				isWitnessStarted = true;
				startActivity(intent);
				finish();
			}
		}, 4567);
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		Log.e("asos", "OnAnyChatOnlineUserMessage --- dwUserNum == "+dwUserNum + " dwRoomId == " + dwRoomId );
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		Log.e("asos", "OnAnyChatUserAtRoomMessage --- dwUserId == "+dwUserId + " bEnter == " + bEnter);
		// Any user leaving the room ends this screen; entering is ignored.
		if (!bEnter) {
			Toast.makeText(ApplyVideoActivityNew.this,
					"网络连接断开，请您重新发起视频见证", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		Toast.makeText(ApplyVideoActivityNew.this,
				"网络连接断开，请您重新发起视频见证", Toast.LENGTH_LONG).show();
		finish();
	}
	
	@Override
	//返回键取消排队并退出
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back cancels the queue with abnormal_exit "0", which also stops polling, then finishes;
    	// returning true consumes the key.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		cancelQueueRequest("0");
    		finish();
    		return true;
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
	}
	
	/**
	 * 停止定时器
	 */
	public void timerCancel() {
		// Cancelling more than once is harmless, so onDestroy can call this again after
		// onSendApplyResult or cancelQueueRequest already did.
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimerTask.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 取消排队
	 */
	public void cancelQueueRequest(String abnormal_exit) {
		// The timer stops before the cancel request is sent, so no further apply request follows
		// it.
		Log.e("asos","取消排队");
		timerCancel();
		Parameter parameter = new Parameter();
		parameter.addParameter("user_id", mUserId);
		parameter.addParameter("branch_id", mOrgId);
		parameter.addParameter("biz_type", "1");
		parameter.addParameter("abnormal_exit",abnormal_exit);
		parameter.addParameter("url", url);
		startTask(new CancelQueueRequestNew(parameter));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued poll messages and the delayed gotoWitness runnable, so neither runs after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		// The SDK is torn down only when no witness page was opened.
		if (!isWitnessStarted) {
			mVideoSDK.mSensorHelper.DestroySensor();
			mVideoSDK.LeaveRoom(-1);
			mVideoSDK.Logout();
			mVideoSDK.Release();
		}
		try {
			timerCancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("因为客户端长时间没有操作，您需要重新登陆！");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the dialog only finishes this activity.
						finish();
					}
				});
		noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	
	/**
	 * 排队结果返回
	 * 
	 * @param jsonObject
	 */
	public void onSendApplyResult(JSONObject jsonObject) {
		// 根据排队情况记录步骤
		try {
			// 根据返回json判断 服务器中是否有坐席
			JSONObject targetObj = jsonObject.getJSONArray("results").getJSONObject(0);
			// staff_exist must be the exact string "true"; a missing field defaults to "false" and
			// shows the no-seat text.
			if (targetObj.optString("staff_exist","false").equals("true")) {
				// 当前位置 -1等待坐席确认 0有坐席 其他为排队位置
				String queueLocationStr = targetObj.optString("queue_location");
				Log.e("asos", "当前位置 : " + queueLocationStr);
				// -999 marks an empty queue_location and shows the busy text; -1 means waiting for
				// seat confirmation, 0 means a seat is ready, and any other value is the queue
				// position.
				int queue_location = -999;
				if (!TextUtils.isEmpty(queueLocationStr)) {
					queue_location = Integer.parseInt(queueLocationStr);
					if (queue_location == -1) {
						witnessingHint.setVisibility(View.VISIBLE);
						witnessingHint.setText("正在等待坐席确认,请稍后...");
						return;
					}
				}
				if(queue_location == -999){
					witnessingHint.setText("坐席繁忙,请稍后...");
					return;
				}
				if (queue_location == 0) {// 有坐席
					// server_roomNo has the form host:port:room, so "host:8906:1001" connects to
					// port 8906 and then room 1001. The default "0" splits into one part and takes
					// the error branch.
					String[] configs = targetObj.optString("server_roomNo","0").split(":");
					if (configs.length < 3) {
						recordVideoStepRequest("房间号解析异常!");
						Toast.makeText(this, "获取房间号异常,请重试!",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// ip地址:prot端口:房间；
						// 0：服务器地址；1：端口号；2：房间号
						recordVideoStepRequest("1");
						String ip = configs[0];
						int port = Integer.valueOf(configs[1]);
						roomId = Integer.valueOf(configs[2]);
						connectServer(ip, port);
						witnessingHint.setVisibility(View.VISIBLE);
						witnessingHint.setText("正在进入视频房间，请稍候~.~");
						// Polling stops once a room is assigned, so no more apply requests are
						// sent while connecting.
						timerCancel();
					}
				} else {// 排队中
					// A position such as 3 is shown as "您当前处于第3位，请耐心等待".
					String m_text = "您当前处于第" + String.valueOf(queue_location) + "位，请耐心等待";
					witnessingHint.setText(m_text);
				}
			} else {// 当前无坐席
				witnessingHint.setVisibility(View.VISIBLE);
				witnessingHint.setText("当前无坐席,您可稍后进行视频见证或继续等待");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录视频步骤
	 */
	public void recordVideoStepRequest(String step_desc) { //该接口只是向服务器提供视频流程记录上报，无任何客户端逻辑
		// step_desc is either a stage code from "1" to "8" or a Chinese message; every call also
		// sends the user, branch, biz_type "1" and url.
		Parameter parameter = new Parameter();
		parameter.addParameter("user_id", mUserId);
		parameter.addParameter("branch_id", mOrgId);
		parameter.addParameter("biz_type", "1");
		parameter.addParameter("step_desc",step_desc);
		parameter.addParameter("url", url);
		startTask(new RecordStepRequest(parameter));
	}



	@Override
	public void onClick(View v) {
	}
}
