// Plain stand-in for the app's native URL encoder (a JNI library that can't be had here). It passes
// the request on in a plain form that the server stand-in in stubs/server reads: the path part
// unchanged and each query value percent-encoded (UTF-8), so that Base64 characters and Chinese
// text arrive intact. The password is passed on unchanged.
package com.iCitySuzhou;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JniEncode {

	/** deviceId and deviceInfo are not part of the plain form. */
	public static String getEncodeUrl(String url, String deviceId, String deviceInfo) {
		if (url == null) {
			return null;
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		String[] params = url.substring(q + 1).split("&", -1);
		for (int i = 0; i < params.length; i++) {
			if (i > 0) {
				sb.append('&');
			}
			String param = params[i];
			// A value runs from the first '=' to the next '&', so Base64 padding stays in it.
			int eq = param.indexOf('=');
			if (eq < 0) {
				sb.append(param);
			} else {
				sb.append(param, 0, eq + 1).append(encodeValue(param.substring(eq + 1)));
			}
		}
		return sb.toString();
	}

	public static String getEncodePassword(String password, String udid) {
		return password;
	}

	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
