/*
 * Runs the settings screens that a tab's settings icon opens. Each scenario method runs twice:
 * with xlarge-land qualifiers, where SettingsScreen opens, and with the default qualifiers, where
 * SettingsScreen_Mobile opens, each time from a different tab. The scenarios chain static helpers:
 * openSettings taps a tab's icon, showAccount shows the account panel, register and logIn go
 * through RegisterScreen and LoginScreen and return the new settings screen through opens, and
 * logOut waits until the pending and local bookmark tables are empty. Every account gets a fresh
 * email from System.nanoTime. serviceReachable and the ConnectivityManager shadow make the service
 * or the network unreachable, and each is restored before the scenario goes on.
 */
package com.evrorex.calibre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.db.GetBookmarks;
import com.evrorex.fb.SessionStore;
import com.evrorex.utils.Constants;
import com.facebook.android.Facebook;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: the settings screens as the app opens them, SettingsScreen on a tablet and SettingsScreen_Mobile on a
 * phone: the account panel, log out with the bookmark sync, change password, contact us and the about pages.
 */
public class SettingsTest extends AppTestBase {

	/**
	 * Robolectric qualifiers for a large landscape screen; tests without them get the phone's
	 * default.
	 */
	static final String TABLET = "xlarge-land";
	/**
	 * Tab indexes in the tab host; index 2 (Other Magazines) has no settings case here.
	 */
	static final int STORE = 0, COLLECTIONS = 1, BOOKMARKS = 3;

	@Test
	@Config(qualifiers = TABLET)
	public void tabletAccountChangePasswordAndLogOut() throws Exception {
		// The same scenario is started from different tabs on tablet and phone, so the settings
		// icon is covered on more than one tab.
		accountChangePasswordAndLogOut(STORE, SettingsScreen.class);
	}

