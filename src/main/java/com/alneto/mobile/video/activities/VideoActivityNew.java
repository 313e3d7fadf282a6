/*
 * Runs the client side of a video session with a remote agent over the AnyChat SDK, which this
 * activity joins from an already-entered room. onCreate wires the SDK callbacks, opens the remote
 * and local camera and microphone, and starts timers whose tasks post messages to one main-thread
 * Handler: a 31-second countdown waiting for the agent, a once-a-second check that attaches video
 * surfaces, and a network-rate display. Agent commands arrive as transparent buffers and end the
 * session through finishVideo, which stops the timers, leaves and releases the SDK and finishes
 * the activity. The isFinish, isPaused and video-opened flags are shared between lifecycle
 * callbacks, SDK callbacks and the timer-driven checks.
 */
package com.alneto.mobile.video.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.util.ResourceUtil;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.bairuitech.demo.ConfigEntity;
import com.bairuitech.demo.ConfigService;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.tools.Utilities;
import com.alneto.adf.ui.OpenAcBaseActivity;
import com.alneto.mobile.account.receivers.VideoReceiver;
import com.alneto.mobile.video.requests.CancelQueueRequestNew;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import ly.count.android.sdk.Countly;

public class VideoActivityNew extends OpenAcBaseActivity implements AnyChatBaseEvent,
		AnyChatTextMsgEvent, View.OnClickListener,
		AnyChatTransDataEvent {
	public AnyChatCoreSDK mVideoSDK;
	private String mUserId;
	private SurfaceView myView;
	private SurfaceView otherView;
	// 是否暂停过，如果已经暂停过，再次设置视频参数时不打开本地视频
	boolean isPaused = false;
	private TextView mTextMsg;
	private VideoReceiver videoReceiver;
	private TimerTask mAlertTask,netTask;
	/**
	 * Id of the remote peer whose video and audio are controlled; starts from the "user_id" extra
	 * and is overwritten whenever a user enters or leaves the room.
	 */
	private int mUserID;
	private String custId,orgId,bizType,moduleName;// 营业部ID
	boolean isFinish = false;
	private Runnable mCleanTextRunnable;
	private boolean isCleanTextPosted = false;
	/**
	 * Ensures the disconnect toast and abnormal-exit cancel request are issued at most once per
	 * link-close.
	 */
	private boolean ifShow;

	private Handler mHandler;
	/**
	 * Set once a surface is bound to a stream; refreshAV clears both flags so CheckVideoStatus
	 * binds again on its next tick.
	 */
	private boolean isSelfVideoOpened = false;
	private boolean isOtherVideoOpened = false;
	private TimerTask mTimerTask;
	/**
	 * Both timers use daemon threads; their tasks only post messages, so the UI work runs on the
	 * Handler's main thread.
	 */
	private Timer mTimer = new Timer(true);
	private Timer netTimer = new Timer(true);
	/**
	 * Countdown start: the first tick at 1 s makes it 30, and after 31 ticks it reaches 0, so the
	 * agent gets about 31 seconds to show up.
	 */
	private int mSeconds = 31;
	private String netWorkStatus;
	private TextView userup_str,userdown_str;
	private float userdown,userup;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Set to "1" when the agent-busy message is shown; CheckVideoStatus then clears the text on
	 * each of its ticks.
	 */
	private String mTextMsgFlag = "";

	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceID(this,"layout", "cj_video_chat"));
		videoReceiver = new VideoReceiver();
		IntentFilter intentFilter = new IntentFilter("com.alneto.mobile.video");
		registerReceiver(videoReceiver, intentFilter);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "VideoActivityNew"); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
	               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		startMeasure();
		mUserID = getIntent().getIntExtra("user_id", 0);
		mUserId = getIntent().getStringExtra("mUserId");
		netWorkStatus = getIntent().getStringExtra("netWorkStatus");
		
		custId = getIntent().getStringExtra("custId");
		orgId = getIntent().getStringExtra("orgId");
		bizType = getIntent().getStringExtra("bizType");
		moduleName = getIntent().getStringExtra("moduleName");
		mTextMsg = (TextView) findViewById(Utilities.getResourceID(this,"id", "tv_text_msg"));

		// 处理UI消息的Handler
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					mSeconds = mSeconds - 1;
					Log.i("video",checkIfSeatEntered()+"=====checkIfSeatEntered" );
					// An online list still empty when the countdown ends is taken to mean the
					// agent has left, and the session closes.
					if (!checkIfSeatEntered() && mSeconds < 1) {
						Toast.makeText(VideoActivityNew.this, "坐席已离开房间，请重新申请见证", Toast.LENGTH_LONG).show();
						isFinish = true;
						finishVideo();
					} else {
						mTextMsg.setText("等待坐席进入房间(" + mSeconds + "秒)");
						int[] onlineUsers = mVideoSDK.GetOnlineUser();
						// Exactly one online user means the agent is present. Only mAlertTask is
						// cancelled, so the once-a-second status poll that shares mTimer keeps
						// running.
						if (onlineUsers != null && onlineUsers.length == 1) {
							mAlertTask.cancel();
							mTextMsg.setText("");
						} else if (mSeconds < 1) {
							mTextMsgFlag = "1";
							mTextMsg.setText("坐席繁忙请点击断开连接，等待系统重新分配客服人员");
							mAlertTask.cancel();
						}
					}
				}else if (msg.what==0) {
					CheckVideoStatus();
				}else if (msg.what==2) {
					getNetStaus();
				}
				super.handleMessage(msg);
			}
		};

		mCleanTextRunnable = new Runnable() {

			@Override
			public void run() {
				mTextMsg.setText("");
				isCleanTextPosted = false;
			}
		};
		// Must exist before initVideoLayout runs, because that method schedules it on mTimer.
		mAlertTask = new TimerTask() {
			@Override
			public void run() {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1);
				}
			}
		};
		// initSDK has to come first: initVideoLayout calls methods on mVideoSDK.
		initSDK();
		initVideoLayout();	
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}
		};
		mTimer.schedule(mTimerTask, 1000,1000);
		netTask = new TimerTask() {
			@Override
			public void run() {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(2);
				}
			}
		};
		// Starts immediately and repeats every 800 ms, refreshing the upload and download figures
		// independently of mTimer.
		netTimer.schedule(netTask, 0, 800);
	}
	
	/**
	 * Polled once a second by mTimerTask; does nothing while paused. The remote view is bound once
	 * the peer id is known and its camera state is non-zero; the local view once its camera state
	 * is 2 and the SDK reports a non-zero width. Each binding happens once until refreshAV clears
	 * its flag.
	 */
	private void CheckVideoStatus(){
		if (!isPaused){
			// 在视频参数设置结束后，才打开自己与对方的音视频[可正常接收音视频数据]
			// SDK选项83：视频显示驱动，5为Java层显示
			if(!isOtherVideoOpened && mUserID != 0 && mVideoSDK.GetCameraState(mUserID) != 0 ){
				SurfaceHolder holder = otherView.getHolder();
				if(AnyChatCoreSDK.GetSDKOptionInt(83) !=5){
					holder.setFormat(PixelFormat.RGB_565);
					holder.setFixedSize(mVideoSDK.GetUserVideoWidth(mUserID), mVideoSDK.GetUserVideoHeight(mUserID));
				}
				Surface s = holder.getSurface();
				mVideoSDK.SetVideoPos(mUserID, s, 0, 0, 0, 0);
				isOtherVideoOpened = true;
			}			
			if (!isSelfVideoOpened && mVideoSDK.GetCameraState(-1) == 2 && mVideoSDK.GetUserVideoWidth(-1)!=0) {
				SurfaceHolder holder = myView.getHolder();
				if(AnyChatCoreSDK.GetSDKOptionInt(83) !=5){
					holder.setFormat(PixelFormat.RGB_565);
					holder.setFixedSize(mVideoSDK.GetUserVideoWidth(-1), mVideoSDK.GetUserVideoHeight(-1));
				}		
				Surface s = holder.getSurface();
				mVideoSDK.SetVideoPos(-1, s, 0, 0, 0, 0);
				isSelfVideoOpened = true;
			}
			if(mTextMsgFlag.equals("1")){
				mTextMsg.setText("");
			}
		}
	}

	/**
	 * Reuses an existing SDK instance and registers this activity for base, text and
	 * transparent-data events, so the On* callbacks below receive room, message and buffer
	 * traffic.
	 */
	private void initSDK() {
		if (mVideoSDK == null) {
			mVideoSDK = new AnyChatCoreSDK();
		}
		mVideoSDK.SetBaseEvent(this);
		mVideoSDK.mSensorHelper.InitSensor(this);
		mVideoSDK.SetTextMessageEvent(this);
		mVideoSDK.SetTransDataEvent(this);
	}

	// 设置本地视频参数和窗口
	private void initVideoLayout() {
		myView = (SurfaceView) findViewById(ResourceUtil.getResourceID(this,
				"id", "sv_local"));
		otherView = (SurfaceView) findViewById(ResourceUtil.getResourceID(this,
				"id", "sv_remote"));
		myView.setBackgroundResource(ResourceUtil.getResourceID(this, "drawable",
				"cj_assist"));

		// SDK选项95为3时使用系统API采集
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
			myView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}

		if (AnyChatCoreSDK
				.GetSDKOptionInt(83) == 5) {
			int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
			mVideoSDK.mVideoHelper.SetVideoUser(index, mUserID);
		}

		// Remote video and audio are requested before local capture is configured.
		SurfaceHolder holder = otherView.getHolder();
		holder.setKeepScreenOn(true);
		mVideoSDK.UserCameraControl(mUserID, 1);// 打开对方视频
		mVideoSDK.UserSpeakControl(mUserID, 1);// 打开对方声音
		myView.setOnClickListener(this);

		ConfigEntity configEntity = ConfigService
				.LoadConfig(this); // 读取配置信息
		if (configEntity.videoOverlay != 0)
			myView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The capture device is chosen here, before the local camera is opened by the
		// UserCameraControl(-1, 1) call below; with one device or none, the default is kept.
		if (AnyChatCoreSDK
				.GetSDKOptionInt(95) == 3) {// 系统API
			if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
				// 默认打开前置摄像头
				AnyChatCoreSDK.mCameraHelper
						.SelectVideoCapture(1);
			}
		} else {
			String[] videolist = mVideoSDK.EnumVideoCapture();
			if (videolist != null && videolist.length > 1) {
				// Picks the first device whose name contains "Front" and stops; if none matches,
				// the SDK's current selection stays.
				for (int i = 0; i < videolist.length; i++) {
					String strDevices = videolist[i];
					if (strDevices.indexOf("Front") >= 0) {
						mVideoSDK.SelectVideoCapture(strDevices);
						break;
					}
				}
			}
		}
		mVideoSDK.UserCameraControl(-1, 1);
		mVideoSDK.UserSpeakControl(-1, 1);
		// Shares mTimer with the once-a-second binding check; cancelling this task alone leaves
		// that check running.
		mTimer.schedule(mAlertTask, 1000, 1000);
	}

	/**
	 * Reads state item 9 for the local user (-1) and the peer, divides by 1000 as integers and
	 * shows the result; for example 12345 becomes 12, displayed as "12.0KB/S".
	 */
	private void getNetStaus(){
		userup = mVideoSDK.QueryUserStateInt(-1, 9)/1000;
		userdown = mVideoSDK.QueryUserStateInt(mUserID, 9)/1000;
		userup_str = (TextView) findViewById(ResourceUtil.getResourceID(this, "id", "userup_text"));
		userdown_str = (TextView) findViewById(ResourceUtil.getResourceID(this, "id", "userdown_text"));
		try {
			userup_str.setText("上行："+userup+"KB/S");
			userdown_str.setText("下行："+userdown+"KB/S");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新音视频数据播放
	 */
	private void refreshAV() {
		mVideoSDK.UserCameraControl(mUserID, 1);// 打开对方视频
		mVideoSDK.UserSpeakControl(mUserID, 1);// 打开对方声音
		mVideoSDK.UserCameraControl(-1, 1);
		mVideoSDK.UserSpeakControl(-1, 1);
		isOtherVideoOpened = false;
		isSelfVideoOpened = false;
	}


	@Override
	protected void onStart() {
		super.onStart();
		Countly.sharedInstance().onStart(this);
	}

	@Override
	public void onStop() {
		Countly.sharedInstance().onStop();
		super.onStop();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With Java-layer display, the remote holder is bound to the peer again when returning to
		// the foreground.
		if (AnyChatCoreSDK
				.GetSDKOptionInt(83) == 5) {
			int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
			mVideoSDK.mVideoHelper.SetVideoUser(index, mUserID);
		}
		// 刷新音视频数据播放
		refreshAV(); // 视频切换到前台时，刷新视频数据
		isPaused = false;
		// Paired with the release in onPause, so the lock is held only while the activity is in
		// the foreground.
		wakeLock.acquire();
	}

	/**
	 * Returns true as soon as the online-user array has any element; the values themselves are not
	 * inspected.
	 */
	private boolean checkIfSeatEntered() {
		boolean ifSeatEntered = false;
		int[] nOnLIneUsers = mVideoSDK.GetOnlineUser();
		for (int i = 0; i < nOnLIneUsers.length; i++) {
			int loginfo = nOnLIneUsers[i];
			ifSeatEntered = true;
			break;
		}
		return ifSeatEntered;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		// Skipped once the session is finishing, because finishVideo has already left the room and
		// released the SDK.
		if(!isFinish){
			mVideoSDK.UserCameraControl(mUserID, 0);// 停止对方视频
			mVideoSDK.UserSpeakControl(mUserID, 0);// 关闭对方声音
			mVideoSDK.UserCameraControl(-1, 0);// 自己的摄像头也要关掉，否则只听声音不见人的状态下很耗电
			mVideoSDK.UserSpeakControl(-1, 0);// 关闭自己的麦克风
		}
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTimer is not cancelled here; it is stopped in finishVideo.
		netTimer.cancel();
		if (videoReceiver != null) {
			try {
				unregisterReceiver(videoReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) { // 尝试连接服务器消息

	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) { // 用户进入房间消息

	}

	/**
	 * Triggered when the server link closes: notifies the backend of an abnormal exit ("1"), stops
	 * only the streams that are currently open, then tears the session down.
	 */
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) { // 网络关闭消息


		// 网络关闭后，停止音视频数据传输
		if (!ifShow) {
			Toast.makeText(this, "断开连接", 1).show();
			cancelQueueRequest("1");
			ifShow = true;
		}
		if (isOtherVideoOpened) {
			mVideoSDK.UserCameraControl(mUserID, 0);// 停止对方视频
			mVideoSDK.UserSpeakControl(mUserID, 0);// 关闭对方声音
			isOtherVideoOpened = false;
		}
		if (isSelfVideoOpened) {
			mVideoSDK.UserCameraControl(-1, 0);// 自己的摄像头也要关掉，否则只听声音不见人的状态下很耗电
			mVideoSDK.UserSpeakControl(-1, 0);// 关闭自己的麦克风
			isSelfVideoOpened = false;
		}	
		finishVideo();
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		refreshAV();
	}

	/**
	 * Any room entry or exit redirects mUserID to that user. An exit is treated as the agent's
	 * network failure and ends the session with an abnormal-exit cancel; an entry opens the new
	 * user's streams and rebinds the remote surface.
	 */
	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		mUserID = dwUserId;
		if (!bEnter) {// 用户退出房间
			mVideoSDK.UserCameraControl(dwUserId, 0);// 停止对方的视频传输
			mVideoSDK.UserSpeakControl(dwUserId, 0);// 关闭对方的声音播放
			isOtherVideoOpened = false;
			Toast.makeText(this, "座席端网络连接异常", 1).show();
			cancelQueueRequest("1");
			// 视频退出
			finishVideo();
		} else {// 有用户进入房间
			mUserID = dwUserId;
			mVideoSDK.UserCameraControl(dwUserId, 1);// 请求对方视频
			mVideoSDK.UserSpeakControl(dwUserId, 1);// 打开对方声音
			if (AnyChatCoreSDK
					.GetSDKOptionInt(83) == 5) {
				int index = mVideoSDK.mVideoHelper
						.bindVideo(otherView.getHolder());
				mVideoSDK.mVideoHelper.SetVideoUser(index, mUserID);
			}
			refreshAV();
		}

	}

	@Override
	public void onClick(View view) {
	}
	
	/**
	 * 取消队列请求
	 * 
	 */
	public void cancelQueueRequest(String abnormal_exit) {
		Parameter parameter = new Parameter();
		parameter.addParameter("user_id", mUserId);
		parameter.addParameter("branch_id",orgId);
		parameter.addParameter("biz_type",bizType);
		parameter.addParameter("abnormal_exit",abnormal_exit);
		// The endpoint comes from a static field of ApplyVideoActivityNew.
		parameter.addParameter("url", ApplyVideoActivityNew.url);
		startTask(new CancelQueueRequestNew(parameter));
	}


	/**
	 * Back key: tells the agent through a transparent buffer that the user is leaving, sends a
	 * normal-exit cancel and tears down the session, then still passes the key to the default
	 * handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Countly.sharedInstance().recordEvent("keyBackExit", "VideoActivityNew");
			String quit_msg = ConfigStore
				.getConfigValue("business",
						"USER_LEAVE_ROOM");
			mVideoSDK
			.TransBuffer(-1, quit_msg.getBytes(),
					quit_msg.getBytes().length);
			cancelQueueRequest("0");
			isFinish = true;
			// 视频退出
			finishVideo();
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * mTimer and netTimer are cancelled here. The room is left, then logged out, then released. Errors are
	 * logged so that finish() always runs.
	 */
	private void finishVideo() {
		// Set first so that the onPause triggered by finish() skips the camera and speaker calls
		// on the released SDK.
		isFinish = true;
		try {
			mTimer.cancel();
			netTimer.cancel();
			mVideoSDK.LeaveRoom(-1);
			mVideoSDK.Logout();
			mVideoSDK.Release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * Scoped to this app's package and using the same action that videoReceiver was registered for
	 * in onCreate.
	 */
	private void sendTextBroadcast(String data) {
		Intent intent = new Intent("com.alneto.mobile.video");
		intent.setPackage(getPackageName());
		intent.putExtra("data", data);
		sendBroadcast(intent);
	}

	/**
	 * Messages starting with the TEXT_MSG prefix are shown after every occurrence of that prefix
	 * is removed.
	 */
	@Override
	public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid,
			boolean bSecret, String message) {
		if (message.startsWith(ConfigStore.getConfigValue(
				"business", "TEXT_MSG"))) {
			String msg = message.replace(
					ConfigStore.getConfigValue("business",
							"TEXT_MSG"), "");
			mTextMsg.setText(msg);
			// Only one clear is pending at a time, so a burst of messages is cleared 5 seconds
			// after the first, not the last.
			if (!isCleanTextPosted) {
				mHandler.postDelayed(mCleanTextRunnable, 5000);
				isCleanTextPosted = true;
			}
		}
	}

	@Override
	public void OnAnyChatTransFile(int dwUserid, String FileName,
			String TempFilePath, int dwFileLength, int wParam, int lParam,
			int dwTaskId) {

	}

	@Override
	public void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen) {
		String strbuf = new String(lpBuf);
		String status = "";
		String toastMsg = "";
		Log.i("video","收到聊天消息："+strbuf);
		try {
			// status is assigned before text is read, so a buffer without "@@", for example "X",
			// leaves status "X" and toastMsg empty; the out-of-range read is caught here.
			String msg[] = URLDecoder.decode(strbuf, "utf-8").split("@@");
			status = msg[0];
			toastMsg = msg[1];
		} catch (Exception e) {
			Log.e("VideoActivity", "OnAnyChatTransBuffer url decode error");
		}
		if (status.equals(ConfigStore.getConfigValue("business",
				"CHECK_SUCCESS"))) {// 座席通知见证成功
			Toast.makeText(this, "见证成功", 1).show();
			sendTextBroadcast(ConfigStore.getConfigValue(
					"business", "CHECK_SUCCESS"));
			isFinish = true;
			finishVideo();
		} else if (status.equals(ConfigStore.getConfigValue(
				"business", "CHECK_FAILED"))) {// 座席通知见证失败
			Toast.makeText(this, "见证失败", 1).show();
			sendTextBroadcast(ConfigStore.getConfigValue(
					"business", "CHECK_FAILED"));
			// The failure status is echoed back to the agent before the session closes.
			mVideoSDK
					.TransBuffer(
							-1,
							ConfigStore
									.getConfigValue("business", "CHECK_FAILED")
									.getBytes(),
							ConfigStore
									.getConfigValue("business", "CHECK_FAILED")
									.getBytes().length);
			isFinish = true;
			finishVideo();
		} else if (status.equals(ConfigStore.getConfigValue(
				"business", "SEAT_LEAVE_ROOM"))) {// 座席通知座席离开房间
			Toast.makeText(this, "坐席已离开房间，请重新申请见证", 1).show();
			isFinish = true;
			finishVideo();
		} else if (status.equals(ConfigStore.getConfigValue(
                "business", "SEAT_REFRESH_IE"))) {// 座席正在刷新界面，通知用户正在等待中
            Toast.makeText(this, "坐席正在刷新界面，请稍后...", 1).show();
        } else if (status.equals(ConfigStore.getConfigValue(
                "business", "SEAT_FORCE_QUIT"))) {// 座席通知座席退出房间通知用户
            Toast.makeText(this, "坐席退出房间", 1).show();
            // Confirms the forced quit to the agent with a text message rather than a buffer.
            mVideoSDK
            .SendTextMessage(
                    -1,
                    0,
                    ConfigStore
                            .getConfigValue("business", "USER_CONFIRM_QUIT"));            
            isFinish = true;
            finishVideo();
        } else if (status.equals(ConfigStore.getConfigValue(
				"business", "CHECK_REJECT"))) {// 座席通知客户信息异常
			Toast.makeText(this, "资料异常或不完整,请重新填写资料", 1).show();
			sendTextBroadcast(ConfigStore.getConfigValue(
					"business", "CHECK_REJECT"));
			mVideoSDK
					.TransBuffer(
							-1,
							ConfigStore
									.getConfigValue("business", "CHECK_REJECT")
									.getBytes(),
							ConfigStore
									.getConfigValue("business", "CHECK_REJECT")
									.getBytes().length);
			isFinish = true;
			finishVideo();
		} else if (status.equals(ConfigStore.getConfigValue(
				"business", "NETWORK_PROBLEM"))) {// 用户网络异常
			Toast.makeText(this, "网络异常，请您选择较好的网络进行视频见证", 1).show();
			mVideoSDK
					.TransBuffer(
							-1,
							ConfigStore
									.getConfigValue("business",
											"NETWORK_PROBLEM").getBytes(),
							ConfigStore
									.getConfigValue("business",
											"NETWORK_PROBLEM").getBytes().length);
			isFinish = true;
			finishVideo();
		} else if (status.equals(ConfigStore.getConfigValue(
				"business", "VIDEO_PROBLEM"))) {// 通知用户本端录制异常
			Toast.makeText(this, "视频录制异常,坐席视频录制出现异常,请稍后再试", 1).show();
			mVideoSDK
					.TransBuffer(
							-1,
							ConfigStore
									.getConfigValue("business", "VIDEO_PROBLEM")
									.getBytes(),
							ConfigStore
									.getConfigValue("business", "VIDEO_PROBLEM")
									.getBytes().length);
			isFinish = true;
			finishVideo();
		} else if (status.equals(ConfigStore.getConfigValue("business", "MSG_REJECT"))) {// 业务消息失败
			// The only branch that displays the text part of the buffer.
			Toast.makeText(this, toastMsg, 1).show();
			mVideoSDK.TransBuffer(-1, ConfigStore.getConfigValue("business", "MSG_REJECT").getBytes(), ConfigStore.getConfigValue("business", "MSG_REJECT").getBytes().length);
			isFinish = true;
			finishVideo();
		}
	}

	@Override
	public void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen,
			int wparam, int lparam, int taskid) {

	}

	@Override
	public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {

	}

}
