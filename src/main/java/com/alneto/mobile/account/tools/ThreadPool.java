/*
 * Lazily builds one shared executor with 2 core and 8 maximum threads over a queue that holds only
 * 2 tasks. Any task beyond that is handed to the executor's default rejection policy.
 */
package com.alneto.mobile.account.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	private static ExecutorService pool;

	public static ExecutorService getInstance() {
		if (pool == null) {
			pool = new ThreadPoolExecutor(2, 8, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(2));
		}
		return pool;
	}
}
