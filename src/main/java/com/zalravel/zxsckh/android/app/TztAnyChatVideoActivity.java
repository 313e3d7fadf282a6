/*
 * Runs a queued video verification session: it polls a server for the user's verification state,
 * queues the user for a video room, connects and logs in through the anychat wrapper, shows remote
 * and local video, and finishes with a result intent. One static Timer repeats a numbered step
 * every 5 seconds, and steps report through setDefaultHandler with type numbers matching the cases
 * of dealDefaultHandle. Control moves from step 0 to type 1, step 10, type 2, StartVideo, the SDK
 * callbacks, step 3, StartVideoChat and step 1. The flags bIsCanInitAnyChat, bIsStartVideo,
 * bIsOpenVideo and bNeedRelease record how far this path has gone, and doReleaseAnyChat resets
 * them together. Each path that finishes the activity releases the SDK first and returns a
 * CHECKSTATUS extra.
 */
package com.zalravel.zxsckh.android.app;

import TztNetWork.CallBackInterface;
import TztNetWork.HS2013;
import TztNetWork.NameValue;
import TztNetWork.Request;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.zalravel.anychat.TztAnyChatEventListener;
import com.zalravel.anychat.TztAnyChatSDK;
import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.base.TztVideoBaseActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;

import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the wrapper's events itself, since it passes itself to OnVideoInit when the SDK is
 * created.
 */
