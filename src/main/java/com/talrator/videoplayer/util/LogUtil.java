/*
 * Static logging front end that writes either to Android Logcat or, while Save is true, to a
 * rolling log4j file on external storage. Each level method checks isDebug, substitutes the
 * default tag for a null or empty one and the text "null" for a null message. Verbose output
 * always goes to Logcat, whereas debug, info, warn and error go to the file when saving is on. The
 * file logger is configured lazily on the first file write and then reused.
 */
package com.talrator.videoplayer.util;

import android.os.Environment;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogUtil {

	private static String TAG = "talratorVideoPlayer";

	/**
	 * Although an instance method, it changes the static switch that gates output for every
	 * caller.
	 */
	public void setIsDebug(boolean isDebug) {
		LogUtil.isDebug = isDebug;
	}

	// 默认为测试模式
	public static boolean isDebug = true;

	private static boolean DEBUG = true;

	private static Logger gLogger = null;

	private static boolean Save = true;
	private static boolean isFirstRun = true;

	public static void setDebugMode(boolean debug) {
		DEBUG = debug;
	}

	public static void setNeedsWriteToSDCard(boolean save) {

		Save = save;
	}

	/**
	 * The first call creates the log directory and file and configures log4j once, with a 10 MB
	 * size limit, five backups, root level DEBUG and org.apache loggers limited to ERROR; a
	 * failure creating the file is only printed and configuration still proceeds.
	 */
	private static Logger getLoger(String logName) {
		if (isFirstRun) {
			LogConfigurator logConfigurator = new LogConfigurator();
			File file = new File(getLogFilePath());
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(getLogFilePath() + File.separator + "talratorVideoPlayer.log");
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			logConfigurator.setFileName(getLogFilePath() + File.separator + "talratorVideoPlayer.log");
			logConfigurator.setRootLevel(Level.DEBUG);
			logConfigurator.setLevel("org.apache", Level.ERROR);
			logConfigurator.setMaxFileSize(1024 * 1024 * 10); // 10M
			logConfigurator.setMaxBackupSize(5);
			logConfigurator.configure();
			isFirstRun = false;
		}
		// Only one Logger is cached; when the tag differs from the cached name it is replaced, so
		// alternating tags look the logger up again on each switch.
		if (null == gLogger) {
			gLogger = Logger.getLogger(logName);
		}
		if (null != gLogger && !logName.equals(gLogger.getName())) {
			gLogger = Logger.getLogger(logName);
		}

		return gLogger;
	}

	/**
	 * Logs the message at error level under the default tag.
	 */
	public static void log(String log) {
		if (null == log) {
			log = "null";
		}
		e(TAG, log);
	}

	public static void setTAG(String tag) {
		TAG = tag;
	}

	public static void v(String tag, String log) {
		if (isDebug) {
			if (isStrEmpty(tag)) {
				tag = TAG;
			}
			if (null == log) {
				log = "null";
			}
			// Verbose messages skip the file path and ignore Save.
			Log.v(tag, log);
		}
	}

	public static void v(String log) {
		if (null == log) {
			log = "null";
		}
		v(TAG, log);
	}

	public static void d(String tag, String log) {
		if (isDebug) {
			if (isStrEmpty(tag)) {
				tag = TAG;
			}
			if (null == log) {
				log = "null";
			}
			if (Save) {
				getLoger(tag).debug(log);
			} else {
				Log.d(tag, log);
			}
		}
	}

	public static void d(String log) {
		if (null == log) {
			log = "null";
		}
		d(TAG, log);
	}

	public static void i(String tag, String log) {
		if (isDebug) {
			if (isStrEmpty(tag)) {
				tag = TAG;
			}
			if (null == log) {
				log = "null";
			}
			if (Save) {
				getLoger(tag).info(log);
			} else {
				Log.i(tag, log);
			}
		}
	}

	public static void i(String log) {
		if (null == log) {
			log = "null";
		}
		i(TAG, log);
	}

	public static void w(String tag, String log) {
		if (isDebug) {
			if (isStrEmpty(tag)) {
				tag = TAG;
			}
			if (null == log) {
				log = "null";
			}
			if (Save) {
				getLoger(tag).warn(log);
			} else {
				Log.w(tag, log);
			}
		}
	}

	public static void w(String log) {
		if (null == log) {
			log = "null";
		}
		w(TAG, log);
	}

	public static void e(String tag, String log) {
		if (isDebug) {
			if (isStrEmpty(tag)) {
				tag = TAG;
			}
			// The prefix also names the file logger, so tag "Net" is written as
			// "TalratorVideoPlayer Net".
			tag = "TalratorVideoPlayer " + tag;
			if (null == log) {
				log = "null";
			}
			if (Save) {
				getLoger(tag).error(log);
			} else {
				Log.e(tag, log);
			}
		}
	}

	public static void e(String log) {
		if (null == log) {
			log = "null";
		}
		e(TAG, log);
	}

	private static boolean isStrEmpty(String str) {
		// Only null and "" count as empty; a tag of spaces is kept as given.
		return (null == str) || (str.equals("")) ? true : false;
	}


	public static final String getLogFilePath() {
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/talratorVideoPlayer/log";
	}
	
	public static boolean isSDCardEnable() {

		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());

	}
   
}
