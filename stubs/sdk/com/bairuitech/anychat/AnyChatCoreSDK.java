// Stand-in for BaiRui AnyChat's core video SDK (native library not loaded): no video server is reachable, so Connect reports failure through the base event.
package com.bairuitech.anychat;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {
	/** Returned by the calls that need a connection to the video server. */
	public static final int ERROR_NOT_CONNECTED = -1;

	private static final Map<Integer, Integer> sIntOptions = new HashMap<Integer, Integer>();
	private static final Map<Integer, String> sStringOptions = new HashMap<Integer, String>();

	public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();

	public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
	public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AnyChatBaseEvent mBaseEvent;
	private AnyChatTextMsgEvent mTextMsgEvent;
	private AnyChatTransDataEvent mTransDataEvent;
	private AnyChatRecordEvent mRecordEvent;
	private boolean mRecording;

	public void SetBaseEvent(AnyChatBaseEvent e) {
		mBaseEvent = e;
	}

	public void SetTextMessageEvent(AnyChatTextMsgEvent e) {
		mTextMsgEvent = e;
	}

	public void SetTransDataEvent(AnyChatTransDataEvent e) {
		mTransDataEvent = e;
	}

	public void SetRecordSnapShotEvent(AnyChatRecordEvent e) {
		mRecordEvent = e;
	}

	public int InitSDK(int osVersion, int flags) {
		return 0;
	}

	public static int SetSDKOptionInt(int optname, int value) {
		synchronized (sIntOptions) {
			sIntOptions.put(optname, value);
		}
		return 0;
	}

	public static int GetSDKOptionInt(int optname) {
		synchronized (sIntOptions) {
			Integer value = sIntOptions.get(optname);
			return value == null ? 0 : value;
		}
	}

	public static int SetSDKOptionString(int optname, String value) {
		synchronized (sStringOptions) {
			sStringOptions.put(optname, value);
		}
		return 0;
	}

	/** No AnyChat server can be reached from here: the base event hears that the connection failed. */
	public int Connect(String serverAddr, int port) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mBaseEvent != null) {
					mBaseEvent.OnAnyChatConnectMessage(false);
				}
			}
		});
		return 0;
	}

	public int Login(String userName, String password) {
		return ERROR_NOT_CONNECTED;
	}

	public int EnterRoom(int roomId, String password) {
		return ERROR_NOT_CONNECTED;
	}

	public int LeaveRoom(int roomId) {
		return 0;
	}

	public int Logout() {
		return 0;
	}

	public int Release() {
		mBaseEvent = null;
		mTextMsgEvent = null;
		mTransDataEvent = null;
		mRecordEvent = null;
		return 0;
	}

	/** Nobody else is in the room. */
	public int[] GetOnlineUser() {
		return new int[0];
	}

	public int GetCameraState(int userid) {
		return 0;
	}

	public int GetUserVideoWidth(int userid) {
		return 0;
	}

	public int GetUserVideoHeight(int userid) {
		return 0;
	}

	public int SetVideoPos(int userid, Surface surface, int left, int top, int right, int bottom) {
		return 0;
	}

	public int UserCameraControl(int userid, int bopen) {
		return 0;
	}

	public int UserSpeakControl(int userid, int bopen) {
		return 0;
	}

	public String[] EnumVideoCapture() {
		return new String[0];
	}

	public int SelectVideoCapture(String captureName) {
		return 0;
	}

	public int QueryUserStateInt(int userid, int infoname) {
		return 0;
	}

	public int TransBuffer(int userid, byte[] buf, int len) {
		return ERROR_NOT_CONNECTED;
	}

	public int SendTextMessage(int userid, int secret, String message) {
		return ERROR_NOT_CONNECTED;
	}

	/** No camera is captured: stopping a recording reports it with an error and no file. */
	public int StreamRecordCtrlEx(int userid, int bstartrecord, int flags, int param, String userStr) {
		if (bstartrecord != 0) {
			mRecording = true;
			return 0;
		}
		if (mRecording && mRecordEvent != null) {
			final AnyChatRecordEvent event = mRecordEvent;
			final int user = userid, recordFlags = flags, recordParam = param;
			final String str = userStr;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					event.OnAnyChatRecordEvent(user, ERROR_NOT_CONNECTED, "", 0, recordFlags, recordParam, str);
				}
			});
		}
		mRecording = false;
		return 0;
	}
}
