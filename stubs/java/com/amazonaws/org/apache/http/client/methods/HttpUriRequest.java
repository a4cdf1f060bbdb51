// Stand-in for the AWS SDK's repackaged Apache HttpClient (com.amazonaws.org.apache.http.client.methods.HttpUriRequest).
package com.amazonaws.org.apache.http.client.methods;

import java.net.URI;

public interface HttpUriRequest {

	String getMethod();

	URI getURI();
}
