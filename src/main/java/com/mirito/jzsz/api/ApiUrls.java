package com.mirito.jzsz.api;

/**
 * The address of the neighbour-store server (苏报邻里) and its paths.
 */
public class ApiUrls {

	public static final String BASE_URL = "http://subao.example:8787/";

	/** The full URL of a path on that server, e.g. "api/v2/jzsz_list/get_store_location". */
	public static String getUrl(String path) {
		return BASE_URL + path;
	}
}
