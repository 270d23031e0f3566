/* Stand-in server (see StubServer): one HTTP answer. */
package stubserver;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class Reply {

	public final int status;
	public final String contentType;
	public final String body;
	/** What is sent: the body in UTF-8, or a picture's bytes. */
	final byte[] bytes;
	/** Further response headers, name and value (e.g. Set-Cookie). */
	public final java.util.List<String[]> headers = new java.util.ArrayList<>();

	public Reply(int status, String contentType, String body) {
		this(status, contentType, body, body.getBytes(StandardCharsets.UTF_8));
	}

	private Reply(int status, String contentType, String body, byte[] bytes) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
		this.bytes = bytes;
	}

	/** A picture's bytes, typed by its name's extension (image/jpeg when that tells none). */
	static Reply picture(String name, byte[] bytes) {
		String type = URLConnection.guessContentTypeFromName(name);
		return new Reply(200, type != null ? type : "image/jpeg", "", bytes);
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
