/*
 * Adds the video witness flow on top of BaseActivity. setDefaultHandler may be called from any
 * thread: it posts a dialogstruct to a Handler on the main looper, which passes it to
 * dealDefaultHandle. setWait starts a once-per-second timer that posts type-10 messages while
 * nMaxWait is non-negative. The queue (43011) and cancel (43014) requests share the same phone
 * number and activity hash key, and returnResult ends the screen with a status and a follow-up URL
 * for the caller.
 */
package com.zalravel.tzt.android.base;

import TztNetWork.CallBackInterface;
import TztNetWork.Request;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频见证界面的基类：界面消息（setDefaultHandler在任意线程发出，在界面线程交dealDefaultHandle处理）、
 * 重试按钮倒计时、排队与取消排队请求、见证结果返回。
 */
public class TztVideoBaseActivity extends BaseActivity {
	/** 视频房间号，未分配时小于0 */
	protected int _nVideoID = -1;
	protected String _sMobileCode = "";
	/** 倒计时剩余秒数，小于0表示未在倒计时 */
	protected int nMaxWait = -1;
	/**
	 * Bound to the main looper, so dealDefaultHandle always runs on the UI thread, whichever
	 * thread sent the message.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dealDefaultHandle(msg.what, (dialogstruct) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_sMobileCode = getIntent().getStringExtra("MobileCode");
		// Falls back to the shared phone number when the intent has no usable MobileCode.
		if (_sMobileCode == null || _sMobileCode.length() <= 0)
			_sMobileCode = TztResourceInitData.MOBILECODE;
	}

	/** 发出界面消息，type为消息类型，content为提示内容 */
	public void setDefaultHandler(String content, int type) {
		// The message's what and the dialogstruct both carry type, so the handler can pass them on
		// separately.
		handler.sendMessage(handler.obtainMessage(type, new dialogstruct(type, content)));
	}

	/** 界面消息的处理，缺省为提示内容 */
	public void dealDefaultHandle(int nAction, dialogstruct pDialogStruct) {
		// The default handling shows a dialog only for non-empty content, so the empty type-10
		// countdown messages show nothing unless a subclass overrides this.
		startDialog(nAction, pDialogStruct.type, "", pDialogStruct.content);
	}

	/** 重试按钮倒计时：每秒发出一次类型10的消息，dealDefaultHandle每次将nMaxWait减1 */
	protected void setWait() {
		nMaxWait = 5;
		// A daemon timer, so it does not keep the process alive. The first run is immediate and
		// the rest follow every 1000 ms.
		final Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer only cancels itself once nMaxWait is below 0, so the type-10 handling
				// or onChcekEnd has to lower it.
				if (nMaxWait >= 0)
					setDefaultHandler("", 10);
				else
					timer.cancel();
			}
		}, 0, 1000);
	}

	/** 取消排队（43014） */
	protected void OnRequestCancelWait(CallBackInterface callBackInterface) {
		Request req = new Request(record.getLink(), 43014, callBackInterface);
		req.SetString("MobileCode", _sMobileCode);
		// The same activity hashCode goes out as the key in the queue request, which lets both
		// requests refer to the same client.
		req.SetString("IphoneKey", hashCode() + "");
		// Sends -1 while no room is assigned.
		req.SetString("homeid", _nVideoID + "");
		req.SetString("state", "6");
		setReqCommData(req);
		req.SendReq();
	}

	/** 排队进入视频见证（43011） */
	protected void OnRequestVideoCheck(String strCardID, String custId, CallBackInterface callBackInterface) {
		Request req = new Request(record.getLink(), 43011, callBackInterface);
		req.SetString("iPhoneKey", hashCode() + "");
		req.SetString("CardId", strCardID);
		req.SetString("custid", custId);
		req.SetString("MobileCode", _sMobileCode);
		setReqCommData(req);
		req.SendReq();
	}

	/** 见证结果（3通过，4不通过）的处理 */
	protected void OnCheckResult(int nCheckResult, String strMsg) {
	}

	/** 见证结果的提示文字 */
	protected String getWitnessReason(int nWitnessState, String sWitnessReason, int witnessNumber) {
		return sWitnessReason;
	}

	/** 见证结束：停止倒计时 */
	protected void onChcekEnd() {
		nMaxWait = -1;
	}

	protected void onIntentResultError() {
		// Both outcomes return RESULT_OK; CHECKSTATUS ("1" here, "0" on success) and the matching
		// URL extra tell the caller which one it was.
		returnResult("1", getIntent().getStringExtra("urlfalse"));
	}

	protected void onIntentResultSuccess() {
		returnResult("0", getIntent().getStringExtra("urltrue"));
	}

	private void returnResult(String strCheckStatus, String strUrl) {
		Intent intent = new Intent();
		intent.putExtra("CHECKSTATUS", strCheckStatus);
		intent.putExtra("url", strUrl);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 转双向视频的确认框 */
	public void startToDoubleVideoDialog(int action, int type, String title, String message) {
		startConfirmDialog(action, type, title, message);
	}
}
