/* Stand-in server (see StubServer): one HTTP request, its query, form and headers decoded. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class Request {

	public final String path;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final byte[] body;
	private final HttpExchange exchange;

	Request(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		// A path that starts with "//" (a base URL ending in "/" joined to one starting with "/")
		// reads as a URI with an authority: that is the path's first part.
		java.net.URI u = exchange.getRequestURI();
		String p = (u.getScheme() == null && u.getRawAuthority() != null ? "/" + u.getRawAuthority() : "") + u.getRawPath();
		path = p.replaceAll("^/+", "").replaceAll("/{2,}", "/");
		parse(exchange.getRequestURI().getRawQuery());
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = header("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(text());
		}
	}

	private void parse(String query) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The routing key: the path, or "ssput#" + category (or mode) for the app's PUT uploads. */
	String key() {
		if (path.equalsIgnoreCase("ssput")) {
			String category = header("X-FB-Category");
			return "ssput#" + (category != null ? category : header("X-FB-Mode"));
		}
		return path;
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** A parameter that the app sends in Base64 (YLBase64), decoded; a '+' that the app leaves unescaped arrives as a space. */
	public String base64(String name) {
		String value = param(name).replace(' ', '+');
		return value.isEmpty() ? "" : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
	}

	public String text() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** One key of the X-FB-Description header, which holds "key=value&key=value". */
	public String described(String key) {
		String d = header("X-FB-Description");
		for (String pair : (d == null ? "" : d).split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return "";
	}

	/** The first element of that tag in the XML body that the app puts (its fields: Xml.text), or null. */
	public Element xml(String tag) throws Exception {
		return (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body))
				.getElementsByTagName(tag).item(0);
	}
}
