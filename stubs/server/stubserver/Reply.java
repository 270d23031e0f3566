/* Stand-in server (see StubServer): one HTTP answer. */
package stubserver;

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

	static Reply notFound(String key) {
		return new Reply(404, "text/plain", "no such path: " + key);
	}
}
