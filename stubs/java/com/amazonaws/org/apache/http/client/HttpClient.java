// Stand-in for the AWS SDK's repackaged Apache HttpClient (com.amazonaws.org.apache.http.client.HttpClient).
package com.amazonaws.org.apache.http.client;

import java.io.IOException;

import com.amazonaws.org.apache.http.HttpResponse;
import com.amazonaws.org.apache.http.client.methods.HttpUriRequest;

public interface HttpClient {

	HttpResponse execute(HttpUriRequest request) throws IOException;
}
