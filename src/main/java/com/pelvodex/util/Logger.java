/*
 * Sends only logException to Android's error log, under the tag "pelvodex_down", with the caller's
 * tag and the exception message put in front of the message. The other level methods throw their
 * messages away.
 */
package com.pelvodex.util;

import android.util.Log;

/**
 * 
 * 调试日志工具类，只输出异常日志
 * 
 */
public class Logger {
	
	public static void verbose(String tag,String msg) {
	}

	public static void debug(String tag,String msg) {
		
	}

	public static void info(String tag,String msg) {
	}

	public static void warn(String tag,String msg) {
	}

	public static void error(String tag,String msg) {
	}
	
	public static void logException(String tag, Throwable ex) {
		Log.e("pelvodex_down", tag +"\n -> "+ex.getMessage(),ex);
	}
}
