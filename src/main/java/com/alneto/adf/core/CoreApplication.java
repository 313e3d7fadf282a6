/*
 * Application subclass that, on creation, initializes the framework, loads configuration from an
 * XML resource and may set up a log file on external storage. It then builds a main-thread Handler
 * and a thread pool. Tasks started through TaskScheduler receive a MessageAction built on that
 * Handler. Messages the Handler processes carry a MessageCallBack, which is invoked with the
 * context last set by setMe. Activities are tracked so that exit can finish them before ending the
 * process, and the pool is shut down in onTerminate.
 */
package com.alneto.adf.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.util.Log;
import com.alneto.adf.log.Logger;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.adf.tools.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Title: CoreApplication
 * Description: 自定义application
 */
public class CoreApplication extends Application {


    /**
     * Maps task serial numbers to the context that was current when start recorded them.
     */
    private HashMap<Integer, Context> mTaskSerialRecord;
    private Handler mMainHandler = null;
    private TaskScheduler mScheduler = null;
    /**
     * Set by setMe; read by the message handler and by TaskScheduler.start.
     */
    private Context mContext = null; // 通用取Context

    private List<Activity> mAppActivities; //当前运行程序中的所有Activity对象

    private static CoreApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        ThinkiveInitializer.getInstance().initialze(getApplicationContext());
        Log.isDebug = true;

        // Configuration must be loaded first, because the logger and thread pool settings below
        // are read from it.
        ConfigStore.initialize(getResources().getXml(Utilities.getResourceID(getApplicationContext(), "xml", "configuration")));
        String logOutputVal = ConfigStore.getConfigValue("logger", "LOG_OUTPUT");
        // A log file is set up only for LOG.ALL or LOG.FILE, and only when external storage is
        // mounted; otherwise Logger gets no output file.
        if (logOutputVal.equalsIgnoreCase("LOG.ALL") || logOutputVal.equalsIgnoreCase("LOG.FILE")) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File logFile = new File(Environment.getExternalStorageDirectory() + "/alneto", "app.log");
                File parent = logFile.getParentFile();
                if (!parent.exists()) {
                    // mkdir creates only the last directory level, which is enough for alneto
                    // directly under external storage.
                    parent.mkdir();
                }
                Logger.initOutputFile(logFile);
            }
        }

        // Created during onCreate on the main thread, so messages are handled there; msg.obj must
        // be a MessageCallBack or the cast throws.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CallBack.MessageCallBack callBack = (CallBack.MessageCallBack) msg.obj;
                // The callback receives mContext as it is when the message is handled, which may
                // differ from the context when the task was started.
                callBack.handler(mContext, new Integer(msg.what), msg.getData());
            }
        };

        mAppActivities = new ArrayList<Activity>();

        mScheduler = new TaskScheduler(
                ConfigStore.getConfigValue("threadpool", "MODE_TACTICS"),
                mMainHandler);

        mTaskSerialRecord = new HashMap<Integer, Context>();

    }

    public static CoreApplication getContext() {
        if (mInstance == null) {
            mInstance = new CoreApplication();
        }
        return mInstance;
    }

    public TaskScheduler getScheduler() {
        return mScheduler;
    }

    public void setMe(Activity activity) {
        this.mContext = activity;
    }

    /**
     * 添加到管理器
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            boolean isExist = false;
            // 对activity对象执行 == 操作，而不用contains（contains按equals判断）
            for (Activity temp : mAppActivities) {
                if (temp == activity) {
                    isExist = true;
                }
            }

            if (!isExist) {
                mAppActivities.add(activity);
            }
        }
    }

    /**
     * 退出
     */
    public void exit() {
        // A failure while finishing one activity is logged and does not stop the loop; System.exit
        // then ends the process either way.
        for (Activity item : mAppActivities) {
            if (item != null) {
                try {
                    if (!item.isFinishing()) {
                        item.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        System.exit(0);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mScheduler.shutdownPool();
    }


    /**
     * Title: TaskScheduler
     * Description: APP任务执行类
     */
    public class TaskScheduler {

        /**
         * Serial counter; each task, as it runs, increments it and uses the new value as its
         * MessageAction number.
         */
        int sTaskSerialNo = 0;
        public static final String THREAD_MULTI = "THREAD_MULTI";
        public static final String THREAD_SINGLE = "THREAD_SINGLE";
        private final int THREAD_FIXED = 5;

        private ExecutorService ThreadPool;
        private Handler mHandler = null;

        private TaskScheduler(String tactics, Handler handler) {
            Logger.info("开始以" + tactics + "模式构造" + TaskScheduler.class.getName());
            mHandler = handler;
            Logger.info("mainHandler初始化为" + mHandler);
            // Any tactics value other than THREAD_SINGLE, compared case-insensitively, selects the
            // fixed-size pool.
            if (tactics.equalsIgnoreCase(THREAD_SINGLE)) {
                ThreadPool = Executors.newSingleThreadExecutor();
            } else {
                int maxSize = ConfigStore.getIntConfigValue("threadpool", "MAX_POOL_SIZE");
                // Example: a MAX_POOL_SIZE of 0 or below gives a pool of 5 threads; a value of 8
                // gives 8.
                if (maxSize < 1)
                    maxSize = THREAD_FIXED;
                ThreadPool = Executors.newFixedThreadPool(maxSize);
            }

        }

        public void shutdownPool() {
            if (!ThreadPool.isShutdown()) {
                // shutdownNow interrupts running tasks and drops queued ones; the isShutdown check
                // turns repeat calls into no-ops.
                ThreadPool.shutdownNow();
            }
        }

        /**
         * 开始异步线程
         *
         * @param run
         * @return 任务的Future
         */
        public synchronized Future<Integer> start(final CallBack.SchedulerCallBack run) {

            // The task always returns 0, so the Future only signals completion or carries an
            // exception thrown by the callback.
            Future<Integer> future = ThreadPool.submit(new Callable<Integer>() {
                @Override
                public Integer call() {
                    run.handler(new MessageAction(mHandler, ++sTaskSerialNo));
                    return 0;
                }
            });
            mTaskSerialRecord.put(sTaskSerialNo, mContext);
            // Names the thread that submitted the task, not the pool thread that runs it.
            Logger.info("任务线程:" + Thread.currentThread().getName() + "开始执行...");
            return future;
        }
    }

}
