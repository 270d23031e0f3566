package com.ixnelio.framework.util;

import com.ixnelio.framework.kit.StringKit;

/**
 * Older name of the string helper.
 */
public class StringUtils {

	public static boolean isNotEmpty(CharSequence s) {
		return StringKit.isNotEmpty(s);
	}
}
