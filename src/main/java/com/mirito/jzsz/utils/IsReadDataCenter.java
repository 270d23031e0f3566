package com.mirito.jzsz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which threads the user has opened, by keys such as "1000_" + threadId, so that lists
 * can grey them out.
 */
public class IsReadDataCenter {

	private static final String PREFERENCE_NAME = "is_read_ids";

	public static void saveReadIds(Context context, String id) {
		getPreferences(context).edit().putBoolean(id, true).commit();
	}

	public static boolean haveRead(Context context, String id) {
		return getPreferences(context).getBoolean(id, false);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
