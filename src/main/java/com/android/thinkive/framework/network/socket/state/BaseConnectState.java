/*
 * Shared reading logic for the connection states: handlerPacketHeader reads exactly the handler's
 * header length from the input stream, passes it to the handler and records the body length, and
 * handlerPacketBody then reads exactly that many bytes for the handler. The two calls share
 * dataLength, so the header call must come first. Subclasses only supply the handler through
 * getPacketHandler(). A return of -1 means the stream ended before that part was complete.
 */
package com.android.thinkive.framework.network.socket.state;

import com.android.thinkive.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.util.ArrayUtil;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class BaseConnectState implements IConnectState {
	private IPacketHandler packetHandler;
	/**
	 * Body length from the last parsed header; package-private so ConnectSuccessState can set it
	 * as well.
	 */
	int dataLength;

	@Override
	public int handlerPacketHeader(String tagValue, ConnectManager connectManager) throws Exception {
		packetHandler = getPacketHandler();
		InputStream inputStream = connectManager.getInputStream();
		int headerLength = packetHandler.returnHeaderLength();
		ByteBuffer byteBuffer = ByteBuffer.allocate(headerLength);
		byte[] b = new byte[headerLength];
		int len = 0;
		int readIndex = 0;
		// A read may return fewer bytes than asked, so each pass asks only for the bytes still
		// missing; a 16-byte header read as 10 then 6 bytes stops at readIndex 16.
		while ((len = inputStream.read(b)) != -1) {
			byteBuffer.put(ArrayUtil.cutArray(b, 0, len));
			readIndex = readIndex + len;
			if (readIndex == headerLength) {
				break;
			} else {
				b = new byte[headerLength - readIndex];
			}
		}
		// 流已结束，包头不完整
		if (len == -1) {
			return len;
		}
		// array() returns the whole backing array, which is full once headerLength bytes have been
		// put.
		packetHandler.parseHeaderData(byteBuffer.array());
		dataLength = packetHandler.returnDataLength();
		return len;
	}

	@Override
	public int handlerPacketBody(ConnectManager connectManager) throws Exception {
		packetHandler = getPacketHandler();
		int len = 0;
		// A length of zero or less raises an exception instead of reading an empty body.
		if (dataLength > 0) {
			byte[] temp = new byte[dataLength];
			ByteBuffer byteBuffer = ByteBuffer.allocate(dataLength);
			int readIndex = 0;
			while ((len = connectManager.getInputStream().read(temp)) != -1) {
				byteBuffer.put(ArrayUtil.cutArray(temp, 0, len));
				readIndex = readIndex + len;
				if (readIndex == dataLength) {
					break;
				} else {
					temp = new byte[dataLength - readIndex];
				}
			}
			// 流已结束，包体不完整
			if (len == -1) {
				return len;
			}
			((Buffer) byteBuffer).flip();
			// No request bean is passed, since these packets answer no queued request.
			packetHandler.parseBodyData(byteBuffer, null);
		} else {
			throw new Exception("数据包包体长度为0!");
		}
		return len;
	}

	public abstract IPacketHandler getPacketHandler();
}
