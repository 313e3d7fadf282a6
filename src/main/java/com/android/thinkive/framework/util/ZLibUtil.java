/*
 * Compresses and decompresses whole byte arrays in zlib format, pulling output through a 1 KB
 * buffer until the stream reports it is finished. Decompression returns null on corrupt data and
 * returns the partial output when the input ends early.
 */
package com.android.thinkive.framework.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZLibUtil {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The input length is only the starting capacity; the stream grows as the output needs.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        // end frees the native zlib memory, which is not released by garbage collection alone.
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buf);
                // inflate returns 0 when input is exhausted or a preset dictionary is required;
                // without this break, a truncated stream would loop forever because finished()
                // never becomes true.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, count);
            }
        } catch (DataFormatException e) {
            Log.e("zlib decompress error " + e.getMessage());
            return null;
        } finally {
            // Runs on every path, including the null return, so native memory is always released.
            inflater.end();
        }
        return out.toByteArray();
    }
}
