/*
 * Process-wide manager that runs one-time setup and routes background task results to the screen
 * in front. init reads configuration, then builds the TaskScheduler, whose pool shape depends on
 * that configuration, then registers the page message handlers; later init calls return at once.
 * Tasks started through the scheduler report back on the main thread. Each report goes to the
 * Activity last passed to setMe, or is dropped when there is none.
 */
package com.alneto.adf.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alneto.adf.common.Constant;
import com.alneto.adf.message.handler.*;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.tools.Utilities;
import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.message.MessageManager;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 开户模块的全局管理: 初始化配置、任务调度与开户页面的消息处理器, 保存打开的Activity.
 * 后台任务的结果在主线程以当前Activity(setMe)为上下文回调.
 */
public class ActivitiesManager {
    private static final ActivitiesManager sInstance = new ActivitiesManager();

    /**
     * Tracks added activities without duplicates; it is guarded by this manager's lock, as mMe is.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private Activity mMe;
    private TaskScheduler mScheduler;

    public static ActivitiesManager getInstance() {
        return sInstance;
    }

    /** 全局初始化, 只做一次. */
    public synchronized void init(Activity activity) {
        // The scheduler doubles as the initialized flag and is set only after configuration is
        // loaded; synchronization stops two activities from initializing at once.
        if (mScheduler != null) {
            return;
        }
        // Configuration must be loaded first, because the scheduler constructor reads the
        // threadpool section.
        ConfigStore.initialize(activity.getResources().getXml(
                Utilities.getResourceID(activity, "xml", "configuration")));
        mScheduler = new TaskScheduler(ConfigStore.getConfigValue("threadpool", "MODE_TACTICS"));
        // The application context is passed, so the registered handlers and the location client
        // get that context rather than this activity.
        registerMessageHandlers(activity.getApplicationContext());
    }

    /** 开户页面(模块 {@link Constant#OPEN_MODEL_NAME})发来的消息按消息号交给这些处理器. */
    private void registerMessageHandlers(Context context) {
        // Each message number maps to one handler instance created here; the location-using
        // handler gets its own client built on the same context.
        MessageManager manager = MessageManager.getInstance(context);
        manager.registerMessageHandler(50101, new Message50101());
        manager.registerMessageHandler(50240, new Message50240());
        manager.registerMessageHandler(60003, new Message60003());
        manager.registerMessageHandler(60005, new Message60005());
        manager.registerMessageHandler(60006, new Message60006());
        manager.registerMessageHandler(60010, new Message60010(new LocationClient(context)));
        manager.registerMessageHandler(60013, new Message60013());
        manager.registerMessageHandler(60014, new Message60014());
        manager.registerMessageHandler(60018, new Message60018());
        manager.registerMessageHandler(70000, new Message70000());
        manager.registerMessageHandler(70001, new Message70001());
        manager.registerMessageHandler(70002, new Message70002());
        manager.registerMessageHandler(70004, new Message70004());
        manager.registerMessageHandler(70005, new Message70005());
        manager.registerMessageHandler(70006, new Message70006());
        manager.registerMessageHandler(70007, new Message70007());
        manager.registerMessageHandler(70009, new Message70009());
        manager.registerMessageHandler(70010, new Message70010());
        manager.registerMessageHandler(70011, new Message70011());
        manager.registerMessageHandler(70012, new Message70012());
        manager.registerMessageHandler(70013, new Message70013());
        manager.registerMessageHandler(70014, new Message70014());
    }

    public synchronized void addActivity(Activity activity) {
        // Null and already-tracked activities are ignored.
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
        // Clearing the current activity on removal keeps task results from being delivered to a
        // closed screen.
        if (mMe == activity) {
            mMe = null;
        }
    }

    public synchronized void setMe(Activity activity) {
        mMe = activity;
    }

    /**
     * Null until init has run.
     */
    public TaskScheduler getScheduler() {
        return mScheduler;
    }

    /**
     * APP任务执行类: THREAD_SINGLE 单线程, 否则 MAX_POOL_SIZE(小于1时为5)个线程.
     */
    public class TaskScheduler {
        public static final String THREAD_SINGLE = "THREAD_SINGLE";
        private static final int THREAD_FIXED = 5;

        private final ExecutorService mPool;
        private int mTaskSerialNo = 0;
        /**
         * Bound to the main looper, so task results run on the UI thread whichever pool thread
         * produced them.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Activity me;
                // The lock is held only to read the current activity, and the callback runs
                // outside it; msg.obj must be a CallBack.MessageCallBack or the cast fails.
                synchronized (ActivitiesManager.this) {
                    me = mMe;
                }
                if (me != null) {
                    ((CallBack.MessageCallBack) msg.obj).handler(me, msg.what, msg.getData());
                }
            }
        };

        private TaskScheduler(String tactics) {
            if (THREAD_SINGLE.equalsIgnoreCase(tactics)) {
                mPool = Executors.newSingleThreadExecutor();
            } else {
                // A missing, non-numeric, zero or negative MAX_POOL_SIZE gives a value below 1, so
                // the pool falls back to 5 threads, while "8" gives 8. Null or any other tactics
                // value also takes this path.
                int maxSize = ConfigStore.getIntConfigValue("threadpool", "MAX_POOL_SIZE");
                mPool = Executors.newFixedThreadPool(maxSize < 1 ? THREAD_FIXED : maxSize);
            }
        }

        public synchronized Future<Integer> start(final CallBack.SchedulerCallBack run) {
            // Synchronized so each task gets a distinct serial number, counting up from 1.
            final int serialNo = ++mTaskSerialNo;
            return mPool.submit(new Callable<Integer>() {
                @Override
                public Integer call() {
                    // The task gets a MessageAction tied to the main-thread handler and its serial
                    // number; an exception thrown here is captured in the returned Future, which
                    // otherwise yields 0.
                    run.handler(new MessageAction(mHandler, serialNo));
                    return 0;
                }
            });
        }
    }
}
