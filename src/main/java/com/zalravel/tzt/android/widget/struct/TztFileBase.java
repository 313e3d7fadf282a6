/*
 * Reads a whole file from the app's files directory into memory.
 */
package com.zalravel.tzt.android.widget.struct;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 本地文件读取
 */
public class TztFileBase {
	/**
	 * 读取程序文件目录下的文件（strFile为相对路径），文件不存在或读取失败时返回null
	 */
	public static byte[] ReadFileToSys(Context context, String strFile) {
		File file = new File(context.getFilesDir(), strFile);
		// Missing paths and directories return null. An empty file returns an empty array, not
		// null.
		if (!file.isFile()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at end of file.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