	@Test
	public void phoneAccountChangePasswordAndLogOut() throws Exception {
		accountChangePasswordAndLogOut(BOOKMARKS, SettingsScreen_Mobile.class);
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletLogOutSendsPendingBookmarkChanges() throws Exception {
		logOutSendsPendingBookmarkChanges(COLLECTIONS, SettingsScreen.class);
	}

	@Test
	public void phoneLogOutSendsPendingBookmarkChanges() throws Exception {
		logOutSendsPendingBookmarkChanges(STORE, SettingsScreen_Mobile.class);
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletFacebookAndTwitterUsers() throws Exception {
		facebookAndTwitterUsers(BOOKMARKS, SettingsScreen.class);
	}

	@Test
	public void phoneFacebookAndTwitterUsers() throws Exception {
		facebookAndTwitterUsers(COLLECTIONS, SettingsScreen_Mobile.class);
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletContactUsAndAboutPages() throws Exception {
		Activity settings = openSettings(startApp(), STORE, SettingsScreen.class);
		// The tablet screen writes to the publisher's domain, the phone screen to the service's
		// domain.
		contactUs(settings, "publisher.example");

		// On the tablet, About is a dialog; each link swaps its link layout for the web view, and
		// back swaps them again.
		settings.findViewById(R.id.about).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		WebView web = about.findViewById(R.id.webview);
		int[] links = { R.id.txt_about, R.id.txt_terms, R.id.txt_privacy };
		for (int i = 0; i < links.length; i++) {
			about.findViewById(links[i]).performClick();
			assertEquals(View.VISIBLE, web.getVisibility());
			assertEquals(View.GONE, about.findViewById(R.id.layout_about).getVisibility());
			// PAGES[i] pairs each link with the path it loads and the title the served page must
			// carry.
			page(shadowOf(web).getLastLoadedUrl(), "http://www.publisher.example/" + PAGES[i][0], PAGES[i][1]);
			about.findViewById(R.id.back).performClick();
			assertEquals(View.GONE, web.getVisibility());
			assertEquals(View.VISIBLE, about.findViewById(R.id.layout_about).getVisibility());
		}
	}

	@Test
	public void phoneContactUsAndAboutPages() throws Exception {
		Activity settings = openSettings(startApp(), COLLECTIONS, SettingsScreen_Mobile.class);
		contactUs(settings, "newsstand-service.example");

		settings.findViewById(R.id.about).performClick();
		// Each row holds the link, the panel it shows, that panel's web view and its back button.
		int[][] links = { { R.id.txt_Title_about, R.id.settings_about_evrorex, R.id.webview_about_evrorex, R.id.backButton_about_evrorex },
				{ R.id.txt_terms_condition, R.id.settings_about_term_condition, R.id.webview_terms_condition, R.id.backButton_terms_condition },
				{ R.id.txt_privacy, R.id.settings_about_privacy_policy, R.id.webview_privacy_policy, R.id.backButton_privacy_policy } };
		View list = settings.findViewById(R.id.setting_about_main);
		for (int i = 0; i < links.length; i++) {
			settings.findViewById(links[i][0]).performClick();
			assertEquals(View.VISIBLE, settings.findViewById(links[i][1]).getVisibility());
			assertEquals(View.GONE, list.getVisibility());
			page(shadowOf((WebView) settings.findViewById(links[i][2])).getLastLoadedUrl(),
					"http://www.newsstand-service.example/" + PAGES[i][0], PAGES[i][1]);
			settings.findViewById(links[i][3]).performClick();
			assertEquals(View.VISIBLE, list.getVisibility());
		}
		settings.findViewById(R.id.about_close).performClick();
		// about_close finishes the phone's settings activity rather than going back to a menu.
		assertTrue(settings.isFinishing());
	}

	/**
	 * Shared by both about tests: the path under the domain and the page's expected title.
	 */
	static final String[][] PAGES = { { "about-us", "About us" }, { "terms-and-conditions", "Terms and conditions" },
			{ "privacy-policy", "Privacy policy" } };

	/** A user registers and logs in from the panel, changes the password (after the dialog's refusals) and logs out. */
	void accountChangePasswordAndLogOut(int tab, Class<? extends Activity> screen) throws Exception {
		Activity settings = openSettings(startApp(), tab, screen);
		showAccount(settings);
		// A fresh start is logged out, because newProcess resets the static user state before each
		// test.
		assertLoggedOut(settings);

		String email = "settings" + System.nanoTime() + "@example.com";
		// register returns the login screen that follows the registration, and logIn returns the
		// settings screen the login opens.
		settings = logIn(register(settings, email, "first-pass"), email, "first-pass", screen);
		showAccount(settings);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutLogoutPage).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.layoutLoginPage).getVisibility());
		assertEquals(email, ((TextView) settings.findViewById(R.id.txtLoggedName)).getText().toString());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.changePasswordButton).getVisibility());
		// Users with an email login have no picture, so the Facebook image stays empty.
		assertNull(((ImageView) settings.findViewById(R.id.FbPic)).getDrawable());

		settings.findViewById(R.id.changePasswordButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Refusals in the order the dialog checks them: blank fields, then new passwords that
		// differ, then a new password equal to the current one.
		tryPassword(dialog, "first-pass", "", "");
		assertEquals("Please fill in the blank fields.", ShadowToast.getTextOfLatestToast());
		tryPassword(dialog, "first-pass", "third-pass", "third-pasS");
		assertEquals("Passwords do not match.", ShadowToast.getTextOfLatestToast());
		tryPassword(dialog, "first-pass", "first-pass", "first-pass");
		assertEquals("Your new password must be different from the current one.", ShadowToast.getTextOfLatestToast());
		// A wrong current password is reported with the same mismatch message, and the dialog
		// stays open for another try.
		tryPassword(dialog, "not-my-pass", "third-pass", "third-pass");
		assertEquals("Passwords do not match.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		tryPassword(dialog, "first-pass", "second-pass", "second-pass");
		// A successful change closes the dialog and stores the new password in the preferences.
		idleUntil("the password change", () -> !dialog.isShowing());
		assertEquals("Your password has been changed successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("second-pass", pref().getString("password", ""));

		// The service out of reach, then a password changed since on the service's page: each failure is told, the
		// "Saving" progress closes and the user stays logged in.
		String id = pref().getString("user_id", "");
		settings.findViewById(R.id.changePasswordButton).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// The proxy points at a closed port, and the finally block restores it so later steps and
		// tests reach the service even if the wait fails.
		serviceReachable(false);
		try {
			tryPassword(again, "second-pass", "third-pass", "third-pass");
			idleUntil("the failure", () -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			serviceReachable(true);
		}
		// The latest dialog is the Saving progress, which must close on failure too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The password now becomes "site-pass" on the service, so the app's "second-pass" is
		// refused from here on.
		soap("changeUserPassword", "user_id", id, "curpass", "second-pass", "newpass", "site-pass");
		tryPassword(again, "second-pass", "third-pass", "third-pass");
		idleUntil("the refusal", () -> "Please check your user ID and password.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The change-password dialog stays open after the refusal, and the user id is still kept.
		assertTrue(again.isShowing());
		assertEquals(id, pref().getString("user_id", ""));

		// Offline, log out is refused and the user stays logged in.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so that it can be put back after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		settings.findViewById(R.id.btnLogout).performClick();
		assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		// A refused logout leaves the stored user name in place.
		assertEquals(email, pref().getString("user_name", ""));
		shadowOf(cm).setActiveNetworkInfo(online);

		logOut(settings);
		assertLoggedOut(settings);

		// The service changed the password: the old one is refused, the new one logs in.
		LoginScreen login = openLogin(settings);
		// "first-pass" was replaced twice, so the service refuses it and the user id stays "0".
		typeLogin(login, email, "first-pass");
		idleUntil("the refusal", () -> "Please check your user ID and password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", pref().getString("user_id", ""));
		logIn(login, email, "site-pass", screen);
		// The new login also fills the static user name the other screens read.
		assertEquals(email, Constants.user_name);
	}

	/**
	 * Bookmarks_sub rows with process "1" go to addBookmark at log out, rows with "2" (written when a bookmark is
	 * deleted in the Bookmarks tab) to deleteBookmark; the next login's getBookmarks shows what the service kept.
	 */
	void logOutSendsPendingBookmarkChanges(int tab, Class<? extends Activity> screen) throws Exception {
		// The tab screen is kept so that the Bookmarks tab can be opened later in the same run.
		EvrorexTabActivity tabs = startApp();
		Activity settings = openSettings(tabs, tab, screen);
		showAccount(settings);
		String email = "marks" + System.nanoTime() + "@example.com";
		settings = logIn(register(settings, email, "marks-pass"), email, "marks-pass", screen);
		String user = Constants.user_id;
		EvrorexDbHelper db = new EvrorexDbHelper(app());
		// The new user has no local bookmarks before the pending rows are written.
		assertTrue(db.getBookmark("").isEmpty());
		// No screen of the app writes "1" rows (the reader would): they are written as its own helper writes them.
		db.insertBookmarkDetails_subtable("1", "1", "1", "455", "1030", "4", "12", "June 2024", "2024-06-10 10:00:00",
				"Cover story", "45510304", "1", user);
		// The page index is stored as text, so a range like "7-8" must reach the service and come
		// back unchanged.
		db.insertBookmarkDetails_subtable("1", "1", "1", "455", "1029", "7-8", "30", "May 2024", "2024-06-11 09:30:00",
				"City maps", "45510297", "1", user);
		showAccount(settings);
		logOut(settings);

		// After logging in again, getBookmarks returns what logout sent, each field intact.
		settings = logIn(openLogin(settings), email, "marks-pass", screen);
		GetBookmarks june = db.getBookmark("455", "1030").get(0);
		assertEquals("4", june.getPageIndex());
		assertEquals("12", june.getPercentage());
		assertEquals("June 2024", june.getTitle());
		assertEquals("2024-06-10 10:00:00", june.getBookmarkedDate());
		assertEquals("Cover story", june.getBookMarkName());
		assertEquals("7-8", db.getBookmark("455", "1029").get(0).getPageIndex());

		// Switching away and back makes the Bookmarks tab reload from the synced rows.
		tabs.getTabHost().setCurrentTab(STORE);
		tabs.getTabHost().setCurrentTab(BOOKMARKS);
		Bookmarks bookmarks = (Bookmarks) tabs.getLocalActivityManager().getCurrentActivity();
		ListView list = bookmarks.findViewById(R.id.bookmarkList);
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 is May 2024, whose bookmarkedDate (2024-06-11) is later than June 2024's.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("May 2024", ((TextView) newest.findViewById(R.id.bookmark_magazinename)).getText().toString());
		newest.findViewById(R.id.bookmark_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// The delete is only queued here, as a process "2" row that waits for the next logout.
		assertEquals("1029", db.getBookmark_sub("2").get(0).getBks_issue_id());
		// The service out of reach at log out: the delete stays for the next one.
		showAccount(settings);
		// An effectively final copy, because the lambda below cannot capture the reassigned
		// settings variable.
		Activity leaving = settings;
		serviceReachable(false);
		try {
			leaving.findViewById(R.id.btnLogout).performClick();
			// Logout still finishes offline: the local bookmarks are cleared and the panel shows
			// the login page, but the queued delete stays.
			idleUntil("the log out", () -> leaving.findViewById(R.id.layoutLoginPage).getVisibility() == View.VISIBLE
					&& db.getBookmark("").isEmpty());
		} finally {
			serviceReachable(true);
		}
		// The delete survived the failed send, so the next logout, with the service reachable,
		// sends it.
		assertEquals("1029", db.getBookmark_sub("2").get(0).getBks_issue_id());
		settings = logIn(openLogin(settings), email, "marks-pass", screen);
		showAccount(settings);
		logOut(settings);

		logIn(openLogin(settings), email, "marks-pass", screen);
		// Only the June 2024 bookmark is left on the service after the delete went through.
		assertEquals(1, db.getBookmark("").size());
		assertEquals("Cover story", db.getBookmark("455", "1030").get(0).getBookMarkName());
	}

	/** The panel shows a social user's name and picture (from the service), and log out signs out there too. */
	void facebookAndTwitterUsers(int tab, Class<? extends Activity> screen) throws Exception {
		// Null arguments return the stub to the account from its accounts file, whatever account
		// an earlier test chose.
		Facebook.useAccount(null, null, null, null); // the accounts file's user, whatever an earlier test set
		Activity settings = openSettings(startApp(), tab, screen);
		showAccount(settings);
		LoginScreen login = openLogin(settings);
		login.findViewById(R.id.btnFacebook).performClick();
		// The Facebook login needs no typing and opens the settings screen straight away.
		settings = opens(login, screen);
		assertSocialPanel(settings, "meera.fb@example.com");
		// Login stores a Facebook session, and logout must clear it.
		assertTrue(SessionStore.restore(new Facebook(null), app()));
		logOut(settings);
		assertEquals("Logged out successfully.", ShadowToast.getTextOfLatestToast());
		assertFalse(SessionStore.restore(new Facebook(null), app()));
		assertLoggedOut(settings);

		login = openLogin(settings);
		login.findViewById(R.id.btnTwitter).performClick();
		// Twitter login is started for a result; the test then starts that intent itself.
		Intent toTwitter = startedForResult(login, TwitterLogin.class);
		TwitterLogin twitter = (TwitterLogin) start(toTwitter);
		// The user signs in on the authorize page, which sends the browser to the callback.
		HttpURLConnection c = (HttpURLConnection) new URL(toTwitter.getStringExtra(Constants.IEXTRA_AUTH_URL) + "&session=1")
				.openConnection();
		c.setInstanceFollowRedirects(false);
		WebView web = twitter.findViewById(R.id.twitterWebView);
		// The Location header is the callback URL; handing it to the web view client acts as the
		// browser loading it, and the client sets the activity's result.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
		// Hands TwitterLogin's result code and intent back to the login screen, as the system
		// would after the activity finishes.
		shadowOf(login).receiveResult(toTwitter, shadowOf(twitter).getResultCode(), shadowOf(twitter).getResultIntent());
		settings = opens(login, screen);
		assertSocialPanel(settings, "ravi_reads");
		logOut(settings);
		assertLoggedOut(settings);
	}

	static void assertSocialPanel(Activity settings, String name) {
		ImageView picture = settings.findViewById(R.id.FbPic);
		idleUntil("the picture", () -> picture.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// The social picture is 64 px wide, and the test waits for it because it is loaded in the
		// background.
		assertEquals(64, bitmap.getWidth());
		showAccount(settings);
		assertEquals(name, ((TextView) settings.findViewById(R.id.txtLoggedName)).getText().toString());
		// Social users have no password here, so Change Password is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.changePasswordButton).getVisibility());
	}

	/** Feedback and help start a mail to the given domain's addresses; rate opens the store page. */
	static void contactUs(Activity settings, String domain) {
		settings.findViewById(R.id.linearContactUs).performClick();
		// Contact Us replaces the account panel with the contact layout.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_contactUs).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.layout_login).getVisibility());
		// Both the button and its image are tapped, since each one must start the same mail.
		int[][] mails = { { R.id.feedbackButton, R.id.feedbackImage }, { R.id.helpButton, R.id.helpImage } };
		String[] to = { "feedback@" + domain, "help@" + domain };
		for (int i = 0; i < mails.length; i++)
			for (int id : mails[i]) {
				settings.findViewById(id).performClick();
				Intent mail = shadowOf(settings).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, mail.getAction());
				assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:?subject="));
				assertTrue(mail.getDataString().contains("Please do not delete the account details below"));
				// The mail's recipient comes last in the mailto data, as a to parameter after the
				// subject and body.
				assertTrue(mail.getDataString().endsWith("&to=" + to[i]));
			}
		for (int id : new int[] { R.id.rateButton, R.id.ratingImage }) {
			settings.findViewById(id).performClick();
			Intent rate = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, rate.getAction());
			// Both the rate button and its image open the app's own Play Store page.
			assertEquals("market://details?id=com.evrorex.calibre", rate.getDataString());
		}
	}

	/** The web view was given the page's URL, and the service serves that page. */
	static void page(String loaded, String url, String title) throws Exception {
		assertEquals(url, loaded);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Fetches the same URL from the service replacement and checks its title.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
		}
	}

	/** Taps the settings icon of the given tab; the device's size picks the screen. */
	static Activity openSettings(EvrorexTabActivity tabs, int tab, Class<? extends Activity> screen) {
		tabs.getTabHost().setCurrentTab(tab);
		// Each tab has its own header with a settings icon, so the current tab's activity holds
		// the one tapped.
		tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.img_Settings).performClick();
		return opens(tabs, screen);
	}

	/** The phone's settings open on a menu: its Account entry shows the panel (the tablet shows it already). */
	static void showAccount(Activity settings) {
		// On the tablet the panel is already showing, and the tap leaves it visible.
		settings.findViewById(R.id.linearLogin).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_login).getVisibility());
	}

	static void assertLoggedOut(Activity settings) {
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutLoginPage).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.layoutLogoutPage).getVisibility());
		assertTrue(shownText(settings.findViewById(R.id.layoutLoginPage)).startsWith("You are not logged in.\nLogin\nRegister"));
		// Logged out means the preferences hold user id "0", no user name and login type
		// NOT_LOGGED, and the static id is reset too.
		assertEquals("0", pref().getString("user_id", "0"));
		assertEquals("", pref().getString("user_name", ""));
		assertEquals("NOT_LOGGED", pref().getString("login_type", "NOT_LOGGED"));
		assertEquals("0", Constants.user_id);
	}

	/** Taps Logout and waits until the screen shows the logged-out panel and the bookmark sync has ended. */
	static void logOut(Activity settings) {
		settings.findViewById(R.id.btnLogout).performClick();
		EvrorexDbHelper db = new EvrorexDbHelper(app());
		// Logout posts its work; the wait ends when the login page shows and both the pending and
		// local bookmark tables are empty.
		idleUntil("the log out", () -> settings.findViewById(R.id.layoutLoginPage).getVisibility() == View.VISIBLE
				&& db.getBookmark_sub("").isEmpty() && db.getBookmark("").isEmpty());
	}

	static LoginScreen register(Activity settings, String email, String password) {
		settings.findViewById(R.id.btnNewRegister).performClick();
		// The settings panel's own Register button opens RegisterScreen directly, without the
		// login screen in between.
		RegisterScreen register = (RegisterScreen) follow(settings);
		String[] fields = { "Asha", "Rao", email, password, password };
		int[] ids = { R.id.editFirstName, R.id.editLastName, R.id.editEmailId, R.id.edit_Password, R.id.editre_enter_pass };
		for (int i = 0; i < ids.length; i++)
			((EditText) register.findViewById(ids[i])).setText(fields[i]);
		((CheckBox) register.findViewById(R.id.checkBox_accept)).setChecked(true);
		register.findViewById(R.id.btn_save_register).performClick();
		// A finished registration goes on to the login screen.
		return (LoginScreen) opens(register, LoginScreen.class);
	}

	static LoginScreen openLogin(Activity settings) {
		// btnlogin (lower case) is the panel's Login button; btnLogin is the one on the login
		// screen.
		settings.findViewById(R.id.btnlogin).performClick();
		return (LoginScreen) follow(settings);
	}

	static void typeLogin(LoginScreen login, String email, String password) {
		((EditText) login.findViewById(R.id.editemail)).setText(email);
		((EditText) login.findViewById(R.id.editpassword)).setText(password);
		// Only taps Login; callers wait for the result themselves, so a refused login can also be
		// checked.
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Logs in on the login screen, which then opens the settings screen. */
	static Activity logIn(LoginScreen login, String email, String password, Class<? extends Activity> screen) {
		// A successful login opens the settings screen of the given class.
		typeLogin(login, email, password);
		return opens(login, screen);
	}

	static void tryPassword(Dialog dialog, String current, String password, String again) {
		((EditText) dialog.findViewById(R.id.Current_password)).setText(current);
		((EditText) dialog.findViewById(R.id.new_password)).setText(password);
		((EditText) dialog.findViewById(R.id.reType_password)).setText(again);
		// Save runs the dialog's checks; a refusal shows a toast and leaves the dialog open.
		dialog.findViewById(R.id.save_password).performClick();
	}

	/** Waits until an activity is started, checks its class and starts it. */
	static Activity opens(Activity from, Class<? extends Activity> screen) {
		// Peeking leaves the intent queued, so follow can still take it.
		idleUntil(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Activity next = follow(from);
		// The exact class is required, so SettingsScreen and SettingsScreen_Mobile cannot stand in
		// for each other.
		assertSame(screen, next.getClass());
		return next;
	}

	/** Waits until the screen is started for a result, and gives its intent. */
	static Intent startedForResult(Activity from, Class<? extends Activity> screen) {
		// A one-element array, since the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		idleUntil(screen.getSimpleName(), () -> {
			// Each call takes the next entry off the for-result queue, so intents for other
			// screens are skipped until this screen's intent turns up.
			IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
			if (started != null && started.intent.getComponent().getClassName().equals(screen.getName()))
				found[0] = started.intent;
			return found[0] != null;
		});
		// It is also the next started activity.
		while (!shadowOf(from).getNextStartedActivity().getComponent().getClassName().equals(screen.getName()))
			;
		// Before returning, the started-activity queue has been read up to this same intent, so a
		// later follow or opens on this activity sees only what starts after it.
		return found[0];
	}
}
