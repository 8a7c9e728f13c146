/**
 * Stand-in for the recommended-theme list server: serves a theme list from a data file on this
 * machine, JDK only, bound to 127.0.0.1.
 *
 * dataDir/themes.tsv holds one theme a line: packageName TAB previewFileName TAB name.
 * GET /themes answers a JSON array of {"pkgname", "preview", "name"}, where preview is
 * "http://" + the request's Host header + "/previews/" + previewFileName.
 * GET /previews/FILE answers dataDir/previews/FILE as image/png. Anything else is 404.
 *
 * Run: java stubs/themelist/ThemeListServer.java [port] [dataDir]
 * (defaults 18084 and stubs/themelist/data), or from code with start(port, dataDir).
 */
package themelist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ThemeListServer {
	public static final int DEFAULT_PORT = 18084;
	public static final String DEFAULT_DATA_DIR = "stubs/themelist/data";

	private static final String PREVIEWS_PREFIX = "/previews/";

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
		HttpServer server = start(port, dataDir);
		System.out.println("ThemeListServer on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/themes serving " + dataDir.getAbsolutePath());
	}

	/** Binds 127.0.0.1 only and returns the started server; stop it with server.stop(0). */
	public static HttpServer start(int port, final File dataDir) throws IOException {
		InetAddress loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		final HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					String path = exchange.getRequestURI().getPath();
					if (!"GET".equals(exchange.getRequestMethod()) || path == null) {
						sendNotFound(exchange);
					} else if ("/themes".equals(path)) {
						sendThemes(exchange, dataDir, server.getAddress().getPort());
					} else if (path.startsWith(PREVIEWS_PREFIX)) {
						sendPreview(exchange, dataDir, path.substring(PREVIEWS_PREFIX.length()));
					} else {
						sendNotFound(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		});
		server.setExecutor(null);
		server.start();
		return server;
	}

	static void sendThemes(HttpExchange exchange, File dataDir, int port) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) {
			host = "127.0.0.1:" + port;
		}
		File listFile = new File(dataDir, "themes.tsv");
		List<String> lines = listFile.isFile()
				? Files.readAllLines(listFile.toPath(), StandardCharsets.UTF_8)
				: List.<String>of();
		StringBuilder json = new StringBuilder("[");
		boolean first = true;
		for (String line : lines) {
			String[] fields = line.split("\t", -1);
			if (line.trim().isEmpty() || fields.length < 3) {
				continue;
			}
			if (!first) {
				json.append(',');
			}
			first = false;
			json.append("{\"pkgname\":").append(quote(fields[0].trim()))
					.append(",\"preview\":").append(quote("http://" + host + PREVIEWS_PREFIX + fields[1].trim()))
					.append(",\"name\":").append(quote(fields[2].trim()))
					.append('}');
		}
		json.append(']');
		send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void sendPreview(HttpExchange exchange, File dataDir, String fileName) throws IOException {
		if (fileName.isEmpty() || fileName.contains("..") || fileName.contains("/") || fileName.contains("\\")) {
			sendNotFound(exchange);
			return;
		}
		File file = new File(new File(dataDir, "previews"), fileName);
		if (!file.isFile()) {
			sendNotFound(exchange);
			return;
		}
		send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
	}

	static void sendNotFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A JSON string literal, with quotes, backslashes and control characters escaped. */
	static String quote(String value) {
		StringBuilder out = new StringBuilder("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			default:
				if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
				break;
			}
		}
		return out.append('"').toString();
	}
}
