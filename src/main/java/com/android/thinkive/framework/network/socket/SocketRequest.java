/*
 * Runs a background worker thread that takes queued socket requests from the connection manager's
 * queue one at a time, builds a packet for each, registers it under its flow number and writes it
 * to the shared output stream. Registration happens before the write so a reader of responses can
 * find the request, and on any failure the registration is undone and the request's listener
 * receives an error. The loop runs until quit() sets the flag and interrupts a blocked take().
 */
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.network.packet.IPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;

/**
 * 该线程不断从SocketRequestBean队列里面take请求数据，并且回调监听
 * 
 */
public class SocketRequest extends Thread {
	/** 请求队列 */
	private final BlockingQueue<SocketRequestBean> requestQueue;
	/** 连接管理器 */
	private ConnectManager connectManager;
	/** 退出线程标识 */
	private volatile boolean quitRequested = false;
	/**输出流：用于发请求*/
	private OutputStream outputStream;

	/**
	 * The queue belongs to the connection manager, so requests that other code puts there reach
	 * this thread.
	 */
	public SocketRequest(ConnectManager connectManager) {
		this.requestQueue = connectManager.getRequestQueue();
		this.connectManager = connectManager;
	}

	public void run() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		int flowNo = 0;
		SocketResponseListener listener = null;
		while (true) {
			SocketRequestBean socketRequestBean = null;
			try {
				// take() blocks until a request arrives; an interrupt while waiting ends the
				// thread only when quitRequested is set, otherwise the loop goes back to waiting.
				socketRequestBean = requestQueue.take();
				listener = socketRequestBean.getListener();
			} catch (InterruptedException e) {
				// 等待请求时被中断：若已调用quit()则退出线程
				if (quitRequested) {
					return;
				} else if(socketRequestBean!=null){
					listener.onErrorResponse(new SocketException("数据读取异常,请稍后再试!",
							SocketException.ExceptionType.NETWORK));
				}
				continue;
			}
			// Records whether putRequest ran, so the error paths remove only a registration that
			// was actually made.
			boolean requestPut = false;
			try {
				outputStream = connectManager.getOutputStream();
				IPacket packet = RequestPacketFactory.createRequestPacket(
						connectManager, socketRequestBean);
				flowNo = packet.getFlowNo();
				// 将请求放入集合中
				connectManager.putRequest(flowNo, socketRequestBean);
				requestPut = true;
				// 发送请求
				synchronized (outputStream) {
					packet.sendPacket(outputStream);
				}
			} catch (IOException e) {
				// IO errors reach the listener as a network-type exception with a fixed message,
				// while any other exception is wrapped as it is.
				e.printStackTrace();
				if (requestPut) {
					connectManager.removeRequest(flowNo);
				}
				listener.onErrorResponse(new SocketException("网络异常!", SocketException.ExceptionType.NETWORK));
			} catch (Exception e) {
				e.printStackTrace();
				if (requestPut) {
					connectManager.removeRequest(flowNo);
				}
				listener.onErrorResponse(new SocketException(e));
			}
		}

	}

	public void quit() {
		// The flag is set before interrupt(), because the catch block reads it right after take()
		// is interrupted; in the reverse order the thread could see false and go back to waiting.
		quitRequested = true;
		interrupt();
	}
}
