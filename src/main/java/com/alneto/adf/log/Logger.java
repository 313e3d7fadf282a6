/*
 * Static logging facade over Android's Log. The output mode and level are read from the "logger"
 * config section when the class loads, and setters change both at runtime. info() builds
 * "className@message" and sends it to the console when the mode is console or all. In file or all
 * mode it only reports through Log.e when no log file has been set with initOutputFile.
 */
package com.alneto.adf.log;

import android.util.Log;

import com.alneto.adf.tools.ConfigStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 日志记录
 */
public class Logger {
	/**
	 * Output mode values, compared with sOutputType ignoring case; any other mode makes info()
	 * output nothing.
	 */
	public static final String LOG_CLOSE = "LOG.CLOSE";
	public static final String LOG_FILE = "LOG.FILE";
	public static final String LOG_CONSOLE = "LOG.CONSOLE";
	public static final String LOG_ALL = "LOG.ALL";
	public static final String TAG = "THINKIVE.LOGGER";
	private final static HashMap<String, Integer> levelMsp = new HashMap<String, Integer>();
	private static String sOutputType = "";
	private static LoggerLevel sLogLevel = LoggerLevel.DEBUG;
	private static File sLogFile = null;

	static {
		// Runs once, when the class is first used. LOG_LEVEL must name a LoggerLevel constant
		// (case is ignored), since valueOf throws on anything else and the class then fails to
		// initialize.
		sOutputType=ConfigStore.getConfigValue("logger", "LOG_OUTPUT");
		sLogLevel=LoggerLevel.valueOf(ConfigStore.getConfigValue("logger", "LOG_LEVEL").toUpperCase());
	}

	private Logger() {
	}

	/**
	 * 初始化文件输出
	 * 
	 * @param logFile
	 */
	public static void initOutputFile(File logFile) {
		// Kept in a field; info() only checks whether it has been set.
		sLogFile = logFile;
	}

	/**
	 * 设置日志记录级别
	 * 
	 * @param logLevel
	 */
	public static void setLogLevel(LoggerLevel logLevel) {
		sLogLevel = logLevel;
	}

	/**
	 * 设置日志的输出类型
	 * 
	 * @param outputType
	 */
	public static void setOutputType(String  outputType) {
		sOutputType = outputType;
	}

	private static boolean isAll() {
		return sOutputType.equalsIgnoreCase(LOG_ALL);
	}

	private static boolean isControl() {
		return sOutputType.equalsIgnoreCase(LOG_CONSOLE);
	}

	private static boolean isFile() {
		return sOutputType.equalsIgnoreCase(LOG_FILE);
	}

	private static boolean isClose() {
		return sOutputType.equalsIgnoreCase(LOG_CLOSE);
	}

	/**
	 * info 级别日志
	 * 
	 * @param msg
	 */
	public static void info(String msg) {
		info(null, msg, null);
	}

	/**
	 * info 级别日志
	 * 
	 * @param clazz
	 * @param msg
	 */
	public static void info(Class clazz, String msg) {
		info(clazz, msg, null);
	}

	/**
	 * info 级别日志
	 * 
	 * @param clazz
	 * @param msg
	 * @param expt
	 */
	public static void info(Class clazz, String msg, Throwable expt) {
		// Close mode returns before any other check, so nothing is logged.
		if (isClose()) {
			return;
		}
		// A null class gives an empty prefix, so info("x") logs "@x".
		String className = clazz == null ? "" : clazz.getName();

		if (isControl() || isAll()) {
			writerConsole(className + "@" + msg, expt);
		}
		if (isFile() || isAll()) {
			if (sLogFile == null) {
				Log.e(TAG, "日志写出到文件,需要文件流,但是[sLogFile]还未指定.");
			}
		}

	}

	/**
	 * 日志输出到控制台
	 * 
	 * @param msg
	 */
	private static void writerConsole(String msg, Throwable expt) {
		// The priority comes from the configured sLogLevel, not from the call, so with level WARN
		// every info() message goes out through Log.w.
		switch (sLogLevel) {
		case DEBUG:
			Log.d(TAG, msg, expt);
			break;
		case INFO:
			Log.i(TAG, msg, expt);
			break;
		case WARN:
			Log.w(TAG, msg, expt);
			break;
		case ERROR:
			Log.e(TAG, msg, expt);
			break;
		}
	}

	/**
	 * 日志写出到文件
	 * 
	 * @param msg
	 */
	private static void writerLog(String msg, Throwable expt) {
		StringBuilder message = new StringBuilder(512);

		message.append("[");
		message.append(parseDateTimeToString(new Date(), true));
		message.append("] ");
		
		message.append(msg);

		if (expt != null) {

			message.append(Log.getStackTraceString(expt));
		}

		message.append("\r\n");

		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(sLogFile, true);
			fos.write(message.toString().getBytes("UTF-8"));
			fos.flush();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e(TAG, "IOException", e);
		} finally {
			try {
				fos.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * 日期转成字符串
	 * 
	 * @param date
	 *            日期
	 * @param containerTime
	 *            是否包含时分秒(true-包含,false-不包含)
	 * @return String
	 */
	private static String parseDateTimeToString(Date date,
			boolean containerTime) {
		String pattern = null;
		if (containerTime) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		} else {
			pattern = "yyyy-MM-dd";
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}
}
