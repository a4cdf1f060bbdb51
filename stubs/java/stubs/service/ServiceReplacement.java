// Replaces the publisher's services (and the outside services the app calls) for runs on this machine: an HTTP proxy on
// 127.0.0.1 that answers every host itself, plain HTTP and, after CONNECT, TLS with the build's keystore.
// Args: <port> <keystore> <storepass> <dataDir>.
package stubs.service;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class ServiceReplacement {

	final Newsstand newsstand;
	final Web web;
	final SSLSocketFactory tls;

	ServiceReplacement(Newsstand newsstand, Web web, SSLSocketFactory tls) {
		this.newsstand = newsstand;
		this.web = web;
		this.tls = tls;
	}

	public static void main(String[] args) throws Exception {
		char[] pass = args[2].toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(args[1])) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		File data = new File(args[3]);
		Newsstand newsstand = new Newsstand(data);
		ServiceReplacement s = new ServiceReplacement(newsstand, new Web(data, newsstand), ctx.getSocketFactory());
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("service replacement on 127.0.0.1:" + args[0]);
		while (true) {
			Socket c = server.accept();
			new Thread(() -> s.serve(c)).start();
		}
	}

	/** One client connection: proxy requests (absolute form), or a CONNECT tunnel whose TLS requests are origin form. */
	void serve(Socket socket) {
		Socket s = socket;
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String tunnel = null;
			while (true) {
				String line = readLine(in);
				if (line == null)
					return;
				if (line.isEmpty())
					continue;
				String[] parts = line.split(" ");
				Request r = new Request();
				r.method = parts[0];
				String target = parts.length > 1 ? parts[1] : "/";
				for (String h; !(h = readLine(in)).isEmpty();) {
					int c = h.indexOf(':');
					if (c > 0)
						r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
				}
				if (r.method.equals("CONNECT")) {
					tunnel = hostOf(target);
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					byte[] early = in.readNBytes(in.available());
					SSLSocket ssl = (SSLSocket) tls.createSocket(s, new ByteArrayInputStream(early), true);
					ssl.setUseClientMode(false);
					ssl.startHandshake();
					s = ssl;
					in = new BufferedInputStream(ssl.getInputStream());
					out = ssl.getOutputStream();
					continue;
				}
				if (target.startsWith("http://") || target.startsWith("https://")) {
					target = target.substring(target.indexOf("//") + 2);
					int slash = target.indexOf('/');
					r.host = hostOf(slash < 0 ? target : target.substring(0, slash));
					target = slash < 0 ? "/" : target.substring(slash);
				} else {
					r.host = tunnel != null ? tunnel : hostOf(r.header("host"));
				}
				r.https = tunnel != null;
				int q = target.indexOf('?');
				r.path = q < 0 ? target : target.substring(0, q);
				r.query = q < 0 ? "" : target.substring(q + 1);
				r.body = readBody(r, in, out);
				Response resp;
				try {
					resp = route(r);
				} catch (Exception e) {
					e.printStackTrace();
					resp = Response.text(500, "text/plain", "server error: " + e);
				}
				System.out.println(r.method + " " + (r.https ? "https://" : "http://") + r.host + r.path
						+ (resp.note != null ? " [" + resp.note + "]" : "") + " -> " + resp.status);
				// Only "Connection: close" ends the connection. An HTTP/1.0 request without
				// keep-alive, which HTTP closes by default, is kept open here, because the
				// request's version is never read.
				boolean close = r.header("connection").equalsIgnoreCase("close");
				write(out, resp, r.method.equals("HEAD"), close);
				if (close)
					return;
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	Response route(Request r) throws Exception {
		if (r.path.equals(Newsstand.SOAP_PATH) && Newsstand.HOSTS.contains(r.host)
				|| r.path.equals(Newsstand.CREDENTIALS_PATH) && r.host.equals("service.example"))
			return r.method.equals("POST") ? newsstand.soap(r) : Response.text(405, "text/plain", "POST a SOAP envelope");
		if (r.host.equals("api.twitter.com"))
			return web.twitter(r);
		if (r.host.endsWith(".amazonaws.com"))
			return web.s3(r);
		return web.page(r);
	}

	static String hostOf(String hostPort) {
		String h = hostPort.trim().toLowerCase(Locale.ROOT);
		int c = h.lastIndexOf(':');
		return c > 0 && h.indexOf(']') < c ? h.substring(0, c) : h;
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		String s = b.toString(StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	static byte[] readBody(Request r, InputStream in, OutputStream out) throws IOException {
		if (r.header("expect").equalsIgnoreCase("100-continue")) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		if (r.header("transfer-encoding").equalsIgnoreCase("chunked")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0;) {
				b.write(in.readNBytes(n));
				readLine(in);
			}
			while (!readLine(in).isEmpty()) {
				// trailers
			}
			return b.toByteArray();
		}
		String len = r.header("content-length");
		return len.isEmpty() ? new byte[0] : in.readNBytes(Integer.parseInt(len));
	}

	static void write(OutputStream out, Response r, boolean head, boolean close) throws IOException {
		StringBuilder h = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
		h.append("Content-Type: ").append(r.type).append("\r\n");
		h.append("Content-Length: ").append(r.body.length).append("\r\n");
		for (Map.Entry<String, String> e : r.headers.entrySet())
			h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		h.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
		out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!head)
			out.write(r.body);
		out.flush();
	}

	static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 302: return "Found";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		default: return status >= 500 ? "Internal Server Error" : "Status";
		}
	}

	static final class Request {
		String method, host, path, query;
		boolean https;
		final Map<String, String> headers = new HashMap<>();
		byte[] body;

		String header(String name) {
			return headers.getOrDefault(name, "");
		}

		/** Query parameters, then form fields of a url-encoded body. */
		Map<String, String> params() {
			Map<String, String> p = new LinkedHashMap<>();
			decodeForm(query, p);
			if (header("content-type").startsWith("application/x-www-form-urlencoded"))
				decodeForm(new String(body, StandardCharsets.UTF_8), p);
			return p;
		}
	}

	static void decodeForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int e = pair.indexOf('=');
			into.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static final class Response {
		int status;
		String type;
		byte[] body;
		String note;
		final Map<String, String> headers = new LinkedHashMap<>();

		static Response bytes(int status, String type, byte[] body) {
			Response r = new Response();
			r.status = status;
			r.type = type;
			r.body = body;
			return r;
		}

		static Response text(int status, String type, String body) {
			return bytes(status, type.contains("charset") ? type : type + "; charset=utf-8",
					body.getBytes(StandardCharsets.UTF_8));
		}

		static Response html(int status, String title, String body) {
			return text(status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
		}

		static Response redirect(String location) {
			Response r = text(302, "text/html", "<a href=\"" + location + "\">" + location + "</a>");
			r.headers.put("Location", location);
			return r;
		}

		Response note(String n) {
			note = n;
			return this;
		}
	}
}
