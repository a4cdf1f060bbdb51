// Stand-in for the Google auth sample's name task as adapted to LoginScreen
// (com.google.android.gms.auth.sample.AbstractGetNameTaskLogin; no registry serves it): like AbstractGetNameTask,
// reporting to the LoginScreen.
package com.google.android.gms.auth.sample;

import android.os.AsyncTask;

import com.evrorex.calibre.LoginScreen;

public abstract class AbstractGetNameTaskLogin extends AsyncTask<Void, Void, Void> {

	protected final LoginScreen mActivity;
	protected final String mEmail;
	protected final String mScope;

	protected AbstractGetNameTaskLogin(LoginScreen activity, String email, String scope) {
		mActivity = activity;
		mEmail = email;
		mScope = scope;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String[] name = GoogleAccount.name(mEmail);
		if (name == null) {
			mActivity.onFailureLogin(GoogleAccount.FAILURE);
		} else {
			mActivity.onSuccessLogin(name[0], name[1], GoogleAccount.IMAGE_URL);
		}
		return null;
	}
}
