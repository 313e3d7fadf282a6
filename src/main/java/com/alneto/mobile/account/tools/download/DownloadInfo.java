/*
 * Holds one row of resumable-download progress: a path key, a thread number and the count of bytes
 * that thread has written.
 */
package com.alneto.mobile.account.tools.download;

/**
 * 断点下载的进度: 每个下载线程一行, downpath 为 "地址_时间".
 */
public class DownloadInfo {
	private int id;
	private String downpath;
	private int threadid;
	private int downlength;

	public void setDownpath(String downpath) {
		this.downpath = downpath;
	}

	public int getThreadid() {
		return threadid;
	}

	public void setThreadid(int threadid) {
		this.threadid = threadid;
	}

	public int getDownlength() {
		return downlength;
	}

	public void setDownlength(int downlength) {
		this.downlength = downlength;
	}
}
