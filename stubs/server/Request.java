/*
 * Stand-in for the app's backend server (see README, "Stand-in server"): one decoded HTTP request -
 * query string, url-encoded form body or multipart/form-data body (the app's file uploads), and the
 * Host header the answer's URLs are built from.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Request {
	/** An uploaded file of a multipart body. */
	static final class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	final String method;
	final String path;
	final String host;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getPath();
		String h = exchange.getRequestHeaders().getFirst("Host");
		if (h == null || h.isEmpty()) {
			h = "127.0.0.1:" + exchange.getLocalAddress().getPort();
		}
		host = h;
		parseForm(exchange.getRequestURI().getRawQuery());

		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null) {
			type = "";
		}
		if (type.toLowerCase().startsWith("multipart/form-data")) {
			int b = type.indexOf("boundary=");
			if (b < 0) {
				throw new IOException("multipart body without boundary");
			}
			String boundary = type.substring(b + 9).trim();
			if (boundary.startsWith("\"")) {
				boundary = boundary.substring(1, boundary.length() - 1);
			}
			int semi = boundary.indexOf(';');
			if (semi >= 0) {
				boundary = boundary.substring(0, semi);
			}
			parseMultipart(body, boundary);
		} else if (type.toLowerCase().startsWith("application/json")) {
			Object json = Json.parse(new String(body, StandardCharsets.UTF_8));
			if (json instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
					params.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : e.getValue().toString());
				}
			}
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	boolean has(String name) {
		return params.containsKey(name);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		if (start < 0) {
			throw new IOException("multipart boundary not found");
		}
		while (true) {
			int partStart = start + delimiter.length;
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				return; // closing delimiter
			}
			partStart += 2; // CRLF after the delimiter
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			int next = indexOf(body, delimiter, partStart);
			if (headerEnd < 0 || next < 0) {
				throw new IOException("malformed multipart body");
			}
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2; // CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);

			String name = headerValue(headers, "name");
			String fileName = headerValue(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					files.put(name, new Upload(fileName, data));
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	/** Reads name="..." or filename="..." from a part's Content-Disposition header. */
	private static String headerValue(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String item : line.split(";")) {
				item = item.trim();
				if (item.startsWith(key + "=")) {
					String v = item.substring(key.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
						v = v.substring(1, v.length() - 1);
					}
					return v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
