/* STAND-IN, not the real thing: the lab server https://scripts.vendor.example (quarantine upload, signature QA). */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the lab server's two scripts over HTTPS on 127.0.0.1 (stubs/hosts points the name here; its
 * certificate is the key store named by the system property "labserver.keystore", PKCS12, password
 * "changeit"). It takes the two requests the app sends:
 * /cgi-bin/vu_quarantine.pl, the quarantine upload of QuarantineUploader (multipart, split on the
 * boundary that its Content-Type names), answered "file received" when the fields and a readable
 * zip arrived; and /cgi-bin/sigqa.pl, the signature-QA form of
 * SigQaSubmitThread (x-www-form-urlencoded), answered 200. What it received is kept for tests.
 */
public final class LabServer {

	/** One received quarantine upload. */
	public static final class Upload {
		public final String product;
		public final String serialNumber;
		public final String email;
		public final String infoTxt;
		/** the filename of the qufile part (the infected file's path) */
		public final String fileName;
		public final byte[] zip;
		/** the names of the zip's entries; empty when the zip could not be read */
		public final List<String> zipEntries;

		Upload(Map<String, String> fields, String fileName, byte[] zip, List<String> zipEntries) {
			this.product = fields.get("product");
			this.serialNumber = fields.get("serialnumber");
			this.email = fields.get("email");
			this.infoTxt = fields.get("infotxt");
			this.fileName = fileName;
			this.zip = zip;
			this.zipEntries = zipEntries;
		}
	}

	/** One received signature-QA form: its name/value pairs in the order sent. */
	public static final class Form {
		public final List<String[]> pairs;

		Form(List<String[]> pairs) {
			this.pairs = pairs;
		}

		/** The first value sent under this name, or null. */
		public String get(String name) {
			for (String[] p : pairs)
				if (p[0].equals(name))
					return p[1];
			return null;
		}
	}

	private HttpsServer server;
	private final List<Upload> uploads = new CopyOnWriteArrayList<>();
	private final List<Form> forms = new CopyOnWriteArrayList<>();

	public synchronized void start() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("labserver.keystore"))) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		// the default provider: under Robolectric that is Conscrypt, which the client uses too
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/cgi-bin/vu_quarantine.pl", this::quarantine);
		server.createContext("/cgi-bin/sigqa.pl", this::sigqa);
		server.start();
	}

	public synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The quarantine uploads received so far (accepted or not). */
	public List<Upload> getUploads() {
		return Collections.unmodifiableList(uploads);
	}

	/** The signature-QA forms received so far. */
	public List<Form> getForms() {
		return Collections.unmodifiableList(forms);
	}

	private void quarantine(HttpExchange exchange) throws IOException {
		try {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			int boundary = type == null ? -1 : type.indexOf("boundary=");
			if (boundary < 0) {
				respond(exchange, 400, "upload refused\n");
				return;
			}
			// the delimiter line before each part: "--" and the boundary
			String delimiter = "--" + type.substring(boundary + "boundary=".length());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Map<String, String> fields = new HashMap<>();
			String fileName = null;
			byte[] zip = null;
			// parts: delimiter CRLF headers CRLF CRLF content CRLF, closed by delimiter "--" CRLF
			int start = body.indexOf(delimiter + "\r\n");
			while (start >= 0) {
				int headersStart = start + delimiter.length() + 2;
				int contentStart = body.indexOf("\r\n\r\n", headersStart);
				int next = body.indexOf("\r\n" + delimiter, headersStart);
				if (contentStart < 0 || next < 0 || contentStart > next)
					break;
				String headers = body.substring(headersStart, contentStart);
				String content = body.substring(contentStart + 4, next);
				String name = attribute(headers, "name");
				if ("qufile".equals(name)) {
					fileName = attribute(headers, "filename");
					zip = content.getBytes(StandardCharsets.ISO_8859_1);
				} else if (name != null) {
					fields.put(name, content);
				}
				start = body.startsWith(delimiter + "\r\n", next + 2) ? next + 2 : -1;
			}
			List<String> entries = zip == null ? Collections.emptyList() : zipEntries(zip);
			uploads.add(new Upload(fields, fileName, zip, entries));
			boolean ok = fields.containsKey("product") && fields.containsKey("serialnumber")
					&& fields.containsKey("email") && fields.containsKey("infotxt") && !entries.isEmpty();
			respond(exchange, ok ? 200 : 400, ok ? "file received\n" : "upload refused\n");
		} finally {
			exchange.close();
		}
	}

	private void sigqa(HttpExchange exchange) throws IOException {
		try {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (!"POST".equals(exchange.getRequestMethod()) || type == null
					|| !type.startsWith("application/x-www-form-urlencoded")) {
				respond(exchange, 400, "bad request\n");
				return;
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
			List<String[]> pairs = new ArrayList<>();
			for (String pair : body.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				pairs.add(new String[] { URLDecoder.decode(name, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8) });
			}
			forms.add(new Form(pairs));
			respond(exchange, 200, "OK\n");
		} finally {
			exchange.close();
		}
	}

	/** The value of name="..." in a part's headers, or null. */
	private static String attribute(String headers, String name) {
		String key = " " + name + "=\"";
		int i = headers.indexOf(key);
		if (i < 0)
			return null;
		int end = headers.indexOf('"', i + key.length());
		return end < 0 ? null : headers.substring(i + key.length(), end);
	}

	/** The entry names of a zip read to its end; empty when it cannot be read. */
	private static List<String> zipEntries(byte[] zip) {
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				in.readAllBytes();
				names.add(e.getName());
			}
		} catch (IOException e) {
			return Collections.emptyList();
		}
		return names;
	}

	private static void respond(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
