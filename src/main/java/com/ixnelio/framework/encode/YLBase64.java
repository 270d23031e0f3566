package com.ixnelio.framework.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 (one line, with padding) of a string's UTF-8 bytes.
 */
public class YLBase64 {

	public static String encode(String text) {
		if (text == null)
			return "";
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
