// Stand-in for the Google auth sample's com.google.android.gms.auth.sample.GetNameInForeground (no registry serves
// it): the name task SplashScreen runs (see AbstractGetNameTask).
package com.google.android.gms.auth.sample;

import com.evrorex.calibre.SplashScreen;

public class GetNameInForeground extends AbstractGetNameTask {

	public GetNameInForeground(SplashScreen activity, String email, String scope) {
		super(activity, email, scope);
	}
}
