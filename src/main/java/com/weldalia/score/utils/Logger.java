/*
 * Static pass-throughs to android.util.Log at debug, info and error level, with an optional
 * Throwable for debug and error.
 */
package com.weldalia.score.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
