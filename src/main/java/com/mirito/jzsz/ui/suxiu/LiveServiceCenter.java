/*
 * Builds and sends the signed live-comment request. sendComment posts the comment fields as a form
 * together with udid, timestamp and signature headers. It parses a 200 response body as a Result
 * and returns null for any other status or for a failure inside the request.
 */
package com.mirito.jzsz.ui.suxiu;

import com.ixnelio.framework.encode.MD5;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.bean.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LiveServiceCenter {

	public static final String TAG = LiveServiceCenter.class.getSimpleName();
	public static String BASE_URL = "http://api.example:8787/";

	public static String getLivePageUrl() {
		return "http://api.example:8787/web_app/suxiu";
	}

	public static Result<Void> sendComment(String livenews_id, String content, String location, String latitude, String longitude) throws Exception {

		String url = BASE_URL + "/api/v1/live/sendComment";

		String udid = MyApplication.getInstance().getUDID();

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("udid", udid));
		paramList.add(new BasicNameValuePair("id", livenews_id));
		paramList.add(new BasicNameValuePair("content", content));
		paramList.add(new BasicNameValuePair("location", location));
		paramList.add(new BasicNameValuePair("lat", latitude));
		paramList.add(new BasicNameValuePair("lon", longitude));

		// The timestamp is in whole seconds since the epoch; for example, 1700000000123 ms becomes
		// "1700000000".
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String apiKey = "YOUR_API_TOKEN";
		// The signature is the MD5 of udid, timestamp and key joined by "&&", and it is sent next
		// to the udid and timestamp headers it was built from.
		String signature = MD5.encode(String.format("%s&&%s&&%s", udid, timestamp, apiKey));

		Header[] headers = new Header[] { new BasicHeader("udid", udid), new BasicHeader("timestamp", timestamp), new BasicHeader("signature", signature) };
		try {
			HttpResponse res = HttpKit.postForm(url, headers, paramList);
			int statusCode = res.getStatusLine().getStatusCode();
			// Any status other than 200 skips parsing and falls through to null. Request or parse
			// exceptions are logged here and also give null.
			if (statusCode == 200) {
				String resp = EntityUtils.toString(res.getEntity(), "UTF-8");
				return Result.fromJson(resp);
			}
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}

		return null;
	}
}
