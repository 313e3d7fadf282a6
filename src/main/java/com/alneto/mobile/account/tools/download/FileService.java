/*
 * Converts between maps of thread id to downloaded length and the DownloadInfo rows that
 * DownloadInfoDao stores. Every row's downpath is the url and time joined by "_". getData reads
 * rows back into a map, save writes one row per map entry, and delete removes all rows for a url
 * and time.
 */
package com.alneto.mobile.account.tools.download;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileService {
	private DownloadInfoDao mDownloadInfoDao;

	public FileService(Context context) {
		mDownloadInfoDao = DownloadInfoDao.getInstance(context);
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 * 
	 * @param url
	 * @return
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, Integer> getData(String url, String time) {
		// An empty result gives an empty map. If two rows share a thread id, the later one
		// overwrites the earlier one.
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		List<DownloadInfo> list = mDownloadInfoDao.getThreadData(url, time);
		for (DownloadInfo info : list) {
			data.put(info.getThreadid(), info.getDownlength());
		}
		return data;
	}

	/**
	 * 
	 * @param url
	 *            下载路径
	 * @param map
	 *            对应map
	 */
	public void save(String url, String time, Map<Integer, Integer> map) {
		// For url "u", time "t" and map {0=100, 1=50}, this builds two rows with downpath "u_t"
		// and writes them together.
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			DownloadInfo info = new DownloadInfo();
			info.setDownpath(url + "_" + time);
			info.setDownlength(entry.getValue());
			info.setThreadid(entry.getKey());
			list.add(info);
		}
		mDownloadInfoDao.saveAllThread(list);
	}

	public void update(String path, String time, Map<Integer, Integer> map) {
	}

	public void delete(String url, String time) {
		mDownloadInfoDao.deleteThread(url, time);
	}
}
