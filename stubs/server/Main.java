/*
 * Stand-in for the app's backend server (see README, "Stand-in server"). Plain JDK HTTP server on
 * 127.0.0.1 that answers what the app sends: gateway discovery at /gateway (the [Domain] url of
 * assets/config.ini), /service.php (device token/register and Fun/op operations), /log.php,
 * /policy.php, /bugreport.php (the [BugReport] url), /share.php and GETs of /files/... (catalogue
 * images and fonts, uploaded album pages, member photos).
 *
 * Start: java -cp <classes> server.Main [port, default 8088] [state dir, default target/server-state]
 *        [catalogue dir, default stubs/server/data]
 * Tests: Main.start(port) / Main.stop().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Main {
	private static HttpServer server;
	private static Service service;

	private Main() {
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		File stateDir = new File(args.length > 1 ? args[1] : "target/server-state");
		File catalogueDir = new File(args.length > 2 ? args[2] : "stubs/server/data");
		start(port, stateDir, catalogueDir);
		System.out.println("stand-in server on http://127.0.0.1:" + getPort() + "/ (state in " + stateDir + ")");
	}

	/** Starts on 127.0.0.1:port (0 = any free port) with a fresh state in a temporary directory. */
	public static synchronized int start(int port) throws IOException {
		return start(port, Files.createTempDirectory("wf-server").toFile(), new File("stubs/server/data"));
	}

	public static synchronized int start(int port, File stateDir, File catalogueDir) throws IOException {
		if (server != null) {
			throw new IllegalStateException("already running on port " + getPort());
		}
		service = new Service(new Catalogue(catalogueDir), stateDir);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", Main::handle);
		// daemon threads: a server started by tests does not keep their JVM alive
		server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
			Thread t = new Thread(runnable, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			service = null;
		}
	}

	public static synchronized int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/** Adds a broadcast message that msg/msglist hands out ("" = every area). */
	public static void postMessage(String areaCode, String alert, String category) {
		service.addMessage(areaCode, alert, category, "0", "", "");
	}

	/** JSON text of one state table or list (members, sessions, albums, orders, payments, logs, bugs, ...). */
	public static String dump(String name) {
		return service.dump(name);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			Request r = new Request(exchange);
			String path = r.path;
			Map<String, Object> answer;
			if (path.endsWith("/gateway")) {
				answer = service.gateway(r);
			} else if (path.endsWith("/service.php")) {
				answer = service.service(r);
			} else if (path.endsWith("/log.php")) {
				answer = service.log(r);
			} else if (path.endsWith("/bugreport.php")) {
				answer = service.bugReport(r);
			} else if (path.endsWith("/policy.php")) {
				sendHtml(exchange, 200, "Privacy policy", "<p>Privacy policy for area " + escape(r.get("AreaCode"))
						+ ".</p><p>This server keeps your account, your albums and their pages until you delete them.</p>");
				return;
			} else if (path.endsWith("/share.php")) {
				Map<String, Object> album = service.sharedAlbum(r);
				if (album == null) {
					sendHtml(exchange, 404, "Not found", "<p>This album is not shared.</p>");
				} else {
					StringBuilder body = new StringBuilder("<h1>" + escape(String.valueOf(album.get("name"))) + "</h1>");
					for (Object u : (List<?>) album.get("PageUrls")) {
						body.append("<p><img src=\"").append(escape(u.toString())).append("\"></p>");
					}
					sendHtml(exchange, 200, escape(String.valueOf(album.get("name"))), body.toString());
				}
				return;
			} else if (path.startsWith("/files/") && !path.contains("..")) {
				sendFile(exchange, path.substring("/files/".length()));
				return;
			} else {
				sendHtml(exchange, 404, "Not found", "<p>Not found.</p>");
				return;
			}
			send(exchange, 200, "application/json", Json.write(answer).getBytes(StandardCharsets.US_ASCII));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.US_ASCII));
		}
	}

	/** album/ and photo/ are uploads in the state directory; everything else comes from the catalogue. */
	private static void sendFile(HttpExchange exchange, String name) throws IOException {
		File file = name.startsWith("album/") || name.startsWith("photo/")
				? new File(service.getUploadDir(), name)
				: new File(new File(service.getCatalogue().getDir(), "files"), name);
		if (!file.isFile()) {
			sendHtml(exchange, 404, "Not found", "<p>Not found.</p>");
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
				? "image/jpeg" : name.endsWith(".html") ? "text/html" : "application/octet-stream";
		// a "Range: bytes=N-" request (resumed download) gets the rest of the file
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			int from = Integer.parseInt(range.substring(6, range.length() - 1).trim());
			if (from > 0 && from < data.length) {
				byte[] rest = new byte[data.length - from];
				System.arraycopy(data, from, rest, 0, rest.length);
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
				send(exchange, 206, type, rest);
				return;
			}
		}
		send(exchange, 200, type, data);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void sendHtml(HttpExchange exchange, int status, String title, String body) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
		send(exchange, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
