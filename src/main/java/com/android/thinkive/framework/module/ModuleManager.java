/*
 * Process-wide registry of modules by name that also forwards messages to the pages of web
 * modules. The map is guarded by this object's lock, and broadcasts work on a copied list, so
 * sending happens outside the lock.
 */
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 模块管理: 按名称注册模块, 按注册顺序分发消息.
 */
public class ModuleManager {
    private static final ModuleManager sInstance = new ModuleManager();

    /**
     * Keeps insertion order; registering a name again replaces the module but keeps the name's
     * first position.
     */
    private final LinkedHashMap<String, IModule> mModules = new LinkedHashMap<String, IModule>();

    public static ModuleManager getInstance() {
        return sInstance;
    }

    public synchronized void registerModule(String name, IModule module) {
        mModules.put(name, module);
    }

    public synchronized void unregisterModule(String name, IModule module) {
        // Checks identity, so a module removes its name only while it is still the one registered
        // and a newer registration under that name survives.
        if (mModules.get(name) == module) {
            mModules.remove(name);
        }
    }

    public synchronized IModule getModule(String name) {
        // A null name yields null without a lookup.
        return name == null ? null : mModules.get(name);
    }

    public synchronized ArrayList<IModule> getAllModule() {
        // Returns a copy, so callers can iterate while other threads register or unregister.
        return new ArrayList<IModule>(mModules.values());
    }

    /** 发给所有Web模块的页面. */
    public void sendMessageByWebModule(AppMessage appMessage) {
        for (IModule module : getAllModule()) {
            // Modules that are not web fragments are skipped.
            if (module instanceof BaseWebFragment) {
                ((BaseWebFragment) module).sendMessageToH5(appMessage);
            }
        }
    }

    /** 发给指定Web模块的页面. */
    public void sendMessageByWebModule(String moduleName, AppMessage appMessage) {
        IModule module = getModule(moduleName);
        // Does nothing when the name is unknown or belongs to a module that is not a web fragment.
        if (module instanceof BaseWebFragment) {
            ((BaseWebFragment) module).sendMessageToH5(appMessage);
        }
    }
}
