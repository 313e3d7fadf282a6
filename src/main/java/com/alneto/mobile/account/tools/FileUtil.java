/*
 * Handles files: it checks for, and downloads, the dictionary file zocr0.lib in the app's internal
 * files directory. It also creates, tests, writes and reads files by names relative to the
 * external storage root, which is captured when an instance is built.
 */
package com.alneto.mobile.account.tools;

import android.content.Context;
import android.os.Environment;

import com.alneto.adf.tools.ConfigStore;
import com.alneto.mobile.account.tools.download.DownloadProgressListener;
import com.alneto.mobile.account.tools.download.FileDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/***
 * 创建文件
 *
 */
public class FileUtil
{
	// 字典库下载地址
	public static final String DICT_URL = ConfigStore.getServerUrl() + "/package/cjopen/zocr0.lib";

	/**
	 * External storage root with a trailing slash; every instance method prepends it to the given
	 * name, so names such as "dir/a.txt" take no leading slash.
	 */
	private String SDPATH;

	public String getSDPATH()
	{
		return SDPATH;
	}

	public FileUtil()
	{
		// 得到当前外部存储设备的目录( /SDCARD )
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	public static boolean dictIsExist( Context context )
	{
		// Checks the same internal directory and file name that downLoadDict saves to.
		String dictpath = context.getFilesDir().getAbsolutePath() + "/zocr0.lib";
		File file = new File( dictpath );
		return file.exists();

	}

	public static void downLoadDict( final Context context, final DownloadProgressListener listener )
	{
		// Every call starts a new thread, so two calls download to the same file at once. A failure
		// is logged and reported to the listener.
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Saves DICT_URL under the internal files directory as zocr0.lib, the path
					// dictIsExist checks.
					FileDownloader downloader = new FileDownloader( context, DICT_URL, context.getFilesDir()
							.getAbsolutePath(), 3, "0", "zocr0.lib" );
					downloader.download( listener );

				}
				catch ( Exception e )
				{
					e.printStackTrace();
					listener.onDownloadFailed( context );
				}
			}
		} ).start();
	}

	/***
	 * 在SD卡上创建文件
	 */
	public File creatSDFile( String fileName ) throws IOException
	{

		File file = new File( SDPATH + fileName );

		// The boolean result is ignored, so an existing file is returned unchanged; a missing
		// parent directory makes this throw IOException.
		file.createNewFile();

		return file;
	}

	/***
	 * 在SD卡上创建目录
	 */
	public File creatSDDir( String dirName )
	{
		File dir = new File( SDPATH + dirName );
		// mkdir creates one level only, so the parent must already exist; the File is returned
		// whether or not creation succeeded.
		dir.mkdir();
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist( String fileName )
	{
		File file = new File( SDPATH + fileName );
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput( String fileName, InputStream input )
	{

		// null is returned when writing fails. The input stream is left open
		// for the caller to close.
		File file = null;
		OutputStream output = null;
		try
		{

			// 创建文件
			file = new File( SDPATH + fileName );

			// 创建文件输出流
			output = new FileOutputStream( file );

			// 分配指定大小的内存空间
			byte[] buffer = new byte[ 4 * 1024 ];
			int len;
			// Copies in 4 KB chunks until read returns -1, overwriting any existing file.
			while ( ( len = input.read( buffer ) ) != -1 )
			{

				// 将输入流的数据写入到输出流
				output.write( buffer, 0, len );
			}

			// 清空缓存
			output.flush();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			// Any partly written file stays on disk; only the returned reference is cleared.
			file = null;
		}
		finally
		{
			// If the FileOutputStream was never created, output is null; the resulting exception
			// from close is caught and logged here.
			try
			{
				// 关闭输出流
				output.close();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		return file;
	}

	public String readFile( String fileName )
	{
		String path = "";
		try
		{
			File file = new File( SDPATH + fileName );
			BufferedReader rd = new BufferedReader( new FileReader( file ) );
			try
			{
				// Only the first line is returned; an empty file gives null, and a missing or
				// unreadable file gives the empty string.
				path = rd.readLine();
			}
			finally
			{
				rd.close();
			}
		}
		catch ( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return path;
	}
}
