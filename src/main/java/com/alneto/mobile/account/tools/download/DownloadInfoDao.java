/*
 * Singleton access to per-thread download progress rows stored through DbManager's DbUtils. Rows
 * are keyed by downpath, built as url + "_" + time, together with threadid. Most methods print and
 * swallow DbException; getThreadData instead rethrows it unchecked. logout clears the instance so
 * the next getInstance opens a fresh handle.
 */
package com.alneto.mobile.account.tools.download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadInfoDao {
	private static DownloadInfoDao instance;


	private DbUtils mDbUtils;

	private DownloadInfoDao(Context context) {
		try {
			// If this throws, the handle stays null for the life of this instance.
			mDbUtils = DbManager.getDbUtils(context);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first call's context is used; later calls return the same instance until logout.
	 */
	public static DownloadInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadInfoDao(context);
		}
		return instance;
	}

	/**
	 * 删除全部下载信息
	 */
	public void deleteAll() {
		try {
			mDbUtils.deleteAll(DownloadInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将下载信息加入数据库
	 * 
	 * @param infos
	 */
	public void saveAllThread(List<DownloadInfo> infos) {
		try {
			mDbUtils.saveOrUpdateAll(infos);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取下载信息
	 * 
	 * @param url
	 * @param time
	 */
	public List<DownloadInfo> getThreadData(String url, String time) {
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		Selector selector = Selector.from(DownloadInfo.class);
		selector.where("downpath", "=", url + "_" + time);
		try {
			infos = mDbUtils.findAll(selector);
		} catch (DbException e) {
			throw new RuntimeException(e);
		}
		return infos;
	}

	/**
	 * 
	 * @param url
	 *            下载路径
	 * @param map
	 *            对应map
	 */
	public void updateThread(String url, String time, Map<Integer, Integer> map) {
		try {
			// Each entry runs its own query and update. A DbException stops the loop, leaving
			// entries before it already written.
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				Selector selector = Selector.from(DownloadInfo.class);
				selector.where("downpath", "=", url + "_" + time).and("threadid", "=", entry.getKey());
				// Only the first row found for each thread id is updated.
				DownloadInfo info = mDbUtils.<DownloadInfo>findAll(selector).get(0);
				info.setDownlength(entry.getValue());
				mDbUtils.update(info);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param url
	 *            下载路径
	 */
	public void deleteThread(String url, String time) {
		try {
			mDbUtils.delete(DownloadInfo.class, WhereBuilder.b("downpath", "=", url + "_" + time));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The cached handle in the dropped instance is not reused.
	 */
	public static void logout() {
		instance = null;
	}
}
