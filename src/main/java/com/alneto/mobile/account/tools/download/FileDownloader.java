/*
 * Downloads one URL into dir/fileName with several threads, each fetching its own byte range, and
 * resumes from per-thread byte counts stored by FileService under the URL and time. download
 * learns the size from a HEAD request, preallocates the file, starts one thread per block and
 * joins them all. downloadBlock writes its range and records its count after every read. The
 * shared progress map is guarded by its own monitor. The listener gets sizes from worker threads,
 * but hears success or failure only after every thread has ended.
 */
package com.alneto.mobile.account.tools.download;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程断点下载: 文件按线程数分段, 各线程用Range下载自己的段, 进度记入数据库,
 * 全部完成后清除进度并通知成功; 任一段失败则通知失败.
 */
public class FileDownloader {
	private final Context mContext;
	private final String mUrl;
	private final File mFile;
	private final int mThreadCount;
	/**
	 * Together with the URL, this forms the key for stored progress, so a different time starts
	 * from zero.
	 */
	private final String mTime;
	private final FileService mFileService;

	public FileDownloader(Context context, String url, String dir, int threadCount, String time, String fileName) {
		mContext = context;
		mUrl = url;
		mFile = new File(dir, fileName);
		mThreadCount = threadCount;
		mTime = time;
		mFileService = new FileService(context);
	}

	/**
	 * Blocks the calling thread for the HEAD request and until every block thread has ended.
	 */
	public void download(final DownloadProgressListener listener) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		connection.setRequestMethod("HEAD");
		// getContentLength returns -1 when the server sends no length, and the next check turns
		// that into a failure.
		final int fileSize = connection.getContentLength();
		connection.disconnect();
		if (fileSize <= 0) {
			listener.onDownloadFailed(mContext);
			return;
		}
		final Map<Integer, Integer> progress = mFileService.getData(mUrl, mTime);
		// Saved progress is reused only when it has exactly one entry per thread. Otherwise every
		// thread restarts at zero, because block boundaries depend on the thread count.
		if (progress.size() != mThreadCount) {
			progress.clear();
			for (int i = 1; i <= mThreadCount; i++) {
				progress.put(i, 0);
			}
			mFileService.save(mUrl, mTime, progress);
		}
		RandomAccessFile file = new RandomAccessFile(mFile, "rw");
		// Sizing the file first lets each thread seek to its own offset and write on its own.
		file.setLength(fileSize);
		file.close();
		// Ceiling division: 10 bytes over 3 threads gives blocks of 4, so the threads cover bytes
		// 0-3, 4-7 and 8-9.
		final int block = (fileSize + mThreadCount - 1) / mThreadCount;
		int saved = 0;
		for (int done : progress.values()) {
			saved += done;
		}
		// Starts from the sum of the saved counts, so reported sizes include bytes written in
		// earlier runs.
		final AtomicInteger downloaded = new AtomicInteger(saved);
		final AtomicBoolean failed = new AtomicBoolean();
		Thread[] threads = new Thread[mThreadCount];
		for (int i = 1; i <= mThreadCount; i++) {
			final int threadId = i;
			threads[i - 1] = new Thread() {
				@Override
				public void run() {
					try {
						downloadBlock(threadId, block, fileSize, progress, downloaded, listener);
					} catch (Exception e) {
						// An exception is recorded only as a flag; the other threads keep running
						// to their end.
						failed.set(true);
					}
				}
			};
			threads[i - 1].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		if (failed.get()) {
			listener.onDownloadFailed(mContext);
		} else {
			// Stored progress is deleted only on success, so a failed run can resume later.
			mFileService.delete(mUrl, mTime);
			listener.onDownloadSuccess(mContext);
		}
	}

	private void downloadBlock(int threadId, int block, int fileSize, Map<Integer, Integer> progress,
			AtomicInteger downloaded, DownloadProgressListener listener) throws Exception {
		// Inclusive block bounds, with the last block cut at fileSize: in the example above,
		// thread 3 gets start 8 and end 9.
		int start = block * (threadId - 1);
		int end = Math.min(start + block, fileSize) - 1;
		int done;
		synchronized (progress) {
			done = progress.get(threadId);
		}
		// Returns without a request when the block is already complete. This also covers a thread
		// whose start lies past the end, as with 2 bytes over 3 threads.
		if (start + done > end) {
			return;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		InputStream in = null;
		RandomAccessFile file = null;
		try {
			// Requests only the unwritten rest of the block, resuming at start + done.
			connection.setRequestProperty("Range", "bytes=" + (start + done) + "-" + end);
			in = connection.getInputStream();
			// Mode rwd writes content to the device before each write returns, so stored progress
			// never counts bytes not yet in the file.
			file = new RandomAccessFile(mFile, "rwd");
			file.seek(start + done);
			byte[] buffer = new byte[8192];
			for (int len; (len = in.read(buffer)) != -1; ) {
				file.write(buffer, 0, len);
				done += len;
				Map<Integer, Integer> snapshot;
				synchronized (progress) {
					progress.put(threadId, done);
					// The copy is taken under the lock so the database sees a consistent map,
					// while the slow database update runs outside it.
					snapshot = new HashMap<Integer, Integer>(progress);
				}
				mFileService.update(mUrl, mTime, snapshot);
				// Runs on this worker thread and reports the total across all threads.
				listener.onDownloadSize(mContext, downloaded.addAndGet(len));
			}
		} finally {
			// Nested finally blocks still close the stream and disconnect if closing the file
			// throws.
			try {
				if (file != null) {
					file.close();
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} finally {
					connection.disconnect();
				}
			}
		}
	}
}
