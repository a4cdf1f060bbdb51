// Stand-in for the AWS SDK's repackaged Apache HttpClient (com.amazonaws.org.apache.http.HttpEntity): the body of an answer.
package com.amazonaws.org.apache.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpEntity {

	InputStream getContent() throws IOException;
}
