/*
 * Reads a picture from a content Uri, shrinks it by a power-of-two sample size until its longest
 * side is at most MAX_SIDE, and saves it as a JPEG under the app's files directory, returning the
 * decoded bitmap.
 */
package com.zalravel.tzt.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 相册图片的压缩保存
 */
public class PictureUtil {
	/** 保存图片的最长边 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 读取uri指向的图片，缩小到最长边不超过MAX_SIDE，以JPEG保存到程序文件目录下的strFileName（相对路径）
	 */
	public static Bitmap getSmallBitmap(Context context, Uri uri, String strFileName) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Decodes only the bounds. The stream is consumed by this pass, so the full decode opens
		// the Uri again.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, options);
		}
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// For example, 3000x2000 gives side 3000: 3000 and 1500 are still above 1280, so the
		// sample size stops at 4 and the bitmap is 750x500.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		// A null decode means the Uri did not hold a readable image, and the caller gets an
		// IOException instead of a null bitmap.
		if (bitmap == null) {
			throw new IOException("not an image: " + uri);
		}
		File file = new File(context.getFilesDir(), strFileName);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Saved once at quality 80, with no size limit.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return bitmap;
	}
}
