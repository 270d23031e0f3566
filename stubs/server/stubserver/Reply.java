/* Stand-in server (see StubServer): one HTTP answer. */
package stubserver;

import com.google.gson.JsonObject;

public class Reply {

	public final int status;
	public final String contentType;
	public final String body;
	/** Further response headers, name and value (e.g. Set-Cookie). */
	public final java.util.List<String[]> headers = new java.util.ArrayList<>();

	public Reply(int status, String contentType, String body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply xml(String body) {
		return new Reply(200, "text/xml", body);
	}

	public static Reply json(String body) {
		return new Reply(200, "application/json", body);
	}

	public static Reply html(String body) {
		return new Reply(200, "text/html", body);
	}

	/** The JSON answer that the app's JSON calls read: code (0: done) and message; callers may add to it. */
	public static JsonObject result(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	public static Reply json(int code, String message) {
		return json(result(code, message).toString());
	}

	/** The start of an HTML page of that title, for the body to follow. */
	public static StringBuilder page(String title) {
		return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(escape(title)).append("</title></head><body>");
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Reply notFound(String key) {
		return new Reply(404, "text/plain", "no such path: " + key);
	}
}
