/*
 * Abstract support-library fragment base that requires each subclass to supply four hooks: finding
 * views, wiring listeners, loading data and setting up views.
 */
package com.alneto.adf.activitys.v4;

import android.support.v4.app.Fragment;

import com.android.thinkive.framework.compatible.CallBack;

/**
 * 基础fragment
 * 初始化控件和数据
 */
public abstract class BasicFragment extends Fragment{


    protected abstract void findViews();
    protected abstract void setListeners();
    protected abstract void initData();
    protected abstract void initViews();

	/**
	 * 开始异步线程
	 * 
	 * @param run
	 */
	public void startTask(CallBack.SchedulerCallBack run) {
	}
	
}
