// Stand-in for the legacy Facebook Android SDK's com.facebook.android.DialogError (no registry serves it): a failure
// of the sign-in dialog, given to DialogListener.onError.
package com.facebook.android;

public class DialogError extends Exception {

	/**
	 * No error code or failing URL, unlike the SDK's DialogError.
	 */
	public DialogError(String message) {
		super(message);
	}
}
