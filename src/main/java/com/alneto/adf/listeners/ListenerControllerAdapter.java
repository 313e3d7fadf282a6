/*
 * Base implementation that only stores the scheduler and context handed in through the setters and
 * exposes them through getters; subclasses supply register.
 */
package com.alneto.adf.listeners;

import android.content.Context;

import com.alneto.adf.ui.ActivitiesManager;

/**
 * 保存任务调度器与上下文, 子类实现 register.
 */
public abstract class ListenerControllerAdapter implements ListenerController {
    private ActivitiesManager.TaskScheduler mScheduler;
    private Context mContext;

    @Override
    public void setTaskScheduler(ActivitiesManager.TaskScheduler scheduler) {
        mScheduler = scheduler;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Null until setContext is called; returns whatever was set last.
     */
    public Context getContext() {
        return mContext;
    }

    public ActivitiesManager.TaskScheduler getTaskScheduler() {
        return mScheduler;
    }
}
