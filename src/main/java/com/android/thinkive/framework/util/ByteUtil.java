/*
 * Converts numbers to fixed-size big-endian byte arrays through ByteBuffer, and reads a big-endian
 * int back.
 */
package com.android.thinkive.framework.util;

import java.nio.ByteBuffer;

/**
 * 数值与字节数组互转, 网络字节序(大端).
 */
public class ByteUtil {

    public static byte[] intToBytes(int value) {
        // Example: 300 becomes 00 00 01 2C.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static byte[] shortToBytes(short value) {
        return ByteBuffer.allocate(2).putShort(value).array();
    }

    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static byte[] floatToBytes(float value) {
        return ByteBuffer.allocate(4).putFloat(value).array();
    }

    public static byte[] doubleToBytes(double value) {
        return ByteBuffer.allocate(8).putDouble(value).array();
    }

    public static int bytesToInt(byte[] bytes) {
        // Reads only the first 4 bytes; a shorter array throws, and any bytes after the fourth are
        // ignored.
        return ByteBuffer.wrap(bytes, 0, 4).getInt();
    }
}
