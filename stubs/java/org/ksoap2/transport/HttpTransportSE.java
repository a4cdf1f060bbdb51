// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: a working SOAP 1.1 client. It POSTs the
// envelope through java.net.HttpURLConnection (so the JVM proxy settings apply), keeps the answer
// text when debug is set, and parses the answer into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private static final int DEFAULT_TIMEOUT = 20000;

	private final String url;
	private final int timeout;
	private String xmlVersionTag = "";

	/** When true, responseDump is filled. */
	public boolean debug;
	/**
	 * Unlike ksoap2, whose transport also fills requestDump with the sent envelope when debug is
	 * set, this stub has no requestDump and keeps only the answer text.
	 */
	public String responseDump;

	public HttpTransportSE(String url) {
		this(url, DEFAULT_TIMEOUT);
	}

	/** timeout: connect and read timeout in milliseconds. */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag == null ? "" : tag;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		String request = xmlVersionTag + envelope.write();
		byte[] requestBytes = request.getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setFixedLengthStreamingMode(requestBytes.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(requestBytes);
			}
			int status = connection.getResponseCode();
			byte[] answer;
			try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
				answer = in == null ? new byte[0] : in.readAllBytes();
			}
			if (debug) {
				responseDump = new String(answer, charset(connection.getContentType()));
			}
			try {
				envelope.parse(new ByteArrayInputStream(answer));
			} catch (XmlPullParserException e) {
				if (status >= 400) {
					throw new IOException("HTTP request failed, HTTP status: " + status);
				}
				throw e;
			}
		} finally {
			connection.disconnect();
		}
	}

	private static Charset charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}
}
