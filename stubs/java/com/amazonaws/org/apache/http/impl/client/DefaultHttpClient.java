// Stand-in for the AWS SDK's repackaged Apache HttpClient (com.amazonaws.org.apache.http.impl.client.DefaultHttpClient):
// performs the request for real through java.net.HttpURLConnection (so the JVM proxy settings apply) with the
// timeouts set in its HttpParams.
package com.amazonaws.org.apache.http.impl.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import com.amazonaws.org.apache.http.HttpEntity;
import com.amazonaws.org.apache.http.HttpResponse;
import com.amazonaws.org.apache.http.client.HttpClient;
import com.amazonaws.org.apache.http.client.methods.HttpUriRequest;
import com.amazonaws.org.apache.http.params.HttpConnectionParams;
import com.amazonaws.org.apache.http.params.HttpParams;

public class DefaultHttpClient implements HttpClient {

	private final HttpParams params;

	public DefaultHttpClient(HttpParams params) {
		this.params = params;
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
		connection.setConnectTimeout(params.getIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 0));
		connection.setReadTimeout(params.getIntParameter(HttpConnectionParams.SO_TIMEOUT, 0));
		connection.setRequestMethod(request.getMethod());
		int status = connection.getResponseCode();
		InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		// A response without a body still gets an empty entity here, where Apache HttpClient gives
		// a null entity, for example for a 204 answer.
		final InputStream content = body == null ? new ByteArrayInputStream(new byte[0]) : body;
		final HttpEntity entity = new HttpEntity() {
			@Override
			public InputStream getContent() {
				return content;
			}
		};
		return new HttpResponse() {
			@Override
			public HttpEntity getEntity() {
				return entity;
			}
		};
	}
}
