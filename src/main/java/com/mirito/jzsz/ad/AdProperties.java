package com.mirito.jzsz.ad;

import java.util.Locale;

/**
 * The numbers of the ad places that the ad server knows.
 */
public class AdProperties {

	/**
	 * The number of the ad place at a position of a page, e.g. "qdym_home" for the launch page
	 * (启动页面, "qdym") at HOME.
	 */
	public static String getAdNumber(String page, AdPosition position) {
		return page + "_" + position.name().toLowerCase(Locale.US);
	}
}
