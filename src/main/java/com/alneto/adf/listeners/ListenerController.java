/*
 * Contract for attaching listeners to views by type, with a task scheduler and a context supplied
 * through setters.
 */
package com.alneto.adf.listeners;

import android.content.Context;
import android.view.View;

import com.alneto.adf.ui.ActivitiesManager;

/**
 * 界面事件控制器: 按控制器类型给控件挂上监听.
 */
public interface ListenerController {
    void setTaskScheduler(ActivitiesManager.TaskScheduler scheduler);

    void register(int type, View view);

    void setContext(Context context);
}
