// Stand-in for the in-app billing helper's com.googleinappbilling.util.IabResult (sample code no registry serves):
// the outcome of a billing operation.
package com.googleinappbilling.util;

public class IabResult {

	private final boolean success;
	private final String message;

	/**
	 * Takes a success flag where the billing sample's IabResult takes a response code.
	 */
	IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
