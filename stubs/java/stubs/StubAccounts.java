// Part of the sign-in stand-ins for Facebook and Google (it stands in for no outside class): reads the social
// accounts file System.getProperty("stub.data", "stubs/data") + "/accounts.properties", whose accounts the service
// replacement also knows.
package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class StubAccounts {

	private StubAccounts() {
	}

	/** The value of key in the accounts file, or null when the file or the key is missing or the value is empty. */
	public static String get(String key) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("stub.data", "stubs/data") + "/accounts.properties")) {
			properties.load(in);
		} catch (IOException e) {
			return null;
		}
		String value = properties.getProperty(key);
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}
}
