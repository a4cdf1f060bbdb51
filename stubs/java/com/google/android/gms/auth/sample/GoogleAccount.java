// Part of the Google sign-in stand-in (not in the auth sample): the stand-in's Google account, read from the
// google.* keys of System.getProperty("stub.data", "stubs/data") + "/accounts.properties".
package com.google.android.gms.auth.sample;

import stubs.StubAccounts;

final class GoogleAccount {

	/** A neutral avatar the service replacement serves. */
	static final String IMAGE_URL = "http://images.publisher.example/avatars/google.png";

	static final String FAILURE = "Google sign-in failed: unknown account.";

	private GoogleAccount() {
	}

	/** {first name, last name} when email is the stand-in's account, else null. */
	static String[] name(String email) {
		String account = StubAccounts.get("google.account");
		if (account == null || email == null || !account.equalsIgnoreCase(email.trim())) {
			return null;
		}
		String first = StubAccounts.get("google.first_name");
		String last = StubAccounts.get("google.last_name");
		return new String[] { first == null ? "" : first, last == null ? "" : last };
	}
}
