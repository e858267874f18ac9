/* STAND-IN, not the real thing: the update server http://updates.vendor.example/ (AV-database updates). */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves AV-database updates on 127.0.0.1 (stubs/hosts points the update server's name here). Any
 * path; the query's C=&lt;appVersion&gt;.&lt;vdbVersion&gt; gives the client's VDB version (the text
 * after the last '.'). It answers 200 (application/octet-stream) with the newest VDB file it holds
 * when that file's version (line 1, first token) is greater, else 204.
 */
public final class UpdateServer {

	private final File source;
	private HttpServer server;
	private volatile String lastQuery;

	/**
	 * @param source a VDB file, or a directory whose newest VDB file is served (read on each request).
	 */
	public UpdateServer(File source) {
		this.source = source;
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The raw query string of the last request, or null before the first one. */
	public String getLastQuery() {
		return lastQuery;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String query = exchange.getRequestURI().getRawQuery();
			lastQuery = query;
			File newest = null;
			long newestVersion = -1;
			File[] files = source.isDirectory() ? source.listFiles() : new File[] { source };
			for (File f : files == null ? new File[0] : files) {
				long v = versionOf(f);
				if (v > newestVersion) {
					newest = f;
					newestVersion = v;
				}
			}
			if (newest != null && newestVersion > clientVersion(query)) {
				byte[] body = Files.readAllBytes(newest.toPath());
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(204, -1);
			}
		} finally {
			exchange.close();
		}
	}

	/** The version after the last '.' of the C parameter; -1 when there is none. */
	private static long clientVersion(String query) {
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("C=")) {
				String value = param.substring(2);
				try {
					return Long.parseLong(value.substring(value.lastIndexOf('.') + 1));
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}

	/** The version of a VDB file (first token of line 1); -1 when it is not a VDB file. */
	private static long versionOf(File f) {
		if (!f.isFile())
			return -1;
		try {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
			String[] header = text.split("\r?\n", 2)[0].split(" ");
			if (header.length != 2 || !header[1].matches("[0-9A-Fa-f]{16}"))
				return -1;
			return Long.parseLong(header[0]);
		} catch (IOException | NumberFormatException e) {
			return -1;
		}
	}
}
