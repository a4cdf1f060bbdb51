// Stand-in for the legacy Facebook Android SDK's com.facebook.android.AsyncFacebookRunner (no registry serves it):
// answers "me" with the signed-in stand-in account's profile (JSON: id, email, first_name, last_name) and signs
// out, each on a background thread.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

public class AsyncFacebookRunner {

	/**
	 * Only onComplete; the SDK's RequestListener also has onIOException and other error callbacks.
	 */
	public interface RequestListener {
		void onComplete(String response, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(answer(graphPath), null);
			}
		}).start();
	}

	public void logout(Context context, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String token = facebook.getAccessToken();
				if (token != null) {
					Facebook.SESSIONS.remove(token);
				}
				facebook.setAccessToken(null);
				facebook.setAccessExpires(0);
				listener.onComplete("true", null);
			}
		}).start();
	}

	private String answer(String graphPath) {
		String token = facebook.getAccessToken();
		String[] account = token == null || !facebook.isSessionValid() ? null : Facebook.SESSIONS.get(token);
		try {
			if (account == null || !"me".equals(graphPath)) {
				return new JSONObject().put("error", new JSONObject().put("type", "OAuthException")
						.put("message", account == null ? "No signed-in session" : "Unknown path " + graphPath)).toString();
			}
			return new JSONObject().put("id", account[0]).put("email", account[1]).put("first_name", account[2])
					.put("last_name", account[3]).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
