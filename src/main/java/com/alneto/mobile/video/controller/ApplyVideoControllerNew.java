/*
 * Handles the back button on the ApplyVideoActivityNew screen: a click cancels the queue request
 * through the hosting activity and then closes that activity.
 */
package com.alneto.mobile.video.controller;

import com.cyvoza.strongstock.R;
import android.view.View;

import com.alneto.adf.core.cache.DataCache;
import com.alneto.adf.core.cache.MemberCache;
import com.alneto.adf.listeners.ListenerControllerAdapter;
import com.alneto.mobile.video.activities.ApplyVideoActivityNew;

public class ApplyVideoControllerNew extends ListenerControllerAdapter implements
		View.OnClickListener {
	private MemberCache mCache = DataCache.getInstance().getCache();

	private ApplyVideoActivityNew mActivity;

	@Override
	public void register(int id, View view) {
		switch (id) {
		case R.id.back:
			view.setOnClickListener(this);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered, so every click is handled as back without checking the
		// id; the cast needs the context to be an ApplyVideoActivityNew.
		mActivity = (ApplyVideoActivityNew) getContext();
		// Cancel the queue request before leaving
		mActivity.cancelQueueRequest("0");
		mActivity.finish();

	}
}
