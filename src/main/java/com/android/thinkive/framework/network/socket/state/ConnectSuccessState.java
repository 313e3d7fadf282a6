/*
 * State of an established connection: it reads server packets and answers pending requests, and
 * its request() starts the heart and request threads. A tag value of "TH" marks a heartbeat whose
 * fixed-size header is read and dropped; any other tag leads to a response header parsed by a
 * handler made for the socket type. handlerPacketBody then reads the body, looks up the request
 * that SocketRequest registered under the header's flow number, and parses the body on a pool
 * thread. heartbeatReceived carries the header's decision to the body call.
 */
package com.android.thinkive.framework.network.socket.state;

import com.android.thinkive.framework.ThreadManager;
import com.android.thinkive.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.packet.handler.ResponsePacketHandler;
import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.PacketHandlerFactory;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.Log;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConnectSuccessState extends BaseConnectState {
	private ResponsePacketHandler responsePacketHandler;
	private boolean heartbeatReceived;

	public ConnectSuccessState(ConnectManager connectManager) {
	}

	@Override
	public int handlerPacketHeader(String tagValue, ConnectManager connectManager) throws Exception{
		int len = 0;
		InputStream inputStream = connectManager.getInputStream();
		byte[] b;
		// Heartbeat headers are 12 bytes for T_TRADE and TK_SOCKET and 8 bytes for any other type.
		if(connectManager.getSocketType() == SocketType.T_TRADE ||
				connectManager.getSocketType() == SocketType.TK_SOCKET) {
			b = new byte[12];
		} else {
			b = new byte[8];
		}
		if (tagValue.equals("TH")) {
			int readIndex = 0;
			int headerLength = b.length;
			// Heartbeat bytes are only counted, not kept; a short read shrinks the array to the
			// remainder, so 12 bytes read as 5 then 7 stop at readIndex 12.
			while ((len = inputStream.read(b)) != -1) {
				readIndex = readIndex + len;
				if (readIndex == headerLength) {
					Log.d("read thHeader len = " + len + " 接收到服务端响应的心跳包，不处理!");
					// Tells handlerPacketBody to skip the body step for this packet.
					heartbeatReceived = true;
					break;
				} else {
					b = new byte[headerLength - readIndex];
				}
			}
		} else {
			heartbeatReceived = false;
			// A new handler for each response, so a body still being parsed on a pool thread keeps
			// its own handler while the next header is read.
			responsePacketHandler = PacketHandlerFactory.createPacketHandler(connectManager, connectManager.getSocketType());
			int headerLength = responsePacketHandler.returnHeaderLength();
			ByteBuffer byteBuffer = ByteBuffer.allocate(headerLength);
			byte[] temp = new byte[headerLength];
			int readIndex = 0;
			while ((len = inputStream.read(temp)) != -1) {
				byteBuffer.put(ArrayUtil.cutArray(temp, 0, len));
				readIndex = readIndex + len;
				if (readIndex == headerLength) {
					responsePacketHandler.parseHeaderData(byteBuffer.array());
					// If the stream ends before the header is complete, dataLength keeps its old
					// value and -1 is returned.
					dataLength = responsePacketHandler.returnDataLength();
					break;
				} else {
					temp = new byte[headerLength - readIndex];
				}
			}
		}
		return len;
	}

	@Override
	public int handlerPacketBody(final ConnectManager connectManager) throws Exception{
		int len = 0;
		if(!heartbeatReceived) {
			final int responseCode = responsePacketHandler.getResponseCode();
			final int flowNo = responsePacketHandler.getFlowNo();
			
			// The request is looked up before the body is read, and its entry is removed further
			// down.
			final SocketRequestBean request = connectManager.getRequest(flowNo);
			if (dataLength > 0) {
				byte[] temp = new byte[dataLength];
				final ByteBuffer byteBuffer = ByteBuffer.allocate(dataLength);
				// The body buffer uses little-endian order for the handler's multi-byte reads.
				byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
				int readIndex = 0;
				while ((len = connectManager.getInputStream().read(temp)) != -1) {
					byteBuffer.put(ArrayUtil.cutArray(temp, 0, len));
					readIndex = readIndex + len;
					if (readIndex == dataLength) {
						((Buffer) byteBuffer).flip();
						// Copied to a final local so the task keeps this handler even after the
						// field is replaced by the next header.
						final ResponsePacketHandler handler = responsePacketHandler;
						// Parsing runs on the pool so this thread can return to reading packets; a
						// parse failure still calls back with null data and the response code.
						ThreadManager.getInstance().submit(new Runnable() {
							public void run() {
								try {
									handler.parseBodyData(byteBuffer, request);
								} catch (Exception e) {
									e.printStackTrace();
									handler.responseCallBack(request, null, responseCode);
								}
							}
						});
						break;
					} else {
						temp = new byte[dataLength - readIndex];
					}
				}
			} else {
				// An empty body is answered at once on the reading thread with null data.
				responsePacketHandler.responseCallBack(request, null, responseCode);
			}
			/*流未结束时，请求用完要移除*/
			if(len != -1) {
				connectManager.removeRequest(flowNo);
			}
		}
		return len;
	}

	@Override
	public IPacketHandler getPacketHandler() {
		return responsePacketHandler;
	}

	@Override
	public void request(ConnectManager connectManager) throws Exception{
		// The heart thread is built before the request thread that sends queued requests.
		connectManager.buildHeartThread();
		connectManager.buildRequestThread();
	}

}
