/*
 * Builds request URLs by passing the caller's URL, the device UDID and a device-info string to
 * JniEncode.getEncodeUrl, then putting a server base address in front of what it returns. The
 * public URL methods differ only in which base address they pass to getEncodeUrlCommon. Passwords
 * go through JniEncode.getEncodePassword, keyed with the same UDID.
 */
package com.mirito.jzsz.utils;

import android.os.Build;

import com.ixnelio.framework.log.Logger;
import com.iCitySuzhou.JniEncode;
import com.mirito.jzsz.MyApplication;

public class YLPrivateEncode {
	
	public static final String SERVER_BASE_URL = "http://user-server.example:18022/";
	public static final String SERVER_URL_RELAY = "http://relay-server.example:18522/";
	public static final String SERVER_BASE_URL_COMMON = "http://common-server.example:18999/";
	
	public static final String BASE_ROR_URL = "http://ad-server.example:8787/";
	
	public synchronized static String encode(String url) {
		return getEncodeUrlCommon(url, SERVER_BASE_URL);
	}
	
	public synchronized static String encode_for_relay(String url) {
		return getEncodeUrlCommon(url, SERVER_URL_RELAY);
	}
        public static String encode_for_ad(String url) {
		return getEncodeUrlCommon(url, SERVER_BASE_URL_COMMON);
	}

	private static synchronized String getEncodeUrlCommon(String url,String BaseUrl) {
		Logger.i("JniEncode", "URL: " + url);
		// Latitude and longitude stay 0 when MyApplication has no location, so the device string
		// then reports "Lat: 0; Lon: 0".
		int lat = 0, lon = 0;
		if (MyApplication.getMyLocation() != null) {
			lat = MyApplication.getMyLocation().getLatitudeE6();
			lon = MyApplication.getMyLocation().getLongitudeE6();
		}
		
		// Coordinates come from the E6 getters, so they are printed as whole integers through %d.
		String DEVICE_INFO = String.format("Model: Android;" +
				" Software Version: %s; Client Version: iCityJZSZ-Android-Yulong-%s; Lat: %d; Lon: %d",
				Build.VERSION.RELEASE, MyApplication.getInstance().getAppVersion(),
				lat, lon);
		String DEVICE_ID = MyApplication.getInstance().getUDID();
		Logger.i("JniEncode", "DEVICE_INFO: " + DEVICE_INFO);
		String encode_url = BaseUrl + JniEncode.getEncodeUrl(url, DEVICE_ID, DEVICE_INFO);
		Logger.i("JniEncode", "ENCODE URL: " + encode_url);
		
		return encode_url;
	}

	public synchronized static String encode_password(String password) {
		return JniEncode.getEncodePassword(password, MyApplication.getInstance().getUDID());
	}
	
	
}
