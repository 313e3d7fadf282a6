/*
 * Keeps one lazily created DbUtils handle on the database file "cjekh.db" and creates the
 * DownloadInfo table when that handle is first made. logout drops the cached handle and
 * DownloadInfoDao's instance, so the next call rebuilds both.
 */
package com.alneto.mobile.account.tools.download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class DbManager {

	public static Context context;

	private static DbUtils mDbUtils;

	/** 数据库版本号 **/
	public final static int version = 2;

	public static DbUtils getDbUtils(Context ctx) throws DbException {
		// The context is overwritten on every call, even when the cached handle is returned.
		context = ctx;
		if (mDbUtils == null) {
			mDbUtils = DbUtils.create(ctx, "cjekh.db");
			onCreate(mDbUtils);
		}

		return mDbUtils;
	}

	public static void onDbUpgrade(DbUtils dbUtils, int curVer, int newVer) throws DbException {
		}

	/**
	 * 
	 * 
	 * 新版本添加新表，增量升级
	 * 
	 * @param dbUtils
	 * @throws DbException
	 */
	public static void onCreate(DbUtils dbUtils) throws DbException {
		dbUtils.createTableIfNotExist(DownloadInfo.class);
	}

	/** 退出登录之后清理数据库 **/
	public static void logout() {
		mDbUtils = null;
		DownloadInfoDao.logout();

	}

}
