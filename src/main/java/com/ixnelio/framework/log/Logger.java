/*
 * Forwards to android.util.Log only while Config.isDebug() is true. The flag is checked on every
 * call, so setDebug takes effect at once, and with debug off every call does nothing.
 */
package com.ixnelio.framework.log;

import android.util.Log;

import com.ixnelio.framework.Config;

/**
 * Thin wrapper over android.util.Log that stays quiet unless Config.isDebug().
 */
public class Logger {

	public static void d(String tag, String msg) {
		// String.valueOf passes a null message on as the text "null".
		if (Config.isDebug())
			Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (Config.isDebug())
			Log.d(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		if (Config.isDebug())
			Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (Config.isDebug())
			Log.i(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		if (Config.isDebug())
			Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (Config.isDebug())
			Log.e(tag, String.valueOf(msg), tr);
	}
}
