// Stand-in for the AWS SDK's repackaged Apache HttpClient (com.amazonaws.org.apache.http.params.BasicHttpParams).
package com.amazonaws.org.apache.http.params;

import java.util.HashMap;
import java.util.Map;

public class BasicHttpParams implements HttpParams {

	private final Map<String, Integer> values = new HashMap<String, Integer>();

	@Override
	public HttpParams setIntParameter(String name, int value) {
		values.put(name, value);
		return this;
	}

	@Override
	public int getIntParameter(String name, int defaultValue) {
		Integer value = values.get(name);
		return value == null ? defaultValue : value;
	}
}
