/*
 * Key-value storage of strings with save, load, single-key removal and full clear; one save
 * variant also takes an encryption flag.
 */
package com.android.thinkive.framework.storage;

/**
 * 键值存储.
 */
public interface IStorage {
    void saveData(String key, String data);

    void saveData(String key, String data, String isEncrypt);

    String loadData(String key);

    void clear();

    void removeData(String key);
}
