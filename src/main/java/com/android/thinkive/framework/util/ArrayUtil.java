/*
 * Byte-array helpers that join two arrays or copy out a slice, used to put packet headers and
 * bodies together and take them apart.
 */
package com.android.thinkive.framework.util;

public class ArrayUtil {

    /** 两个数组首尾相接. */
    public static byte[] addArray(byte[] first, byte[] second) {
        // Both arrays must be non-null; the result is always a new array.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** 取 [from, to) 区间. */
    public static byte[] cutArray(byte[] array, int from, int to) {
        // The end index is exclusive: cutArray(h, 7, 11) returns the 4 bytes h[7] to h[10]; an end
        // below the start throws.
        byte[] result = new byte[to - from];
        System.arraycopy(array, from, result, 0, to - from);
        return result;
    }
}
