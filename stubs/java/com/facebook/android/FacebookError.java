// Stand-in for the legacy Facebook Android SDK's com.facebook.android.FacebookError (no registry serves it): an error
// reported by Facebook (thrown by Util.parseJson, given to DialogListener.onFacebookError).
package com.facebook.android;

public class FacebookError extends RuntimeException {

	/**
	 * Carries no error type or code, unlike the SDK's FacebookError.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
