/*
 * Wraps Context's private-file methods: writes a string as bytes, reads a whole file back into a
 * string, and deletes a file. Each one reports failure as an IOException.
 */
package com.meltevo.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 读写应用私有目录中的文件
 */
public class AndroidFileTools
{
	/**
	 * @param name 文件名
	 * @param data 要写入的文本
	 * @param mode 文件模式，同Context.openFileOutput()，0即Context.MODE_PRIVATE
	 */
	public static void writeFileData(Context context, String name, String data, int mode) throws IOException
	{
		FileOutputStream fout = context.openFileOutput(name, mode);
		try {
			// getBytes here and new String in readFile both use the platform default charset, so
			// the text reads back the same on the same device.
			fout.write(data.getBytes());
		} finally {
			fout.close();
		}
	}

	public static String readFile(Context context, String name) throws IOException
	{
		FileInputStream fin = context.openFileInput(name);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[1024];
			int len;
			// Copies the file in 1 KB chunks until read reports the end of the file.
			while ((len = fin.read(buf)) > 0) {
				bout.write(buf, 0, len);
			}
		} finally {
			fin.close();
		}
		return new String(bout.toByteArray());
	}

	public static void deleteFile(Context context, String name) throws IOException
	{
		// Context.deleteFile returns false when nothing was deleted, for example when the file
		// does not exist, and that becomes an IOException here.
		if (!context.deleteFile(name)) {
			throw new IOException("delete file " + name + " failed");
		}
	}
}
