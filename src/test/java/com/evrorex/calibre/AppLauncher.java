package com.evrorex.calibre;

import android.app.Activity;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs SplashScreen under Robolectric against the service replacement
 * and follows the app to the tab screen and its Store tab, printing what each screen shows. Not one
 * of the tests (surefire runs it only when named with -Dtest=AppLauncher).
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		print("Splash screen", splash);
		// Waits only for the credentials held in memory; startApp also waits until they are stored
		// in the preferences.
		idleUntil("the S3 credentials", () -> com.evrorex.utils.EvrorexApp.ak != null);
		// Runs the splash screen's delayed posts, so that follow finds the tab screen it starts.
		idleFor(1000);
		EvrorexTabActivity tabs = (EvrorexTabActivity) follow(splash);
		TabHost host = tabs.getTabHost();
		StringBuilder names = new StringBuilder();
		// The current tab's text is wrapped in brackets and the others in spaces, for example
		// "[Store] …".
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++)
			names.append(i == host.getCurrentTab() ? "[" : " ")
					.append(shownText(host.getTabWidget().getChildTabViewAt(i)).trim())
					.append(i == host.getCurrentTab() ? "]" : " ");
		System.out.println("=== Tab screen: " + names);
		Activity store = tabs.getLocalActivityManager().getCurrentActivity();
		idleUntil("the store's issues", () -> ((Store) store).findViewById(R.id.mIssueRow_VerticalLay) != null
				&& ((android.view.ViewGroup) store.findViewById(R.id.mIssueRow_VerticalLay)).getChildCount() > 0);
		// Gives the Store's delayed posts, such as the banners, 3 s of looper time before the
		// screen is printed.
		idleFor(3000);
		print("Store tab", store);
		System.out.println("=== Banners in the flipper: "
				+ ((android.widget.ViewFlipper) store.findViewById(R.id.flipper)).getChildCount());
		// Null when no toast has been shown.
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null)
			System.out.println("=== Message: " + toast);
	}

	private static void print(String title, Activity a) {
		System.out.println("=== " + title + " (" + a.getClass().getSimpleName() + ")");
		System.out.print(shownText(a.getWindow().getDecorView()));
	}
}
