/*
 * Retries the connection on a background thread until the ConnectManager reports authenticated or
 * the thread is interrupted.
 */
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.util.Log;

public class ReconnectionThread extends Thread {
	
	private int retryCount;
	private int port;
	private String serverIp;
	private ConnectManager connectManager;

	ReconnectionThread(ConnectManager connectManager, String serverIp, int port) {
		this.connectManager = connectManager;
		retryCount = 0;
		this.serverIp = serverIp;
		this.port = port;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted() && !connectManager.isAuthed()) {
				// Sleeps before every attempt: 10 s while retryCount is 0–7, 60 s for 8–13, 300 s
				// for 14–20, 600 s beyond that.
				int spaceTime = 10;
				if (retryCount > 20) {
					spaceTime = 10 * 60;
				} else if (retryCount > 13) {
					spaceTime = 5 * 60;
				} else if (retryCount > 7) {
					spaceTime = 1 * 60;
				}
				Thread.sleep(spaceTime * 1000L);
				Log.d("断线重连！！！");
				connectManager.connect(serverIp, port);
				retryCount++;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
