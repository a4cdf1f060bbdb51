// Stand-in for the AWS SDK's repackaged Apache HttpClient (com.amazonaws.org.apache.http.params.HttpParams): the client's
// settings (here only the timeouts HttpConnectionParams sets).
package com.amazonaws.org.apache.http.params;

public interface HttpParams {

	HttpParams setIntParameter(String name, int value);

	int getIntParameter(String name, int defaultValue);
}
