package com.ixnelio.framework.kit;

/**
 * String checks used all over the app.
 */
public class StringKit {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	/** True for a non-empty string of ASCII digits only. */
	public static boolean isNumeric(String s) {
		if (isEmpty(s))
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	/** Strips leading and trailing white space, full-width spaces included; null gives "". */
	public static String trim(String s) {
		if (s == null)
			return "";
		int start = 0, end = s.length();
		while (start < end && isBlank(s.charAt(start)))
			start++;
		while (end > start && isBlank(s.charAt(end - 1)))
			end--;
		return s.substring(start, end);
	}

	private static boolean isBlank(char c) {
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}
}
