/*
 * Wraps the app's default SharedPreferences in static getters and putters. Each call looks the
 * preferences up again through the application context, so any Context of the app reaches the same
 * store.
 */
package com.ixnelio.framework.kit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the application's default shared preferences.
 */
public class PreferenceKit {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	/** A value stored under another type is returned as its text. */
	public static String getString(Context context, String key, String defValue) {
		// Reading through getAll avoids the ClassCastException that getString throws for a
		// non-string entry; a stored int 5 comes back as "5".
		Object value = prefs(context).getAll().get(key);
		return value == null ? defValue : value.toString();
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, so the value is stored once this returns; it
		// blocks the calling thread meanwhile.
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getInt(context, key, 0);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
