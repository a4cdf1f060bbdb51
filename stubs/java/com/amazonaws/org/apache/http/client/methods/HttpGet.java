// Stand-in for the AWS SDK's repackaged Apache HttpClient (com.amazonaws.org.apache.http.client.methods.HttpGet): a GET of a URI.
package com.amazonaws.org.apache.http.client.methods;

import java.net.URI;

public class HttpGet implements HttpUriRequest {

	private final URI uri;

	public HttpGet(String uri) {
		this.uri = URI.create(uri);
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public URI getURI() {
		return uri;
	}
}
