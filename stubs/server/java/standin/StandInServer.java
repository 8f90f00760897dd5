/*
 * Stand-in for the app's backend: the real servers behind the app's fixed ".example" host names
 * can't be had here. One small server answers every path the app calls, whatever the host name,
 * over http on 127.0.0.1:80 and https on 127.0.0.1:443 (the build makes its certificate, and the
 * test run maps every host name to 127.0.0.1). It works on its own data (Store, seeded from
 * stubs/server/data.json) and keeps what requests create. Each area's paths are in a *Routes class.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StandInServer {

	/** One path's handler: returns the reply body (a String or JSON value as text, or a Reply). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** A reply with its own content type and bytes (images). */
	public static final class Reply {
		final String type;
		final byte[] body;

		public Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	private static final Map<String, Route> routes = new HashMap<String, Route>();
	private static boolean started;
	public static final Store store = new Store();

	public static void route(String path, Route route) {
		routes.put(path, route);
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		store.load("stubs/server/data.json");
		SearchRoutes.register();
		ProviderRoutes.register();
		AccountRoutes.register();
		BookingRoutes.register();
		PatientRoutes.register();
		ShopRoutes.register();
		String address = System.getProperty("standin.address", "127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", StandInServer::serve);
			server.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		started = true;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/standin-server.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(HttpExchange exchange) {
		try {
			Request request = new Request(exchange);
			Route route = routes.get(request.path);
			Object result = null;
			if (route == null && request.path.startsWith("/images/")) {
				result = store.image(request.path.substring("/images/".length()));
			} else if (route != null) {
				synchronized (store) {
					result = route.handle(request);
				}
			}
			Reply reply = result instanceof Reply ? (Reply) result
					: result == null ? null
					: new Reply("application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
			if (reply == null) {
				send(exchange, 404, new Reply("text/plain", ("no such path: " + request.path).getBytes(StandardCharsets.UTF_8)));
			} else {
				send(exchange, 200, reply);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(exchange, 500, new Reply("text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)));
			} catch (Exception ignored) {
			}
		}
	}

	/** The envelope every caller reads: {"response": {"error", "message", "result"}}; no result when it is null. */
	static String reply(boolean error, String message, Object result) throws Exception {
		JSONObject response = new JSONObject().put("error", error).put("message", message);
		if (result != null) {
			response.put("result", result);
		}
		return new JSONObject().put("response", response).toString();
	}

	private static void send(HttpExchange exchange, int status, Reply reply) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(status, reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	/** One request: its path (repeated slashes folded), and its parameters from the query, a form or a multipart body. */
	public static final class Request {
		public final String method, host, path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(HttpExchange exchange) throws Exception {
			method = exchange.getRequestMethod();
			host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
			parseForm(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			} else if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			}
		}

		public String get(String name) {
			return params.get(name);
		}

		public int getInt(String name) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (Exception e) {
				return 0;
			}
		}

		private void parseForm(String text) throws Exception {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}

		/** Lenient: parts are cut at every boundary line, and an early closing boundary is passed over. */
		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int headerEnd = part.indexOf("\r\n\r\n");
				if (headerEnd < 0) {
					continue;
				}
				String headers = part.substring(0, headerEnd);
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (!name.find()) {
					continue;
				}
				String content = part.substring(headerEnd + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				if (headers.contains("filename=")) {
					files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
