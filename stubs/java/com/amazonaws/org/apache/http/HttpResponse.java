// Stand-in for the AWS SDK's repackaged Apache HttpClient (com.amazonaws.org.apache.http.HttpResponse), not served by any
// registry: the answer of a GET made by DefaultHttpClient.
package com.amazonaws.org.apache.http;

public interface HttpResponse {

	HttpEntity getEntity();
}
