/*
 * Click controller that registers a listener only on the back view; a click casts the context to
 * OpenAcBaseActivity and reads the view id, but the switch has only a default branch, so nothing
 * else happens.
 */
package com.alneto.mobile.video.controller;

import com.cyvoza.strongstock.R;
import android.view.View;

import com.alneto.adf.core.cache.DataCache;
import com.alneto.adf.core.cache.MemberCache;
import com.alneto.adf.listeners.ListenerControllerAdapter;
import com.alneto.adf.ui.OpenAcBaseActivity;

public class ControllerTemplate extends ListenerControllerAdapter
		implements View.OnClickListener {
	private MemberCache mCache = DataCache.getInstance().getCache();

	private OpenAcBaseActivity mActivity;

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
		mActivity = (OpenAcBaseActivity) getContext();

		int id = v.getId();

		switch (id) {

		default:
			break;
		}
	}
}
