/*
 * Lazily creates and keeps a single OkHttpClient behind a synchronized getInstance, with connect,
 * read and write timeouts set once in the private constructor.
 */
package com.mirito.jzsz.net;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Holds the one OkHttpClient that OkHttpRequest sends with, so that its connections are shared.
 */
public class OkHttpClientManager {

	/**
	 * Null until the first getInstance call creates the manager.
	 */
	private static OkHttpClientManager instance;

	private final OkHttpClient okHttpClient;

	/**
	 * The timeouts are 15 s for connecting and 30 s for reading and writing, and they apply to
	 * every request sent through this shared client.
	 */
	private OkHttpClientManager() {
		okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
		okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
	}

	/**
	 * Synchronized so that concurrent first calls build only one client; later calls still take
	 * the lock but return the same instance.
	 */
	public static synchronized OkHttpClientManager getInstance() {
		if (instance == null) {
			instance = new OkHttpClientManager();
		}
		return instance;
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}
}
