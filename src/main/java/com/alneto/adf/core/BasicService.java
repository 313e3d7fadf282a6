/*
 * Abstract Android service base. Its startTask hands the callback to the shared scheduler, which
 * is fetched from ActivitiesManager on every call.
 */
package com.alneto.adf.core;

import android.app.Service;

import com.android.thinkive.framework.compatible.CallBack;
import com.alneto.adf.ui.ActivitiesManager;

/**
 * 基础服务类
 */
public abstract class BasicService extends Service {

	private ActivitiesManager.TaskScheduler getTaskScheduler() {
		return ActivitiesManager.getInstance().getScheduler();
	}

	/**
	 * 开始异步线程
	 * 
	 * @param run
	 */
	public void startTask(CallBack.SchedulerCallBack run) {
		getTaskScheduler().start(run);
	}
}
