/*
 * Ordered key-to-object map for request parameters. Keys iterate in first-insertion order, and
 * adding an existing key replaces its value in place.
 */
package com.android.thinkive.framework.compatible;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 请求参数, 按加入顺序保存; 值为字符串或文件体.
 */
public class Parameter {
    private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();

    public void addParameter(String key, Object value) {
        mParams.put(key, value);
    }

    public Object getObject(String key) {
        return mParams.get(key);
    }

    public String getString(String key) {
        Object value = mParams.get(key);
        // Non-string values are converted with toString; a missing key or a null value gives null.
        return value == null ? null : value.toString();
    }

    public Iterator<String> keys() {
        // The iterator is live over the keys, so adding a parameter while iterating makes it fail
        // with ConcurrentModificationException.
        return mParams.keySet().iterator();
    }

    @Override
    public String toString() {
        return mParams.toString();
    }
}
