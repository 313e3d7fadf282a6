// Stand-in for BaiRui AnyChat's orientation sensor helper: no device sensor is read.
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {
	private Context mContext;

	public void InitSensor(Context context) {
		mContext = context;
	}

	public void DestroySensor() {
		mContext = null;
	}
}
