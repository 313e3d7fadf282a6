/*
 * Lazily creates one process-wide instance that holds a database store and a memory store, and
 * offers encrypting saves and matching loads for each. getInstance is synchronized, so concurrent
 * first calls build only one instance. ThinkiveInitializer must already have a context when the
 * instance is first built.
 */
package com.android.thinkive.framework.storage;

import com.android.thinkive.framework.ThinkiveInitializer;

public class StorageManager {

    private static StorageManager instance;
    private DatabaseStorage diskStorage;
    private MemoryStorage memoryStorage;

    private StorageManager(){
        diskStorage = new DatabaseStorage(ThinkiveInitializer.getInstance().getContext());
        memoryStorage = new MemoryStorage();
    }

    public static synchronized StorageManager getInstance(){
        if(instance == null){
            instance = new StorageManager();
        }
        return instance;
    }

    public void encrySaveToDisk(String key, String data){
        diskStorage.saveData(key, data,"1");
    }

    /**
     * loadData checks the flag, so this also returns values saved unencrypted under the same key.
     */
    public String getDiskEncryData(String key){
        return diskStorage.loadData(key);
    }

    public void encrySaveToMemory(String key, String data){
        memoryStorage.saveData(key, data,"1");
    }

    public String getMemoryEncryData(String key){
        return memoryStorage.loadData(key);
    }
}
