// Stand-in for the Google auth sample's name task as adapted to LoginScreen
// (com.google.android.gms.auth.sample.GetNameInForegroundLogin; no registry serves it): the task LoginScreen runs.
package com.google.android.gms.auth.sample;

import com.evrorex.calibre.LoginScreen;

public class GetNameInForegroundLogin extends AbstractGetNameTaskLogin {

	public GetNameInForegroundLogin(LoginScreen activity, String email, String scope) {
		super(activity, email, scope);
	}
}
