/*
 * Robolectric tests of the account flows, driving real screens against a test service reached over
 * the network. They cover e-mail log-in with its purchase, subscription and bookmark sync, log-in
 * and registration refusals, the forgotten-password page, and Facebook, Twitter and Google
 * sign-in. Setup and navigation helpers such as newUser, paid, soap, start, follow and idleUntil
 * come from AppTestBase; the helpers here fill forms, wait for a started screen and fetch pages.
 * Many assertions read the global Constants fields and the shared preferences, so results depend
 * on the state the flow under test leaves in them.
 */
package com.evrorex.calibre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.fb.SessionStore;
import com.evrorex.utils.Constants;
import com.facebook.android.Facebook;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7–12: log in, register, forgotten password, and the Facebook, Twitter and Google sign-ins. */
public class AccountsTest extends AppTestBase {


	@Test
	public void logInWithEmailSyncsPurchasesSubscriptionsAndBookmarksAndOpensSettings() throws Exception {
		// A registered user with a bought issue, a subscription and a bookmark kept by the service.
		String email = "sync" + System.nanoTime() + "@example.com";
		// nanoTime makes the address unique per run, so a rerun does not collide with an address
		// the service already holds.
		String id = newUser(email, "sync-pass");
		// Both paid calls must succeed before the app starts, so the log-in sync has an issue
		// purchase and a subscription to pull.
		assertTrue(paid(id, "issue_id=1003"));
		assertTrue(paid(id, "duration=2"));
		soap("addBookmark", "user_id", id, "itemType", "1", "bookType", "1", "formatType", "pdf", "magazineID", "455",
				"bks_issue_id", "1003", "pageIndex", "4-5", "percentage", "10", "title", "March", "bookmarkedDate",
				"2024-07-01 10:00:00", "name", "Essay");

		// Log-in is reached through the second tab's login button, and follow returns the
		// LoginScreen that click started.
		EvrorexTabActivity tabs = startApp();
		tabs.getTabHost().setCurrentTab(1);
		Activity collections = tabs.getLocalActivityManager().getCurrentActivity();
		collections.findViewById(R.id.bBtnLogin).performClick();
		LoginScreen login = (LoginScreen) follow(collections);
		logIn(login, email, "sync-pass");
		opens(login, SettingsScreen_Mobile.class);

		assertEquals("Login successful.", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals(id, Constants.user_id);
		assertEquals(email, Constants.user_name);
		assertEquals("EVROREX", pref().getString("login_type", ""));
		EvrorexDbHelper db = new EvrorexDbHelper(app());
		// Issue 1003 was bought and 1004 was not, so the sync stored exactly the purchase made
		// above.
		assertTrue(db.isIssues_Purchased(id, "1003"));
		assertFalse(db.isIssues_Purchased(id, "1004"));
		// Issue 1030 at the later date counts as subscribed and 1029 at the earlier one does not,
		// which pins the start of the synced subscription.
		assertTrue(db.isIssueSubscribed("455", "1030", id, "2024-06-01 00:00:00"));
		assertFalse(db.isIssueSubscribed("455", "1029", id, "2024-05-01 00:00:00"));
		assertEquals("Essay", db.getBookmark("455", "1003").get(0).getBookMarkName());
		// The bookmark added through the service arrives with its name and with the id the stored
		// row carries.
		assertEquals("45510034", db.getBookmark("455", "1003").get(0).getId());
	}

	@Test
	public void loginRefusalsAndThePublisherBranch() {
		LoginScreen login = loginScreen();
		logIn(login, "reader@example.com", "");
		assertEquals("Please enter your user ID and password.", ShadowToast.getTextOfLatestToast());
		// With an empty password the progress bar never shows, meaning the refusal happens before
		// any request is sent.
		assertFalse(login.findViewById(R.id.progress_login).getVisibility() == View.VISIBLE);

		// A wrong password: the service answers userId -1, which does not count as a login.
		logIn(login, "reader@example.com", "wrong");
		idleUntil("the refusal", () -> "Please check your user ID and password.".equals(ShadowToast.getTextOfLatestToast()));
		// Both the stored preference and the global user_id stay at "0", the logged-out value.
		assertEquals("0", pref().getString("user_id", ""));
		assertEquals("0", Constants.user_id);
		assertFalse(login.isFinishing());
		// No screen is started after a refusal.
		assertNull(shadowOf(login).getNextStartedActivity());

		// A publisher gets in and the screen closes, without the sync or the settings screen.
		logIn(login, "editor@example.com", "editor123");
		idleUntil("the publisher's login", login::isFinishing);
		// 5002 is the publisher account's id; other tests require new accounts to get ids above
		// it.
		assertEquals("5002", Constants.user_id);
		assertEquals("1", Constants.is_publisher);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerThenLogIn() {
		LoginScreen login = loginScreen();
		login.findViewById(R.id.btnRegister).performClick();
		RegisterScreen register = (RegisterScreen) follow(login);
		String email = "new" + System.nanoTime() + "@example.com";
		fill(register, "Nila", "Iyer", email, "pw-1", "pw-1");
		LoginScreen next = (LoginScreen) opens(register, LoginScreen.class);
		assertEquals("Registration successful.", ShadowToast.getTextOfLatestToast());
		String id = pref().getString("user_id", "0");
		// A new account's id must be above 5002, the publisher id asserted in
		// loginRefusalsAndThePublisherBranch.
		assertTrue(Integer.parseInt(id) > 5002);

		logIn(next, email, "pw-1");
		opens(next, SettingsScreen_Mobile.class);
		assertEquals(id, Constants.user_id);
	}

	@Test
	public void registrationFieldChecksAndAnAddressAlreadyRegistered() throws Exception {
		RegisterScreen register = (RegisterScreen) start(new Intent(app(), RegisterScreen.class));
		fill(register, "Asha", "", "someone@example.com", "pw", "pw");
		assertEquals("Please fill in the blank fields.", ShadowToast.getTextOfLatestToast());
		// The two passwords differ only in case, "pw" against "Pw", so the match check is
		// case-sensitive.
		fill(register, "Asha", "Rao", "someone@example.com", "pw", "Pw");
		assertEquals("Passwords do not match.", ShadowToast.getTextOfLatestToast());
		assertFalse(register.findViewById(R.id.progress_register).getVisibility() == View.VISIBLE);
		((EditText) register.findViewById(R.id.editre_enter_pass)).setText("pw");
		((CheckBox) register.findViewById(R.id.checkBox_accept)).setChecked(false);
		// With the fields valid but the terms box unchecked, the screen gives the blank-fields
		// message, so the checkbox counts as a required field.
		register.findViewById(R.id.btn_save_register).performClick();
		assertEquals("Please fill in the blank fields.", ShadowToast.getTextOfLatestToast());
		assertFalse(register.findViewById(R.id.progress_register).getVisibility() == View.VISIBLE);

		// The service answers userId -2 for an address it already has.
		fill(register, "Asha", "Rao", "reader@example.com", "pw", "pw");
		idleUntil("the refusal", () -> register.findViewById(R.id.progress_register).getVisibility() != View.VISIBLE);
		assertEquals("Please check your user ID and password.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", pref().getString("user_id", ""));
		assertFalse(register.isFinishing());
		assertNull(shadowOf(register).getNextStartedActivity());

		// The service out of reach: the screen says so and stays.
		serviceReachable(false);
		// The finally block makes the service reachable again even if the wait fails, so later
		// tests do not start with it cut off.
		try {
			fill(register, "Asha", "Rao", "away" + System.nanoTime() + "@example.com", "pw", "pw");
			idleUntil("the failure", () -> register.findViewById(R.id.progress_register).getVisibility() != View.VISIBLE);
		} finally {
			serviceReachable(true);
		}
		assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgottenPasswordOpensTheServicesPage() throws Exception {
		LoginScreen login = loginScreen();
		login.findViewById(R.id.txtLostPassword).performClick();
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Redirects are followed to the final page, and the result starts with its status, so
		// "200" means the page loaded.
		String page = get(browser.getDataString(), true);
		assertTrue(page, page.startsWith("200") && page.contains("Forgot your password?") && page.contains("name=\"email\""));
	}

	@Test
	public void facebookSignIn() {
		LoginScreen login = loginScreen();
		login.findViewById(R.id.btnFacebook).performClick();
		opens(login, SettingsScreen_Mobile.class);

		assertEquals("FACEBOOK", Constants.login_type);
		assertEquals("meera.fb@example.com", Constants.user_name);
		assertEquals("100004211234567", pref().getString("id", ""));
		assertTrue(Integer.parseInt(Constants.user_id) > 5002);
		// restore reads back the token and expiry the sign-in saved; true means together they make
		// a valid session.
		assertTrue(SessionStore.restore(new Facebook(null), app()));
	}

	@Test
	public void twitterSignIn() throws Exception {
		LoginScreen login = loginScreen();
		login.findViewById(R.id.btnTwitter).performClick();
		ShadowActivity shadow = shadowOf(login);
		// The Twitter screen is started for a result, so the test waits for that request rather
		// than for a plain start.
		idleUntil("the Twitter screen", () -> shadow.peekNextStartedActivityForResult() != null);
		Intent toTwitter = shadow.getNextStartedActivityForResult().intent;
		TwitterLogin twitter = (TwitterLogin) start(toTwitter);

		// The user signs in on the authorize page, which sends the browser to the callback.
		HttpURLConnection c = (HttpURLConnection) new URL(toTwitter.getStringExtra(Constants.IEXTRA_AUTH_URL) + "&session=1")
				.openConnection();
		// Redirects are left unfollowed so the 302's Location header, the callback URL, can be
		// handed to the WebView client directly.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		WebView web = twitter.findViewById(R.id.twitterWebView);
		// A true return means the URL matched TWITTER_CALLBACK_URL and TwitterLogin set its result
		// and began finishing.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
		assertTrue(twitter.isFinishing());

		// The result code and intent TwitterLogin set are delivered back to LoginScreen against
		// the same request intent.
		shadow.receiveResult(toTwitter, shadowOf(twitter).getResultCode(), shadowOf(twitter).getResultIntent());
		opens(login, SettingsScreen_Mobile.class);
		assertEquals("TWITTER", Constants.login_type);
		assertEquals("ravi_reads", Constants.user_name);
		assertEquals("https://pbs.twimg.com/profile_images/ravi_reads.png", pref().getString(Constants.PREF_URL, ""));
		assertTrue(Integer.parseInt(Constants.user_id) > 5002);
	}

	@Test
	public void googleSignInFromTheSplashReachesTheLoggedInTabs() {
		SplashScreen splash = (SplashScreen) start(new Intent(app(), SplashScreen.class)
				.putExtra(SplashScreen.EXTRA_ACCOUNTNAME, "kiran.g@example.com"));
		EvrorexTabActivity tabs = (EvrorexTabActivity) opens(splash, EvrorexTabActivity.class);

		assertEquals("GOOGLEPLUS", Constants.login_type);
		assertEquals("kiran.g@example.com", Constants.user_name);
		assertTrue(Integer.parseInt(Constants.user_id) > 5002);
		tabs.getTabHost().setCurrentTab(1);
		Activity collections = tabs.getLocalActivityManager().getCurrentActivity();
		// The collections tab hides its login button, which shows the tabs treat the user as
		// logged in.
		assertEquals(View.GONE, collections.findViewById(R.id.bBtnLogin).getVisibility());
	}

	@Test
	public void googleSignInWithAnUnknownAccountEndsOnTheTabsLoggedOut() {
		SplashScreen splash = (SplashScreen) start(new Intent(app(), SplashScreen.class)
				.putExtra(SplashScreen.EXTRA_ACCOUNTNAME, "stranger@example.com"));
		opens(splash, EvrorexTabActivity.class);

		// An unknown Google account still reaches the tabs, but with a toast and user_id left at
		// "0".
		assertEquals("Google sign-in failed: unknown account.", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		assertEquals("0", Constants.user_id);
	}

	static LoginScreen loginScreen() {
		// Every LoginScreen these tests start directly carries screenRedirection 3.
		return (LoginScreen) start(new Intent(app(), LoginScreen.class).putExtra("screenRedirection", 3));
	}

	static void logIn(LoginScreen login, String email, String password) {
		((EditText) login.findViewById(R.id.editemail)).setText(email);
		((EditText) login.findViewById(R.id.editpassword)).setText(password);
		// The click returns before any request completes, so callers wait afterwards with
		// idleUntil or opens.
		login.findViewById(R.id.btnLogin).performClick();
	}

	static void fill(RegisterScreen register, String first, String last, String email, String password, String again) {
		((EditText) register.findViewById(R.id.editFirstName)).setText(first);
		((EditText) register.findViewById(R.id.editLastName)).setText(last);
		((EditText) register.findViewById(R.id.editEmailId)).setText(email);
		((EditText) register.findViewById(R.id.edit_Password)).setText(password);
		((EditText) register.findViewById(R.id.editre_enter_pass)).setText(again);
		((CheckBox) register.findViewById(R.id.checkBox_accept)).setChecked(true);
		// The accept box is always checked first, so an unchecked-box case has to change it after
		// fill and click again.
		register.findViewById(R.id.btn_save_register).performClick();
	}

	/** Waits until the screen starts one of the given class, and starts it. */
	static Activity opens(Activity from, Class<? extends Activity> screen) {
		// Keeps waiting while there is no started intent or it names another class. The intent is
		// only peeked, so follow can still take it.
		idleUntil(screen.getSimpleName(), () -> {
			Intent next = shadowOf(from).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(screen.getName());
		});
		return follow(from);
	}

	/** The status and the page, as a browser gets them. */
	static String get(String url, boolean follow) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(follow);
		// Status codes of 400 and above make getInputStream throw, so the error stream is read
		// instead. The result is the status, a space, then the body, for example "200 " followed
		// by the page.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
