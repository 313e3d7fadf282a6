/*
 * Loads an advert image for the video waiting screen. When the bundle carries a small_img URL that
 * differs from the one saved under "adsUrl", a new thread downloads it with returnBitMap. On
 * success it saves the URL and passes the image to the activity's setAdsLayout. The URL is saved
 * only after a download succeeds, so a failed download is tried again on the next message.
 */
package com.alneto.mobile.video.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.thinkive.framework.compatible.CallBack;
import com.alneto.mobile.account.tools.SharedPrefsUtil;
import com.alneto.mobile.video.activities.ApplyVideoActivityNew;
import com.alneto.mobile.video.constants.ActionConstant;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetWaitingAdsAction implements ActionConstant{

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(final Context context, int what, Bundle data) {
				if(!(context instanceof ApplyVideoActivityNew)) {
					return;
				}
				
				final String url = data.getString("small_img");
				// Skips a URL equal to the last one saved, so the same image is not fetched twice.
				if(!TextUtils.isEmpty(url) && !SharedPrefsUtil.getString("adsUrl").equals(url)) {
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The network request runs on this worker thread, not on the thread
							// that called the handler.
							Drawable pic = returnBitMap(url);
							if (pic != null) {
								SharedPrefsUtil.putString("adsUrl", url);
								((ApplyVideoActivityNew)context).setAdsLayout(pic);
							}
						}
					}).start();
				}
				
			}
		};
	}
	
	/**
	 * Returns null when the URL cannot be parsed, when connecting or reading throws IOException,
	 * or when the stream does not decode into a drawable.
	 */
	public Drawable returnBitMap(String url) {
		
		URL myFileUrl = null;
		Drawable drawable = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		try {

			HttpURLConnection conn = null;

			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			drawable = Drawable.createFromStream(is, null);
			is.close();
			// Both branches return the same value.
			if (drawable != null) {
				return drawable;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return drawable;
	}

}
