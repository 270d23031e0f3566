package com.ixnelio.framework.net;

import com.ixnelio.framework.log.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.util.List;

/**
 * HTTP requests over Apache HttpClient. Each answer comes back with its body read into memory
 * and the connection released, so callers may read it or leave it. A failed request gives null.
 */
public class HttpKit {

	private static final String TAG = "HttpKit";
	private static final int TIMEOUT = 30 * 1000;

	private static CloseableHttpClient client;

	private static synchronized CloseableHttpClient client() {
		if (client == null) {
			// Plain HTTP only: the framework's servers are all reached by http URLs.
			PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			cm.setMaxTotal(20);
			cm.setDefaultMaxPerRoute(10);
			client = HttpClients.custom().setConnectionManager(cm)
					.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
							.setSocketTimeout(TIMEOUT).build())
					.build();
		}
		return client;
	}

	public static HttpResponse get(String url) {
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			Logger.e(TAG, "GET " + url, e);
			return null;
		}
	}

	public static HttpResponse put(String url, Header[] headers, HttpEntity entity) {
		try {
			HttpPut put = new HttpPut(url);
			if (headers != null)
				put.setHeaders(headers);
			put.setEntity(entity);
			return execute(put);
		} catch (Exception e) {
			Logger.e(TAG, "PUT " + url, e);
			return null;
		}
	}

	/** POSTs the pairs as an UTF-8 url-encoded form. */
	public static HttpResponse postForm(String url, Header[] headers, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			if (headers != null)
				post.setHeaders(headers);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			Logger.e(TAG, "POST " + url, e);
			return null;
		}
	}

	/** The body of a GET as text, or null when the request fails or isn't answered with 200. */
	public static String getStringResponse(String url) {
		return ResponseHelper.parseString(get(url));
	}

	private static HttpResponse execute(HttpUriRequest request) throws Exception {
		Logger.d(TAG, request.getMethod() + " " + request.getURI());
		CloseableHttpResponse response = client().execute(request);
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null)
				response.setEntity(new BufferedHttpEntity(entity));
		} finally {
			response.close();
		}
		return response;
	}
}
