package com.ixnelio.framework.util;

import android.content.Context;

import com.ixnelio.framework.kit.PreferenceKit;

/**
 * Older name of the preference helper; it stores in the same preferences as PreferenceKit.
 */
public class PreferenceUtils {

	public static void saveString(Context context, String key, String value) {
		PreferenceKit.putString(context, key, value);
	}
}
