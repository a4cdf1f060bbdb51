// Stand-in for the AWS SDK's repackaged Apache HttpClient (com.amazonaws.org.apache.http.params.HttpConnectionParams):
// the connect and read (socket) timeouts in milliseconds.
package com.amazonaws.org.apache.http.params;

public final class HttpConnectionParams {

	public static final String CONNECTION_TIMEOUT = "http.connection.timeout";
	public static final String SO_TIMEOUT = "http.socket.timeout";

	private HttpConnectionParams() {
	}

	public static void setConnectionTimeout(HttpParams params, int timeout) {
		params.setIntParameter(CONNECTION_TIMEOUT, timeout);
	}

	public static void setSoTimeout(HttpParams params, int timeout) {
		params.setIntParameter(SO_TIMEOUT, timeout);
	}
}
