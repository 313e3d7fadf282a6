/*
 * Builds a callback that turns framework message codes into long toasts. Code 1 shows error_code
 * and msg from the bundle, code 5 shows msg, code 2 shows a fixed network message, and every other
 * code is ignored.
 */
package com.alneto.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CallBack;
import com.alneto.mobile.video.constants.ActionConstant;

public class ActionTemplate implements ActionConstant{

	/**
	 * Each call returns a new stateless callback.
	 */
	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int what, Bundle data) {
				switch (what) {
				case 1: // 接口调用异常
					Toast.makeText(
							context,
							"调用接口异常：错误代码（" + data.get("error_code")
									+ "），异常信息（" + data.get("msg") + "）",
							Toast.LENGTH_LONG).show();
					break;
				case 5: // 程序异常
					Toast.makeText(
							context,
							"程序异常：异常信息（" + data.get("msg")
									+ "）",
							Toast.LENGTH_LONG).show();
					break;
				case 2: // 网络不佳
					Toast.makeText(
							context,
							"网络不给力，请重试！",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				
			}

		};

	}
}
