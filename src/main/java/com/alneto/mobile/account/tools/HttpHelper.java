/*
 * Provides small HTTP and network-state helpers. sendHttpRequest opens a GET connection through
 * connect and reads the whole body when the status is 200. It reports only whether no exception
 * occurred, and it closes the stream and disconnects every time. getNetworkType maps the active
 * connection to 1, 2 or 3, and getNetTypeStr turns those codes into labels.
 */
package com.alneto.mobile.account.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP请求
 */
public class HttpHelper
{
	/**
	 * Thirty seconds in milliseconds; the request methods take their own timeout argument instead
	 * of reading this field.
	 */
	public static int TIMEOUT = 1000 * 30;

	/**
	 * 发起GET请求
	 * 
	 * @param urlStr
	 * @param charset
	 */
	public static boolean sendHttpRequest( String urlStr, int timeOut, String charset )
	{
		boolean ret = true;
		try
		{
			// Any exception from the two-argument overload becomes false.
			ret = sendHttpRequest( urlStr, timeOut );
		}
		catch ( Exception e )
		{
			ret = false;
			e.printStackTrace();
		}
		finally
		{
			return ret;
		}
	}

	/**
	 * 发起GET请求
	 * 
	 * PS：此请求如遇图片数据，应增加 try的catch，为 OutOfMemoryError 分配的内存
	 * 
	 * @param urlStr
	 */
	public static boolean sendHttpRequest( String urlStr, int TIMEOUT )
	{
		InputStream inputStream = null;
		HttpURLConnection urlConn = null;
		boolean ret = true;
		try
		{
			urlConn = connect(urlStr, true, TIMEOUT);

			int statusCode = urlConn.getResponseCode();
			
			// ret turns false only on an exception, so a non-200 status still returns true; a 200
			// body is read fully into memory through a 50-byte buffer.
			if ( HttpURLConnection.HTTP_OK == statusCode )
			{
				inputStream = urlConn.getInputStream();

				byte[] temp = new byte[ 50 ];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				while ( true )
				{
					int len = inputStream.read( temp );
					if ( len == -1 )
					{
						break;
					}
					bos.write( temp, 0, len );
				}
			}
		}
		catch ( MalformedURLException e )
		{
			ret = false;
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			ret = false;
			e.printStackTrace();
		}
		catch ( Exception e )
		{
			ret = false;
			e.printStackTrace();
		}
		finally
		{
			if ( null != inputStream )
			{
				try
				{
					inputStream.close();
				}
				catch ( Exception e )
				{
				}
			}
			closeConnect(urlConn);
			// Returning inside finally means any throwable from the try block is dropped and ret
			// is returned.
			return ret;
		}
	}

	/**
	 * Opens and connects a GET connection with equal connect and read timeouts; the caller must
	 * disconnect it, for example through closeConnect.
	 */
	public static HttpURLConnection connect(String urlStr,boolean doInput, int TIMEOUT) throws IOException, Exception
	{
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
		urlConn.setConnectTimeout(TIMEOUT);
		urlConn.setReadTimeout(TIMEOUT);
		urlConn.setRequestMethod("GET");
		urlConn.setDoInput(doInput);
		urlConn.setUseCaches(false);
		urlConn.connect();
		return urlConn;
	}
	public static void closeConnect(HttpURLConnection urlConn)
	{
		if ( null != urlConn )
		{
			urlConn.disconnect();
		}
	}
	/**
	 * 获取当前网络类型：1 WIFI，2 其他网络，3 无网络
	 * 
	 * @param context
	 * @return
	 */
	public static final int getNetworkType( Context context )
	{
		final int TYPE_3G = 2;
		final int TYPE_WIFI = 1;
		final int TYPE_NO = 3;
		// Defaults to 1 (WIFI): a connected Wi-Fi network keeps it, any other connected type gives
		// 2, and a missing or disconnected network gives 3. Example: connected mobile data returns
		// 2.
		int ret = 1;

		ConnectivityManager connMgr = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo activeInfo = null;
		if ( null != connMgr )
		{
			activeInfo = connMgr.getActiveNetworkInfo();
		}

		if ( null != activeInfo && activeInfo.isConnected() )
		{
			if ( activeInfo.getType() != ConnectivityManager.TYPE_WIFI )
			{
				ret = TYPE_3G;
			}
		}
		else
		{
			ret = TYPE_NO;
		}
		return ret;
	}

	/**
	 * @param netType 网络类型
	 * @return 网络类型名称
	 */
	public static String getNetTypeStr( int netType )
	{
		String type = "NONE";
		switch ( netType )
		{
			case 1:
				type = "WIFI";
				break;

			case 2:
				type = "3G";
				break;

			// 3 and any unknown code both map to "NONE".
			case 3:
			default:
				type = "NONE";
				break;
		}

		return type;
	}
}
