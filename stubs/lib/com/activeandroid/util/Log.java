// Part of the stand-in for the ActiveAndroid ORM (see ActiveAndroid.java): its logger, which writes
// to android.util.Log.
package com.activeandroid.util;

public final class Log {

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}
}
