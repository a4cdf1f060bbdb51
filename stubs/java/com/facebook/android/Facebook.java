// Stand-in for the legacy Facebook Android SDK's com.facebook.android.Facebook (no registry serves it): sign-in
// without Facebook. authorize() signs in the stand-in's account, the one a test set with useAccount(...) or else
// the facebook.* keys of System.getProperty("stub.data", "stubs/data") + "/accounts.properties", gives this object
// an access token and expiry and calls onComplete on the main thread; with no account it reports onFacebookError.
package com.facebook.android;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import stubs.StubAccounts;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

	/** Signed-in accounts by access token: {id, email, first_name, last_name}. */
	static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<String, String[]>();

	private static volatile String[] testAccount;

	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/**
	 * The app ID is ignored, even null; the Facebook SDK throws IllegalArgumentException then.
	 */
	public Facebook(String appId) {
	}

	/**
	 * For tests only: the account the next sign-ins use instead of the accounts file; a null id goes back to the
	 * file.
	 */
	public static void useAccount(String id, String email, String firstName, String lastName) {
		testAccount = id == null ? null : new String[] { id, email, firstName, lastName };
	}

	/**
	 * Opens no dialog; permissions and activityCode are ignored.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		final String[] account = account();
		if (account == null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onFacebookError(new FacebookError("No Facebook account is set up for sign-in"));
				}
			});
			return;
		}
		String token = "stub-" + UUID.randomUUID();
		SESSIONS.put(token, account);
		setAccessToken(token);
		setAccessExpires(System.currentTimeMillis() + SESSION_MILLIS);
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new Bundle());
			}
		});
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	private static String[] account() {
		String[] account = testAccount;
		if (account != null) {
			return account;
		}
		String id = StubAccounts.get("facebook.id");
		if (id == null) {
			return null;
		}
		return new String[] { id, StubAccounts.get("facebook.email"), StubAccounts.get("facebook.first_name"),
				StubAccounts.get("facebook.last_name") };
	}
}
