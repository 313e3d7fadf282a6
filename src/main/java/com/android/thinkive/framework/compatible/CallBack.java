/*
 * Defines two callback kinds: a scheduler callback runs background work and is handed a
 * MessageAction, and a message callback receives the result as a what code and a Bundle.
 */
package com.android.thinkive.framework.compatible;

import android.content.Context;
import android.os.Bundle;

/**
 * 任务回调: 后台任务(SchedulerCallBack)在线程池中执行, 结果经MessageAction转到主线程的MessageCallBack.
 */
public interface CallBack {

    interface MessageCallBack extends CallBack {
        void handler(Context context, int what, Bundle data);
    }

    interface SchedulerCallBack extends CallBack {
        void handler(MessageAction messageAction);
    }
}
