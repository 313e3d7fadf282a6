package com.zalravel.tzt.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 服务器均衡：在券商服务器地址列表中选出连接最快的一个作为请求地址；都连不上时提示重试（对话框动作5）
 */
public class tztDoJunHeng {
	private static final int CONNECT_TIMEOUT = 3000;
	private final Activity m_pActivity;

	public tztDoJunHeng(Activity activity) {
		m_pActivity = activity;
	}

	public void toDoJunHeng() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String bestHost = null;
				int bestPort = 0;
				long bestTime = Long.MAX_VALUE;
				// Servers are tried one after another, so with every server down the search takes
				// about 3 s per entry.
				for (String server : TztResourceInitData.getInstance().getServerList()) {
					String[] addr = server.trim().split(":");
					long start = System.nanoTime();
					try (Socket socket = new Socket()) {
						// A bad entry, such as one without a port or with a non-numeric port,
						// throws inside the try and is skipped like an unreachable server.
						socket.connect(new InetSocketAddress(addr[0], Integer.parseInt(addr[1])), CONNECT_TIMEOUT);
					} catch (Exception e) {
						continue;
					}
					long time = System.nanoTime() - start;
					// Keeps the shortest connect time. For example, A at 40 ms and B at 15 ms
					// selects B.
					if (time < bestTime) {
						bestTime = time;
						bestHost = addr[0];
						bestPort = Integer.parseInt(addr[1]);
					}
				}
				if (bestHost != null) {
					TztResourceInitData.getInstance().getLink().setAddress(bestHost, bestPort);
				} else if (m_pActivity instanceof BaseActivity) {
					((BaseActivity) m_pActivity).startConfirmDialog(5, 0, "", "连接服务器失败，是否重试？");
				} else {
					startConfirmDialog(5, 0, "", "连接服务器失败，是否重试？");
				}
			}
		}, "tztDoJunHeng").start();
	}

	/** 重试确认框：确定时重新均衡 */
	public void startConfirmDialog(int action, int type, final String title, final String message) {
		m_pActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog when the screen is already closing, because showing a dialog on
				// a finishing screen can fail.
				if (m_pActivity.isFinishing())
					return;
				new AlertDialog.Builder(m_pActivity)
						.setTitle(title == null || title.length() == 0 ? "温馨提示" : title)
						.setMessage(message)
						.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								toDoJunHeng();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}
}
