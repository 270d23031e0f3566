/*
 * Stand-in for the app's server, written for this project: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on the app's ports on 127.0.0.1. stubs/hosts points the app's host names
 * here. It keeps its data in memory, loaded at start from the JSON data file named on the command
 * line, and changes it by the app's own requests. Each area of the app registers its paths in its
 * own *Routes class; every answer is computed from the data and the request.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

	/** user-server, relay-server, common-server, and the web hosts (ads, api, app, service, portal ...). */
	public static final int[] PORTS = { 18022, 18522, 18999, 8787 };

	public interface Route {
		Reply handle(Request request) throws Exception;
	}

	public final Store store;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final List<HttpServer> servers = new ArrayList<>();

	public StubServer(Store store) {
		this.store = store;
		AccountRoutes.register(this);
		FeedRoutes.register(this);
		CommunityRoutes.register(this);
		CityRoutes.register(this);
		GroupRoutes.register(this);
		HousekeepRoutes.register(this);
		MedicRoutes.register(this);
		MessageRoutes.register(this);
		HomeRoutes.register(this);
	}

	/**
	 * Registers a path: the request path without its leading slash (e.g. "ssUserLogin",
	 * "api/v1/live/sendComment"), or "ssput#" + the X-FB-Category (or X-FB-Mode) of a PUT to ssput.
	 */
	public void route(String key, Route route) {
		routes.put(key, route);
	}

	public static StubServer start(String dataFile) throws IOException {
		StubServer server = new StubServer(Store.load(dataFile));
		for (int port : PORTS) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			http.createContext("/", server::serve);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			server.servers.add(http);
		}
		return server;
	}

	public void stop() {
		for (HttpServer http : servers) {
			http.stop(0);
		}
		servers.clear();
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = new Request(exchange);
			// any other path names an uploaded picture
			reply = routes.getOrDefault(request.key(), r -> CommunityRoutes.picture(store, r)).handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e));
		}
		byte[] body = reply.bytes;
		exchange.getResponseHeaders().set("Content-Type", reply.contentType + (reply.contentType.startsWith("image/") ? "" : "; charset=utf-8"));
		for (String[] header : reply.headers) {
			exchange.getResponseHeaders().add(header[0], header[1]);
		}
		exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: StubServer DATA_FILE.json");
			System.exit(2);
		}
		start(args[0]);
		System.out.println("stub server on 127.0.0.1 ports 18022 18522 18999 8787, data " + args[0]);
		Thread.currentThread().join();
	}
}
