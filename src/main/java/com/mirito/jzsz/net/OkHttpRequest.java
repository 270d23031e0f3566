/*
 * Builds and sends HTTP POST requests with OkHttp. Builder gathers url, tag, params, headers and
 * files, then hands them to the static execute. That method adds common device and signature
 * params, and picks a multipart body when files are given or a url-encoded form otherwise. It then
 * applies the headers and a fixed User-Agent. With no callback it runs the call synchronously and
 * returns the Response; with a callback it enqueues the call and returns null.
 */
package com.mirito.jzsz.net;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.ixnelio.framework.encode.MD5;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.MyApplication;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * http请求
 */
public class OkHttpRequest {
	private static final String TAG = OkHttpRequest.class.getName();

	/**
	 * 执行请求
	 */
	@SuppressLint("NewApi")
	protected static Response execute(String url, Object tag,
			Map<String, String> headers, Map<String, String> params,
			Callback callback, Pair<String, File>... files) throws IOException {
		// 不能传空的url
		if (TextUtils.isEmpty(url)) {
			// Checked before any logging or param building, so an empty URL never reaches OkHttp.
			throw new IllegalArgumentException("url can not be empty!");
		}
		Logger.d(TAG, url);
		// Fills the caller's own map in place, overwriting any same keys; a new map is created
		// only when none was passed.
		params = addDefaultParams(params);

		// 判断是否需要以twebform形式上传文件
		RequestBody requestBody;
		// A null and an empty file array both fall through to the plain form branch.
		if (files != null && files.length != 0) {
			MultipartBuilder multiBuilder = new MultipartBuilder()
					.type(MultipartBuilder.FORM); // 请求的类型：webform
			// 增加定义的参数
			if (params != null) {
				for (Iterator<String> iterator = params.keySet().iterator(); iterator
						.hasNext();) {
					String paramKey = iterator.next();
					String paramVal = params.get(paramKey);
					// Null or empty values are dropped, so a param set to "" is not sent at all.
					if (!TextUtils.isEmpty(paramVal)) {
						multiBuilder.addFormDataPart(paramKey, paramVal);
					}
				}
			}
			// 增加定义的文件
			for (int i = 0; i < files.length; i++) {
				Pair<String, File> filePair = files[i];
				String fileKey = filePair.first;
				File file = filePair.second;
				// Pairs whose File is null are skipped; the field name comes from the pair's first
				// element.
				if (file != null) {
					String fileName = file.getName();
					RequestBody fileBody = RequestBody.create(
							guessMediaType(file), file);
					// The part's filename is only the last path segment from File.getName.
					multiBuilder.addFormDataPart(fileKey, fileName, fileBody);
				}
			}

			requestBody = multiBuilder.build();
		} else { // 请求的是普通的form
			FormEncodingBuilder formBuilder = new FormEncodingBuilder();
			// 增加定义的参数
			if (params != null) {
				for (Iterator<String> iterator = params.keySet().iterator(); iterator
						.hasNext();) {
					String paramKey = iterator.next();
					String paramVal = params.get(paramKey);
					if (!TextUtils.isEmpty(paramVal)) {
						formBuilder.add(paramKey, paramVal);
					}
				}
			}
			requestBody = formBuilder.build();
		}

		Request.Builder requestBuilder = new Request.Builder();

		// 增加定义的Headers
		if (headers != null) {
			Headers.Builder headersBuilder = new Headers.Builder();
			for (Iterator<String> iterator = headers.keySet().iterator(); iterator
					.hasNext();) {
				String headerKey = iterator.next();
				String headerVal = headers.get(headerKey);
				headersBuilder.add(headerKey, headerVal);
			}
			// headers() replaces every header set so far, so it must run before
			// header("User-Agent"), which overrides any caller-supplied User-Agent.
			requestBuilder.headers(headersBuilder.build());
		}
		
		String ua = "(jzsz)Android OkHttp";
		Logger.d("leo", "ua:"+ua);
		// Every request is sent as POST; the tag is attached so the call can be identified later.
		Request request = requestBuilder.header("User-Agent", ua).url(url).tag(tag)
				.post(requestBody).build();

		// 判断请求是否有回调，以选择同步或异步方式执行
		if (callback == null) {
			// Blocks the calling thread; the caller owns the Response and must close its body.
			return OkHttpClientManager.getInstance().getOkHttpClient()
					.newCall(request).execute();
		} else {
			// The result arrives only through the callback, so this path always returns null.
			OkHttpClientManager.getInstance().getOkHttpClient()
					.newCall(request).enqueue(callback);
		}
		return null;
	}

