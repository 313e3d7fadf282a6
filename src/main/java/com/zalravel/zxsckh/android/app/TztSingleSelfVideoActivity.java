/*
 * Runs a single-person, self-recorded video step. On create it reads the customer and server
 * details from the intent, builds a wait/video layout and connects to a video server through the
 * TztAnyChatSDK wrapper. Connect, login and begin callbacks chain into each other: a successful
 * connect logs in under a random name, a successful login begins the video, and begin opens the
 * preview and starts a five-second countdown on the main-thread handler. The countdown hands off
 * to a timer that starts local recording at zero and stops it at fifteen seconds. The SDK record
 * event then uploads the file as Base64 in request 40897, and the answer either finishes with a
 * success result or shows a retry bar. Several boolean flags and the shared hour/minute/second
 * counters hold the state these steps read, and doReleaseAnyChat clears them before each exit path
 * shown here.
 */
package com.zalravel.zxsckh.android.app;

import TztNetWork.CallBackInterface;
import TztNetWork.HS2013;
import TztNetWork.NameValue;
import TztNetWork.Request;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatRecordEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.zalravel.anychat.TztAnyChatEventListener;
import com.zalravel.anychat.TztAnyChatSDK;
import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.base.TztVideoBaseActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TztSingleSelfVideoActivity extends TztVideoBaseActivity implements TztAnyChatEventListener, 
	AnyChatBaseEvent, AnyChatRecordEvent, AnyChatVideoCallEvent
{
	/**
	 * The SDK wrapper is replaced on every StartVideo and set to null by doReleaseAnyChat and
	 * onDestroy, so code that runs between a release and the next StartVideo finds it null.
	 */
	public TztAnyChatSDK anychat;
	/**
	 * Only dialog type 1 in dealDefaultHandle sets this, and doReleaseAnyChat clears it. It gates
	 * the restart, resume and pause handling, OnVideoOnLine, and the ReleaseVideo call in
	 * onSwichView.
	 */
	private boolean bIsCanInitAnyChat = false;
	/**
	 * onSwichView keeps this equal to the negation of its argument, so true means the video layout
	 * is showing rather than the wait layout.
	 */
	private boolean bIsStartVideo = false;
	/**
	 * True while an SDK instance exists that onDestroy still has to end and release;
	 * doReleaseAnyChat clears it after releasing the instance itself.
	 */
	private boolean bNeedRelease = false;
	/**
	 * Makes StartVideoChat do its setup only once per session. onPause resets it when video has
	 * not started, and doReleaseAnyChat resets it as well.
	 */
	private boolean bIsOpenVideo = false;
	private String m_sUserVideoID;
	/**
	 * Both URLs come from the intent. urltrue is returned as the result URL on success, and both
	 * are forwarded to the manual video activity.
	 */
	private String urlfalse = "";
	private String urltrue = "";
	/**
	 * When this is empty or null, StartVideo takes the host and port from the record's
	 * tztVideoHost/tztVideoPort values instead.
	 */
	private String address = "";
	private int port = 8906;
	/**
	 * Countdown for the cancel-wait button. It is -1 while idle; setWait sets it to 5 and each
	 * type-10 tick lowers it by one. While it is zero or more, taps on that button are ignored.
	 */
	private int nMaxWait = -1;
	private LinearLayout m_pBottomBarLayout;
	private TextView m_pMsgView;
	private Button m_pRetryButton, m_pToDoubleVideoButton;
	/**
	 * The queue position that dialog type 6 shows in red.
	 */
	private int tmpPersonWait = 0;
	
	private ImageView m_vImgStatusIcon;// 状态图标
	private TextView m_vTextStatusValue;// 显示状态集
	private Button m_vBtnLeaveVideo;// 返回上级
	private Button m_vBtnStartVideo;
	private Button m_vBtnCancelWait;// 取消排队
	private SurfaceView m_vVideoViewSelf;// 视频显示
	private SurfaceView m_vVideoViewUser;// 视频显示
	private ProgressBar m_vVolumeProgressBarSelf;
	private ProgressBar m_vVolumeProgressBarUser;
	private FrameLayout m_vLayoutShowVideoView;//显示视频的布局
	private RelativeLayout m_vLayoutWaitVideoView;//等待视频的布局
	//保存的变量
	private String m_sCardID;
	private String m_sUserName;
	private String mobileno;
	
	/**
	 * One toast is kept and reused by showMsg, so a new message replaces the one on screen instead
	 * of stacking.
	 */
	private Toast toast;
	private Handler mHandler;
	private Timer mVideoRecordTimer;
	private TimerTask mTimerTask;
	/**
	 * The same flag value is passed to StreamRecordCtrlEx both when recording starts and when it
	 * stops.
	 */
	private int mdwFlags = 2051;
	private final String mStrBasePath = "/AnyChat";
	
	private final int MSG_LOCALRECORD = 1;
	private final int MSG_PREVIEWVIDEO = 2;
	//启动视频聊天倒计时
	private static Timer mUserProcessTimer = new Timer(true);
	private static TimerTask mUserProcessTimerTask;
		
	Boolean m_bValue = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//从上页面传过来的URL;
		urltrue=getIntent().getStringExtra("urltrue"); 
		urlfalse=getIntent().getStringExtra("urlfalse"); 
		m_sCardID = getIntent().getStringExtra("CardId");
		m_sUserName = getIntent().getStringExtra("fullname");
		mobileno=getIntent().getStringExtra("MobileCode");
		address=getIntent().getStringExtra("tztvideourl");
		// 8906 is passed to parseInt as its fallback value when the port extra is missing or
		// unusable.
		port=TztDealSystemView.parseInt(getIntent().getStringExtra("tztvideoport"),8906);
		// The card id is normalised to an empty string because it is later put into request fields
		// and the result map.
		if (m_sCardID == null)
		{
			m_sCardID = "";
		}
		// This id is used by the begin and end calls; doReleaseAnyChat later overwrites it with 4.
		_nVideoID = 2000001;
		// The layout has to exist before StartVideo, because StartVideo and the callbacks it
		// triggers update the views found in InitialLayout.
		InitialLayout();
		updateTime();
		StartVideo();
	}

	// 初始化消息处理
	private void updateTime()
	{
		// The handler is created on the main thread, so the messages sent from the record timer
		// task are handled there.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{			
				case MSG_LOCALRECORD:
					
					break;
				case MSG_PREVIEWVIDEO:
					break;
				}
			}
		};
		
	}
	/**
	 * A new SDK wrapper is built only when none exists. StartVideo nulls the field first, so each
	 * StartVideo gets a fresh instance, and the preferred video settings are written to
	 * preferences each time.
	 */
	private void InitialSDK()
	{
		if (anychat == null)
		{
			anychat = new TztAnyChatSDK(this);
			anychat.OnVideoInit(this);

			bNeedRelease = true;
			
			anychat.setAdjustReSizeVideoView(false);
			// 设置优先选用的分辨率,如需要支持352×288的分辨率，需调用AnyChat平台的接口进行设置
			DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
			// Keeps the screen's aspect ratio at a fixed 480. For example, a portrait 1080×1920
			// screen gives 1920*480/1080 = 853 (integer division), which is saved as
			// resolution_width with 480 as resolution_height.
			int height = dm.heightPixels * 480 / dm.widthPixels;
			// 保存分辨率
			SharedPreferences share = getSharedPreferences("perference",MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putInt("resolution_width", height);
			editor.putInt("resolution_height", 480);
			// 120 * 1024 = 122880 is stored as the bitrate; commit writes the preferences
			// synchronously before the SDK connects.
			editor.putInt("videoBitrate", 120 * 1024);
			editor.putInt("videoAutoRotation", 1);
			editor.commit();
		}
	}

	/**
	 * Every view is looked up by resource name through TztDealSystemView, so the layout file must
	 * define each of these names or the casts and the calls that follow fail.
	 */
	private void InitialLayout()
	{
		setContentView(TztDealSystemView.getLayoutID(this, "tztsingleselfvideo"));
		m_vLayoutShowVideoView =  (FrameLayout) findViewById(TztDealSystemView.getViewID(this, "tztvideoviewshow_layout"));
		m_vLayoutWaitVideoView = (RelativeLayout )findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_layout"));
		
		//视频返回主页；
		m_vBtnLeaveVideo = (Button) findViewById(TztDealSystemView.getViewID(this, "tztvideoview_top_returnback"));
		//重新视频；；
		m_vBtnStartVideo = (Button) findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_startvideo_btn"));
		// The start button stays hidden until an upload error or a failed answer makes it visible.
		m_vBtnStartVideo.setVisibility(View.INVISIBLE);
		//取消等待。
		m_vBtnCancelWait = (Button) findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_closewait_btn"));
		m_vImgStatusIcon = (ImageView) findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_icon_img"));
		//显示提示信息；
		m_vTextStatusValue =  (TextView) findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_waitstatus_text"));
		m_vTextStatusValue.setText("正在等待开启视频，请稍候......");
		//显示视频；
		m_vVideoViewSelf = (SurfaceView) findViewById(TztDealSystemView.getViewID(this, "tztvideoview_surface_local"));
		getApplicationContext().getResources().getDisplayMetrics();
		//第二个屏幕试图。显示对方视频；
		m_vVideoViewUser = (SurfaceView) findViewById(TztDealSystemView.getViewID(this, "tztvideoview_surface_remote"));
		//loading动画；
		m_vProgressBar = (ProgressBar) findViewById(TztDealSystemView.getViewID(this, "tztvideoview_progressBar"));
		stopProgressBar();
		
		//录制前提示信息；
		m_pReadytVideoValue  = (TextView)findViewById(TztDealSystemView.getViewID(this, "tztvideoview_ready_titleview"));
		m_pReadytVideoValue.setTextColor(Color.WHITE);
		m_pReadytVideoValue.getPaint().setFakeBoldText(false);
		m_pReadytVideoValue.setTextSize(14);
		m_pReadytVideoValue.setText("温馨提示：系统在倒计时结束后开始录制一段长度为15秒钟的视频，请保持脸部在指定区域内。");
		m_pReadytimer = (TextView)findViewById(TztDealSystemView.getViewID(this,"tzt_arc_hf_redayvideo_timer"));
		
		//获取视频录制倒计时；
		timer = (TextView) findViewById(TztDealSystemView.getViewID(this,"tzt_arc_hf_video_timer"));
		
		m_pBottomBarLayout = (LinearLayout)findViewById(TztDealSystemView.getViewID(this, "tztvideoview_bottombar"));
		m_pMsgView = (TextView)findViewById(TztDealSystemView.getViewID(this, "tztvideoview_showmsgview"));
		m_pRetryButton = (Button)findViewById(TztDealSystemView.getViewID(this, "tztvideoview_retrybutton"));
		m_pToDoubleVideoButton = (Button)findViewById(TztDealSystemView.getViewID(this, "tztvideoview_todoublevideo"));
		// The value 4 is View.INVISIBLE, so the timer keeps its space in the layout while hidden.
		timer.setVisibility(4);
		m_pReadytVideoValue.setVisibility(View.GONE);
		m_pReadytimer.setVisibility(4);
		m_pBottomBarLayout.setVisibility(View.GONE);
		m_pMsgView.setVisibility(View.GONE);
		
		//默认先显示等待布局；
		onSwichView(true);
		
		m_vBtnLeaveVideo.setOnClickListener(mViewClkListener);
		m_vBtnStartVideo.setOnClickListener(mViewClkListener);
		m_pRetryButton.setOnClickListener(mViewClkListener);
		m_pToDoubleVideoButton.setOnClickListener(mViewClkListener);
		m_vBtnCancelWait.setOnClickListener(mViewClkListener);
	}
	
	/**
	 * A new task is made on each call but the timer is reused. The task first runs after 10 ms and
	 * then every second, posting MSG_LOCALRECORD to mHandler.
	 */
	private void initLocalRecordTimer()
	{
		if (mVideoRecordTimer == null)
		{
			mVideoRecordTimer = new Timer();
		}
		mTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				mHandler.sendEmptyMessage(MSG_LOCALRECORD);	
			}
		};
		mVideoRecordTimer.schedule(mTimerTask, 10, 1000);// 10ms后执行，每1s循环执行一次
	}
	
	private View.OnClickListener mViewClkListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The cancel-wait, start and retry buttons share one restart path that clears the
			// message bar and reruns the countdown.
			if (v == m_vBtnCancelWait || v == m_vBtnStartVideo || v == m_pRetryButton)
			{
				if (v == m_vBtnCancelWait)
				{
					// While the cancel-wait countdown is running (nMaxWait is zero or more),
					// further taps are ignored.
					if (nMaxWait >= 0)
					{
						return;
					}
					// setWait starts a five-second lockout that disables this button until the
					// count reaches zero.
					setWait();
				}
				m_pBottomBarLayout.setVisibility(View.GONE);
				m_pMsgView.setVisibility(View.GONE);
				m_vBtnStartVideo.setVisibility(4);
				timer.setText("");
				m_pReadytVideoValue.setText("");
				OnReTryVideo();
			}
			else if(v == m_vBtnLeaveVideo)
			{
				onCancelActivity();
			}
			else if(v == m_pToDoubleVideoButton)
			{
				// The customer details go to the manual video activity under request code 102. Its
				// answer is handled in onActivityResult, and the SDK is released first so that
				// screen can use the camera.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("MobileNo", mobileno);
				map.put("CardId", m_sCardID);
				map.put("fullname", m_sUserName);
				map.put("urlfalse", urlfalse);
				map.put("urltrue", urltrue);
				doReleaseAnyChat();
				tztKHActivityManager.getInstance().startNextActivityForResult(TztAnyChatVideoActivity.class, map, true, 102);
			}
		}
	};
	
	/**
	 * Sends a cancel-wait request. Answer fields are only logged, and errors are ignored.
	 */
	protected void onCancle()
	{
		OnRequestCancelWait(new CallBackInterface() {
			
			@Override
			public void OnError(Object Owner, HS2013 Req, String ErrorMsg) {
				
			}
			
			@Override
			public void OnAns(Object Owner, HS2013 Req, HS2013 Ans) {
				for( Map.Entry<String, NameValue> entry : Ans.mHS2013.entrySet())
		         {
		            NameValue nv = entry.getValue();
		            Log.e("DealData", nv.Name+"="+new String (nv.Value));
		         }
			}
		});
	}

	/*
	 * *****************************************************************Activity处理函数
	 */
	@Override
	protected void onDestroy()
	{
		// The SDK is ended and released only if this activity still owns it; doReleaseAnyChat
		// clears bNeedRelease after releasing it itself.
		if (bNeedRelease == true)
		{
			anychat.OnVideoEnd(_nVideoID);
			anychat.Release();
			anychat=null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// The SDK is told to restart only when init is allowed and the video layout is showing.
		if (bIsCanInitAnyChat)
		{
			if (bIsStartVideo)
			{
				anychat.OnRestart();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// If init is allowed but video has not started, returning to the screen reconnects from
		// scratch through StartVideo.
		if (bIsCanInitAnyChat)
		{
			if (!bIsStartVideo)
			{
				StartVideo();
			}
		}
	}

	@Override
	protected void onPause()
	{
		// When video is not yet showing, the open-video guard is cleared so a later begin callback
		// can set up the surfaces again.
		if (bIsCanInitAnyChat)
		{
			if (bIsStartVideo)
			{
				anychat.OnPause();
			}
			else
			{
				bIsOpenVideo = false;
			}
		}
		super.onPause();
	}

	/*
	 * ************************************************************************自定义处理方法
	 *****************************************************************/
	@Override
	public void dealDefaultHandle(int nAction, BaseActivity.dialogstruct pDialogStruct)
	{
		// Dispatches on the dialog type. Type 0 updates the status text, types 1–3 are timer
		// events, type 6 shows the queue and type 10 ticks the cancel-wait countdown.
		switch (pDialogStruct.type)
		{
		// 显示填写的提示信息
		case 0:
		{
			// An empty or null content leaves the previous status text in place.
			if (pDialogStruct.content != null && pDialogStruct.content.length() > 0)
			{
				m_vTextStatusValue.setText(pDialogStruct.content);
				m_vTextStatusValue.postInvalidate();
			}
			break;
		}
			// 定时器事件
		case 1:
		{
			// Type 1 stops the shared timer and from then on allows SDK lifecycle handling and the
			// online flow.
			if (mUserProcessTimer != null)
			{
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;

			bIsCanInitAnyChat = true;
			break;
		}

			// 定时器事件
		case 2:
		{
			if (mUserProcessTimer != null)
			{
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;
			// Type 2 stops the shared timer and reconnects.
			StartVideo();
			break;
		}

			// 定时器事件
		case 3:
		{
			// 触发在线的流程；
			OnVideoOnLine(new int[0], _nVideoID);
			break;
		}

		// For example, with tmpPersonWait = 3 the text becomes 您前面还有3人在排队!, and the red span runs
		// from index 5 (the length of str2) to 6, covering only the digit.
		case 6:
		{
			onSwichView(true);
			m_vTextStatusValue.setMovementMethod(LinkMovementMethod.getInstance());
			{
				String str2 = "您前面还有";
				String str3 = tmpPersonWait+"";
				String str4 = "人在排队!";
				SpannableStringBuilder style6 = new SpannableStringBuilder(str2 + str3 + str4);
				style6.setSpan(new ForegroundColorSpan(Color.RED), str2.length(), (str2 + str3).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				m_vTextStatusValue.setText(style6);
			}
			break;
		}

			// 重试按钮倒计时；
		case 10:
		{
			String btnStr = getString(TztDealSystemView.getStringID(this, "tztkh_video_restart"));
			// Trace from setWait: ticks arrive with nMaxWait 5, 4, 3, 2, 1, so the button is
			// disabled and labelled "(5)" through "(1)". At 0 it is re-enabled with the plain
			// label; the decrement then leaves -1, and the next run of the setWait timer cancels
			// the timer.
			if (nMaxWait == 0)
			{
				m_vBtnCancelWait.setClickable(true);
				m_vBtnCancelWait.setBackgroundResource(TztDealSystemView.getDrawabelID(this, "tztvideoviewwait_btn_on"));
			}
			else
			{
				m_vBtnCancelWait.setClickable(false);
				m_vBtnCancelWait.setBackgroundResource(TztDealSystemView.getDrawabelID(this,"tztvideoviewwait_btn_disable"));
				btnStr += "(" + nMaxWait + ")";
			}
			nMaxWait--;
			m_vBtnCancelWait.setText(btnStr);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * StartVideo is posted to the UI thread after the shared timer is stopped, so it can be called
	 * from background callbacks.
	 */
	private void runStartVideo()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.e("1", "-----runStartVideo------------");
				if (mUserProcessTimer != null)
				{
					mUserProcessTimer.cancel();
				}
				mUserProcessTimer = null;
				mUserProcessTimerTask = null;
				StartVideo();
			}
		});
	}

	/**
	 * A missing address falls back to the stored host and port. Any old SDK is released and
	 * replaced, and OnVideoConnect is answered by the OnVideoConnect callback below.
	 */
	private void StartVideo()
	{
		if (address == null || address.length() <= 0)
		{
			address = record.getHashMap().get("tztVideoHost", 0);
			port = TztDealSystemView.parseInt(record.getHashMap().get("tztVideoPort", 0));
		}
		setDefaultHandler("正在连接视频服务器，请稍候.....", 0);
		if (anychat != null)
			anychat.Release();
		anychat = null;
		
		InitialSDK();
		bNeedRelease = true;
		anychat.OnVideoConnect(address, port);
	}

	@Override
	public void OnVideoConnectDis(int nErrorCode)
	{
		setDefaultHandler("连接视频服务器失败,请确保网络正常！", 0);
	}

	@Override
	public void OnVideoConnect(boolean bSuccess)
	{
		// On success the login name is "android" plus a random int, which may be negative, for
		// example "android-42". The empty second argument is passed as is.
		if (!bSuccess)
		{
			setDefaultHandler("连接视频服务器失败,请确保网络正常！", 0);
		}
		else
		{
			setDefaultHandler("连接视频服务器成功!", 0);
			Random random=new Random();
			int n=random.nextInt();


			anychat.OnVideoLogin("android"+n, "");

		}
	}

	@Override
	public void OnVideoLogin(int nUserID, boolean bSuccess)
	{
		// Login success moves to begin with _nVideoID; failure only updates the status text.
		if (bSuccess)
		{
			setDefaultHandler("连接视频服务器成功!", 0);
			anychat.OnVideoBegin(_nVideoID);
		}
		else
		{
			setDefaultHandler("连接视频服务器失败,请确保网络正常！",0);
		}
	}

	@Override
	public void OnVideoBegin(int nVideoID, int nErrorNo)
	{
		// The preview opens only if the local camera is not open yet. The 5-second ready countdown
		// is then posted one second later, starting from second's current value.
		if (!anychat.IsOpenLocalVideo())
		{
			StartVideoChat(-1);
			m_pCanRun = true;
			m_pReadytVideoValue.setVisibility(View.VISIBLE);
			m_pReadytimer.setVisibility(View.VISIBLE);
			handler.postDelayed(readyvideotask, 1000);	
		}
	}

	
	@Override
	public void OnVideoCheck(int nCheckUserID) {
		if (!anychat.IsOpenLocalVideo())
		{
			StartVideoChat(-1);
		}
	}

	@Override
	public void OnVideoOnLine(int[] nUserID, int nVideoID)
	{
		String userinfo = "";
		// Nothing happens until type-1 init is allowed and an SDK exists. The nUserID argument is
		// not read; the user list comes from the SDK instead.
		if (!bIsCanInitAnyChat || anychat == null)
		{
			return;
		}
		int[] userID = anychat.getCheckUserID();
		// Only the first checked user is bound to the remote surface; the whole list is logged.
		if (userID != null && userID.length > 0)
		{
			StartVideoChat(userID[0]);
		}
		
		if (userID == null)
		{
			return;
		}
		userinfo = "userID.length=" + userID.length;
		for (int temp : userID)
		{
			userinfo += ";" + temp;
		}
		Log.e("userID", userinfo);
	}
	
	public void StartVideoChat(int userID)
	{
		// Once bIsOpenVideo is set, later calls do nothing until onPause or doReleaseAnyChat
		// clears it. The call switches to the video layout, binds both surfaces and stops the
		// shared timer.
		if (!bIsOpenVideo)
		{
			bIsOpenVideo = true;
			// 重新布局；
			onSwichView(false);
			anychat.OnInitVideoControl(userID, m_vVideoViewUser,-1, m_vVideoViewSelf);		
			
			if (mUserProcessTimer != null)
			{
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;
		}
	}
	
	
	@Override
	public void OnVideoCheckLeave(int nCheckLeaveUserID) {
		// If the other side leaves while video is showing, the SDK is torn down and the user is
		// asked to retry. Otherwise only the wait view is restored.
		if (bIsStartVideo)
		{
			doReleaseAnyChat();
			onSwichView(true);
			setDefaultHandler("视频中断，请点击重试", 0);
		}
		else
		{
			onSwichView(true);
		}
	}

	private void onSwichView(boolean bIsShowWaitView)
	{
		// Showing the wait view releases the SDK's video when init is allowed. In both branches
		// the start button stays hidden.
		bIsStartVideo = !bIsShowWaitView;
		if (bIsShowWaitView)
		{
			m_vLayoutWaitVideoView.setVisibility(View.VISIBLE);
			m_vLayoutShowVideoView.setVisibility(View.GONE);
			m_vBtnStartVideo.setVisibility(4);
			if (bIsCanInitAnyChat)
			{
				if (anychat != null)
				{
					anychat.ReleaseVideo();
				}
			}
		}
		else
		{
			m_vLayoutWaitVideoView.setVisibility(View.GONE);
			m_vLayoutShowVideoView.setVisibility(View.VISIBLE);
			m_vBtnStartVideo.setVisibility(4);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here, and the confirm dialog opens only on the key-down event, so the
		// key-up event does not open a second dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				onCancelActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCancelActivity()
	{
		// Confirming sends the cancel-wait request and returns to the index page; the negative
		// button leaves everything as it is.
		new AlertDialog.Builder(this)
		.setTitle("温馨提示")
		.setMessage("确定要返回到开户首页吗?")
		.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				onCancle();
				onIntentResultBackToIndexPage();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// 点击“取消”后不做任何操作
			}
		}).show();
	}

	protected void onIntentResultBackToIndexPage()
	{
		// Clears the shared mobile code and returns CHECKSTATUS 1 with the URL from the
		// tztiniturlhtsc system setting.
		doReleaseAnyChat();
		TztResourceInitData.MOBILECODE="";
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHECKSTATUS", "1");
		bundle.putString("url", record.getSystemSettingValue("tztiniturlhtsc", 1));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	
	/**
	 * Returns CHECKSTATUS 1 with no URL after releasing the SDK.
	 */
	protected void onFinishPage()
	{
		doReleaseAnyChat();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHECKSTATUS", "1");
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Timers and flags are reset first. Each SDK call then has its own try, so a failure in one
	 * still lets the later calls run; when anychat is already null, each call throws and the
	 * exception is caught and printed.
	 */
	public void doReleaseAnyChat()
	{
		try
		{
			OnDoReleaseTimer();
			bIsCanInitAnyChat = false;
			bIsStartVideo = false;
			bNeedRelease = false;
			bIsOpenVideo = false;
			m_sUserVideoID = "";
			_nVideoID = 4;
			onChcekEnd();
			
			try
			{
				anychat.OnVideoEnd(_nVideoID);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				anychat.ReleaseVideo();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				anychat.Release();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			anychat = null;
		}
		catch (Exception err)
		{
		}
	}
	
	/**
	 * Pending posts are removed from the handler before the runnable references are dropped.
	 */
	private void OnDoReleaseTimer()
	{
		handler.removeCallbacks(readyvideotask);
		handler.removeCallbacks(videotask);
		readyvideotask= null;
		videotask = null;
	}
	
	@Override
	protected void onChcekEnd()
	{
		if (mUserProcessTimer != null)
		{
			mUserProcessTimer.cancel();
		}
		mUserProcessTimer = null;
		mUserProcessTimerTask = null;
		super.onChcekEnd();
	}


	@Override
	protected String getWitnessReason(int nWitnessState, String sWitnessReason, int witnessNumber)
	{
		// State 3 appends the pass text and state 4 the fail text to the given reason; any other
		// state returns the reason unchanged.
		String msg = sWitnessReason;

		switch (nWitnessState)
		{
		case 3:
			msg += ("视频见证通过！");
			break;

		case 4:
			msg += ("视频见证不通过！");
			break;
		default:
			break;
		}
		return msg;
	}

	@Override
	protected void OnCheckResult(int nCheckResul, String strMsg)
	{
		super.OnCheckResult(nCheckResul, strMsg);
		setDefaultHandler(strMsg, 0);

		// Result 3 finishes the step with success; result 4 goes back to the wait layout.
		switch (nCheckResul)
		{
		case 3:
			onIntentResultSuccess();
			break;

		case 4:
			onSwichView(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Ends the step with CHECKSTATUS 1 and the given URL.
	 */
	protected void onIntentResultErrorEx(String url)
	{
		doReleaseAnyChat();
		// 设置返回的参数；
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHECKSTATUS", "1");
		bundle.putString("url", url);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onIntentResultSuccess()
	{
		try
		{
			doReleaseAnyChat();
			// 设置返回的参数；
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("CHECKSTATUS", "0");
			bundle.putString("url", urltrue);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		catch (Exception err)
		{
		}
	}

	@Override
	protected void setWait()
	{
		// A daemon timer ticks every second starting at once. It posts a type-10 message while
		// nMaxWait is zero or more and cancels itself on the first tick after that.
		nMaxWait = 5;
		final Timer mTimer = new Timer(true);
		TimerTask mTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if (nMaxWait >= 0)
				{
					setDefaultHandler("", 10);
				}
				else
				{
					mTimer.cancel();
				}
			}

		};
		mTimer.schedule(mTimerTask, 0, 1000);

	}

	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {

	}

	/**
	 * Called when the SDK finishes writing a recording. The upload happens only if the named file
	 * exists on disk.
	 */
	@Override
	public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags, int dwParam, String userStr) {
		// 保证录像文件生成
		Log.d("AnyChatx", "录像文件文件路径：" + lpFileName);

		File file = new File(lpFileName);
		if(file.exists()){
				timer.setText("录制完成！");
			requestUpVideo40897(false, file);
		}
		
	}

	@Override
	public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam, String userStr)
	{
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {

	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {

	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnterRoom) {

	}


	protected void requestUpVideo40897( boolean bReTry, File pFile )
	{
		// Both callbacks hand their results to the UI thread through runnables. The answer stops
		// the progress bar, stores the error number, message and failure URL, and on any parsing
		// exception makes the start button visible.
		Request jRequest = new Request(record.getLink(), 40897, new CallBackInterface(){

			@Override
			public void OnError(Object Owner, HS2013 Req,
					String ErrorMsg) {
				m_sErrorMsg40893 = ErrorMsg;
				runOnUiThread(runnable_After40893Error);
			}

			@Override
			public void OnAns(Object arg0, HS2013 Req, HS2013 Ans) {
				try{
					stopProgressBar();
					for( Map.Entry<String, NameValue> entry : Ans.mHS2013.entrySet())
					{
						NameValue nv = entry.getValue();
						Log.e("DealData", nv.Name+"="+new String (nv.Value));
					}
					m_nErrorNo40893 = Ans.GetInt("errorNo");
					m_sErrorMsg40893 = Ans.GetString("ErrorMessage");
					m_sUrlFalse40893 = Ans.GetString("urlfalse");
					runOnUiThread(runnable_AfterReqCert);
				}catch(Exception err){
					m_vBtnStartVideo.setVisibility(View.VISIBLE);
				}
			}});
		jRequest.SetString("cardid", m_sCardID);
		jRequest.SetString("mobileno", mobileno);
		jRequest.SetString("fullname", m_sUserName);
		//读取录像文件内容
		byte[] videobytes = getVideoBytes(pFile);
		//转换为去掉空白的Base64字符串
		String byte2Base64encode = byte2Base64encode(videobytes);
		jRequest.SetString("ycdate", byte2Base64encode);
		setReqCommData( jRequest );
		// The progress bar started here is stopped by the answer callback or by the error
		// runnable.
		startProgressBar();
		jRequest.SendReq();
	}
	
	/**
	 * Returns null when the file is missing, and null as well if opening it fails. Otherwise the
	 * buffer is sized from available() and filled with one read.
	 */
	public byte[] getVideoBytes(File mRecAudioFile) {
		byte[] buffer = null;
		if (!mRecAudioFile.exists()) {
			return null;
		}
		try {
			FileInputStream fin = new FileInputStream(mRecAudioFile.getAbsolutePath());
			int length = fin.available();
			buffer = new byte[length];
			fin.read(buffer);// 将文件中的数据读取到buffer中
			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	/**
	 * Base64.DEFAULT breaks lines every 76 characters, and those breaks are removed here. For
	 * example, 100 bytes encode to 136 characters, which DEFAULT splits into 76 plus 60 and which
	 * come back as one 136-character line.
	 */
	protected String byte2Base64encode( byte[] bData )
	{
		return android.util.Base64.encodeToString(bData, android.util.Base64.DEFAULT).replace("\r\n", "").replace("\n", "").replace(" ", "");
	}
	
	
	/**
	 * Set by the answer or error callback of the upload request and read by the runnables below
	 * and by startConfirmDialog.
	 */
	private int m_nErrorNo40893;
	private String m_sErrorMsg40893;
	private String m_sUrlFalse40893;
	
	/**
	 * A negative error number shows the bottom bar with the message and re-enables the start
	 * button; zero or more finishes the step through onIntentResultSuccess.
	 */
	private Runnable runnable_AfterReqCert = new Runnable() {			
		@Override
		public void run() {
			try{
				timer.setText("");
				m_pReadytVideoValue.setText("");
				m_pReadytVideoValue.setVisibility(View.INVISIBLE);
				if( m_nErrorNo40893 < 0 )
				{
					if( m_sUrlFalse40893 != null && !m_sUrlFalse40893.isEmpty() )
					{
						m_vBtnStartVideo.setVisibility(View.VISIBLE);
						m_pBottomBarLayout.setVisibility(View.VISIBLE);
						m_pMsgView.setText(m_sErrorMsg40893);
						m_pMsgView.setVisibility(View.VISIBLE);
					}else{
						m_vBtnStartVideo.setVisibility(View.VISIBLE);
						m_pBottomBarLayout.setVisibility(View.VISIBLE);
						m_pMsgView.setText(m_sErrorMsg40893);
						m_pMsgView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// 退出流程，进入下一流程
					onIntentResultSuccess();
				}	
			}catch(Exception err){
				
			}
				
		}
	};
	
	/**
	 * Shows the error dialog and resets the prompt and message bar so the user can start again.
	 */
	private Runnable runnable_After40893Error = new Runnable()
	{			
		@Override
		public void run() {
			try{
				startDialog(1, 0, "", m_sErrorMsg40893);
				timer.setText("");
				m_pReadytVideoValue.setText("");
				m_vBtnStartVideo.setVisibility(View.VISIBLE);
				m_pBottomBarLayout.setVisibility(View.GONE);
				m_pMsgView.setText("");
				m_pMsgView.setVisibility(View.GONE);
				stopProgressBar();
			}catch(Exception err){
				
			}
		}
	};
	 
	 /**
		 * 显示吐司提示
		 * 
		 * @param arg
		 */
	 public void showMsg(final String arg)
	 {
		 // Runs on the UI thread because callers may be on background threads; the previous toast
		 // is cancelled before the new text is shown.
		 runOnUiThread(new Runnable()
		 {
			 @Override
			 public void run()
			 {
				 if (toast == null)
				 {
					 toast = Toast.makeText(TztSingleSelfVideoActivity.this, arg, Toast.LENGTH_SHORT);
				 }
				 else
				 {
					 toast.cancel();
					 toast.setText(arg);
				 }
				 toast.show();
			 }
		 });
	 }
	 
		/**
		 * Both the ready countdown and the recording timer count with these shared fields, so
		 * second starts at 5 for the countdown and is 0 again when recording begins.
		 */
		protected int hour = 0;
		protected int minute = 0;
		protected int second = 5;
		protected TextView timer;
		protected TextView m_pReadytimer;
		protected TextView m_pReadytVideoValue;
		/**
		 * Both runnables return at once while this is false and stop reposting themselves.
		 */
		protected boolean  m_pCanRun;

		private final int MAX_VIDEOTIME = 15;
		private final int MAX_READEVIDEOTIME = 5;
		
		/**
		 * Pads single-digit values: 7 gives "07" and 15 stays "15".
		 */
		public String format(int i)
		{
			String s = i + "";
			if (s.length() == 1)
			{
				s = "0" + s;
			}
			return s;
		}
		
		
		
		/** 
		 * 准备录制视频的倒计时； 
		 */
		private Runnable readyvideotask = new Runnable() {
			public void run() {
				// Trace: the first run sees second 5, resets the prompt, reposts, decrements to 4
				// and shows 00:00:04. Runs continue down to 00:00:00, and the next run, seeing 0,
				// shows the reading prompt and posts the recording timer.
				if (!m_pCanRun) return;
				if(second == 0) 
				{
					//倒计时结束，提示朗读内容；
					m_pReadytVideoValue.setVisibility(View.INVISIBLE);
					m_pReadytimer.setVisibility(View.INVISIBLE);
					m_pReadytimer.setText("00:00:" + format(MAX_READEVIDEOTIME));
					m_pReadytVideoValue.setVisibility(View.VISIBLE);
					m_pReadytVideoValue.setTextSize(18);
    				m_pReadytVideoValue.setTextColor(Color.RED);
    				m_pReadytVideoValue.getPaint().setFakeBoldText(true);
					m_pReadytVideoValue.setText("请用普通话朗读以下内容：\r\n本人自愿申请在示例证券开立账户。");
					
					timer.setVisibility(View.VISIBLE);
					timer.setText("00:00:00");
					handler.postDelayed(videotask, 1000);
				} 
				else 
				{
					if (second == MAX_READEVIDEOTIME) {
						m_pReadytVideoValue.setVisibility(View.VISIBLE);
						m_pReadytimer.setVisibility(View.VISIBLE);
						m_pReadytVideoValue.setTextSize(14);
	    				m_pReadytVideoValue.setTextColor(Color.WHITE);
	    				m_pReadytVideoValue.getPaint().setFakeBoldText(false);
	    				m_pReadytVideoValue.setText("温馨提示：系统在倒计时结束后开始录制一段长度为15秒钟的视频，请保持脸部在指定区域内。");
	    				m_pReadytimer.setText("00:00:" + format(MAX_READEVIDEOTIME));
	    				handler.postDelayed(this, 1000);
					} else {
						handler.postDelayed(this, 1000);
					}
					second--;
					if(second>= 60) 
					{
						minute = minute + 1;
						second = second % 60;
					}
					if(minute >= 60) 
					{
						hour = hour+1;
						minute = minute % 60;
					}
					m_pReadytimer.setText(new StringBuilder().append(format(hour)).append(":")
							.append(format(minute)).append(":")
							.append(format(second)));
				}

			}
		};
		
		/** 
		 * 录制计时 
		 */
		private Handler handler = new Handler();
		private Runnable videotask = new Runnable() {
			public void run() {

				// Trace: the run at second 0 starts recording and shows 00:00:01. Each later run
				// reposts and counts up, and the run that finds 15 stops recording and does not
				// repost, about fifteen seconds after the start.
				if (!m_pCanRun) return;
				
				if(second == 0) 
				{
					//开始录制；
					OnVideoStart();
					handler.postDelayed(this, 1000);
				} 
				else 
				{
					if (second == MAX_VIDEOTIME)
					{
						OnVideoFinish();
						return;
					} 
					else 
					{
						handler.postDelayed(this, 1000);
					}
				}
				second++;
				if(second>= 60) 
				{
					minute = minute + 1;
					second = second % 60;
				}
				if(minute >= 60) 
				{
					hour = hour+1;
					minute = minute % 60;
				}
				timer.setText(new StringBuilder().append(format(hour)).append(":")
						.append(format(minute)).append(":")
						.append(format(second)));
			}
		};

		

		/** 
		 * 选择重新录制或转人工服务的弹窗
		 */
	@Override
	public void startToDoubleVideoDialog(int action, int type, String title, String message)
	{
		// An empty message shows nothing, and an empty title falls back to a default. Retry reruns
		// the countdown; manual service releases the SDK and opens the manual video activity with
		// request code 102.
		if( message == null || message.length() == 0 )
		{
			return;
		}
		String tempTitle = title;
		if( tempTitle == null || tempTitle.length() == 0 )
		{
			tempTitle = "提示信息";
		}
		new AlertDialog.Builder(this)
				.setTitle(tempTitle)
				.setMessage(message)
				.setPositiveButton("重新录制",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							OnReTryVideo();
						}
					}
				)
				.setNegativeButton("人工服务", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("MobileNo", mobileno);
						map.put("CardId", m_sCardID);
						map.put("fullname", m_sUserName);
						map.put("urlfalse", urlfalse);
						map.put("urltrue", urltrue);
						doReleaseAnyChat();
						tztKHActivityManager.getInstance().startNextActivityForResult(TztAnyChatVideoActivity.class, map, true, 102);
					}
				}).show();
	}
		
	/**
	 * Resets second to 5 so the shared counters run the ready countdown again, then the first tick
	 * is posted one second later.
	 */
	private void OnReTryVideo()
	{
		//重新开始；
		m_vBtnStartVideo.setVisibility(View.INVISIBLE);
		m_pCanRun= true;
		second = MAX_READEVIDEOTIME;
		//先显示提示信息；
		m_pReadytVideoValue.setTextSize(14);
		m_pReadytVideoValue.setTextColor(Color.WHITE);
		m_pReadytVideoValue.getPaint().setFakeBoldText(false);
		m_pReadytVideoValue.setText("温馨提示：系统在倒计时结束后开始录制一段长度为15秒钟的视频，请保持脸部在指定区域内。");
		m_pReadytVideoValue.setVisibility(View.VISIBLE);
		m_pReadytimer.setVisibility(View.VISIBLE);
		handler.postDelayed(readyvideotask, 1000);	
	}
		
		
	@Override
	public void startConfirmDialog(int action, int type, String title, String message)
	{
		// The dialog cannot be cancelled, and key code 84 is swallowed. Confirming finishes with
		// the failure URL only when the upload answer supplied one.
		if (message == null || message.length() == 0)
		{
			return;
		}

		String tempTitle = title;
		if (tempTitle == null || tempTitle.length() == 0)
		{
			tempTitle = "提示信息";
		}
				
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(tempTitle);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					if (m_sUrlFalse40893 == null || m_sUrlFalse40893.isEmpty())
					{
						return;
					}
					onIntentResultErrorEx(m_sUrlFalse40893);
				}	
				catch (Exception e)
				{
					
				}
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == 84)
				{
					return true;
				}
				return false;
			}
		});
		alertDialog.show();
	}
	
	/***
	 * 	开始本地录像
	 */
	private void OnVideoStart()
	{
		// Registers this activity for base and record events, sets SDK options 12 and 13 to
		// folders under external storage and option 140 to 0, then starts recording for user -1
		// with mdwFlags.
		anychat.getAnyChatCoreSDK().SetBaseEvent(this);
		// 回调接口，用于获取指定用户录像快照时的事件通知
		anychat.getAnyChatCoreSDK().SetRecordSnapShotEvent(this);
		// 监听传感器事件，获取手机旋转角度，控制视频编码角度（手机横屏录制）
		anychat.getAnyChatCoreSDK().mSensorHelper.InitSensor(this);
		AnyChatCoreSDK.mCameraHelper.SetContext(this);
		anychat.getAnyChatCoreSDK().SetSDKOptionString(12,
 				Environment.getExternalStorageDirectory() + "/AnyChat/Recording/");
		AnyChatCoreSDK.SetSDKOptionInt(140, 0);
		anychat.getAnyChatCoreSDK().SetSDKOptionString(13,
			Environment.getExternalStorageDirectory() + "/AnyChat/Photo");
		
		anychat.getAnyChatCoreSDK().StreamRecordCtrlEx(-1, 1, mdwFlags, 0, "开始录制");

		showMsg("开始录制");
	}

	/***
	 *    结束录像
	 */
	private void OnVideoFinish()
	{
		// Stops the recording started in OnVideoStart, which leads to OnAnyChatRecordEvent with
		// the file name.
		anychat.getAnyChatCoreSDK().StreamRecordCtrlEx(-1, 0, mdwFlags, 0, "关闭录制");
	}
	
	
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        Log.i("1","-----onActivityResult-----");
	        // A successful answer from the manual video activity (request 102) is passed back up
	        // with CHECKSTATUS 1 and its URL; other results leave this screen open.
	        if (resultCode == RESULT_OK) {
		    	switch (requestCode) {
		    		case 102:
		    			if(data!=null) {
		    				String url = data.getExtras().getString("url");
		    				// 设置返回的参数；
		    				Intent intent = new Intent();
		    				Bundle bundle = new Bundle();
		    				bundle.putString("CHECKSTATUS", "1");
		    				bundle.putString("url", url);
		    				intent.putExtras(bundle);
		    				setResult(RESULT_OK, intent);
		    				finish();
						}
		    			break;
		    		default:
		    			break;
		    	}
	        }
	    }
	     
}