public class TztAnyChatVideoActivity extends TztVideoBaseActivity implements
		TztAnyChatEventListener {
	private TextView m_vTextTitle;
	private Button m_vBtnLeaveVideo;
	private TextView m_vTextStatusValue;
	private Button m_vBtnStartVideo;
	private ImageView m_vImgStatusIcon;
	private FrameLayout m_vLayoutShowVideoView;
	private RelativeLayout m_vLayoutWaitVideoView;
	private Button m_vBtnCancelWait;
	private SurfaceView m_vVideoViewSelf;
	private SurfaceView m_vVideoViewUser;
	private LinearLayout m_vVideoLayoutSelf, m_vVideoLayoutUser;
	private ProgressBar m_vVolumeProgressBarSelf, m_vVolumeProgressBarUser;
	/**
	 * Static, so the timer and its task are shared by every instance of this activity.
	 * OnCheckUserProgress only schedules when the task is null, so switching steps needs the timer
	 * cancelled and both fields nulled first.
	 */
	private static Timer mUserProcessTimer = new Timer(true);
	private static TimerTask mUserProcessTimerTask = null;
	public TztAnyChatSDK anychat;
	/**
	 * Set once the identity check passes (type 1); it guards the SDK lifecycle calls below and is
	 * cleared by doReleaseAnyChat.
	 */
	private boolean bIsCanInitAnyChat = false;
	private boolean bIsStartVideo = false;
	/**
	 * True only while anychat holds an instance that onDestroy must still end and release.
	 */
	private boolean bNeedRelease = false;
	/**
	 * Set by the power key and consumed in onResume to force a full restart instead of resuming
	 * the paused SDK.
	 */
	private boolean m_bPressKeyPower;
	/**
	 * StartVideoChat runs only while this is false, and OnVideoConnectDis uses it to choose
	 * between the interrupted and the failed-to-connect message.
	 */
	private boolean bIsOpenVideo = false;
	private String m_sCardID;
	private String m_sUserName;
	/**
	 * Room id from the queue answer; while it is empty, step 10 keeps sending queue requests.
	 */
	private String m_sUserVideoID;
	private String urlfalse = "";
	private String urltrue = "";
	/**
	 * When empty, StartVideo falls back to the host and port from the record settings.
	 */
	private String address = "";
	/**
	 * Same default the queue answer falls back to when it has no Port.
	 */
	private int port = 8906;
	/**
	 * Taken from each queue answer and sent back with the next queue request.
	 */
	private String yys = "";
	private String tmpPersonWait = "";
	/**
	 * Counts StartVideo restarts caused by a negative _nVideoID; after two it gives up and resets
	 * to 0.
	 */
	private int m_nAutoRetryCount = 0;
	private String beforeNumber;
	private TextView jzinfo;
	private TextView occerinfo;
	private TextView showinfo;
	private String jzrId="";
	private String jzrName="";
	private String jzrIntroduce="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urltrue = getIntent().getStringExtra("urltrue");
		urlfalse = getIntent().getStringExtra("urlfalse");
		m_sCardID = getIntent().getStringExtra("CardId");
		m_sUserName = getIntent().getStringExtra("fullname");
		// A missing CardId becomes "". m_sUserName can still be null.
		if (m_sCardID == null) {
			m_sCardID = "";
		}

		// Reset so each new activity gets the full two automatic retries in StartVideo.
		m_nAutoRetryCount = 0;
		InitialLayout();
		// Polling begins with step 0, the identity check.
		OnCheckUserProgress(0);

	}

	// 初始化sdk
	private void InitialSDK() {
		// Creates the SDK only when none exists, so StartVideo nulls anychat first to force a
		// fresh instance.
		if (anychat == null) {
			anychat = new TztAnyChatSDK(this);
			anychat.OnVideoInit(this);
			bNeedRelease = true;
			anychat.setAdjustReSizeVideoView(false);
		}
	}

	// 初始化布局
	private void InitialLayout() {
		// Also called by onBtnRestart and StartVideo; re-inflating the layout re-finds every view,
		// so all view fields point at the new tree afterwards.
		this.setContentView(TztDealSystemView.getLayoutID(this, "tztvideo_wait"));

		m_vLayoutShowVideoView = (FrameLayout) this
				.findViewById(TztDealSystemView.getViewID(this,
						"tztvideoviewshow_layout"));
		m_vLayoutWaitVideoView = (RelativeLayout) this
				.findViewById(TztDealSystemView.getViewID(this,
						"tztvideoviewwait_layout"));

		m_vBtnLeaveVideo = (Button) this.findViewById(TztDealSystemView
				.getViewID(this, "tztvideoview_top_returnback"));
		// 展示
		m_vBtnStartVideo = (Button) this.findViewById(TztDealSystemView
				.getViewID(this, "tztvideoviewwait_startvideo_btn"));
		// 取消
		m_vBtnCancelWait = (Button) this.findViewById(TztDealSystemView
				.getViewID(this, "tztvideoviewwait_closewait_btn"));

		m_vImgStatusIcon = (ImageView) this.findViewById(TztDealSystemView
				.getViewID(this, "tztvideoviewwait_icon_img"));
		m_vTextTitle = (TextView) this.findViewById(TztDealSystemView
				.getViewID(this, "tztvideoview_top_titleview"));
		// 状态提示
		m_vTextStatusValue = (TextView) this.findViewById(TztDealSystemView
				.getViewID(this, "tztvideoviewwait_waitstatus_text"));
		m_vTextStatusValue.setText("正在等待视频见证，请稍候......");

		/**
		 * 视频显示
		 */
		m_vVideoViewSelf = (SurfaceView) findViewById(TztDealSystemView
				.getViewID(this, "tztvideoview_surface_local"));
		// The local preview takes two fifths of the screen width and one third of its height; on a
		// 1080 by 1920 screen that is 432 by 640 pixels.
		DisplayMetrics dm = this.getApplicationContext().getResources()
				.getDisplayMetrics();
		// 设置视频显示大小
		m_vVideoViewSelf
				.setLayoutParams(new LinearLayout.LayoutParams(
						(dm.widthPixels * 2) / 5, dm.heightPixels / 3));
		m_vVideoViewUser = (SurfaceView) this.findViewById(TztDealSystemView
				.getViewID(this, "tztvideoview_surface_remote"));
		// Draws the local preview above the remote SurfaceView, which could otherwise cover it.
		m_vVideoViewSelf.setZOrderOnTop(true);

		m_vVideoLayoutUser = (LinearLayout) findViewById(TztDealSystemView
				.getViewID(this, "tztvideoview_surfacelayout_remote"));
		m_vVideoLayoutSelf = (LinearLayout) findViewById(TztDealSystemView
				.getViewID(this, "tztvideoview_surfacelayout_local"));

		m_vBtnLeaveVideo.setOnClickListener(mViewClkListener);
		m_vBtnStartVideo.setOnClickListener(mViewClkListener);
		m_vBtnCancelWait.setOnClickListener(mViewClkListener);

		jzinfo = (TextView) this.findViewById(TztDealSystemView.getViewID(this, "jzinfo"));
		occerinfo = (TextView) this.findViewById(TztDealSystemView.getViewID(this, "occerinfo"));
		showinfo = (TextView) this.findViewById(TztDealSystemView.getViewID(this, "showinfo"));

		// Starts on the wait view; when the SDK was allowed, as on a StartVideo retry, this also
		// releases it and clears the session flags.
		onSwichView(true);
	}

	/**
	 * 切换界面
	 */
	private void onSwichView(boolean bIsShowWaitView) {
		// bIsStartVideo always ends as the inverse of the chosen view.
		bIsStartVideo = !bIsShowWaitView;
		if (bIsShowWaitView) {
			m_vLayoutWaitVideoView.setVisibility(View.VISIBLE);
			m_vLayoutShowVideoView.setVisibility(View.GONE);
			m_vBtnStartVideo.setVisibility(View.INVISIBLE);
			// Going back to the wait view after the identity check passed tears down any running
			// session.
			if (bIsCanInitAnyChat) {
				doReleaseAnyChat();
			}
		} else {
			m_vLayoutWaitVideoView.setVisibility(View.GONE);
			m_vLayoutShowVideoView.setVisibility(View.VISIBLE);
			m_vBtnStartVideo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取消排队
	 */
	@Override
	protected void OnRequestCancelWait(CallBackInterface callBackInterface) {
		// Sends state "6" with room id m_sUserVideoID, which is "" after doReleaseAnyChat has run.
		Request jRequest = new Request(record.getLink(), 43014, callBackInterface);
		jRequest.SetString("MobileCode", _sMobileCode);
		jRequest.SetString("IphoneKey", hashCode() + "");
		jRequest.SetString("homeid", m_sUserVideoID);
		jRequest.SetString("state", "6");
		setReqCommData(jRequest);
		jRequest.SendReq();
	}

	/**
	 * Full restart: cancels the queue entry, shows the wait view, releases the SDK, empties the
	 * video frame, rebuilds the layout and runs one status check with step 0.
	 */
	protected void onBtnRestart() {
		onCancle();
		onSwichView(true);
		// onSwichView may already have released the SDK; this second release then meets a null
		// anychat, whose calls fail inside the try blocks of doReleaseAnyChat.
		doReleaseAnyChat();
		m_vLayoutShowVideoView.removeAllViews();
		InitialLayout();
		// A one-shot request, not a timer step; a state other than 3 reaches type 1 and starts
		// queuing.
		OnCheckUserStatus(0);
	}
	/**
	 * Fire-and-forget cancel: errors are ignored and the answer is only logged.
	 */
	protected void onCancle() {
		OnRequestCancelWait(new CallBackInterface() {
			@Override
			public void OnError(Object owner, HS2013 req, String errorMsg) {

			}

			@Override
			public void OnAns(Object owner, HS2013 req, HS2013 ans) {
				for (Map.Entry<String, NameValue> entry : ans.mHS2013
						.entrySet()) {
					NameValue nv = entry.getValue();
					Log.e("DealData", nv.Name + "=" + new String(nv.Value));
				}

			}
		}
		);
	}
	
	@Override
	protected void onDestroy() {
		// Skipped when doReleaseAnyChat already released the SDK, since that clears bNeedRelease.
		if (bNeedRelease) {
			anychat.OnVideoEnd(_nVideoID);
			anychat.Release();
			anychat = null;
		}
		// The timer is static, so it is stopped here to keep ticks from reaching a destroyed
		// activity.
		if (mUserProcessTimer != null) {
			mUserProcessTimer.cancel();
		}
		mUserProcessTimer = null;
		mUserProcessTimerTask = null;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Puts both surface layouts back into the video frame before the SDK resumes drawing.
		if (bIsCanInitAnyChat && bIsStartVideo) {
			refreshVideoLayout();
			anychat.OnRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bIsCanInitAnyChat) {
			// Not yet in chat, so this connects, which also covers returning to the activity after
			// the identity check passed.
			if (!bIsStartVideo) {
				StartVideo();
			} else {

				if (anychat.bOnPaused()) {
					// After the power key, the session is rebuilt through onBtnRestart instead of
					// being resumed.
					if (m_bPressKeyPower) {
						m_bPressKeyPower = false;
						onBtnRestart();
					} else {
						anychat.OnRestart();
					}
				}
			}
		}
	}

	/**
	 * Adds the remote layout before the local one, so the local layout stays last in the frame.
	 */
	protected void refreshVideoLayout() {
		if (bIsCanInitAnyChat && bIsStartVideo) {
			if (m_vLayoutShowVideoView != null) {
				m_vLayoutShowVideoView.removeAllViews();
				m_vLayoutShowVideoView.addView(m_vVideoLayoutUser);
				m_vLayoutShowVideoView.addView(m_vVideoLayoutSelf);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bIsCanInitAnyChat) {
			if (bIsStartVideo) {
				if (anychat != null) {
					anychat.OnPause();
				}
			} else {
				// Outside a chat, clearing bIsOpenVideo lets a later StartVideoChat open video
				// again.
				bIsOpenVideo = false;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (bIsCanInitAnyChat) {
			if (bIsStartVideo) {
				if (anychat != null) {
					anychat.OnVideoStop();
				}
			} else {
				bIsOpenVideo = false;
			}
		}
	}

	// 每5秒按步骤轮询一次
	public void OnCheckUserProgress(int nStep) {
		// While a task exists the call is dropped; OnCheckUserProgress(3) after case 2 schedules
		// at once because case 2 cleared the task.
		if (mUserProcessTimerTask == null) {
			if (mUserProcessTimer == null) {
				mUserProcessTimer = new Timer(true);
			}
			mUserProcessTimerTask = new TimerTask() {
				@Override
				public void run() {
					// handler is inherited; once it is null the timer is stopped instead of
					// running the step.
					if (handler == null) {
						if (mUserProcessTimer != null) {
							mUserProcessTimer.cancel();
						}
					} else {
						// nStep is fixed per task, so the same step repeats until the timer is
						// cancelled.
						if (nStep == 0 || nStep == 1) {
							// 0:验证用户身份
							// 1:用户是否回复视频
							OnCheckUserStatus(nStep);
						} else if (nStep == 10) {
							// 10:验证是否可以开启视频见证
							if (m_sUserVideoID == null
									|| m_sUserVideoID.length() <= 0) {
								OnRequestToVedio();
							}
						} else if (nStep == 3) {
							// 3:进入视频聊天
							setDefaultHandler("", 3);
						}
					}
				}
			};
			// The first run has no delay, then one every 5000 ms.
			mUserProcessTimer.schedule(mUserProcessTimerTask, 0, 5 * 1000);
		}
	}

	/**
	 * 用来检查用户视频见证的进度
	 */
	public void OnCheckUserStatus(final int nStep) {
		// Sends the CardId and handles the answer according to the caller's step; a transport
		// error only becomes a status message.
		Request jRequest = new Request(record.getLink(), 40810,
				new CallBackInterface() {
					@Override
					public void OnError(Object owner, HS2013 req,
							String errorMsg) {
						setDefaultHandler(errorMsg, 0);
					}

					@Override
					public void OnAns(Object owner, HS2013 req, HS2013 ans) {
						for (Map.Entry<String, NameValue> entry : ans.mHS2013
								.entrySet()) {
							NameValue nv = entry.getValue();
							Log.e("DealData", nv.Name + "=" + new String(nv.Value));
						}

						jzrId = ans.GetString("JZRNOINFO");
						jzrName = ans.GetString("OCCCERTNOINFO");
						jzrIntroduce = ans.GetString("SHOWINFO");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Reviewer id, name and introduction are shown only when all three
								// are non-empty; otherwise all three views are hidden together.
								if(jzrId != null && !"".equals(jzrId) && jzrName != null && !"".equals(jzrName) && jzrIntroduce != null && !"".equals(jzrIntroduce)){
									jzinfo.setVisibility(View.VISIBLE);
									occerinfo.setVisibility(View.VISIBLE);
									showinfo.setVisibility(View.VISIBLE);
									jzinfo.setText("工号："+jzrId);
									occerinfo.setText("姓名："+jzrName);
									showinfo.setText(jzrIntroduce);
								}else {
									jzinfo.setVisibility(View.INVISIBLE);
									occerinfo.setVisibility(View.INVISIBLE);
									showinfo.setVisibility(View.INVISIBLE);
								}
							}
						});
						int errorno = ans.GetInt("ErrorNo");
						// A negative ErrorNo only shows the server message; the current step keeps
						// polling.
						if (errorno < 0) {
							setDefaultHandler(ans.GetString("ErrorMessage"), 0);
						} else {
							final int nState = ans.GetInt("state");
							// The status is shown and acted on in the UI thread, which owns the views.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// State 3 ends as success; any other state, such as 2, moves
									// on to type 1 and queuing.
									if (nStep == 0) {// 验证用户身份，等待注册
										if (nState == 3) { // 以及通过视频验证
											onIntentResultSuccess();
										} else {
											setDefaultHandler("",1);// 进入视频验证
										}
									} else if (nStep == 1) {// 用户是否回复视频
										// Nothing is done here, so the timer simply polls step 1
										// again.
										if (nState == 2) { // 等待视频验证
										} else if (nState == 3) { // 以及通过视频验证
											onIntentResultSuccess();
										} else if (nState == 4) { // 用户视频验证被拒绝
											setDefaultHandler(ans.GetString("reason"), 0);
											onSwichView(true);
										} else if (nState == 5) { // 用户视频验证中断
											setDefaultHandler(ans.GetString("reason"), 0);
											// OnVideoCheckLeave releases the SDK and runs one step
											// 2 check.
											OnVideoCheckLeave(_nVideoID);
										}
									} else if (nStep == 2) {// 验证用户的视频见证状态
										if (nState == 3) { // 以及通过视频验证
											onIntentResultSuccess();
										} else if (nState == 4) { // 用户视频验证被拒绝
											setDefaultHandler(ans.GetString("reason"), 0);
											onSwichView(true);
										} else if (nState == 5) { // 用户视频验证中断
											setDefaultHandler(ans.GetString("reason"), 0);
											onSwichView(true);
										}
									}
								}
							});
						}
					}
				});
		jRequest.SetString("MobileCode", _sMobileCode);
		jRequest.SetString("IphoneKey", hashCode() + "");
		jRequest.SetString("CardId", m_sCardID);
		setReqCommData(jRequest);
		jRequest.SendReq();
	}

	@Override
	public void dealDefaultHandle(int nAction, BaseActivity.dialogstruct pDialogStruct) {
		// Types 0 and 4 set the status line, 10 ticks the cancel-button countdown, 1 starts
		// queuing, 2 starts connecting and 3 looks for an online reviewer.
		switch (pDialogStruct.type) {
		case 0: // 提示信息到状态条（顶部）
		case 4: // 排队信息
			// An empty message keeps the previous text, since steps post "" only to move on.
			if (pDialogStruct.content != null && pDialogStruct.content.length() > 0) {
				m_vTextStatusValue.setText(pDialogStruct.content);
				m_vTextStatusValue.postInvalidate();
			}
			break;
		case 10:
			String btnStr = getString(TztDealSystemView.getStringID(this, "tztkh_video_restart"));
			// With nMaxWait 3 the button shows "(3)", "(2)" and "(1)" disabled, then plain enabled
			// text at 0, after which nMaxWait is -1 and the click handler accepts the press.
			if (nMaxWait == 0) {
				m_vBtnCancelWait.setClickable(true);
				m_vBtnCancelWait
						.setBackgroundResource(TztDealSystemView.getDrawabelID(
								this, "tztvideoviewwait_btn_on"));
			} else {
				m_vBtnCancelWait.setClickable(false);
				m_vBtnCancelWait
						.setBackgroundResource(TztDealSystemView.getDrawabelID(
								this, "tztvideoviewwait_btn_disable"));
				btnStr = btnStr + "(" + nMaxWait + ")";
			}
			nMaxWait--;
			m_vBtnCancelWait.setText(btnStr);
			break;
		case 1:
			// Stops step 0 or 1 polling so that OnCheckUserProgress(10) is not dropped.
			if (mUserProcessTimer != null) {
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;
			bIsCanInitAnyChat = true;
			if (!bIsStartVideo) {// 未进入视频聊天时，开始排队等待
				OnCheckUserProgress(10);
			}
			break;
		case 2:
			// Queuing is over once a room id arrived, so polling stops before connecting.
			if (mUserProcessTimer != null) {
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;
			StartVideo();
			break;
		case 3:
			OnVideoOnLine(new int[] {}, _nVideoID);
			break;
		default:
			break;
		}
	}

	/**
	 * 进入视频见证
	 */
	@Override
	protected void OnRequestVideoCheck(String strCardID, String custId, CallBackInterface callBackInterface) {
		// Sends the card id, the last yys value and the user name.
		Request request = new Request(record.getLink(), 43011, callBackInterface);
		request.SetString("iPhoneKey", hashCode() + "");
		request.SetString("CardId", strCardID);
		request.SetString("yys", yys);
		request.SetString("fullname", m_sUserName);
		request.SetString("MobileCode",_sMobileCode);
		setReqCommData(request);
		request.SendReq();
	}

	public void OnRequestToVedio() {
		OnRequestVideoCheck(m_sCardID, "", new CallBackInterface() {
			@Override
			public void OnError(Object owner, HS2013 req, String errorMsg) {
				Log.e("DealData", "ErrorMessage=" + errorMsg);
			}

			@Override
			public void OnAns(Object owner, HS2013 req, HS2013 ans) {
				for (Map.Entry<String, NameValue> entry : ans.mHS2013
						.entrySet()) {
					NameValue nv = entry.getValue();
					Log.e("DealData", nv.Name + "=" + new String(nv.Value));
				}

				// Captured so the UI-thread runnable can read waitcount from the answer.
				final HS2013 pHS2013Data = ans;
				yys = ans.GetString("yys");
				final String iCount = ans.GetString("iCount");
				final int nErrorNo = ans.GetInt("ErrorNo");
				// 将错误信息赋值给strErrorMsg
				final String strErrorMsg = ans.GetString("ErrorMessage");
				// -100 and -103 show the queue position as type 4, -102 ends as success, and any
				// other negative code is shown as a status message.
				if (nErrorNo < 0) { // 未能进入视频见证
					runOnUiThread(new Runnable() { // 更新界面
						@Override
						public void run() {
							if (strErrorMsg != null) {
								// 将等待人数的值赋值给tmpPersonWait
								tmpPersonWait = pHS2013Data.GetString("waitcount");
								if (nErrorNo == -100 || nErrorNo == -103) { // 已经排队
									if (iCount != null && iCount.length() > 0) {
										setDefaultHandler("排队中...\r\n" + iCount + "位客户正在等待", 4);
									} else {
										setDefaultHandler(strErrorMsg, 4);
									}
								} else if (nErrorNo == -102) { // 已经视频见证
									onIntentResultSuccess();
								} else {
									setDefaultHandler(strErrorMsg, 0);
								}
							}
						}
					});
				} else { // 进入视频见证
					final String homeid = ans.GetString("homeid");
					// A missing homeid leaves m_sUserVideoID empty, so step 10 asks again on the
					// next tick.
					if (homeid != null) {
						runOnUiThread(new Runnable() { // 更新界面
							@Override
							public void run() {
								if (strErrorMsg != null) {
									setDefaultHandler("正在等待视频见证人见证，请稍候......", 0);
								}
							}
						});
						// 获取p2p的值
						int p2p = TztDealSystemView.parseInt(ans.GetString("p2p"));
						// Negative values are clamped to 0, and a failure while setting the option
						// is ignored so connecting still goes ahead.
						if (p2p < 0) {
							p2p = 0;
						}
						try {
							// 将服务端下发的p2p值设置到SDK选项
							AnyChatCoreSDK.SetSDKOptionInt(40, p2p);
						} catch (Exception ex) {
						}
						address = ans.GetString("videoIp");
						port = ans.GetInt("Port", 8906);
						m_sUserVideoID = homeid;
						// StartVideo retries from the identity check while this is negative.
						_nVideoID = TztDealSystemView.parseInt(homeid);
						// Type 2 stops the timer and calls StartVideo.
						setDefaultHandler("", 2);
					}
				}
			}
		});
	}

	/**
	 * 初始化视频
	 */
	private void StartVideo() {
		if (bIsCanInitAnyChat) {
			// The first two failures set the count to 1 and 2; the third shows the failure message
			// and resets it to 0.
			if (_nVideoID < 0 && m_nAutoRetryCount < 2) {
				// onSwichView(true) inside InitialLayout releases the SDK and clears
				// bIsCanInitAnyChat, so the retry passes through type 1 again.
				InitialLayout();
				OnCheckUserProgress(0);
				m_nAutoRetryCount = m_nAutoRetryCount + 1;
			} else if (_nVideoID < 0 && m_nAutoRetryCount >= 2) {
				m_nAutoRetryCount = 0;
				setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
				return;
			} else {
				if (address == null || address.length() <= 0) {
					address = record.getHashMap().get("tztVideoHost", 0);
					port = TztDealSystemView.parseInt(record.getHashMap().get("tztVideoPort", 0));
				}
				setDefaultHandler("正在连接视频服务器，请稍候.....\r\n视频服务器" + address + ":" + port, 0);
				// The old instance is released, so each connection attempt uses a fresh SDK.
				if (anychat != null) {
					anychat.Release();
				}
				anychat = null;
				InitialSDK();
				bNeedRelease = true;
				// The result arrives in OnVideoConnect.
				anychat.OnVideoConnect(address, port);
			}
		}
	}

	@Override
	public void OnVideoConnectDis(final int nErrorCode) {
		if (bIsOpenVideo) {
			setDefaultHandler("您的视频见证已经被中止，请您根据客服提示准备好相关材料后重新登录开户系统完成视频见证。", 0);
		} else {
			setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
		}
	}

	@Override
	public void OnVideoConnect(boolean bSuccess) {
		if (!bSuccess) {
			setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
		} else {
			setDefaultHandler("连接视频服务器成功!", 0);
			// Logs in under "android" plus a signed random int, such as "android-42", with an
			// empty password.
			Random rand = new Random();
			int roomid = rand.nextInt();
			anychat.OnVideoLogin("android" + roomid, "");
		}

	}

	@Override
	public void OnVideoLogin(int nUserID, boolean bSuccess) {
		// A negative _nVideoID is reported as a failed connection whatever the login result.
		if (_nVideoID < 0) {
			setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
		} else {
			if (bSuccess) {
				setDefaultHandler("连接视频服务器成功!", 0);
				// The SDK answers through OnVideoBegin.
				anychat.OnVideoBegin(_nVideoID);
				Log.e("videochat", "roomID=" + _nVideoID);
			} else {
				setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
			}
		}
	}

	/**
	 * Both arguments are ignored; step 3 polling can start because type 2 cleared the timer.
	 */
	@Override
	public void OnVideoBegin(int nVideoID, int nErrorNo) {
		// 验证是否需要进入视频见证
		OnCheckUserProgress(3);
	}

	@Override
	public void OnVideoCheck(int nCheckUserID) {
		// 通知见证方进入视频见证（这里只起到验证作用）
		if (!anychat.IsOpenLocalVideo()) {
			StartVideoChat(nCheckUserID);
		}
	}

	@Override
	public void OnVideoOnLine(int[] nUserID, int nVideoID) {
		if (bIsCanInitAnyChat) {
			setDefaultHandler("等待视频见证人开启视频，请稍候......", 0);
			if (anychat != null) {
				int[] userID = anychat.getCheckUserID();
				if (userID != null && userID.length > 0) {
					StartVideoChat(userID[0]);
				}
				if (userID != null) {
					// Logs the count and each id, such as "userID.length=2;5;7".
					String userinfo = "userID.length=" + userID.length;
					for (int id : userID) {
						userinfo = userinfo + ";" + id;
					}
					Log.e("videochat", "userID=" + userinfo);
				}
			}
		}
	}

	public void StartVideoChat(int userID) {
		// Runs once per session, so repeated type 3 ticks and SDK callbacks cannot open video
		// again.
		if (!bIsOpenVideo) {
			bIsOpenVideo = true;
			onSwichView(false);
			anychat.OnInitVideoControl(userID, m_vVideoViewUser, -1, m_vVideoViewSelf);
			// Stops step 3 polling so step 1 can be scheduled.
			if (mUserProcessTimer != null) {
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;
			OnCheckUserProgress(1);
		}
	}

	@Override
	public void OnVideoCheckLeave(int nCheckLeaveUserID) {
		runOnUiThread(new Runnable() { // 更新界面
			@Override
			public void run() {
				// During chat the session is torn down and one step 2 check decides what follows;
				// outside chat only the wait view is shown.
				if (bIsStartVideo) {
					doReleaseAnyChat();
					onSwichView(true);
					setDefaultHandler("您的视频见证已经终止，正在查询视频见证状态，请稍候......", 0);
					OnCheckUserStatus(2);
				} else {
					onSwichView(true);
				}
			}
		});
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The confirmation dialog is shown, and the key event ends here.
			onCancelActivity();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_POWER) {
			// Only sets the flag; the event still goes to the base class.
			m_bPressKeyPower = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回到首页
	 */
	@Override
	public void onCancelActivity() {
		// Confirming cancels the queue entry and returns to the start page; the negative button
		// only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("确定要返回到开户首页吗?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								onCancle();
								onIntentResultBackToIndexPage();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Resets the flags and room id first, then stops polling and ends and releases the SDK. Each
	 * SDK call has its own try block, so with a null anychat the NullPointerException is caught
	 * and the rest still runs.
	 */
	public void doReleaseAnyChat() {
		bIsCanInitAnyChat = false;
		bIsStartVideo = false;
		bNeedRelease = false;
		bIsOpenVideo = false;
		m_sUserVideoID = "";
		_nVideoID = 4;
		onChcekEnd();
		try {
			anychat.OnVideoEnd(_nVideoID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			anychat.ReleaseVideo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			anychat.Release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		anychat = null;
		if (m_vVideoViewSelf != null) {
			m_vVideoViewSelf.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onChcekEnd() {
		// Stops the static timer before the base class's own end handling.
		if (mUserProcessTimer != null) {
			mUserProcessTimer.cancel();
		}
		mUserProcessTimer = null;
		mUserProcessTimerTask = null;
		super.onChcekEnd();
	}

	@Override
	protected String getWitnessReason(int nWitnessState, String sWitnessReason,
			int witnessNumber) {
		// Appends a verdict text for states 3 and 4 to the reason; other states return the reason
		// unchanged.
		String msg = sWitnessReason;
		switch (nWitnessState) {
		case 3: // 视频见证通过
			msg += "视频见证通过！";
			break;
		case 4: // 视频见证被拒绝
			msg += "视频见证不通过！";
			break;
		}
		return msg;
	}

	@Override
	protected void OnCheckResult(int nCheckResul, String strMsg) {
		// The base handling runs first, then the message goes to the status line; 3 ends as
		// success and 4 returns to the wait view.
		super.OnCheckResult(nCheckResul, strMsg);
		setDefaultHandler(strMsg, 0);
		switch (nCheckResul) {
		case 3: // 视频见证通过
			onIntentResultSuccess();
			break;
		case 4: // 视频见证被拒绝
			onSwichView(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onIntentResultError() {
		// CHECKSTATUS "1" with urlfalse marks failure.
		doReleaseAnyChat();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHECKSTATUS", "1");
		bundle.putString("url", urlfalse);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onIntentResultSuccess() {
		doReleaseAnyChat();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// "0" with urltrue is the only success result.
		bundle.putString("CHECKSTATUS", "0");
		bundle.putString("url", urltrue);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	protected void onIntentResultBackToIndexPage() {
		doReleaseAnyChat();
		// Clears the global mobile code before returning with the configured start-page URL.
		TztResourceInitData.MOBILECODE = "";
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHECKSTATUS", "1");
		bundle.putString("url", record.getSystemSettingValue("tztiniturlhtsc", 1));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Shared by the three buttons set up in InitialLayout.
	 */
	private Button.OnClickListener mViewClkListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == m_vBtnCancelWait || v == m_vBtnStartVideo) {
				if (v == m_vBtnCancelWait) {
					// The cancel button does nothing while the countdown is at 0 or above; it
					// works only after case 10 has taken it below zero.
					if (nMaxWait >= 0) {
						return;
					}
					setWait(); // (重新)开始视频
				}
				// Both the cancel and start buttons end in a full restart of the queue.
				onBtnRestart();// 重新排队见证
			} else if (v == m_vBtnLeaveVideo) {
				onCancelActivity();
			}
		}
	};
}
