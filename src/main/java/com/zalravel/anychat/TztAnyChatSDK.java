/*
 * Wraps one AnyChatCoreSDK object for a video witness session and turns its callbacks into
 * TztAnyChatEventListener calls. OnVideoInit must run first, because it creates the SDK object
 * that every other method uses and applies the saved ConfigEntity settings as numbered SDK
 * options. Callers then connect, log in and enter a room, and the SDK reports each step back
 * through the AnyChatBaseEvent callbacks below. OnInitVideoControl stores the witness id in
 * m_nCheckUserID, and OnPause, OnRestart, ReleaseVideo and the user-leave callback all read it.
 * m_bOpenLocalVideo and m_bPaused record whether streams were opened and paused, so OnRestart can
 * reopen them.
 */
package com.zalravel.anychat;

import android.app.Activity;
import android.os.Build;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.demo.ConfigEntity;
import com.bairuitech.demo.ConfigService;

/**
 * 视频见证的AnyChat封装：连接、登录、进入房间、打开本地与见证人的音视频，AnyChat事件转为TztAnyChatEventListener事件
 */
public class TztAnyChatSDK implements AnyChatBaseEvent {
	/**
	 * OnVideoStop and OnRestart pass this value as the user id when they switch the local camera
	 * and microphone.
	 */
	private static final int LOCAL_USER = -1;
	private final Activity m_pActivity;
	private AnyChatCoreSDK anychat;
	private TztAnyChatEventListener m_pListener;
	private boolean m_bAdjustReSizeVideoView = true;
	private boolean m_bOpenLocalVideo = false;
	private boolean m_bPaused = false;
	/**
	 * Stays -1 until OnInitVideoControl sets it, and ReleaseVideo resets it to -1; while it is
	 * negative, openVideo and OnPause leave the witness's streams alone.
	 */
	private int m_nCheckUserID = -1;

	public TztAnyChatSDK(Activity activity) {
		m_pActivity = activity;
	}

	/** 建立SDK并按保存的音视频设置配置 */
	public void OnVideoInit(TztAnyChatEventListener listener) {
		m_pListener = listener;
		// Each call builds a new SDK object and replaces the listener, so callbacks from this
		// point on go to the latest listener.
		anychat = new AnyChatCoreSDK();
		anychat.SetBaseEvent(this);
		anychat.mSensorHelper.InitSensor(m_pActivity);
		AnyChatCoreSDK.mCameraHelper.SetContext(m_pActivity);
		ConfigEntity config = ConfigService.LoadConfig(m_pActivity);
		// Option 17 is the only option set before InitSDK; all the others are applied after it.
		if (config.useARMv6Lib != 0)
			AnyChatCoreSDK.SetSDKOptionInt(17, 1);
		anychat.InitSDK(Build.VERSION.SDK_INT, 0);
		// The explicit video parameters apply only in config mode 1. The quality option is sent
		// only when the bitrate is 0, and option 32 gets four times the frame rate, so 15 fps
		// gives 60.
		if (config.configMode == 1) {
			AnyChatCoreSDK.SetSDKOptionInt(30, config.videoBitrate);
			if (config.videoBitrate == 0)
				AnyChatCoreSDK.SetSDKOptionInt(31, config.videoQuality);
			AnyChatCoreSDK.SetSDKOptionInt(33, config.videoFps);
			AnyChatCoreSDK.SetSDKOptionInt(32, config.videoFps * 4);
			AnyChatCoreSDK.SetSDKOptionInt(38, config.resolution_width);
			AnyChatCoreSDK.SetSDKOptionInt(39, config.resolution_height);
			AnyChatCoreSDK.SetSDKOptionInt(34, config.videoPreset);
		}
		// Each row is {option number, value}, and the rows are applied in table order. configMode
		// is sent under option 35 whatever its value.
		int[][] options = {{40, config.enableP2P}, {92, config.videoOverlay}, {3, config.enableAEC},
				{18, config.useHWCodec}, {94, config.videorotatemode}, {95, config.videoCapDriver},
				{96, config.fixcolordeviation}, {83, config.videoShowDriver}, {70, config.audioPlayDriver},
				{74, config.audioRecordDriver}, {84, config.videoShowGPURender}, {98, config.videoAutoRotation},
				{35, config.configMode}};
		for (int[] option : options)
			AnyChatCoreSDK.SetSDKOptionInt(option[0], option[1]);
	}

	/** 是否按见证人视频的宽高比调整其显示区域 */
	public void setAdjustReSizeVideoView(boolean bAdjust) {
		m_bAdjustReSizeVideoView = bAdjust;
	}

	public void OnVideoConnect(String strAddress, int nPort) {
		anychat.Connect(strAddress, nPort);
	}

	public void OnVideoLogin(String strUser, String strPassword) {
		anychat.Login(strUser, strPassword);
	}

	/** 进入视频房间 */
	public void OnVideoBegin(int nVideoID) {
		anychat.EnterRoom(nVideoID, "");
	}