	/**
	 * get Mime-Type (File Type)
	 */
	public static MediaType guessMediaType(File file) {
		// The type is looked up from the file name's extension, e.g. "photo.jpg" typically gives
		// image/jpeg. Unknown extensions fall back to application/octet-stream.
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentTypeFor = fileNameMap.getContentTypeFor(file
				.getAbsolutePath());
		if (contentTypeFor == null) {
			contentTypeFor = "application/octet-stream";
		}
		return MediaType.parse(contentTypeFor);
	}

	/**
	 * 添加默认公共参数
	 * 
	 * @param params
	 * @return 添加了公共参数的参数表
	 */
	private static Map<String, String> addDefaultParams(Map<String, String> params) {
		if (params == null) {
			// IdentityHashMap matches keys by reference, not by equals.
			params = new IdentityHashMap<String, String>();
		}
		// 添加默认的公共参数s
		params.put("sys", "Android");
		params.put("sys_version", Build.VERSION.RELEASE);
		params.put("sys_model", Build.MODEL);
		params.put("app_version", MyApplication.getInstance()
				.getAppVersion());
		params.put("udid", MyApplication.getInstance().getUDID());

		// Seconds, not milliseconds: 1234567 ms becomes "1234".
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		params.put("timestamp", timeStamp);
		// Must hash the same timestamp string that is sent as the timestamp param.
		params.put("signature",
				MD5.encode("jzsz" + timeStamp));
		return params;
	}

	/**
	 * 建造器
	 */
	public static class Builder {
		private String url;
		private Object tag;
		private Map<String, String> params;
		private Map<String, String> headers;
		/**
		 * Stored as the given array and passed on unchanged.
		 */
		private Pair<String, File>[] files;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder tag(Object tag) {
			this.tag = tag;
			return this;
		}

		/**
		 * Replaces any pairs added earlier through param(), so call this first. The map itself
		 * later receives the default params.
		 */
		public Builder params(Map<String, String> params) {
			this.params = params;
			return this;
		}

		public Builder param(String key, String val) {
			if (this.params == null) {
				// Identity keys mean two equal key strings built separately at runtime become two
				// entries, and both are sent.
				params = new IdentityHashMap<String, String>();
			}
			params.put(key, val);
			return this;
		}

		public Builder param(String key, int val) {
			// Numeric values are sent as their decimal strings, e.g. 2.5f becomes "2.5".
			return param(key, String.valueOf(val));
		}

		public Builder param(String key, float val) {
			return param(key, String.valueOf(val));
		}

		public Builder param(String key, double val) {
			return param(key, String.valueOf(val));
		}

		/**
		 * Replaces any headers added earlier through header().
		 */
		public Builder headers(Map<String, String> headers) {
			this.headers = headers;
			return this;
		}

		public Builder header(String key, String val) {
			if (this.headers == null) {
				headers = new IdentityHashMap<String, String>();
			}
			headers.put(key, val);
			return this;
		}

		public Builder files(Pair<String, File>... files) {
			this.files = files;
			return this;
		}

		/**
		 * Passing no callback selects the synchronous path, so the returned Response is never null
		 * here.
		 */
		public Response execute() throws IOException {
			return OkHttpRequest
					.execute(url, tag, headers, params, null, files);
		}

		public void execute(Callback callback) throws IOException {
			OkHttpRequest.execute(url, tag, headers, params, callback, files);
		}

		public String executeString() throws IOException {
			Response response = OkHttpRequest.execute(url, tag, headers,
					params, null, files);
			// Only 2xx responses return their body text, and string() reads the body fully. Any
			// other status closes the body and returns "", the same as an empty reply.
			if (response.isSuccessful()) {
				String content = response.body().string();
				Logger.d(TAG, content);
				
				return content;
			} else {
				response.body().close();
				return "";
			}
		}
	}
}
