/*
 * Wraps a JSON response string as a cursor over its "results" array. The constructor reads an
 * error code, an error message and the array. Each typed getter reads one field from the record at
 * currentIndex through jsonObject, which falls back to an empty object, so getters return their
 * defaults instead of throwing. Reading starts at record 0, next() advances and reset() rewinds,
 * while getResult reads any index without moving the cursor.
 */
package com.alneto.adf.invocation.results;

import com.alneto.adf.core.Results;
import com.alneto.adf.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的结果集
 */
public class DefaultResults implements Results {
	/**
	 * Stays null when the response has no "results" key; size() is then 0 and every getter returns
	 * its default.
	 */
	private JSONArray result = null;
	/**
	 * Index of the current record; next() sets it to -1 once it runs past the end.
	 */
	private int currentIndex = 0;
	private int errorCode;
	private String errorMessage;

	public DefaultResults(String json) {
		super();
		try {
			JSONObject jsonOBJ = new JSONObject(json);
			// The camel-case key is used when present; otherwise the snake-case key is read, and
			// if that is missing too, JSONException sends control to the catch, which sets code
			// -1.
			if (!jsonOBJ.has("errorNo")) {
				this.errorCode = jsonOBJ.getInt("error_no");
			} else {
				this.errorCode = jsonOBJ.getInt("errorNo");
			}
			if (!jsonOBJ.has("errorInfo")) {
				this.errorMessage = jsonOBJ.getString("error_info");
			} else {
				this.errorMessage = jsonOBJ.getString("errorInfo");
			}
			if (jsonOBJ.has("results")) {
				
				this.result = jsonOBJ.optJSONArray("results");
			}
		} catch (JSONException e) {
			this.errorCode = -1;
			this.errorMessage = "解析结果集失败";
			Logger.info(this.getClass(), "results无法解析为数组", e);
		}
	}

	/**
	 * 指定下标的对象
	 * 
	 * @param index
	 *            小于0时返回空对象
	 * @return
	 */
	private JSONObject jsonObject(int index) {
		JSONObject ojo = null;

		// A negative index or a null array gives a fresh empty object; an out-of-range index or a
		// non-object element is caught and also gives one.
		if (index >= 0 && this.result != null) {
			try {
				ojo = this.result.getJSONObject(index);
			} catch (JSONException e) {
				Logger.info(this.getClass(), "该下标对应的值不存在", e);
				ojo = new JSONObject();
			}
		} else {
			ojo = new JSONObject();
		}

		return ojo;
	}

	public String getString(String name) {
		return jsonObject(this.currentIndex).optString(name, "");
	}

	public String getString(String name, String defValue) {
		JSONObject jsonOBJ = jsonObject(this.currentIndex);
		return jsonOBJ.optString(name, defValue);
	}

	public Integer getInteger(String name) {
		return jsonObject(this.currentIndex).optInt(name, -1);
	}

	public Integer getInteger(String name, int defValue) {
		JSONObject jsonOBJ = jsonObject(this.currentIndex);
		return jsonOBJ.optInt(name, defValue);
	}

	public Double getDouble(String name) {
		return jsonObject(this.currentIndex).optDouble(name, -1);
	}

	public Double getDouble(String name, double defValue) {
		JSONObject jsonOBJ = jsonObject(this.currentIndex);
		return jsonOBJ.optDouble(name, defValue);
	}

	public boolean getBoolean(String name) {
		return jsonObject(this.currentIndex).optBoolean(name, false);
	}

	public boolean getBoolean(String name, boolean defValue) {
		JSONObject jsonOBJ = jsonObject(this.currentIndex);
		return jsonOBJ.optBoolean(name, defValue);
	}

	public Object getObject(String name) {
		return jsonObject(this.currentIndex).opt(name);
	}

	/**
	 * Increments before checking, so with size 3 the cursor goes 0→1 (true), 1→2 (true), then 2→3,
	 * which fails and leaves it at -1 (false).
	 */
	public boolean next() {
		++this.currentIndex;
		boolean hasNext;

		if (this.currentIndex < this.size()) {
			hasNext = true;
		} else {
			this.currentIndex = -1;
			hasNext = false;
		}

		return hasNext;
	}

	public int size() {
		return this.result == null ? 0 :this.result.length();
	}

	/**
	 * Copies the top-level keys of the record at index into a new map; an unavailable index gives
	 * an empty map.
	 */
	public Map<String, Object> getResult(int index) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonOBJ = this.jsonObject(index);
		Iterator<String> itera = jsonOBJ.keys();
		String key;

		while (itera.hasNext()) {
			key = itera.next();
			map.put(key, jsonOBJ.opt(key));
		}

		return map;
	}

	@SuppressWarnings("rawtypes")
	/**
	 * 此方法已经废弃
	 */
	@Deprecated
	public Iterator iterator() {
		return null;
	}

	public String errorMessage() {
		return this.errorMessage;
	}

	public int errorCode() {
		return this.errorCode;
	}

	/**
	 * Moves back to the first record, including after next() has returned false.
	 */
	public void reset() {
		this.currentIndex = 0;
	}
}
