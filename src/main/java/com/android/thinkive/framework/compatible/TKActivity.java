/*
 * Base Activity that runs four setup hooks whenever its content view changes and offers startTask
 * for background work. startTask runs a SchedulerCallBack on the ThreadManager pool and gives it a
 * MessageAction bound to this Activity's main-thread Handler. Messages sent through that action
 * call the MessageCallBack with this Activity as its context.
 */
package com.android.thinkive.framework.compatible;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.android.thinkive.framework.ThreadManager;

/**
 * 框架Activity基类: 内容设置后依次 findViews, initViews, setListeners, initData;
 * 后台任务在线程池执行, 结果回到主线程以本Activity为上下文回调.
 */
public abstract class TKActivity extends Activity {

    /**
     * Every message sent here must carry a MessageCallBack in obj, or the cast throws on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ((CallBack.MessageCallBack) msg.obj).handler(TKActivity.this, msg.what, msg.getData());
        }
    };

    protected abstract void initViews();

    protected abstract void findViews();

    protected abstract void setListeners();

    protected abstract void initData();

    /** 是否由系统绘制状态栏背景. */
    protected abstract boolean enableStatusBarColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enableStatusBarColor()) {
            // Lets the window draw the system bar backgrounds, which a status bar color needs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    public void onContentChanged() {
        // onContentChanged fires after each setContentView, so the hooks run again if the content
        // is replaced. findViews comes first so the later hooks can use the views.
        super.onContentChanged();
        findViews();
        initViews();
        setListeners();
        initData();
    }

    public void startTask(final CallBack.SchedulerCallBack run) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Every task gets serial number 0, so tasks cannot be told apart by it.
                run.handler(new MessageAction(mMainHandler, 0));
            }
        });
    }
}
