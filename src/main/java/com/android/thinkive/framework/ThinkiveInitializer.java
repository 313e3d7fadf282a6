/*
 * Process-wide singleton holding the application context set by initialze, a main-looper Handler,
 * and a name-keyed map of open Activities. initialze loads configuration and registers the message
 * and common modules with ModuleManager; getContext returns null until it runs. Map operations
 * synchronize on the instance.
 */
package com.android.thinkive.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.CommonModule;
import com.android.thinkive.framework.module.ModuleManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 框架初始化: 保存应用上下文与主线程Handler, 读取配置, 注册消息模块; 维护框架打开的Activity.
 */
public class ThinkiveInitializer {
    private static final ThinkiveInitializer sInstance = new ThinkiveInitializer();

    private Context mContext;
    /**
     * Bound to the main looper when the class loads, so posted work runs on the main thread
     * whichever thread loads the class.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps insertion order. Pushing an existing name replaces the Activity but keeps its original
     * place.
     */
    private final LinkedHashMap<String, Activity> mActivities = new LinkedHashMap<String, Activity>();

    public static ThinkiveInitializer getInstance() {
        return sInstance;
    }

    public void initialze(Context context) {
        mContext = context;
        // Loads the configuration on first call; the returned instance is not needed here.
        ConfigManager.getInstance(context);
        ModuleManager.getInstance().registerModule(MessageManager.MODULE_NAME, MessageManager.getInstance(context));
        ModuleManager.getInstance().registerModule(MessageManager.COMMON_MODULE_NAME, new CommonModule(context));
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public synchronized void pushActivity(String name, Activity activity) {
        mActivities.put(name, activity);
    }

    public synchronized void popActivity(String name) {
        mActivities.remove(name);
    }

    public synchronized Activity getActivity(String name) {
        // A null name returns null without touching the map.
        return name == null ? null : mActivities.get(name);
    }

    /** 关闭框架打开的所有Activity. */
    public void clearActivityStack() {
        ArrayList<Activity> activities;
        // The map is copied and cleared under the lock and finish runs outside it, so a
        // popActivity call made while finishing cannot change a map being iterated.
        synchronized (this) {
            activities = new ArrayList<Activity>(mActivities.values());
            mActivities.clear();
        }
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 退出开户: 关闭框架的页面. */
    public void exit() {
        clearActivityStack();
    }
}
