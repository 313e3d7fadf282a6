/*
 * Serializable interface for returned data. It declares error code and message accessors,
 * iteration, size and reset, typed getters by key with optional defaults, and a map accessor by
 * index.
 */
package com.alneto.adf.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * 存放数据接口
 */
public interface Results extends Serializable {

	public Iterator iterator();

	public int size();

	public int errorCode();

	public boolean next();

	public void reset();

	public String errorMessage();

	public String getString(String key);

	public String getString(String key, String defValue);

	public Integer getInteger(String key);

	public Integer getInteger(String key, int defValue);

	public boolean getBoolean(String key);

	public boolean getBoolean(String key, boolean defValue);

	public Double getDouble(String key);

	public Double getDouble(String key, double defaultValue);

	public Object getObject(String key);

	public Map<String, Object> getResult(int index);
}