	/** 离开视频房间 */
	public void OnVideoEnd(int nVideoID) {
		anychat.LeaveRoom(nVideoID);
	}

	/** 关闭本地音视频 */
	public void OnVideoStop() {
		anychat.UserCameraControl(LOCAL_USER, 0);
		anychat.UserSpeakControl(LOCAL_USER, 0);
	}

	/** 显示见证人nCheckUserID的视频于vCheckView，本地视频于vLocalView，并打开双方音视频 */
	public void OnInitVideoControl(int nCheckUserID, SurfaceView vCheckView, int nLocalUserID, SurfaceView vLocalView) {
		m_nCheckUserID = nCheckUserID;
		// Only when capture driver option 95 reads 3 does the camera helper receive the local
		// view's surface callbacks and, with more than one camera, select camera 1.
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
			vLocalView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
			if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1)
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
		}
		// bindVideo returns the slot index of the witness view, and SetVideoUser uses that index
		// to attach the witness's stream to it.
		int index = anychat.mVideoHelper.bindVideo(vCheckView.getHolder());
		anychat.mVideoHelper.SetVideoUser(index, nCheckUserID);
		int width = anychat.GetUserVideoWidth(nCheckUserID);
		// Keeps the witness video's aspect ratio by deriving the view height from its current
		// width. For example, a 720 px wide view showing 320x240 video gets 720*240/320 = 540 px.
		// A width of 0 skips the resize and avoids a division by zero.
		if (m_bAdjustReSizeVideoView && width > 0) {
			ViewGroup.LayoutParams lp = vCheckView.getLayoutParams();
			lp.height = vCheckView.getWidth() * anychat.GetUserVideoHeight(nCheckUserID) / width;
			vCheckView.setLayoutParams(lp);
		}
		// Runs after m_nCheckUserID is set, so openVideo also opens the witness's camera and
		// microphone.
		openVideo(nLocalUserID);
	}

	/**
	 * Opens the witness's streams (when one is known) and the given local user's streams, then
	 * marks local video as open so OnRestart knows to reopen.
	 */
	private void openVideo(int nLocalUserID) {
		if (m_nCheckUserID >= 0) {
			anychat.UserCameraControl(m_nCheckUserID, 1);
			anychat.UserSpeakControl(m_nCheckUserID, 1);
		}
		anychat.UserCameraControl(nLocalUserID, 1);
		anychat.UserSpeakControl(nLocalUserID, 1);
		m_bOpenLocalVideo = true;
	}

	public boolean IsOpenLocalVideo() {
		return m_bOpenLocalVideo;
	}

	/** 房间内的其他用户（见证人） */
	public int[] getCheckUserID() {
		return anychat.GetOnlineUser();
	}

	/**
	 * Closes the witness's streams first, then the local ones through OnVideoStop.
	 * m_bOpenLocalVideo is kept, so OnRestart can reopen both.
	 */
	public void OnPause() {
		m_bPaused = true;
		if (m_nCheckUserID >= 0) {
			anychat.UserCameraControl(m_nCheckUserID, 0);
			anychat.UserSpeakControl(m_nCheckUserID, 0);
		}
		OnVideoStop();
	}

	public void OnRestart() {
		m_bPaused = false;
		// Reopens through LOCAL_USER, not the local id given to OnInitVideoControl, and also
		// reopens the witness while m_nCheckUserID is non-negative.
		if (m_bOpenLocalVideo)
			openVideo(LOCAL_USER);
	}

	public boolean bOnPaused() {
		return m_bPaused;
	}

	/** 关闭双方音视频 */
	public void ReleaseVideo() {
		// Closes everything through OnPause, then clears all three state fields, so a later
		// OnRestart opens nothing and the leave callback matches no witness.
		OnPause();
		m_bPaused = false;
		m_bOpenLocalVideo = false;
		m_nCheckUserID = -1;
	}

	public void Release() {
		// Logs out before releasing the SDK.
		anychat.Logout();
		anychat.Release();
	}

	public AnyChatCoreSDK getAnyChatCoreSDK() {
		return anychat;
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		if (m_pListener != null)
			m_pListener.OnVideoConnect(bSuccess);
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		if (m_pListener != null)
			m_pListener.OnVideoLogin(dwUserId, dwErrorCode == 0);
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		if (m_pListener != null)
			m_pListener.OnVideoBegin(dwRoomId, dwErrorCode);
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		if (m_pListener != null)
			m_pListener.OnVideoOnLine(anychat.GetOnlineUser(), dwRoomId);
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		if (m_pListener == null)
			return;
		// Every user entering the room is reported. A user leaving is reported only when it is the
		// current witness in m_nCheckUserID.
		if (bEnter)
			m_pListener.OnVideoCheck(dwUserId);
		else if (dwUserId == m_nCheckUserID)
			m_pListener.OnVideoCheckLeave(dwUserId);
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		if (m_pListener != null)
			m_pListener.OnVideoConnectDis(dwErrorCode);
	}
}
