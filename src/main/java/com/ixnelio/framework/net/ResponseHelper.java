/*
 * Turns an HttpResponse into its body as text or bytes. It gives null for a null response, a
 * missing body, a status other than 200, or a read error.
 */
package com.ixnelio.framework.net;

import com.ixnelio.framework.log.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Reads the body of an answer with status 200; anything else gives null.
 */
public class ResponseHelper {

	private static final String TAG = "ResponseHelper";

	public static String parseString(HttpResponse response) {
		if (!isOk(response))
			return null;
		try {
			// A charset named in the Content-Type header wins; UTF-8 is used only when none is
			// given.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Logger.e(TAG, "", e);
			return null;
		}
	}

	public static byte[] parseBytes(HttpResponse response) {
		if (!isOk(response))
			return null;
		try {
			return EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			Logger.e(TAG, "", e);
			return null;
		}
	}

	private static boolean isOk(HttpResponse response) {
		return response != null && response.getEntity() != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
	}
}
