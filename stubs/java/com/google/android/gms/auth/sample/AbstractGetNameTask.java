// Stand-in for the Google auth sample's com.google.android.gms.auth.sample.AbstractGetNameTask (no registry serves
// it): fetches the signed-in Google user's name off the main thread and reports it to the SplashScreen. Without
// Google, the name comes from the stand-in's account (google.* keys of System.getProperty("stub.data",
// "stubs/data") + "/accounts.properties"); an e-mail that is not that account fails.
package com.google.android.gms.auth.sample;

import android.os.AsyncTask;

import com.evrorex.calibre.SplashScreen;

public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, Void> {

	protected final SplashScreen mActivity;
	protected final String mEmail;
	protected final String mScope;

	protected AbstractGetNameTask(SplashScreen activity, String email, String scope) {
		mActivity = activity;
		mEmail = email;
		mScope = scope;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// No token for mScope is fetched, unlike the auth sample.
		String[] name = GoogleAccount.name(mEmail);
		if (name == null) {
			mActivity.onFailureLogin(GoogleAccount.FAILURE);
		} else {
			mActivity.onSuccessLogin(name[0], name[1], GoogleAccount.IMAGE_URL);
		}
		return null;
	}
}
